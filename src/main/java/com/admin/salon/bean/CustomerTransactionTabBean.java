package com.admin.salon.bean;

/**
 * Has no fields or methods, so instances carry no data.
 */
public class CustomerTransactionTabBean {

}
