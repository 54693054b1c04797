/*
 * Shows a course's detail screen: it posts the course id to the course-resource endpoint, turns
 * the reply into a nested catalogue for a multi-level list adapter, and selects the first resource
 * as the current one. One TXVodPlayer draws into the video view, and playVideo, startPlayVideo and
 * the player's event listener share the flags isPlaying, isPlayed and playAdvertisement. Together
 * these flags make the URL held in mAdvertisementUrl play first, with the chosen video starting
 * when that clip ends. Tapping a catalogue leaf opens a web page for type "4" resources or swaps
 * the current resource and restarts playback. Full screen is entered by forcing landscape and
 * replacing the video container's layout params, which switchToPortrait puts back.
 */
package com.gartenix.letar.ui.course;

import android.annotation.TargetApi;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.CourseCatalogueModel;
import com.gartenix.letar.model.CourseLevelModel;
import com.gartenix.letar.model.CourseListModel;
import com.gartenix.letar.model.FourSchoolCourseDesModel;
import com.gartenix.letar.model.MultiLevelModel;
import com.gartenix.letar.ui.course.adapter.MultiLevelAdapter;
import com.gartenix.letar.ui.course.adapter.MultiLevelCourseAdapter;
import com.gartenix.letar.ui.course.interfaces.NetStatusInterface;
import com.gartenix.letar.ui.course.interfaces.NetWorkChangeReceiver;
import com.gartenix.letar.ui.web.CommonWebViewActivity;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.NotchScreenUtils;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.utils.TimeFormatUtil;
import com.gartenix.letar.utils.Utils;
import com.gartenix.openapi.utils.LogUtil;
import com.google.gson.Gson;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 *@describe ：四中课程 -- 详情
 */
@ContentView(R.layout.activtty_four_middle_school_course_des)
public class FourMiddleSchoolCourseDesActivity extends BaseKtActivity implements NetStatusInterface {

    /**
     * Created in initView and bound to mVideoView; stopped in onDestroy, so it lives exactly as
     * long as the screen.
     */
    private TXVodPlayer mVodPlayer;
    private LinearLayout mLlTitleBar;
    private RelativeLayout mRlVideo;
    /**
     * Its height is set back to 0 each time switchToPortrait leaves full screen.
     */
    private View tempaView;  //用来处理视屏返回时候的占位
    /**
     * Saved from mRlVideo just before full screen replaces them, and restored by switchToPortrait;
     * null until full screen is first entered.
     */
    private ViewGroup.LayoutParams mVideoViewLayoutParams;
    private TXCloudVideoView mVideoView;
    private RelativeLayout mRlLiveVideoControl;
    private ProgressBar loading;
    private ImageView mIvVideoPlay;
    private ImageView mIvVideoPause;
    private ImageView mIvBottomVideoPlay;
    private LinearLayout mLlBottomOperation;
    private SeekBar mSeekbarLiveVideo;
    private TextView mTvProgressTime;
    private TextView mTvTotalTime;
    private ImageView mIvLiveVideoFullscreen;
    private ImageView mIvSurfaceView;
    /**
     * True while the player is meant to be running; setmRlLiveVideoControl reads it to choose
     * between showing the pause or the play controls.
     */
    private boolean isPlaying = false;
    /**
     * True once startPlay has been called for the current source, so playVideo resumes instead of
     * restarting; cleared on end of playback, on file-not-found and when another resource is
     * picked.
     */
    private boolean isPlayed = false;
    private NetWorkChangeReceiver netWorkChangReceiver;
    /**
     * Time of the last automatic hide of the controls; a touch's delayed check only hides them if
     * more than 2000 ms have passed since this value.
     */
    private long touchTime = 0;
    /**
     * Holds 1 after switchToPortrait and 0 after entering full screen; switchScreenRotation treats
     * any value other than 1 or 3 as already rotated.
     */
    private int rotation = 1; //屏幕方向
    private boolean isFullScreen = false; //是否处于全屏模式
    private TextView mFourMiddleSchoolCourseName;
    private HttpUtils httpUtils;
    private List<CourseCatalogueModel> courseCatalogueModels;
    private MultiLevelCourseAdapter multiLevelCourseAdapter;
    private TextView mCourseType;
    private int courseId;
    private String courseName;
    private ListView mListCourseCatalog;
    private int lastlayindex = -1;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyContent;
    /**
     * Set to the first resource when the reply is parsed and replaced on catalogue taps; while it
     * is null, playVideo does nothing.
     */
    private CourseListModel playCoursecListModel; //当前播放的
    /**
     * Rewritten for every top-level node in the reply, so it ends up holding the last node's
     * value.
     */
    private String mAdvertisementUrl;  //广告链接
    /**
     * When true and mAdvertisementUrl is non-empty, startPlayVideo plays that URL instead of the
     * resource; each end-of-play event flips it.
     */
    private boolean playAdvertisement = true;

    /**
     * Order matters: initView creates the player and binds every view before getCourseResource's
     * callback writes into them.
     */
    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        switchStatusMode(2);
        initView();
        getCourseResource();
    }



    private void initView() {
        int statusBarHeight;
        // Used as the title bar's top padding so the bar sits below the status bar.
        statusBarHeight = NotchScreenUtils.getStatusBarHeight(this);
        // Both values come from the launching bundle; a missing course_id reads as 0 and is still
        // sent to the server.
        courseId = getBundle().getInt("course_id");
        courseName = getBundle().getString("course_name");
        httpUtils = new HttpUtils();
        setRightBtnText("学案");
        // The title is replaced only when a name was passed; otherwise the default stays.
        if (!TextUtils.isEmpty(courseName)) {
            setColumnTitle(courseName);
        }
        // Registered here and unregistered in onDestroy, so the two calls must stay paired.
        setReceiver();
        mLlTitleBar = (LinearLayout) findViewById(R.id.ll_title_bar);
        mLlTitleBar.setPadding(0, statusBarHeight, 0, 0);
        tempaView = (View) findViewById(R.id.tempa_view);
        mRlVideo = (RelativeLayout) findViewById(R.id.rl_video);
        mVideoView = (TXCloudVideoView) findViewById(R.id.course_video_view);
        // The player has to be bound to mVideoView before any startPlay, or nothing is drawn.
        mVodPlayer = new TXVodPlayer(this);
        mVodPlayer.setPlayerView(mVideoView);
        mVodPlayer.setRenderMode(0);
        loading = (ProgressBar) findViewById(com.lzy.widget.R.id.loading);
        mIvSurfaceView = (ImageView) findViewById(R.id.iv_surface_view);
        mRlLiveVideoControl = (RelativeLayout) findViewById(R.id.rl_live_video_control);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mIvVideoPause = (ImageView) findViewById(R.id.iv_video_pause);
        mLlBottomOperation = (LinearLayout) findViewById(R.id.ll_bottom_operation);
        mIvBottomVideoPlay = (ImageView) findViewById(R.id.iv_bottom_video_play);
        mTvProgressTime = (TextView) findViewById(R.id.tv_progress_time);
        mSeekbarLiveVideo = (SeekBar) findViewById(R.id.seekbar_live_video);
        mTvTotalTime = (TextView) findViewById(R.id.tv_total_time);
        mIvLiveVideoFullscreen = (ImageView) findViewById(R.id.iv_live_video_fullscreen);
        mFourMiddleSchoolCourseName = (TextView) findViewById(R.id.four_middle_school_course_name);
        mCourseType = (TextView) findViewById(R.id.four_middle_school_course_type);
        mListCourseCatalog = (ListView) findViewById(R.id.list_course_catalog);
        // Filled by the network callback and then handed to the adapter as its list.
        courseCatalogueModels = new ArrayList<>();
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);
        setListener();
    }

    private void setListener() {
        // The learning-material screen gets the course id as a string, although it arrived here as
        // an int.
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看学案
                Bundle bundle = new Bundle();
                bundle.putString("course_id", String.valueOf(courseId));
                switchToActivity(LearningMaterialsActivity.class, bundle);
            }
        });
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each touch-down shows the controls, plus the pause button while playing, and
                // schedules a hide check one second later. Example: controls were last hidden at
                // time H=1000; a tap at 5000 is checked at 6000, and since 6000-1000 exceeds 2000
                // they hide and touchTime becomes 6000; a tap at 6500 is checked at 7500, only
                // 1500 later, so the controls stay up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mRlLiveVideoControl.getVisibility() == View.GONE) {
                        mRlLiveVideoControl.setVisibility(View.VISIBLE);
                    }
                    if (isPlaying && mIvVideoPause.getVisibility() == View.GONE) {
                        mIvVideoPause.setVisibility(View.VISIBLE);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            long currentTime = System.currentTimeMillis();
                            if (currentTime - touchTime > 2000) {
                                mIvVideoPause.setVisibility(View.GONE);
                                mRlLiveVideoControl.setVisibility(View.GONE);
                                touchTime = currentTime;
                            }
                        }
                    }, 1000);

                }
                // Returning true consumes the touch, so later events of the gesture also reach
                // this listener.
                return true;
            }
        });

        // The centre play button hides itself and then goes through the same toggle as the bottom
        // button.
        mIvVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIvVideoPlay.setVisibility(View.GONE);
                playVideo();
            }
        });

        mIvVideoPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVodPlayer.pause();
                mIvVideoPause.setVisibility(View.GONE);
                mIvVideoPlay.setVisibility(View.VISIBLE);
                isPlaying = false;
                setmRlLiveVideoControl();
            }
        });
        // Acts as a toggle, because playVideo pauses when isPlaying is set and starts or resumes
        // otherwise.
        mIvBottomVideoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo();
            }
        });

        mSeekbarLiveVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls made from progress events
                // arrive with fromUser false, so they do not cause a seek back.
                if (fromUser) {
                    seekBar.setEnabled(true);
                    float duration = mVodPlayer.getDuration();
                    // The bar runs from 0 to 100 as a percentage of the duration; for example, a
                    // duration of 300 with the bar at 40 seeks to 120.
                    int seekTime = (int) ((duration * seekBar.getProgress()) / 100);
                    mVodPlayer.seek(seekTime);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mIvLiveVideoFullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchScreenRotation();
            }
        });

        // Registers the player event handler that drives the spinner, the progress bar and the
        // move from the first clip to the resource.
        setVideoInfoListener();
    }

    /**
     * 播放
     */
    private void playVideo() {
        // Nothing is selected until the reply has been parsed, and also if its first node had no
        // resources.
        if (playCoursecListModel == null) {
            return;
        }
        // Type "4" resources open their preview URL in a web view, and any running video is paused
        // first.
        if ("4".equals(playCoursecListModel.getResourceType())) {
            //学案预览链接
            if (isPlaying) {
                mVodPlayer.pause();
                isPlaying = false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", playCoursecListModel.getLiteraturePreviewUrl());
            bundle.putString("title", playCoursecListModel.getResourceName());
            switchToActivity(CommonWebViewActivity.class,bundle);
        } else {
            // Pauses when playing; otherwise it starts from scratch if nothing was started for
            // this source, or resumes, showing the spinner until event 2004 hides it.
            if (isPlaying) {
                mVodPlayer.pause();
                isPlaying = false;
                setmRlLiveVideoControl();
            } else {
                if (!isPlayed) {
                    startPlayVideo();
                } else {
                    loading.setVisibility(View.VISIBLE);
                    mVodPlayer.resume();
                    mIvVideoPause.setVisibility(View.VISIBLE);
                    isPlaying = true;
                }
                setmRlLiveVideoControl();
            }
        }


    }


    /**
     * 开始播放
     */
    private void startPlayVideo() {
        // An empty resource URL stops here even when the other clip would have played first.
        if (TextUtils.isEmpty(playCoursecListModel.getVideoUrl())) {
            toast(this, "播放链接不存在");
            return;
        }
        loading.setVisibility(View.VISIBLE);
        // With no URL in mAdvertisementUrl, the flag is cleared so the resource plays directly.
        // When it ends, event 2006 flips the flag back to true, so the next full start tries that
        // clip again.
        if (playAdvertisement && TextUtils.isEmpty(mAdvertisementUrl)) {
            playAdvertisement = false;
        }
        if (playAdvertisement) {
            mVodPlayer.startPlay(mAdvertisementUrl); // 播放地址
        } else {
            mVodPlayer.startPlay(playCoursecListModel.getVideoUrl()); // 播放地址
        }

        LogUtil.w("开始播放");
        // Set at once rather than on the player's start event, so the controls switch to the
        // playing state immediately.
        isPlaying = true;
        isPlayed = true;
    }

    /**
     * 设置直播操作视图显示隐藏
     */
    private void setmRlLiveVideoControl() {
        LogUtil.w(playCoursecListModel.getVideoUrl());
        // While playing, the pause controls show and the whole overlay hides after 2 seconds; when
        // stopped, the overlay stays visible with the play button shown.
        if (isPlaying) {
            mIvVideoPause.setVisibility(View.VISIBLE);
            mIvVideoPlay.setVisibility(View.GONE);
            mIvBottomVideoPlay.setImageResource(R.drawable.btn_pause);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRlLiveVideoControl.setVisibility(View.GONE);
                    mIvVideoPause.setVisibility(View.GONE);
                }
            }, 2000);
        } else {
            mRlLiveVideoControl.setVisibility(View.VISIBLE);
            mIvBottomVideoPlay.setImageResource(R.drawable.btn_play);
            mIvVideoPause.setVisibility(View.GONE);
            mIvVideoPlay.setVisibility(View.VISIBLE);
        }
    }




    /**
     * 初始化网络状态监听广播
     */
    private void setReceiver() {
        netWorkChangReceiver = new NetWorkChangeReceiver();
        //实例化IntentFilter对象
        IntentFilter filter = new IntentFilter();
        // Listens to both Wi-Fi broadcasts and the connectivity broadcast; the three
        // NetStatusInterface callbacks below have empty bodies, so these changes do not affect
        // playback.
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkChangReceiver, filter);
        netWorkChangReceiver.setNetStatusInterface(this);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void switchScreenRotation() {
        // Acts as a toggle: in full screen, or with rotation at neither 1 nor 3, it goes back to
        // portrait; otherwise it saves the layout params, hides the title bar, forces landscape
        // and sets the full-screen window flags.
        if (isFullScreen || (rotation != 1 && rotation != 3)) {
            switchToPortrait();
        } else {
            // Must be read before setLayoutParams below replaces them, since switchToPortrait
            // restores exactly this object.
            mVideoViewLayoutParams = mRlVideo.getLayoutParams();
            mLlTitleBar.setVisibility(View.GONE);
            isFullScreen = true;
            Utils.hideKeyboard(this);
            rotation = 0;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            mVodPlayer.setRenderMode(0);
            // The time labels become visible here, and switchToPortrait does not hide them again.
            mTvProgressTime.setVisibility(View.VISIBLE);
            mTvTotalTime.setVisibility(View.VISIBLE);
            Utils.switchFullScreen(getWindow(), true);
            StatusBarUtil.setImmersionStateMode(this);
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRlVideo.setLayoutParams(layoutParams1);

        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves full screen first and closes the screen only from portrait.
        if (isFullScreen) {
            switchToPortrait();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWifiConnect() {

    }

    @Override
    public void onMobileConnect() {

    }

    @Override
    public void onNoNet() {

    }

    private void setVideoInfoListener() {
        mVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                switch (event) {
                    // Event codes are handled as the log messages describe; codes not listed are
                    // ignored.
                    case 2001:
                        LogUtil.w("已经连接服务器");
                        break;
                    case 2003:
                        LogUtil.w("网络接收到首个可渲染的视频数据包");
                        break;
                    case 2004:
                        // The first frame has arrived: the spinner is hidden and the container is
                        // painted black, replacing the cover image set by seVideoBackground.
                        loading.setVisibility(View.GONE);
                        mRlVideo.setBackgroundColor(getResources().getColor(R.color.black));
                        LogUtil.w("视频播放开始");
                        break;
                    case 2005:
                        if (bundle != null) {
                            // Progress is turned into a percentage with integer division: progress
                            // 45 of duration 180 gives 25. A duration of 0 gives 0 and avoids
                            // dividing by zero.
                            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
                            int duration = bundle.getInt("EVT_PLAY_DURATION");
                            mTvProgressTime.setText(TimeFormatUtil.Companion.formatTime(progress));
                            mTvTotalTime.setText(TimeFormatUtil.Companion.formatTime(duration));
                            mSeekbarLiveVideo.setProgress(duration > 0 ? progress * 100 / duration : 0);
                        }
                        break;
                    case 2006:  //播放结束事件
                        // Clearing isPlayed before calling playVideo makes it start a new source
                        // rather than resume. Trace: the clip ends with the flag true, the flag
                        // becomes false, playVideo starts the resource; when the resource ends,
                        // the flag goes back to true and the controls show play.
                        isPlayed = false;
                        isPlaying = false;
                        if (playAdvertisement){
                            playAdvertisement = !playAdvertisement;
                            playVideo();
                        }else{
                            playAdvertisement = !playAdvertisement;
                            setmRlLiveVideoControl();
                        }
                        break;
                    case 2007:
                        loading.setVisibility(View.VISIBLE);
                        LogUtil.w("loading");
                        break;
                    case -2301: //网络断连
                        // isPlayed is left set, so the next tap resumes the current source instead
                        // of starting it again.
                        isPlaying = false;
                        loading.setVisibility(View.GONE);
                        setmRlLiveVideoControl();
                        toast(FourMiddleSchoolCourseDesActivity.this, "播放失败");
                        LogUtil.w("网络断连");
                        break;
                    // Playback is marked stopped and the spinner cleared, so the next tap starts
                    // the stream again.
                    case -2303: //文件不存在
                        isPlaying = false;
                        isPlayed = false;
                        loading.setVisibility(View.GONE);
                        setmRlLiveVideoControl();
                        toast(FourMiddleSchoolCourseDesActivity.this, "播放失败");
                        LogUtil.w("播放失败");
                        break;
                }
            }

            // Network status reports from the player are ignored.
            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * 退出全屏
     */
    private void switchToPortrait() {
        // Undoes switchScreenRotation: it shows the title bar, clears the full-screen window
        // flags, restores the saved layout params and sets rotation back to 1.
        mLlTitleBar.setVisibility(View.VISIBLE);
        mVodPlayer.setRenderMode(0);
        isFullScreen = false;
        Utils.switchFullScreen(getWindow(), false);
        mRlVideo.setLayoutParams(mVideoViewLayoutParams);
        rotation = 1;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The placeholder view's height is forced back to 0 whatever it was in full screen.
        ViewGroup.LayoutParams layoutParams = tempaView.getLayoutParams();
        layoutParams.height = 0;
        tempaView.setLayoutParams(layoutParams);
        switchStatusMode(2);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The video view follows the activity's pause and resume; the player itself is neither
        // paused nor resumed here.
        mVideoView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is stopped before the view it draws into is destroyed, and the receiver
        // registered in setReceiver is removed.
        mVodPlayer.stopPlay(true);
        mVideoView.onDestroy();
        unregisterReceiver(netWorkChangReceiver);
    }


    /**
     * 获取课程资源
     */
    private void getCourseResource() {
        // Posts a JSON body holding only courseId; the reply is handled in onSuccess or onError.
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Etiantian/getCourseResource";
        final Map<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        LogUtil.w("四中课程id" + courseId);
        httpUtils.postJson(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            /**
             * 请求成功
             */
            @Override
            public void onSuccess(String json) {
                LogUtil.w(json);
                // Each element of data becomes one top-level catalogue entry, with its children
                // filled in below.
                FourSchoolCourseDesModel fourSchoolCourseDesModel = new Gson().fromJson(json, FourSchoolCourseDesModel.class);
                for (int catalogueIndex = 0; catalogueIndex < fourSchoolCourseDesModel.getData().size(); catalogueIndex++) {
                    //第一级 课程目录
                    FourSchoolCourseDesModel.DataBean dataList = fourSchoolCourseDesModel.getData().get(catalogueIndex);
                    CourseCatalogueModel courseCatalogueModel = new CourseCatalogueModel(dataList.getNodeId(), dataList.getNodeName());
                    courseCatalogueModel.setChildren(new ArrayList<>());
                    courseCatalogueModels.add(courseCatalogueModel);
                    // Overwritten for every node, so the last node's value is the one that plays.
                    mAdvertisementUrl = dataList.getTitlesUrl();

                    //第二级别
                    if ("2".equals(dataList.getType())) {
                        if (dataList.getChildNode() != null && dataList.getChildNode().size() > 0) {
                            for (int levelIndex = 0; levelIndex < dataList.getChildNode().size(); levelIndex++) {
                                FourSchoolCourseDesModel.DataBean.ChildNodeBean childNodeBean = dataList.getChildNode().get(levelIndex);
                                CourseLevelModel courseLevelModel = new CourseLevelModel(childNodeBean.getNodeId(), childNodeBean.getNodeName(), "2", levelIndex);
                                courseCatalogueModel.getChildren().add(courseLevelModel);
                                if (childNodeBean.getResourceIdList() != null && childNodeBean.getResourceIdList().size() > 0) {
                                    for (int resourceIndex = 0; resourceIndex < childNodeBean.getResourceIdList().size(); resourceIndex++) {
                                        FourSchoolCourseDesModel.DataBean.ChildNodeBean.ResourceIdListBean resourceIdListBean
                                                = childNodeBean.getResourceIdList().get(resourceIndex);
                                        CourseListModel courseListModel = new CourseListModel(resourceIdListBean.getImageUrl(), resourceIdListBean.getLiteraturePreviewUrl(),
                                                resourceIdListBean.getResourceName(), resourceIdListBean.getResourceType(), resourceIdListBean.getVideoUrl(), "3", resourceIndex);
                                        courseLevelModel.getChildren().add(courseListModel);
                                        // Only the first resource of the first child of the first
                                        // node becomes current; if that node has no resources,
                                        // nothing is selected.
                                        if (catalogueIndex == 0 && levelIndex == 0 && resourceIndex == 0) {
                                            //第一个视频或者学案
                                            mFourMiddleSchoolCourseName.setText(resourceIdListBean.getResourceName());
                                            if (!TextUtils.isEmpty(resourceIdListBean.getResourceType())) {
                                                // Types 1, 2 and 4 set a label; any other number
                                                // leaves the previous label text unchanged.
                                                switch (Integer.parseInt(resourceIdListBean.getResourceType())) {
                                                    case 1:
                                                        mCourseType.setText("高清");
                                                        break;

                                                    case 2:
                                                        mCourseType.setText("微课");
                                                        break;

                                                    case 4:
                                                        mCourseType.setText("导学");
                                                        break;

                                                }
                                            }
                                            playCoursecListModel = courseListModel;
                                        }

                                    }
                                }

                            }
                        }
                    } else {
                        if (dataList.getResourceIdList() != null && dataList.getResourceIdList().size() > 0) {
                            for (int resourceIndex = 0; resourceIndex < dataList.getResourceIdList().size(); resourceIndex++) {
                                FourSchoolCourseDesModel.DataBean.ChildNodeBean.ResourceIdListBean resourceIdListBean = dataList.getResourceIdList().get(resourceIndex);
                                CourseListModel courseListModel = new CourseListModel(resourceIdListBean.getImageUrl(), resourceIdListBean.getLiteraturePreviewUrl(),
                                        resourceIdListBean.getResourceName(), resourceIdListBean.getResourceType(), resourceIdListBean.getVideoUrl(), "3", resourceIndex);
                                courseCatalogueModel.getChildren().add(courseListModel);
                                // Same selection for two-level nodes: only the first resource of
                                // the first node becomes current.
                                if (catalogueIndex == 0 && resourceIndex == 0) {
                                    mFourMiddleSchoolCourseName.setText(resourceIdListBean.getResourceName());
                                    if (!TextUtils.isEmpty(resourceIdListBean.getResourceType())) {
                                        switch (Integer.parseInt(resourceIdListBean.getResourceType())) {
                                            case 1:
                                                mCourseType.setText("高清");
                                                break;

                                            case 2:
                                                mCourseType.setText("微课");
                                                break;

                                            case 4:
                                                mCourseType.setText("导学");
                                                break;

                                        }
                                    }
                                    playCoursecListModel = courseListModel;
                                }
                            }

                        }
                    }


                }
                // The adapter is built only after the whole reply has been turned into models,
                // then given the list below.
                multiLevelCourseAdapter = new MultiLevelCourseAdapter(FourMiddleSchoolCourseDesActivity.this, true, false, 0);
                multiLevelCourseAdapter.setOnMultiLevelListener(new MultiLevelAdapter.OnMultiLevelListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id, MultiLevelModel tiers, MultiLevelModel tiers1) {
                        //只处理没有子级的条目
                        if (((MultiLevelModel) multiLevelCourseAdapter.getItem(position)).getChildren() == null
                                || ((MultiLevelModel) multiLevelCourseAdapter.getItem(position)).getChildren().size() == 0) {
                            Object item = multiLevelCourseAdapter.getItem(position);
                            if (item instanceof CourseListModel) {
                                CourseListModel courseListModel = (CourseListModel) item;
                                mFourMiddleSchoolCourseName.setText(courseListModel.getResourceName());
                                if (!TextUtils.isEmpty(courseListModel.getResourceType())) {
                                    switch (Integer.parseInt(courseListModel.getResourceType())) {
                                        case 1:
                                            mCourseType.setText("高清");
                                            break;

                                        case 2:
                                            mCourseType.setText("微课");
                                            break;

                                        case 4:
                                            mCourseType.setText("导学");
                                            break;
                                    }
                                }
                                // A type "4" tap opens the preview page and leaves the current
                                // resource and its playback unchanged.
                                if ("4".equals(courseListModel.getResourceType())) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", courseListModel.getLiteraturePreviewUrl());
                                    bundle.putString("title", courseListModel.getResourceName());
                                    switchToActivity(CommonWebViewActivity.class,bundle);
                                } else if (courseListModel.equals(playCoursecListModel)) {
                                    toast(FourMiddleSchoolCourseDesActivity.this, "正在播放当前视频");
                                } else {
                                    //开始播放视频
                                    playCoursecListModel = courseListModel;
                                    isPlayed = false;
                                    playAdvertisement = true;
                                    resetView();
                                    seVideoBackground();
                                    startPlayVideo();
                                }
                            }
                        }
                    }
                });
                // Shows the first resource's cover image before anything is played.
                seVideoBackground();
                // The adapter serves as the list's item-click listener as well as its adapter.
                mListCourseCatalog.setOnItemClickListener(multiLevelCourseAdapter);
                mListCourseCatalog.setAdapter(multiLevelCourseAdapter);
                multiLevelCourseAdapter.setList(courseCatalogueModels);

                // A reply with no nodes swaps the list for the empty view with the "暂无数据" text.
                if (courseCatalogueModels.size() == 0) {
                    mListCourseCatalog.setVisibility(View.GONE);
                    mTvEmptyContent.setText("暂无数据");
                    mLlEmpty.setVisibility(View.VISIBLE);
                }

            }

            /**
             * 请求异常
             */
            @Override
            public void onError(final String errorStr) {
                LogUtil.w(errorStr);
                // The failure text appears only if nothing was loaded before, so earlier content
                // is kept.
                if (courseCatalogueModels.size() == 0) {
                    mListCourseCatalog.setVisibility(View.GONE);
                    mTvEmptyContent.setText("加载失败");
                    mLlEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinsh() {

            }
        });
    }

    /**
     * 回复控件显示状态
     */
    private void resetView() {
        // Puts the bottom button in its pause state ahead of startPlayVideo, which then sets
        // isPlaying.
        mIvVideoPlay.setVisibility(View.GONE);
        mIvVideoPause.setVisibility(View.GONE);
        mIvBottomVideoPlay.setImageResource(R.drawable.btn_pause);
    }

    @Override
    public void doBeforeSetContent() {
        // The keep-screen-on flag is added to the window before the content view is set.
        super.doBeforeSetContent();
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 设置背景显示
     */
    private void seVideoBackground() {
        // The cover image loads only on API 17 and above with a non-empty URL; otherwise the
        // container keeps its current background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (playCoursecListModel != null && !TextUtils.isEmpty(playCoursecListModel.getImageUrl())) {
                GlideImgManager.loadImgToBackground(this, playCoursecListModel.getImageUrl(), mRlVideo);
            }
        }
    }

}
