package com.brabevel.im;

/**
 * Connection state of the chat client; IMCenter posts each change on the EventBus.
 */
public interface ConnectionStatusListener {

    void onStatusChanged(ConnectionState connectionState);

    /**
     * The form RongChatManager reports in.
     */
    default void onConnectionStateChanged(ConnectionState connectionState) {
        onStatusChanged(connectionState);
    }

    enum ConnectionState {
        CONNECTED, DISCONNECTED, SERVER_INVALID, KICKED_OFFLINE_BY_OTHER_CLIENT, CONNECTING, TOKEN_INCORRECT,
        CONN_USER_BLOCKED, NETWORK_UNAVAILABLE
    }
}
