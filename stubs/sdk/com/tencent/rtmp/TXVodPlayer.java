// Stand-in for the Tencent LiteAV SDK (com.tencent.liteav:LiteAVSDK_Professional): its only Maven Central
// build is a 24 MB AAR of native decoders that cannot run on the JVM. A player that decodes nothing: it
// reads the media's length with android.media.MediaMetadataRetriever (off the main thread), then reports
// to its ITXVodPlayListener, on the main thread, the events the app's player screens handle: connected
// (2001), play begin (2004), progress once a second while playing (2005, with EVT_PLAY_PROGRESS and
// EVT_PLAY_DURATION in seconds), play end (2006); a source it cannot open gives -2301 for a network
// address and -2303 otherwise, and an empty address or one whose length it cannot read gives -2303. Under Robolectric the
// length comes from ShadowMediaMetadataRetriever (a test registers it with addMetadata).
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;

public class TXVodPlayer {

    private static final String TAG = "TXVodPlayer";

    private static final int PLAY_EVT_CONNECT_SUCC = 2001;
    private static final int PLAY_EVT_PLAY_BEGIN = 2004;
    private static final int PLAY_EVT_PLAY_PROGRESS = 2005;
    private static final int PLAY_EVT_PLAY_END = 2006;
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;
    private static final int PLAY_ERR_FILE_NOT_FOUND = -2303;

    private static final long TICK_MS = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;

    /** Raised by every start and stop, so results of an older source are dropped. */
    private int session;
    private boolean started;
    private boolean prepared;
    private boolean playing;
    private boolean ended;
    private float durationSec;
    /** Position at the moment playback last (re)started or was paused/sought. */
    private float positionSec;
    private long playingSince;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!playing) {
                return;
            }
            float position = currentPosition();
            if (position >= durationSec) {
                positionSec = durationSec;
                playing = false;
                ended = true;
                fireProgress();
                fire(PLAY_EVT_PLAY_END, null);
                return;
            }
            fireProgress();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    /** 0 fills the view, 1 fits the whole picture; kept only, as nothing is drawn. */
    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Starts the source at url; returns 0, or -1 for an empty address, which also reports -2303. */
    public int startPlay(final String url) {
        stopPlay(false);
        final int mySession = ++session;
        if (TextUtils.isEmpty(url)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mySession == session) {
                        fire(PLAY_ERR_FILE_NOT_FOUND, null);
                    }
                }
            });
            return -1;
        }
        started = true;
        playing = true;
        positionSec = 0;
        log("startPlay " + url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final float duration;
                int error = 0;
                float d = -1;
                try {
                    d = probeDurationSeconds(url);
                    if (d <= 0) {
                        error = PLAY_ERR_FILE_NOT_FOUND;
                    }
                } catch (Exception e) {
                    error = isNetworkAddress(url) ? PLAY_ERR_NET_DISCONNECT : PLAY_ERR_FILE_NOT_FOUND;
                }
                duration = d;
                final int failure = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mySession != session) {
                            return;
                        }
                        if (failure != 0) {
                            started = false;
                            playing = false;
                            fire(failure, null);
                        } else {
                            onPrepared(duration);
                        }
                    }
                });
            }
        }, "TXVodPlayer-probe").start();
        return 0;
    }

    private void onPrepared(float duration) {
        prepared = true;
        durationSec = duration;
        positionSec = Math.min(positionSec, durationSec);
        fire(PLAY_EVT_CONNECT_SUCC, null);
        if (playing) {
            beginPlaying();
        }
    }

    private void beginPlaying() {
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        fire(PLAY_EVT_PLAY_BEGIN, null);
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, TICK_MS);
    }

    /** Stops playback and forgets the source; returns 0. */
    public int stopPlay(boolean clearLastFrame) {
        session++;
        handler.removeCallbacks(tick);
        started = false;
        prepared = false;
        playing = false;
        ended = false;
        durationSec = 0;
        positionSec = 0;
        if (clearLastFrame && playerView != null) {
            playerView.invalidate();
        }
        return 0;
    }

    public void pause() {
        if (playing) {
            positionSec = currentPosition();
            playing = false;
            handler.removeCallbacks(tick);
        }
    }

    public void resume() {
        if (!started || playing || ended) {
            return;
        }
        if (prepared) {
            beginPlaying();
        } else {
            playing = true;
        }
    }

    /** Moves to the given second; before the length is known it is applied once it is. */
    public void seek(float seconds) {
        float position = Math.max(0f, seconds);
        if (prepared) {
            position = Math.min(position, durationSec);
        }
        positionSec = position;
        playingSince = SystemClock.uptimeMillis();
    }

    public void seek(int seconds) {
        seek((float) seconds);
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the current source in seconds, 0 until it is known. */
    public float getDuration() {
        return durationSec;
    }

    /** Hands the listener what the player view shows (a black frame, as nothing is decoded). */
    public void snapshot(final TXLivePlayer.ITXSnapshotListener snapshotListener) {
        if (snapshotListener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                if (playerView != null && playerView.getWidth() > 0 && playerView.getHeight() > 0) {
                    bitmap = Bitmap.createBitmap(playerView.getWidth(), playerView.getHeight(), Bitmap.Config.ARGB_8888);
                    playerView.draw(new Canvas(bitmap));
                }
                snapshotListener.onSnapshot(bitmap);
            }
        });
    }

    private float currentPosition() {
        if (!playing) {
            return positionSec;
        }
        float position = positionSec + (SystemClock.uptimeMillis() - playingSince) / 1000f;
        return Math.min(position, durationSec);
    }

    private void fireProgress() {
        if (playing) {
            positionSec = currentPosition();
            playingSince = SystemClock.uptimeMillis();
        }
        Bundle param = new Bundle();
        param.putInt("EVT_PLAY_PROGRESS", (int) positionSec);
        param.putInt("EVT_PLAY_DURATION", (int) durationSec);
        param.putInt("EVT_PLAY_PROGRESS_MS", (int) (positionSec * 1000));
        param.putInt("EVT_PLAY_DURATION_MS", (int) (durationSec * 1000));
        fire(PLAY_EVT_PLAY_PROGRESS, param);
    }

    private void fire(int event, Bundle param) {
        log("event " + event);
        if (listener != null) {
            listener.onPlayEvent(this, event, param == null ? new Bundle() : param);
        }
    }

    private static boolean isNetworkAddress(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://");
    }

    private float probeDurationSeconds(String url) throws Exception {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (isNetworkAddress(url)) {
                retriever.setDataSource(url, new HashMap<String, String>());
            } else if (url.startsWith("content://")) {
                retriever.setDataSource(context, Uri.parse(url));
            } else if (url.startsWith("file://")) {
                retriever.setDataSource(Uri.parse(url).getPath());
            } else {
                retriever.setDataSource(url);
            }
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? -1 : Long.parseLong(ms.trim()) / 1000f;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }

    private void log(String message) {
        if (TXLiveBase.shouldLog()) {
            Log.d(TAG, message);
        }
    }
}
