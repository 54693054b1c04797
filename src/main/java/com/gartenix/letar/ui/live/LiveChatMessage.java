/*
 * Holds one live chat line, a sender name and message text, built through obtainMessage.
 */
package com.gartenix.letar.ui.live;

public class LiveChatMessage {
    public String userName;
    public String message;

    public static LiveChatMessage obtainMessage(String userName, String message){
        LiveChatMessage msg = new LiveChatMessage();
        msg.userName = userName;
        msg.message = message;
        return msg;
    }
}
