/*
 * Plays one audio item in a started service and keeps its position in shared preferences. Each
 * onStartCommand reloads the entity saved under "audio" and, if one is present, restarts playback
 * from its stored progress. The prepared, error and completion listeners set the shared playing
 * flag in Constants, broadcast start or stop actions, and write playProgress back through
 * saveAudio. onDestroy stops and releases the player, reports the last position to the server, and
 * saves it again.
 */
package com.gartenix.letar.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;

import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.AudioEntity;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.SharedPreferencesUtils;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.PacketUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaPlayerService extends Service {

    private HttpUtils httpUtils;
    private MediaPlayer mediaPlayer;
    /**
     * Last known position in whole seconds; -1 means no position has been read yet.
     */
    private int playProgress = -1;
    private AudioEntity audioEntity;
    // Retries left for the progress report, so a report that keeps failing does not loop forever.
    private int reportRetries = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
        if (null == httpUtils) {
            httpUtils = new HttpUtils();
        }
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is the same key that saveAudio writes, so a new start resumes from the progress
        // saved by an earlier playback.
        audioEntity = (AudioEntity) SharedPreferencesUtils.readObject(this, "audio");
        if (null != audioEntity) {
            startPlay();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void startPlay() {
        // Reset returns the player to idle, so setDataSource can run again when a later start
        // command arrives while a track is already loaded.
        try {
            //重置
            mediaPlayer.reset();
            //加载音频文件
            String url = audioEntity.getData().get(0).getRedio_link();
            mediaPlayer.setDataSource(url);
            //设置播放的音频类型是音乐
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // The cast applies to the sum before the multiplication, so the seek lands on
                    // a whole second five past the stored progress. For example, progress 12.7
                    // gives (int) 17.7 = 17, then 17000 ms, and a stored -1 gives 4000 ms.
                    int position = (int) (audioEntity.getProgress() + 5.0f) * 1000;
                    mediaPlayer.seekTo(position);
                    mediaPlayer.start();
                    senddReciver(AIIConstant.AUDIO_PLAY_START);
                    Constants.INSTANCE.setAUDIO_PLAYING(true);
                }
            });
            //准备播放
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            // If loading the source fails, the stored progress is written back unchanged rather
            // than lost. The error and completion listeners below are still registered in that
            // case.
            Constants.INSTANCE.setAUDIO_PLAYING(false);
            playProgress = audioEntity.getProgress().intValue();
            senddReciver(AIIConstant.AUDIO_PLAY_STOP);
            saveAudio();
            e.printStackTrace();
        }
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int i, int i1) {
                Constants.INSTANCE.setAUDIO_PLAYING(false);
                senddReciver(AIIConstant.AUDIO_PLAY_STOP);
                // Falls back to the stored progress when the player reports 0 or less, so an error
                // before playback starts does not wipe the saved position.
                int position = mediaPlayer.getCurrentPosition() / 1000;
                playProgress = position > 0 ? position : audioEntity.getProgress().intValue();
                saveAudio();
                // Returning true keeps MediaPlayer from also calling the completion listener.
                return true;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                Constants.INSTANCE.setAUDIO_PLAYING(false);
                playProgress = mediaPlayer.getCurrentPosition() / 1000;
                saveAudio();
                senddReciver(AIIConstant.AUDIO_PLAY_STOP);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The player is stopped only while playing. Otherwise playProgress keeps its last
        // recorded value, which is -1 if no position was ever read.
        if (mediaPlayer.isPlaying()) {
            // Milliseconds are truncated to whole seconds, so 65432 ms becomes 65.
            playProgress = mediaPlayer.getCurrentPosition() / 1000;
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        mediaPlayer = null;
        if (null != audioEntity) {
            // Sends the entity id and the position in seconds as strings, and sends -1 if no
            // position was ever recorded.
            updateDuration(String.valueOf(audioEntity.getId()), String.valueOf(playProgress));
            saveAudio();
        }
        senddReciver(AIIConstant.AUDIO_PLAY_STOP);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so binding is not supported and the service runs only when started.
        return null;
    }

    private void saveAudio() {
        // The position in seconds is stored as a float, and -1 is stored when no position was
        // read.
        float progress = playProgress;
        audioEntity.setProgress(progress);
        SharedPreferencesUtils.saveObject(this, "audio", audioEntity);
    }


    private void senddReciver(String broadcastSP) {
        Intent intent = new Intent();
        // The broadcast carries only the action, so receivers tell start from stop by the action
        // alone.
        intent.setAction(broadcastSP);
        sendBroadcast(intent);
    }

    //上报播放进度，失败时重试（at most reportRetries times）
    private void updateDuration(final String chapter_id,final String last_play_time) {
        // Posts the envelope {"n": request name, "s": session id, "q": {chapter_id,
        // last_play_time}} as JSON.
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/updateDuration";
        JSONObject rootJSONObject = new JSONObject();
        try {
            rootJSONObject.put("n", "updateDuration");   //set request name
            rootJSONObject.put("s", PacketUtil.session_id);   //set session_id
            JSONObject dataJSONObject = new JSONObject();
            dataJSONObject.put("chapter_id", chapter_id);
            dataJSONObject.put("last_play_time", last_play_time);
            rootJSONObject.put("q", dataJSONObject);
            httpUtils.postJson(url, rootJSONObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject response = new JSONObject(result == null ? "" : result);
                        String code = response.getString("code");
                        // The decrement runs only when the code is not "200", because &&
                        // short-circuits. The counter is shared by every report from this service
                        // instance, so from 3 there are at most three retries in total, and a body
                        // that is not JSON or lacks "code" throws and is not retried.
                        if(!"200".equals(code) && reportRetries-- > 0){
                            updateDuration(chapter_id,last_play_time);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String ex) {
                    // Network errors draw from the same shared retry counter.
                    if (reportRetries-- > 0) {
                        updateDuration(chapter_id,last_play_time);
                    }
                }

                @Override
                public void onFinsh() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
