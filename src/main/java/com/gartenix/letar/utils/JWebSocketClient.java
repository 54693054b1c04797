/*
 * Wraps the Java-WebSocket client so that each of the four callbacks it overrides (open, text
 * message, close, error) writes one line to the Android log under a single tag; a subclass that
 * overrides a callback replaces that logging unless it calls super.
 */
package com.gartenix.letar.utils;

import android.util.Log;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * WebSocket client (Java-WebSocket, RFC 6455 draft) for the live-course chat. Callers override
 * the callbacks; by default they only log.
 */
public class JWebSocketClient extends WebSocketClient {

    private static final String TAG = "JWebSocketClient";

    public JWebSocketClient(URI serverUri) {
        super(serverUri);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        Log.i(TAG, "onOpen " + handshakedata.getHttpStatus());
    }

    @Override
    public void onMessage(String message) {
        Log.i(TAG, "onMessage " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        // remote is true when the server, not this client, started the close.
        Log.i(TAG, "onClose " + code + " " + reason + " remote=" + remote);
    }

    @Override
    public void onError(Exception ex) {
        Log.e(TAG, "onError", ex);
    }
}
