/*
 * Callbacks mirroring java_websocket client events: connection open, text message, close with code
 * and reason, and error.
 */
package com.gartenix.letar.ui.course.interfaces;

import org.java_websocket.handshake.ServerHandshake;

public interface WebSkcketInterface {
    void onOpen(ServerHandshake handshakedata);

    void onMessage(String message);

    void onClose(int code, String reason, boolean remote);

    void onError(Exception ex);
}
