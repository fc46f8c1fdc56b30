/*
 * Result callback passed through IMCenter.addRoomListener, reporting failures as ConnectCallback
 * error codes.
 */
package com.brabevel.im;

public interface SendCallback {

    void onSuccess();

    void onError(ConnectCallback.ErrorCode code);
}
