package com.admin.salon.bean;

public class NotificationBean {
}
