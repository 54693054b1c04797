/*
 * Shows one recitation lesson, found by the "webid" extra. It fetches a token, asks
 * Declaim/getDeclaimLessonContent for the lesson, shows the HTML content in a scrolling TextView,
 * and when the reply has a src it prepares a MediaPlayer without blocking. The play button stays
 * hidden until the audio is prepared, then switches between start and pause. onPause pauses
 * playback and onDestroy releases the player. The destroyed flag stops a late reply from creating
 * a player after the screen is gone.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;

/**
 * One recitation lesson (extras "webid" = lesson id, "tile" = title): the text from HG
 * Declaim/getDeclaimLessonContent ({code, msg, data:{content, src}}) and a play / pause button for
 * its recording.
 */
public class LangsongActivity2 extends Activity {

    private TextView contxt;
    private TextView btnPlay;
    private MediaPlayer player;
    /**
     * This becomes true only in onPrepared. Until then togglePlay and onPause leave the player
     * alone, because start, pause or isPlaying called too early fail on a MediaPlayer.
     */
    private boolean prepared;
    /**
     * Set in onDestroy so that a network reply arriving later does not build a new player.
     */
    private boolean destroyed;
    /**
     * Falls back to 0 when there are no extras, or when the key is missing, since getInt returns 0
     * then; that 0 is sent as the lesson id.
     */
    private int lessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_langsong2);
        Bundle extras = getIntent().getExtras();
        lessonId = extras == null ? 0 : extras.getInt("webid");
        String tile = extras == null ? null : extras.getString("tile");
        ((TextView) findViewById(R.id.tile_tx)).setText(tile == null ? "" : tile);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        contxt = (TextView) findViewById(R.id.contxt);
        // With this, the TextView scrolls long content by itself.
        contxt.setMovementMethod(ScrollingMovementMethod.getInstance());
        btnPlay = (TextView) findViewById(R.id.btn_langsong_play);
        // The button stays hidden until onPrepared; if there is no src or the audio fails to load,
        // it never appears.
        btnPlay.setVisibility(View.GONE);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
        requestContent();
    }

    private void requestContent() {
        HashMap<String, String> auth = new HashMap<>();
        auth.put("secretId", url.secretId + "");
        auth.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", auth, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(LangsongActivity2.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Token t = new Gson().fromJson(response, Token.class);
                // A token counts as good only when its code is the string "0".
                if (t == null || !"0".equals(t.getCode())) {
                    ToastUtils.showToast(LangsongActivity2.this, t == null ? "授权失败" : String.valueOf(t.getMsg()));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("lessonId", String.valueOf(lessonId));
                params.put("secretId", url.secretId + "");
                params.put("timestamp", TimeUtil.getTime(TimeUtil.getTime()));
                params.put("token", t.getToken() + "");
                OkhttpUtil.okHttpGet(url.urlapi + "Declaim/getDeclaimLessonContent", params, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(LangsongActivity2.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        showContent(response);
                    }
                });
            }
        });
    }

    private void showContent(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            // A missing code is read as -1, so the reply is treated as a failure.
            if (reply.optInt("code", -1) != 0) {
                ToastUtils.showToast(this, reply.optString("msg"));
                return;
            }
            JSONObject data = reply.optJSONObject("data");
            // A reply without a data object is dropped with no message.
            if (data == null) {
                return;
            }
            // The content is HTML, so it is turned into styled text rather than shown with its
            // tags.
            contxt.setText(Html.fromHtml(data.optString("content")));
            String src = data.optString("src");
            // optString gives an empty string when src is missing, so a lesson without a recording
            // shows only its text.
            if (!TextUtils.isEmpty(src)) {
                preparePlayer(src);
            }
        } catch (JSONException e) {
            ToastUtils.showToast(this, "数据解析失败");
        }
    }

    private void preparePlayer(String src) {
        if (destroyed) {
            return;
        }
        // A new player is created for each call. The field holds only the latest one, and
        // onDestroy releases that one.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                btnPlay.setVisibility(View.VISIBLE);
                btnPlay.setText("播放朗诵");
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The label is reset when playback ends. The next start on a finished MediaPlayer
                // plays from the beginning.
                btnPlay.setText("播放朗诵");
            }
        });
        try {
            player.setDataSource(src);
            // prepareAsync returns at once, and onPrepared runs later to show the button.
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            ToastUtils.showToast(this, "音频加载失败");
        }
    }

    private void togglePlay() {
        if (player == null || !prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            // The label changes to "continue" so the user can see that the next tap resumes from
            // the same point.
            btnPlay.setText("继续播放");
        } else {
            player.start();
            btnPlay.setText("暂停");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused only if it is running, and the label then offers to resume. Nothing
        // restarts it on its own when the screen comes back.
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            btnPlay.setText("继续播放");
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set before release, so a content reply still on its way cannot create a
        // player once the screen is being destroyed.
        destroyed = true;
        if (player != null) {
            player.release();
            // Setting the field to null stops togglePlay and onPause from reaching a released
            // player.
            player = null;
        }
        super.onDestroy();
    }
}
