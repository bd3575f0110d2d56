/*
 * Holds a list position, a letter string and a selected flag, all set once by the constructor.
 */
package com.admin.salon.bean;

public class AlphabetBean {

    private int position;
    private String alphabet;
    private boolean selected;

    public AlphabetBean(int position, String alphabet, boolean selected) {
        this.position = position;
        this.alphabet = alphabet;
        this.selected = selected;
    }
}
