/*
 * Holds one drawer sub-item's name, fixed by the constructor.
 */
package com.admin.salon.bean;

public class DrawerChildBean {

    private String name;

    public DrawerChildBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
