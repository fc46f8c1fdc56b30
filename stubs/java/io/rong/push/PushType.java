package io.rong.push;

/**
 * Stand-in for the RongCloud push SDK (see io.rong.imlib.RongServer): the channel a push came by.
 */
public enum PushType {
    RONG, FCM
}
