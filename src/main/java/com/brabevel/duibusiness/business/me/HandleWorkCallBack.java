/*
 * Receives the outcome of a work action: success, or failure with a string.
 */
package com.brabevel.duibusiness.business.me;

public interface HandleWorkCallBack {
    void onSuccess();

    void onFailed(String errorMsg);
}
