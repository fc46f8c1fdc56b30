/*
 * Hooks called by CallbackEffect: open then close during init, and update on new custom
 * parameters.
 */
package com.ralnenix.karaoke.audioeffect.impl;

public interface EffectCallback {
    void open();
    void close();
    void update();
}
