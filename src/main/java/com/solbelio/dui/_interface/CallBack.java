/*
 * Callback that receives any number of untyped arguments.
 */
package com.solbelio.dui._interface;

public interface CallBack {
    void call(Object... args);
}
