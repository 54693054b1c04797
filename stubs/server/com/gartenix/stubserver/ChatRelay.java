package com.gartenix.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The live-chat relay: greets each client with "hello", puts it in the room of the chapter_id it sends
 * with {"type":"connect"}, and relays every {"type":"message"} to all clients of that room with the
 * sender's nickname, avatar and the online count; joins and leaves go out as {"type":"system","total":N}.
 */
final class ChatRelay extends WebSocketServer {
    private final Store db;
    private final Map<WebSocket, String[]> members = new ConcurrentHashMap<>(); // socket -> {room, userId}

    ChatRelay(InetSocketAddress addr, Store db) {
        super(addr);
        this.db = db;
        setReuseAddr(true);
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        conn.send(Json.GSON.toJson(Json.object("type", "hello", "msg", "hello")));
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        JsonObject m;
        try {
            m = JsonParser.parseString(message).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        String type = Json.getString(m, "type", "");
        String room = Json.getString(m, "chapter_id");
        String user = Json.getString(m, "user_id", "0");
        String[] mem = members.get(conn);
        if (room == null && mem != null) room = mem[0];
        if (room == null) return;
        switch (type) {
            case "connect":
                members.put(conn, new String[] {room, user});
                system(room);
                break;
            case "close":
                members.remove(conn);
                system(room);
                break;
            case "message":
                if (mem == null) members.put(conn, new String[] {room, user});
                String nickname;
                String avatar;
                synchronized (db) {
                    JsonObject u = db.get("users", Json.toLong(user, 0));
                    nickname = u == null ? "游客" + user : Json.getString(u, "nickname", "用户" + user);
                    avatar = u == null ? "" : Json.getString(u, "avatarPath", "");
                    db.insert("chat_messages", Json.object("chapter_id", room, "user_id", user, "message", Json.getString(m, "message", ""), "time", Json.now()));
                }
                broadcast(room, Json.GSON.toJson(Json.object("type", "message", "chapter_id", room, "user_id", user, "nickname", nickname,
                        "message", Json.getString(m, "message", ""), "vatar", avatar, "total", count(room), "time", Json.now())));
                break;
            default:
                break;
        }
    }

    private void system(String room) {
        broadcast(room, Json.GSON.toJson(Json.object("type", "system", "chapter_id", room, "total", count(room))));
    }

    private int count(String room) {
        int n = 0;
        for (String[] v : members.values()) if (v[0].equals(room)) n++;
        return n;
    }

    private void broadcast(String room, String text) {
        Set<Map.Entry<WebSocket, String[]>> all = members.entrySet();
        for (Map.Entry<WebSocket, String[]> e : all) {
            if (e.getValue()[0].equals(room) && e.getKey().isOpen()) e.getKey().send(text);
        }
    }

    /** Online count of a chapter's room (used by Course/LiveCount). */
    int online(String room) {
        return count(room);
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String[] mem = members.remove(conn);
        if (mem != null) system(mem[0]);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) System.out.println("[stubserver] chat relay error: " + ex);
    }

    @Override
    public void onStart() {
    }
}
