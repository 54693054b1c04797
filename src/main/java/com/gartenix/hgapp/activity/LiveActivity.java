/*
 * Plays the video at WeikeActivity1.src in a VideoView with a MediaController, showing
 * WeikeActivity1.NAME as the title. The poster image from WeikeActivity1.poster and the spinner
 * cover the view until the video is prepared; preparing then starts playback. An error hides the
 * spinner and shows a toast. The playback position is saved in onPause and restored in onResume,
 * and playback is stopped in onDestroy.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.letar.R;

/**
 * HG video player. The video, its title and poster come from the static WeikeActivity1.src /
 * NAME / poster that the opening screen sets; the extras (sId, Id, userId, tepy: 0 home video,
 * 1 micro-lesson, 2 speed-reading) only identify the lesson.
 */
public class LiveActivity extends Activity {

    private VideoView videoView;
    /**
     * The playback position in milliseconds saved in onPause. It is 0 until the first pause, so
     * onResume knows there is nothing to restore yet.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hg_live);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tile_tx)).setText(WeikeActivity1.NAME == null ? "" : WeikeActivity1.NAME);
        final ImageView ivPoster = (ImageView) findViewById(R.id.iv_live_poster);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.pb_live);
        videoView = (VideoView) findViewById(R.id.video_live);

        String src = WeikeActivity1.src;
        // An empty address closes the screen before any listener or URI is set.
        if (TextUtils.isEmpty(src)) {
            ToastUtils.showToast(this, "视频地址为空");
            finish();
            return;
        }
        // Without a poster the image is hidden so it does not cover the video.
        if (!TextUtils.isEmpty(WeikeActivity1.poster)) {
            Glide.with(this).load(WeikeActivity1.poster).into(ivPoster);
        } else {
            ivPoster.setVisibility(View.GONE);
        }
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                progress.setVisibility(View.GONE);
                // The poster and spinner are hidden only once the video is ready, so they fill the
                // view while it loads.
                ivPoster.setVisibility(View.GONE);
                videoView.start();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                progress.setVisibility(View.GONE);
                ToastUtils.showToast(LiveActivity.this, "视频播放失败");
                // Returning true marks the error as handled, so VideoView shows no dialog of its
                // own and only this toast appears.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(src));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            position = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The check position > 0 skips the first onResume after onCreate, where onPrepared starts
        // playback instead. Later resumes seek to the position saved in onPause.
        if (videoView != null && position > 0) {
            videoView.seekTo(position);
            videoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
