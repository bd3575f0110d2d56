/*
 * Holds a drawer entry's name, an int image value and its child items, all set by the constructor.
 */
package com.admin.salon.bean;

import java.util.List;

public class DrawerItemBean {

    private String name;
    private int image;
    private List<DrawerChildBean> itemChild;

    public DrawerItemBean(String name, int image, List<DrawerChildBean> itemChild) {
        this.name = name;
        this.image = image;
        this.itemChild = itemChild;
    }

    public String getName() {
        return name;
    }

    public int getImage() {
        return image;
    }

    /**
     * Returns the same list passed to the constructor, not a copy.
     */
    public List<DrawerChildBean> getItem_child() {
        return itemChild;
    }
}
