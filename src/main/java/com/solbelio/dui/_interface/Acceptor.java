/*
 * Callback that receives a single value of type T.
 */
package com.solbelio.dui._interface;

public interface Acceptor <T> {
    void accept(T value);
}
