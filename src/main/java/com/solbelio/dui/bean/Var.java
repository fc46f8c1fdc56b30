/*
 * Holds a value together with its type name and a default.
 */
package com.solbelio.dui.bean;

public class Var<T> {
    public String type;
    public T value;
    public T def;

    public Var() {
    }

    public Var(String type, T value) {
        this.type = type;
        this.value = value;
    }

    public Var(T value) {
        // The value must not be null, because its runtime class name becomes the type.
        this.type = value.getClass().getName();
        this.value = value;
    }
}
