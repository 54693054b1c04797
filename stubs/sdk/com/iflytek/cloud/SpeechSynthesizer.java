// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), a vendor jar with native libraries that
// Maven Central does not serve. There is no speech engine here: every startSpeaking ends, on the main
// thread, with onCompleted(SpeechError) saying so, and nothing is spoken.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    /** Error code reported when no speech engine is available. */
    private static final int ERROR_ENGINE_NOT_AVAILABLE = 21001;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private int request;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        final SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            listener.onInit(ERROR_ENGINE_NOT_AVAILABLE);
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    /** Returns the error code; the listener hears the same error, unless stopSpeaking comes first. */
    public int startSpeaking(String text, final SynthesizerListener listener) {
        final int myRequest = ++request;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (myRequest == request) {
                        listener.onCompleted(new SpeechError(ERROR_ENGINE_NOT_AVAILABLE, "no speech engine available"));
                    }
                }
            });
        }
        return ERROR_ENGINE_NOT_AVAILABLE;
    }

    public void stopSpeaking() {
        request++;
    }

    public boolean destroy() {
        request++;
        parameters.clear();
        return true;
    }
}
