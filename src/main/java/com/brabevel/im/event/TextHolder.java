/*
 * Stores one String passed to the constructor in a private field.
 */
package com.brabevel.im.event;

public class TextHolder {
    private String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
