/*
 * Plays one live course chapter in two Tencent VOD players: a main video and an auxiliary one in a
 * draggable small window. It also fills in the chapter header and share content and runs a
 * WebSocket chat room for the chapter. init reads the chapter id, builds the views (initView also
 * starts the configuration request), wires the listeners and opens the socket. When the
 * configuration arrives, analysisLiveData stores the stream URLs, fills the header and the share
 * dialog, then calls initLive to start both players and unlock the chat input. A server "hello"
 * triggers the join frame, incoming chat lines go into one list shared by the portrait and
 * fullscreen chat adapters, and onDestroy sends the leave frame before closing the socket.
 */
package com.gartenix.letar.ui.course;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.model.CoursewareTaskPopModel;
import com.gartenix.letar.model.LiveMessageModel;
import com.gartenix.letar.model.LiveRoomModel;
import com.gartenix.letar.ui.course.adapter.FullScreenLiveMessageAdapter;
import com.gartenix.letar.ui.course.adapter.LiveMessageAdapter;
import com.gartenix.letar.ui.mine.FeedbackActivity;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.ImagePathUtil;
import com.gartenix.letar.utils.JWebSocketClient;
import com.gartenix.letar.utils.NotchScreenUtils;
import com.gartenix.letar.utils.Utils;
import com.gartenix.model.ShareModel;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.CircleImageView;
import com.gartenix.widgets.CourseAssignmentsPop;
import com.gartenix.widgets.CourseMaterialsPop;
import com.gartenix.widgets.LinearSpaceItemDecoration;
import com.gartenix.widgets.MoveRelativeLayout;
import com.gartenix.widgets.ShareDialog;
import com.gartenix.widgets.imageselector.utils.StringUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播课程页面
 */

@ContentView(R.layout.activity_live_course)
public class LiveCourseActivity extends BaseKtActivity implements View.OnClickListener {
    /**
     * Draggable container of the auxiliary video. It is hidden in landscape and whenever the
     * configuration turns the auxiliary screen off, and it is placed below the main video by
     * setVideoViewSmallParams.
     */
    private MoveRelativeLayout rlMoveSmall;
    private RelativeLayout rlLiveCourseRoot;
    /**
     * Main and auxiliary players, each bound to its own TXCloudVideoView in initView. Which stream
     * URL each one plays depends on switchUrl.
     */
    private TXVodPlayer txVodPlayer,txVodPlayerSmall;
    private ImageView ivLiveVideoPlay, ivFullScreensideNavigation;
    private LinearLayout llLiveBottomOperation, llLiveDownPractice;
    private SeekBar seekbarLive;
    private ImageButton ibtnLiveGoBackLive, ibtnLiveShare;
    private EditText edLiveMessage;
    private TextView tvLiveCourseFail, tvLiveSendMsg,tvLiveFullScreenSendMsg;
    private RecyclerView rvLiveMsg, rvLiveFullScreenMessage;
    private FullScreenLiveMessageAdapter fullScreenLiveMessageAdapter;
    private LiveMessageAdapter liveMessageAdapter;
    /**
     * One list instance backs both chat adapters, so adding a message once and notifying both
     * adapters keeps the portrait and fullscreen chats in step.
     */
    private List<LiveMessageModel> liveMessageModels;
    /**
     * Shared by both popups and rebuilt by the practice or download click just before one of them
     * opens, so its contents always reflect the last of those clicks.
     */
    private List<CoursewareTaskPopModel> coursewareTaskPopModels;
    private RelativeLayout rlFullScreenSideNavigation, rlLiveFullScreenMessage,rlLiveVideo;
    private TXCloudVideoView videoView,videoViewSmall;
    private View tempaLiveView;
    private ImageView ivLiveFullscreen,ivLiveSwitch;
    private TextView tvLiveFullScreenQuestions, tvLiveFullScreenContact, tvLiveFullScreenDown, tvLiveFullScreenFeedback, tvLiveSeeNumber;
    private CircleImageView ivLiveTeacherHeadPortrait;
    private TextView tvLiveTitle, tvLiveTeacherName;
    private TextView tvLivePractice, tvLiveDown;
    //进度
    private ProgressBar loading,loadingSmall;
    private CourseAssignmentsPop courseAssignmentsPop;
    private CourseMaterialsPop courseMaterialsPop;
    private HttpUtils httpUtils;
    private TIMConversation timConversation;
    /**
     * Null until the configuration request succeeds; the practice and download clicks check for
     * null before reading it.
     */
    private LiveRoomModel liveRoomModel;
    private JWebSocketClient jWebSocketClient;
    public final int SDK_APPID = 0;
    /**
     * mainUrl and smallUrl stay null until analysisLiveData runs, so players only start with real
     * URLs after a successful configuration load.
     */
    private String identifier, user_sig, mainUrl,smallUrl, userId, groupId, headUrl;
    //是否全屏
    private boolean isFullScreen = false;
    private ShareDialog shareDialog;
    /**
     * 1 after switchToPortrait, 0 after entering fullscreen; switchScreenRotation enters
     * fullscreen only while this is 1 or 3.
     */
    private int rotation = 1;
    //是否已切换主副屏
    private boolean switchUrl = false;
    private long touchTime = 0;
    /**
     * Layout params of the video container, captured when entering fullscreen and put back by
     * switchToPortrait.
     */
    private ViewGroup.LayoutParams mVideoViewLayoutParams;
    //本堂课id
    private long chatperId;


    /**
     * initView must run before setListener because the listeners attach to views found there;
     * initView also fires the configuration request. The socket opens last, after userId is set,
     * because the join frame sent on the server's "hello" carries userId.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        switchStatusMode(2);
        chatperId = getBundle().getLong("chatper_id");
        initView();
        setListener();
        initShare();
        //用户id
        userId = String.valueOf(Constants.INSTANCE.getUserInfo().getId());
        //初始化客户端连接socket
        initClientSocket();


    }

    /**
     * 初始化分享弹窗
     */
    private void initShare() {
        // Only the dialog shell is set up here; its share content is filled in analysisLiveData
        // once the configuration has loaded.
        shareDialog = new ShareDialog(this);
        shareDialog.setAttributes();
        shareDialog.setCancelBottomVisible(false);
    }

    private void initView() {

        // Views are looked up, both players are bound to their render views and both chat lists
        // are given one shared data list; the method ends by positioning the small window, locking
        // the chat input and requesting the configuration.
        httpUtils = new HttpUtils();
        rlMoveSmall = findViewById(R.id.rl_live_move_small);
        rlLiveCourseRoot = findViewById(R.id.rl_live_course_root);
        videoView = (TXCloudVideoView) findViewById(R.id.video_live_view);
        // Each player renders into the view fetched just before it, so the main and small players
        // never share a surface.
        txVodPlayer = new TXVodPlayer(this);
        txVodPlayer.setPlayerView(videoView);
        videoViewSmall=findViewById(R.id.video_view_small);
        txVodPlayerSmall=new TXVodPlayer(this);
        txVodPlayerSmall.setPlayerView(videoViewSmall);
        loadingSmall=findViewById(R.id.loading_small);
        ivLiveVideoPlay = findViewById(R.id.iv_live_video_play);
        edLiveMessage = findViewById(R.id.ed_live_message);
        llLiveDownPractice = findViewById(R.id.ll_live_down_practice);
        tvLiveSendMsg = findViewById(R.id.tv_live_send_msg);
        // The main loading spinner id is taken from the com.lzy.widget resource class rather than
        // the app's own R.
        loading = findViewById(com.lzy.widget.R.id.loading);
        llLiveBottomOperation = findViewById(R.id.ll_live_bottom_operation);
        seekbarLive = findViewById(R.id.seekbar_live);
        ibtnLiveGoBackLive = findViewById(R.id.ibtn_live_go_back_live);
        tvLiveCourseFail = findViewById(R.id.tv_live_course_fail);
        ibtnLiveShare = findViewById(R.id.ibtn_live_share);
        tvLiveFullScreenSendMsg=findViewById(R.id.tv_live_full_screen_send_msg);
        rlLiveFullScreenMessage = findViewById(R.id.rl_live_full_screen_message);
        ivFullScreensideNavigation = findViewById(R.id.iv_fullScreen_side_navigation);
        rlFullScreenSideNavigation = findViewById(R.id.rl_fullScreen_side_navigation);
        tempaLiveView = findViewById(R.id.tempa_live_view);
        rlLiveVideo=findViewById(R.id.rl_live_video);
        ivLiveFullscreen = findViewById(R.id.iv_live_fullscreen);
        tvLiveFullScreenQuestions = findViewById(R.id.tv_live_full_screen_questions);
        tvLiveFullScreenContact = findViewById(R.id.tv_live_full_screen_contact);
        tvLiveFullScreenDown = findViewById(R.id.tv_live_full_screen_down);
        tvLiveFullScreenFeedback = findViewById(R.id.tv_live_full_screen_feedback);
        tvLiveSeeNumber = findViewById(R.id.tv_live_see_number);
        ivLiveSwitch=findViewById(R.id.iv_live_switch);
        tvLiveTitle = findViewById(R.id.tv_live_title);
        tvLiveTeacherName = findViewById(R.id.tv_live_teacher_name);
        ivLiveTeacherHeadPortrait = findViewById(R.id.iv_live_teacher_head_portrait);
        rvLiveMsg = findViewById(R.id.rv_live_msg);
        rvLiveMsg.setLayoutManager(new LinearLayoutManager(this));
        // Adds 30 units of spacing between chat rows; the fullscreen list below uses the same
        // value.
        rvLiveMsg.addItemDecoration(new LinearSpaceItemDecoration(30));
        liveMessageModels = new ArrayList<>();
        // The same liveMessageModels instance is passed to the fullscreen adapter further down, so
        // one add feeds both lists.
        liveMessageAdapter = new LiveMessageAdapter(this, liveMessageModels);
        rvLiveMsg.setAdapter(liveMessageAdapter);

        rvLiveFullScreenMessage = findViewById(R.id.rv_live_full_screen_message);
        rvLiveFullScreenMessage.addItemDecoration(new LinearSpaceItemDecoration(30));
        rvLiveFullScreenMessage.setLayoutManager(new LinearLayoutManager(this));
        fullScreenLiveMessageAdapter = new FullScreenLiveMessageAdapter(this, liveMessageModels);
        rvLiveFullScreenMessage.setAdapter(fullScreenLiveMessageAdapter);
        coursewareTaskPopModels = new ArrayList<>();

        // Both popups receive the same coursewareTaskPopModels list. Their dismiss listeners set
        // the window alpha back to 1, undoing the 0.8 dimming applied by showCoursewareTaskPop.
        courseAssignmentsPop = new CourseAssignmentsPop(this, coursewareTaskPopModels, this);
        courseAssignmentsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        courseMaterialsPop = new CourseMaterialsPop(this, coursewareTaskPopModels);
        courseMaterialsPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        tvLivePractice = findViewById(R.id.tv_live_practice);
        tvLiveDown = findViewById(R.id.tv_live_down);
        // Runs inside a posted runnable, so the small window is placed only after the main video
        // has been laid out.
        setVideoViewSmallParams();
        //设置聊天框不可编辑
        setCanNotEditNoClick();
        //获取直播课程配置
        getLiveConfig();

    }

    //软键盘状态监听
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        // On gaining focus, the send button replaces the practice and download row; on losing
        // focus, the row comes back. Focus is only possible after setCanEdit has run in initLive.
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            //获取焦点
            if (hasFocus) {
                llLiveDownPractice.setVisibility(View.GONE);
                tvLiveSendMsg.setVisibility(View.VISIBLE);
            } else {
                tvLiveSendMsg.setVisibility(View.GONE);
                llLiveDownPractice.setVisibility(View.VISIBLE);
            }
        }
    };

    //初始化直播
    private void initLive() {
        // Unlocks the chat input, hides the bottom bar and the play button, shows the fullscreen
        // button, and starts both players with the URLs taken from the configuration.
        setCanEdit();
        llLiveBottomOperation.setVisibility(View.GONE);
        ivLiveVideoPlay.setVisibility(View.GONE);
        ivLiveFullscreen.setVisibility(View.VISIBLE);
        txVodPlayer.startPlay(mainUrl);
        txVodPlayerSmall.startPlay(smallUrl);
        //设置播放监听
        setVideoInfoListener();

    }

    /**
     * 设置播放监听
     */
    private void setVideoInfoListener() {
        // For the main player, the handled codes toggle the spinner, toast a failure, or, on the
        // disconnect code, hide the spinner, show the retry text and stop the player so the retry
        // click can restart it. Codes not listed are ignored.
        txVodPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                switch (event) {
                    //播放失败
                    case -2303:
                        BaseUtil.showToast("\u64ad\u653e\u5931\u8d25");
                        break;
                    //连接断开，显示重试
                    case -2301:
                        loading.setVisibility(View.GONE);
                        tvLiveCourseFail.setVisibility(View.VISIBLE);
                        player.stopPlay(true);
                        break;
                    //播放loading
                    case 2007:
                        loading.setVisibility(View.VISIBLE);
                        break;
                    //开始播放
                    case 2004:
                        loading.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {

            }
        });
        // The small player gets the same spinner and failure handling but no retry path; a failure
        // there only shows a toast.
        txVodPlayerSmall.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer player, int event, Bundle bundle) {
                switch (event) {
                    //播放失败
                    case -2303:
                        BaseUtil.showToast("\u64ad\u653e\u5931\u8d25");
                        break;
                    //播放loading
                    case 2007:
                        loadingSmall.setVisibility(View.VISIBLE);
                        break;
                    //开始播放
                    case 2004:
                        loadingSmall.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer player, Bundle bundle) {

            }
        });
    }

    /**
     * 所有的点击事件
     */
    private void setListener() {

        tvLiveSendMsg.setOnClickListener(this);
        edLiveMessage.setOnFocusChangeListener(onFocusChangeListener);
        ibtnLiveGoBackLive.setOnClickListener(this);
        ivLiveVideoPlay.setOnClickListener(this);
        ivFullScreensideNavigation.setOnClickListener(this);
        //seekbar监听
        seekbarLive.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float duration = txVodPlayer.getDuration();
                    // Progress is treated as a percentage of the duration: with progress 25 and a
                    // duration of 200 s, the player seeks to 25 * 200 / 100 = 50 s.
                    float cuttentPlayer = (seekBar.getProgress() * duration / 100);
                    txVodPlayer.seek(cuttentPlayer);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Every press on the main video hides the fullscreen side navigation if it is showing.
        // Returning true consumes the whole touch gesture on this view.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            // Declared but never read or written in the listener.
            int count = 0;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (rlFullScreenSideNavigation.getVisibility() == View.VISIBLE) {
                        rlFullScreenSideNavigation.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        });
        ivLiveFullscreen.setOnClickListener(this);
        ivLiveSwitch.setOnClickListener(this);
        tvLiveCourseFail.setOnClickListener(this);
        tvLiveFullScreenQuestions.setOnClickListener(this);
        tvLiveFullScreenContact.setOnClickListener(this);
        tvLiveFullScreenDown.setOnClickListener(this);
        tvLiveFullScreenFeedback.setOnClickListener(this);
        ibtnLiveShare.setOnClickListener(this);
        tvLivePractice.setOnClickListener(this);
        tvLiveDown.setOnClickListener(this);
        tvLiveFullScreenSendMsg.setOnClickListener(this);
    }

    /**
     * 视频底部菜单栏的显示与隐藏
     */
    private void showOrHideController() {
        // Hiding plays the exit animation and sets GONE only in onAnimationEnd, so the bar stays
        // drawn while it slides out. Showing sets VISIBLE first and clears any leftover animation
        // before the enter animation starts.
        if (llLiveBottomOperation.getVisibility() == View.VISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_exit_from_bottom);
            llLiveBottomOperation.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    llLiveBottomOperation.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        } else {
            llLiveBottomOperation.setVisibility(View.VISIBLE);
            llLiveBottomOperation.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_enter_from_bottom);
            llLiveBottomOperation.startAnimation(animation);

        }

    }

    /**
     * 获取直播其他配置
     */
    private void getLiveConfig() {
        // The request body has the form {"s": session id, "q": {"chapter_id": "<id as text>"}} and
        // is posted to /Live/liveCourse.
        JSONObject jsonObject = new JSONObject();
        //获取接口地址
        String url = Api.INSTANCE.getAPI() + "/Live/liveCourse";
        try {
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("chapter_id", String.valueOf(chatperId));
            jsonObject.put("q", q);
            httpUtils.postJson(url, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(result);
                        // Only a "200" code with a non-empty "data" value leads to parsing; any
                        // other code is dropped without a message. getString throws JSONException
                        // when a key is missing, which lands in the catch below and shows a toast.
                        if ("200".equals(jsonObject.getString("code"))) {
                            if (StringUtils.isNotEmptyString(jsonObject.getString("data"))) {
                                Gson gson = new Gson();
                                // The whole response body is mapped onto LiveRoomModel, not just
                                // the "data" part.
                                liveRoomModel = gson.fromJson(result, LiveRoomModel.class);
                                //解析获取的数据
                                analysisLiveData(liveRoomModel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        BaseUtil.showToast(e.getMessage());
                    }
                }

                @Override
                public void onError(String msg) {
                    // Network or server errors reported by HttpUtils are shown to the user as a
                    // toast with the given text.
                    BaseUtil.showToast(msg);

                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            // Reached only if building the request body fails, in which case no request is sent.
            e.printStackTrace();
            BaseUtil.showToast(e.getMessage());
        }


    }

    /**
     * 解析并设置数据
     */
    @SuppressLint("NewApi")
    private void analysisLiveData(LiveRoomModel liveRoomModel) {
        //腾讯群id
        groupId = liveRoomModel.getData().getIm_info().getGourp_id();
        identifier = liveRoomModel.getData().getIm_info().getIdentifier();
        user_sig = liveRoomModel.getData().getIm_info().getUser_sig();
        // Both players are fed the flv variants of the main and auxiliary stream URLs.
        mainUrl = liveRoomModel.getData().getLive_url_main().getFlv();
        smallUrl = liveRoomModel.getData().getLive_url_aux().getFlv();
        tvLiveTitle.setText(liveRoomModel.getData().getChapter_title());
        tvLiveTeacherName.setText(liveRoomModel.getData().getTeacher_info().getNickname());
        // The teacher avatar is resolved to an absolute path and loaded as a circle, with the
        // launcher icon as the placeholder.
        GlideImgManager.
                loadCircleByBitmap(this, ImagePathUtil.getAbsoluteImagePath(liveRoomModel.getData().getTeacher_info().getThumb()), ivLiveTeacherHeadPortrait, R.mipmap.ic_launcher1);
        //用户id
        userId = String.valueOf(Constants.INSTANCE.getUserInfo().getId());
        //头像
        headUrl = liveRoomModel.getData().getUser_info().getThumb();
        // The auxiliary window is shown or hidden before initLive starts the players.
        setSmallViewShow();
        ShareModel shareModel = new ShareModel();
        shareModel.setAbstract(liveRoomModel.getData().getShare().getAbstractX());
        shareModel.setTitle(liveRoomModel.getData().getShare().getTitle());
        shareModel.setUrl(liveRoomModel.getData().getShare().getUrl());
        shareModel.setWimagePath(liveRoomModel.getData().getShare().getWimagePath());
        // Only the link and the image path are made absolute through ImagePathUtil; the title and
        // abstract are passed through unchanged.
        String url = ImagePathUtil.getAbsoluteImagePath(shareModel.getUrl());
        String title = shareModel.getTitle();
        String abstractX = shareModel.getAbstract();
        String wimg = ImagePathUtil.getAbsoluteImagePath(shareModel.getWimagePath());
        shareDialog.setAttributes();
        //设置分享内容
        shareDialog.setShareContent(url, title, abstractX, wimg);
        // Playback starts last, once the URLs and header are in place.
        initLive();
    }

    /**
     * 设置副屏是否显示
     */
    private void setSmallViewShow(){
        // Only the exact value "0" hides and destroys the small render view; any other value shows
        // it. This runs again on every return to portrait, which is how the small window comes
        // back after landscape hid it.
        if(liveRoomModel.getData().getOpen_aux_screen().equals("0")){
            //如果不显示副屏
            rlMoveSmall.setVisibility(View.GONE);
            videoViewSmall.setVisibility(View.GONE);
            videoViewSmall.onDestroy();
        }else{
            //如果显示副屏
            rlMoveSmall.setVisibility(View.VISIBLE);
            videoViewSmall.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 设置副屏初始位置：主视频下方靠右
     */
    private void setVideoViewSmallParams(){
        // Posted so it runs after layout, when videoView.getHeight returns the real height instead
        // of 0.
        videoView.post(new Runnable() {
            @Override
            public void run() {
                // UNSPECIFIED specs let the small window measure at its own preferred size, which
                // is what the left margin calculation needs.
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlMoveSmall.getLayoutParams();
                // Places the window 20 px below the main video. For example, a 60 px status bar
                // and a 600 px video give a top margin of 680.
                params.topMargin = NotchScreenUtils.getStatusBarHeight(LiveCourseActivity.this) + videoView.getHeight() + 20;
                rlMoveSmall.measure(w, h);
                // Aligns the right edge with the screen edge. For example, a 1080 px screen and a
                // 300 px measured width give a left margin of 780.
                params.leftMargin = dm.widthPixels - rlMoveSmall.getMeasuredWidth();
                rlMoveSmall.setLayoutParams(params);
                //播放View 高度
                rlMoveSmall.setViewHeight(videoView.getHeight());
            }
        });
    }


    @Override
    protected void onDestroy() {
        // Both players are stopped and their views released. quitGroup runs before close so the
        // leave frame can still go out while the socket is open.
        txVodPlayer.stopPlay(true);
        videoView.onDestroy();
        txVodPlayerSmall.stopPlay(true);
        videoViewSmall.onDestroy();
        //退出聊天室
        quitGroup();
        jWebSocketClient.close();
        super.onDestroy();
    }

    /**
     * 设置和点击都不能编辑
     */
    private void setCanNotEditNoClick() {
        // With both flags false, the input cannot take focus even when tapped. setCanEdit lifts
        // this in initLive once the configuration has loaded.
        edLiveMessage.setFocusable(false);
        edLiveMessage.setFocusableInTouchMode(false);
    }

    /**
     * 设置可编辑
     */
    private void setCanEdit() {
        edLiveMessage.setFocusable(true);
        edLiveMessage.setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View v) {
        // All clicks registered in setListener and the assignments popup are routed through this
        // switch by view id.
        switch (v.getId()) {
            //直播分享
            case R.id.ibtn_live_share:
                shareDialog.show();
                break;
            //返回
            case R.id.ibtn_live_go_back_live:
                //当前是全屏
                if (isFullScreen) {
                    // In fullscreen, back only returns to portrait; the activity finishes only
                    // from portrait.
                    switchToPortrait();
                } else {
                    finish();
                }
                break;
            //切换主副屏
            case R.id.iv_live_switch:
                // When the streams are already swapped, this restores the original pairing and
                // shows the main spinner; otherwise it swaps the URLs between the players. The
                // flag flips after either branch.
                if(switchUrl){
                    loading.setVisibility(View.VISIBLE);
                    txVodPlayer.startPlay(mainUrl);
                    txVodPlayerSmall.startPlay(smallUrl);
                }else{
                    txVodPlayer.startPlay(smallUrl);
                    txVodPlayerSmall.startPlay(mainUrl);
                }
                switchUrl=!switchUrl;
                break;
            //显示全屏侧边导航
            case R.id.iv_fullScreen_side_navigation:
                rlFullScreenSideNavigation.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_live_fullscreen:
                //全屏
                switchScreenRotation();
                break;
            //重新播放
            case R.id.tv_live_course_fail:
                // Retry always restarts the main player with mainUrl and shows the spinner until
                // the start event hides it.
                tvLiveCourseFail.setVisibility(View.GONE);
                txVodPlayer.startPlay(mainUrl);
                loading.setVisibility(View.VISIBLE);
                break;
            //发送信息
            case R.id.tv_live_send_msg:
                // The trimmed text is used only for the emptiness check; the untrimmed text is
                // sent. Clearing focus afterwards brings the practice and download row back
                // through the focus listener.
                if (StringUtils.isNotEmptyString(edLiveMessage.getText().toString().trim())) {
                    sendMessage(edLiveMessage.getText().toString());
                    edLiveMessage.getText().clear();
                    edLiveMessage.clearFocus();
                    Utils.hideKeyboard(this);
                } else {
                    BaseUtil.showToast("\u4e0d\u80fd\u53d1\u9001\u7a7a\u767d\u6d88\u606f");
                }

                break;
            //全屏时打开聊天框
            case R.id.tv_live_full_screen_questions:
                // Toggles the fullscreen chat panel. The text colour and top icon mark it as open,
                // and switchToPortrait resets them.
                rlFullScreenSideNavigation.setVisibility(View.GONE);
                if (rlLiveFullScreenMessage.getVisibility() == View.VISIBLE) {
                    rlLiveFullScreenMessage.setVisibility(View.GONE);
                    tvLiveFullScreenQuestions.setTextColor(Color.WHITE);
                    Drawable top2 = getResources().getDrawable(R.drawable.tiwen);
                    tvLiveFullScreenQuestions.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);
                } else {
                    rlLiveFullScreenMessage.setVisibility(View.VISIBLE);
                    tvLiveFullScreenQuestions.setTextColor(Color.parseColor("#fddfad"));
                    Drawable top2 = getResources().getDrawable(R.drawable.icon_tiwen_selecter);
                    tvLiveFullScreenQuestions.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);
                }
                break;
            //全屏点击联系客服
            case R.id.tv_live_full_screen_contact:
                // Closes the side navigation and returns to portrait.
                rlFullScreenSideNavigation.setVisibility(View.GONE);
                switchToPortrait();
                break;
            //课程点击下载
            case R.id.tv_live_full_screen_down:
                // Behaves the same as the contact entry: closes the side navigation and returns to
                // portrait.
                rlFullScreenSideNavigation.setVisibility(View.GONE);
                switchToPortrait();
                break;
            //课程点击进入反馈界面
            case R.id.tv_live_full_screen_feedback:
                rlFullScreenSideNavigation.setVisibility(View.GONE);
                // Opens the feedback screen and finishes this one, so onDestroy stops the players
                // and leaves the chat.
                switchToActivity(FeedbackActivity.class);
                finish();
                break;
            //课程点击练习
            case R.id.tv_live_practice:
                // Requires a loaded model with a non-empty test_paper list. The shared list is
                // cleared and rebuilt; is_answer "1" marks a task done, "0" marks it not done, and
                // any other value leaves the model's default state.
                if (liveRoomModel != null && liveRoomModel.getData().getTest_paper() != null && liveRoomModel.getData().getTest_paper().size() != 0) {
                    if (coursewareTaskPopModels != null && coursewareTaskPopModels.size() > 0) {
                        coursewareTaskPopModels.clear();
                    }
                    for (int i = 0; i < liveRoomModel.getData().getTest_paper().size(); i++) {
                        CoursewareTaskPopModel coursewareTaskPopModel = new CoursewareTaskPopModel();
                        if (liveRoomModel.getData().getTest_paper().get(i).getIs_answer().equals("0")) {
                            coursewareTaskPopModel.setTaskState(false);
                        } else if (liveRoomModel.getData().getTest_paper().get(i).getIs_answer().equals("1")) {
                            coursewareTaskPopModel.setTaskState(true);
                        }
                        coursewareTaskPopModel.setName(liveRoomModel.getData().getTest_paper().get(i).getTest_paper_name());
                        coursewareTaskPopModel.setTestPaperId(liveRoomModel.getData().getTest_paper().get(i).getTest_paper_id());
                        coursewareTaskPopModels.add(coursewareTaskPopModel);
                    }
                    // upData is called after the list is rebuilt and before the popup is shown.
                    courseAssignmentsPop.upData();
                    showCoursewareTaskPop(courseAssignmentsPop);
                } else {
                    BaseUtil.showToast("\u6ca1\u6709\u4f5c\u4e1a");
                }

                break;
            //课程点击下载
            case R.id.tv_live_down:
                // Requires a loaded model with a non-empty materials list; the shared list is
                // cleared and rebuilt from it.
                if (liveRoomModel != null && liveRoomModel.getData().getMaterials() != null && liveRoomModel.getData().getMaterials().size() != 0) {
                    if (coursewareTaskPopModels != null && coursewareTaskPopModels.size() > 0) {
                        coursewareTaskPopModels.clear();
                    }
                    for (int i = 0; i < liveRoomModel.getData().getMaterials().size(); i++) {
                        CoursewareTaskPopModel coursewareTaskPopModel = new CoursewareTaskPopModel();
                        // The numeric type picks a file suffix: 1 gives ".docx", 2 gives ".ppt", 3
                        // gives ".pdf", anything else none. For example, a material named "Notes"
                        // with type 3 is listed as "Notes.pdf".
                        String end = liveRoomModel.getData().getMaterials().get(i).getType() == 1 ? ".docx" : liveRoomModel.getData().getMaterials().get(i).getType() == 2 ? ".ppt" : liveRoomModel.getData().getMaterials().get(i).getType() == 3 ? ".pdf" : "";
                        coursewareTaskPopModel.setName(liveRoomModel.getData().getMaterials().get(i).getName() + end);
                        coursewareTaskPopModel.setDownUrl(liveRoomModel.getData().getMaterials().get(i).getUrl());
                        // Every material entry starts with download state 1.
                        coursewareTaskPopModel.setDownState(1);
                        coursewareTaskPopModels.add(coursewareTaskPopModel);
                    }
                    // Unlike the assignments popup, this one also receives the chapter id when
                    // refreshed.
                    courseMaterialsPop.upData(String.valueOf(chatperId));
                    showCoursewareTaskPop(courseMaterialsPop);
                } else {
                    //暂无资料
                    BaseUtil.showToast("\u8d44\u6599");
                }

                break;
            case R.id.tv_live_full_screen_send_msg:
                // Closes the side navigation and returns to portrait.
                rlFullScreenSideNavigation.setVisibility(View.GONE);
                switchToPortrait();
                break;
        }
    }

    /**
     * 任务点击弹窗
     */
    private void showCoursewareTaskPop(PopupWindow pop) {
        // The popup is anchored at the bottom centre of the root layout, and the window is dimmed
        // to 0.8 until its dismiss listener restores it.
        pop.showAtLocation(rlLiveCourseRoot,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        backgroundAlpha(0.8f);
    }

    /**
     * 横竖屏切换
     */
    private void switchScreenRotation() {
        // Enters fullscreen only from portrait state (not fullscreen and rotation 1 or 3); any
        // other state goes back to portrait.
        if ((!isFullScreen && (rotation == 1 || rotation == 3))) {
            // The container's current params are saved before being replaced, because
            // switchToPortrait puts them back.
            mVideoViewLayoutParams = rlLiveVideo.getLayoutParams();
            isFullScreen = true;
            Utils.hideKeyboard(LiveCourseActivity.this);
            rotation = 0;
            // Requests landscape, hides the keyboard, swaps the fullscreen button for the side
            // navigation button and hides the small window.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            //渲染模式 0
            txVodPlayer.setRenderMode(0);
            ivLiveFullscreen.setVisibility(View.GONE);
            ivFullScreensideNavigation.setVisibility(View.VISIBLE);
            Utils.switchFullScreen(getWindow(), true);
            rlMoveSmall.setVisibility(View.GONE);
            // The video container is stretched to fill the parent in both directions.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            rlLiveVideo.setLayoutParams(layoutParams1);
        } else {
            switchToPortrait();
        }
    }

    /**
     * 切换成竖屏
     */
    private void switchToPortrait() {
        //渲染模式 0
        txVodPlayer.setRenderMode(0);
        // Undoes the fullscreen state: flags, window mode, saved container params, side panels and
        // the questions button's open styling.
        isFullScreen = false;
        Utils.switchFullScreen(getWindow(), false);
        ivLiveFullscreen.setVisibility(View.VISIBLE);
        //恢复原来的参数
        rlLiveVideo.setLayoutParams(mVideoViewLayoutParams);
        rotation = 1;
        if (rlFullScreenSideNavigation.getVisibility() == View.VISIBLE) {
            rlFullScreenSideNavigation.setVisibility(View.GONE);
        }

        if (rlLiveFullScreenMessage.getVisibility() == View.VISIBLE) {
            rlLiveFullScreenMessage.setVisibility(View.GONE);
        }
        if (ivFullScreensideNavigation.getVisibility() == View.VISIBLE) {
            ivFullScreensideNavigation.setVisibility(View.GONE);
        }
        tvLiveFullScreenQuestions.setTextColor(Color.WHITE);
        Drawable top2 = getResources().getDrawable(R.drawable.tiwen);
        tvLiveFullScreenQuestions.setCompoundDrawablesWithIntrinsicBounds(null, top2, null, null);
        // Re-applies the configured auxiliary setting, which re-shows the small window that
        // landscape hid.
        setSmallViewShow();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        switchStatusMode(2);
        // The spacer view is collapsed to zero height when returning to portrait.
        ViewGroup.LayoutParams layoutParams = tempaLiveView.getLayoutParams();
        layoutParams.height = 0;
        tempaLiveView.setLayoutParams(layoutParams);
    }

    /**
     * 初始化客户端
     */
    private void initClientSocket() {
        // The socket address is passed through Api.INSTANCE.chat before being turned into a URI.
        URI uri = URI.create(Api.INSTANCE.chat("ws://203.0.113.10:9502"));
        jWebSocketClient = new JWebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshakedata) {
                Log.e("JWebSClientService", handshakedata.getHttpStatusMessage());
            }

            @Override
            public void onMessage(String message) {
                Log.e("JWebSClientService", message);
                // Messages are routed by substring checks in order, and the first match wins.
                // Because the chat check comes first, a chat message whose text contains "hello"
                // is still treated as chat.
                if (message.contains("\"type\":\"message\"")) {
                    Gson gson = new Gson();
                    LiveMessageModel liveMessageModel = gson.fromJson(message, LiveMessageModel.class);
                    // View updates are done inside runOnUiThread so they execute on the main
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveMessageModels.add(liveMessageModel);
                            liveMessageAdapter.notifyDataSetChanged();
                            // Both lists scroll to their last item after the new message is added,
                            // and the message's total is shown as the viewer count.
                            rvLiveMsg.scrollToPosition(liveMessageAdapter.getItemCount() - 1);
                            fullScreenLiveMessageAdapter.notifyDataSetChanged();
                            rvLiveFullScreenMessage.scrollToPosition(fullScreenLiveMessageAdapter.getItemCount() - 1);
                            tvLiveSeeNumber.setText(liveMessageModel.getTotal() + "\u4eba");
                        }
                    });
                } else if (message.contains("hello")) {
                    // The server's "hello" is the cue to send the join frame.
                    connect1();
                } else if (message.contains("\"type\":\"system\"")) {
                    // System messages only update the viewer count and are not added to the chat.
                    Gson gson = new Gson();
                    final LiveMessageModel liveMessageModel = gson.fromJson(message, LiveMessageModel.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvLiveSeeNumber.setText(liveMessageModel.getTotal() + "\u4eba");
                        }
                    });
                }


            }

            @Override
            public void onClose(int code, String reason, boolean remote) {

                Log.e("JWebSClientService", reason);
            }

            @Override
            public void onError(Exception ex) {
                Log.e("JWebSClientService", ex.toString());
            }
        };
        // connect only starts the connection; the join frame waits for the server's "hello".
        jWebSocketClient.connect();
    }

    /**
     * 建立连接
     */
    private void connect1() {
        // Builds {"type":"connect","chapter_id":<number>,"user_id":...}. A JSONException is
        // printed, and the frame is still sent with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "connect");
            jsonObject.put("chapter_id", chatperId);
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jWebSocketClient.send(jsonObject.toString());
    }

    /**
     * 退出聊天室
     */
    private void quitGroup() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "close");
            jsonObject.put("chapter_id", chatperId);
            jsonObject.put("user_id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The leave frame is sent only while the socket is open; otherwise nothing is sent.
        if (jWebSocketClient.isOpen()) {
            jWebSocketClient.send(jsonObject.toString());
        }
    }

    /**
     * 发送信息
     */
    private void sendMessage(String message) {
        // Here chapter_id is sent as text, while the connect and close frames send it as a number.
        // Any exception from building or sending the frame is logged and not rethrown.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "message");
            jsonObject.put("chapter_id", String.valueOf(chatperId));
            jsonObject.put("user_id", userId);
            jsonObject.put("message", message);
            jWebSocketClient.send(jsonObject.toString());
            Log.e("JWebSClientService", "" + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("JWebSClientService", "" + e.getMessage());
        }
    }
}
