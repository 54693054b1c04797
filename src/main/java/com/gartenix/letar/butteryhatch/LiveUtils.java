/*
 * Shows a course chapter video in a small draggable overlay window that floats above other apps.
 * It also writes playback progress back into the chapter. getInstance hands out one shared
 * instance, and initLive builds the window, the player, the progress listener and the touch
 * handling. A tap on the window tears it down and opens CourseDetailActivity for the course. A
 * drag moves the window, and the close icon only tears it down. Teardown is always remove followed
 * by leaveCast, and isInit records whether a window and player are currently live.
 */
package com.gartenix.letar.butteryhatch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.MuluChapter;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class LiveUtils {

    /**
     * Root overlay view holding the video view and the close icon; this is the view added to and
     * removed from windowManager.
     */
    private FrameLayout toucherLayout;
    private WindowManager windowManager;
    /**
     * Shared window layout params: the drag handler mutates x and y in place and passes the same
     * object back to updateViewLayout.
     */
    private WindowManager.LayoutParams params;
    /**
     * Stays -1 when the system status bar height dimen is not found.
     */
    private int statusBarHeight = -1;
    private int count = 0;

    private long firstClick = 0;
    private long secondClick = 0;
    private float lastX = 0, lastY = 0;
    private ImageView imageViewClose;
    private Context context;
    /**
     * Measured in pixels: dip2px(context, 2) is assigned in initLive.
     */
    private int offset; // 区分点击与拖动的移动阈值
    private float start_X = 0, start_Y = 0;
    boolean isMoved = false;// 是否移动的标识，可根据该标识执行点击事件和触摸事件
    private int currentProgress;// 播放进度
    private String url;
    private TXVodPlayer mVodPlayer;
    private TXCloudVideoView videoView;
    private long courseId;
    private MuluChapter chapter;
    /**
     * Set lazily by getInstance; it is public, so code can also read or replace it directly.
     */
    public static LiveUtils instance;
    private final int totalTime = 1000;//总时间
    /**
     * True when no overlay is live, which covers the first use and any use after leaveCast.
     * initLive sets it false, so a later call first tears down the previous window and player.
     */
    private boolean isInit = true;

    public LiveUtils() {
    }

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance.
     */
    public synchronized static LiveUtils getInstance() {
        if (instance == null) {
            instance = new LiveUtils();
        }
        return instance;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initLive(Context context, MuluChapter chapter, String url, long courseId) {
        try {
            // Tears down the previous overlay. Because leaveCast sets isInit back to true, the
            // addView branch below normally runs for the new window.
            if (!isInit) {
                remove(context);
                leaveCast(context);
            }
            this.chapter = chapter;
            // Views and the player are built on the application context, which outlives the
            // calling activity that the overlay floats above.
            this.context = context.getApplicationContext();
            this.url = url;
            this.courseId = courseId;
            windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            params = new WindowManager.LayoutParams();
            // From Android O, apps must use TYPE_APPLICATION_OVERLAY for windows over other apps;
            // earlier versions use TYPE_SYSTEM_ALERT.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            params.format = PixelFormat.RGBA_8888;
            // The overlay takes no key focus, so the app underneath keeps keyboard and back-key
            // input.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // Top-left gravity makes params.x and params.y absolute pixel offsets from the
            // top-left corner, which the drag arithmetic relies on.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            offset = DimensionUtils.dip2px(context, 2);
            // The window starts near the bottom right. For example, if dip2px(context, 170) gives
            // 510 on a 1080 px wide screen, x is 570.
            params.x = getScreenWidth(context) - DimensionUtils.dip2px(context, 170);

            params.y = getScreenHeight(context) - DimensionUtils.dip2px(context, 172);
            params.width = DimensionUtils.dip2px(context, 200);
            params.height = DimensionUtils.dip2px(context, 120);
            //总布局
            toucherLayout = new FrameLayout(this.context);
            //播放器初始化
            mVodPlayer = new TXVodPlayer(this.context);
            videoView = new TXCloudVideoView(this.context);
            mVodPlayer.setPlayerView(videoView);
            mVodPlayer.startPlay(url); // 播放地址
            // Only a positive saved progress triggers a seek, so 0 starts playback from the
            // beginning.
            float progress = chapter.getProgress();//根据当前章节得到播放进度
            if (progress > 0) {
                mVodPlayer.seek(progress);
            }
            //监听器
            mVodPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer txVodPlayer, int i, Bundle bundle) {
                    // Only event 2005 does any work; the other listed codes are deliberately
                    // no-ops.
                    switch (i) {
                        case -2301:
                            break;
                        case 2012:
                            break;
                        case 2005:
                            //获取当前播放进度
                            if (bundle != null) {
                                // Bundle.getInt returns 0 when the key is missing, which would
                                // store progress 0 in the chapter.
                                float playProgress = bundle.getInt("EVT_PLAY_PROGRESS");
                                chapter.setProgress(playProgress);//并传递给章节缓存
                                //视频总长
                                float playDuration = bundle.getInt("EVT_PLAY_DURATION");
                                chapter.setTotalProgress(playDuration);

                            }
                            break;
                        default:
                            break;
                    }

                }

                @Override
                public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                }
            });
            // The video view is added first so the close icon, added after it, draws on top in the
            // FrameLayout.
            toucherLayout.addView(videoView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            imageViewClose = new ImageView(this.context);
            imageViewClose.setImageResource(R.drawable.check_share_x);
            imageViewClose.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_50));
            //右上角的关闭按钮
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimensionUtils.dip2px(context, 16), DimensionUtils.dip2px(context, 16));
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.rightMargin = DimensionUtils.dip2px(context, 3);
            layoutParams.topMargin = DimensionUtils.dip2px(context, 3);
            imageViewClose.setLayoutParams(layoutParams);
            toucherLayout.addView(imageViewClose, layoutParams);
            // Adds the window; a window and player left from an earlier call were removed
            // above.
            if (isInit) {
                windowManager.addView(toucherLayout, params);
            } else {
                windowManager.updateViewLayout(toucherLayout, params);
            }
            toucherLayout.measure(0, 0);
            toucherLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Saves two points: last* for the step-by-step drag deltas and start_* for
                        // the tap-versus-drag test on release.
                        case MotionEvent.ACTION_DOWN:
                            isMoved = false;
                            lastX = event.getRawX();
                            lastY = event.getRawY();


                            start_X = event.getRawX();
                            start_Y = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            isMoved = true;
                            float x = event.getRawX();
                            float y = event.getRawY();
                            // Moves the window by the finger's change since the last event. From
                            // lastX 100 to x 112, params.x grows by 12, and lastX is then updated
                            // so the next delta starts from 112.
                            params.x += (int) (x - lastX);
                            params.y += (int) (y - lastY);
                            windowManager.updateViewLayout(toucherLayout, params);
                            lastX = x;
                            lastY = y;
                            break;
                        case MotionEvent.ACTION_UP:
                            float stop_x = event.getRawX(), stop_y = event.getRawY();
                            // A tap needs both axes within offset. With offset 6 px, a 4 px by 3
                            // px wobble counts as a tap, while 8 px on either axis counts as a
                            // drag.
                            if (Math.abs(stop_x - start_X) < offset && Math.abs(stop_y - start_Y) < offset) {// 判断是移动还是点击
                                // 点击事件
                                isMoved = false;
                                // The overlay and player are torn down before the detail screen
                                // opens, so the video is not left playing on top of it.
                                remove(LiveUtils.this.context);
                                leaveCast(LiveUtils.this.context);
                                Intent intent = new Intent(LiveUtils.this.context, CourseDetailActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), courseId);
                                // NEW_TASK is required to start an activity from the application
                                // context. REORDER_TO_FRONT brings an existing
                                // CourseDetailActivity forward instead of stacking another.
                                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtras(bundle);
                                LiveUtils.this.context.startActivity(intent);

                            } else {
                                isMoved = true;
                            }
                            break;

                    }
                    // Always consumes the event so the move and up events of the gesture arrive.
                    return true;
                }
            });
            imageViewClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(LiveUtils.this.context);
                    leaveCast(LiveUtils.this.context);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even when an exception was caught above, so the next call still attempts teardown
        // first.
        isInit = false;

    }

    /**
     * Does nothing before the first initLive, while windowManager and toucherLayout are still
     * null.
     */
    public void remove(Context context) {
        if (windowManager != null && toucherLayout != null) {
            windowManager.removeView(toucherLayout);
        }
    }

    //获取屏幕宽度
    public int getScreenWidth(Context context) {
        // Width in pixels from the context's display metrics; used only to place the window at
        // start.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    //获取屏幕高度
    public int getScreenHeight(Context context) {

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    //离开播放界面
    public void leaveCast(Context context) {
        if (mVodPlayer != null && context != null) {
            mVodPlayer.stopPlay(true); // true 代表清除最后一帧画面
            // Releases the video view along with the player; resetting isInit lets the next
            // initLive add a fresh window instead of tearing down again.
            videoView.onDestroy();
            isInit = true;
        }
    }
}
