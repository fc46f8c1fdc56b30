/*
 * Callback that receives a single result of type T.
 */
package com.brabevel.im;

public interface ResultCallback<T> {
    void onResult(T result);
}
