package com.gartenix.letar.model;

/**
 * One chat message of a live room, with the number of people in the room.
 */
public class LiveMessageModel {
    private String nickname;
    private String vatar;
    private String message;
    private String total;

    public String getNickname() {
        return nickname;
    }

    public String getVatar() {
        return vatar;
    }

    public String getMessage() {
        return message;
    }

    public String getTotal() {
        return total;
    }
}
