package com.gartenix.openapi.constant;

public class AIIConstant {

    /** The signed-in user's id; 0 until UserDetails has answered. */
    public static long USER_ID = 0;

    /** Broadcast actions sent by MediaPlayerService when audio playback starts and stops. */
    public static final String AUDIO_PLAY_START = "com.gartenix.openapi.action.AUDIO_PLAY_START";
    public static final String AUDIO_PLAY_STOP = "com.gartenix.openapi.action.AUDIO_PLAY_STOP";
}
