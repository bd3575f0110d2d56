/*
 * Stand-in for KeyPairBoolData of the multispinnerfilter library
 * (com.androidbuts.multispinnerfilter), which no registry here serves: one selectable spinner
 * item (id, name, selected flag), with the library's accessors.
 */
package com.androidbuts.multispinnerfilter;

public class KeyPairBoolData {

    private long id;
    private String name;
    private boolean isSelected;

    public KeyPairBoolData() {
    }

    public KeyPairBoolData(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
