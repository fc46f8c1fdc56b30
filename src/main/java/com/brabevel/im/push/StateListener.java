package com.brabevel.im.push;

/**
 * Callbacks reporting each lifecycle stage of a command, identified by string.
 */
public interface StateListener {
    void onStart(String command);
    void onStop(String command);
    void onComplete(String command);
    void onError(String command);
}
