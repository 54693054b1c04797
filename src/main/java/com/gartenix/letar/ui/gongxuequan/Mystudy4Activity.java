/*
 * Shows one comment on a course post with its paged replies, and lets the user praise or unpraise
 * the comment or a reply, reply to either, and copy or delete a reply. onCreate reads the comment
 * ids from the intent extras. initData1 then loads the comment header and initData loads reply
 * page pa. Every request is a hand-built JSON POST carrying PacketUtil.session_id, sent through
 * OkHttp. Its callback runs off the main thread, so UI changes go back through handler, mHandler
 * or runOnUiThread. Reply pages reach the list as mHandler messages: what 0 appends rows and what
 * 1 replaces them. After a reply is posted or deleted, initData2 reloads pages 1 to pa in one
 * request. Fields such as pa, comment_id, scomment_id, listBean and the gone TextView are shared
 * by these paths, so a reply must set scomment_id and gone's text before pinlun_tiezi runs.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Delete;
import com.gartenix.letar.etity.GXdangetiezhi;
import com.gartenix.letar.etity.GXhuifupinglun;
import com.gartenix.letar.utils.IClick;
import com.gartenix.letar.utils.MyImageView;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.imageselector.PreviewActivity;
import com.gartenix.widgets.imageselector.entry.Image;
import com.google.gson.Gson;
import com.jaiky.test.faceview.FaceImageGetter;
import com.loonggg.bottomsheetpopupdialoglib.ShareBottomPopupDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Fields of this Activity are written both by view listeners on the main thread and by OkHttp
 * callbacks. Several of them act as hand-off slots between a listener and the request method it
 * calls next.
 */
public class Mystudy4Activity extends Activity {
    private static final String TAG = "ContentValues";
    /**
     * Praise count shown as the zan checkbox's text for the top comment. initData1 seeds it from
     * the server, and dianzan and xiaozan only add or subtract one after a response containing
     * "code":"200". It is not re-read from the server after a toggle.
     */
    int dianzanshu;
    private NoScrollListview mListView;
    private Image1Adapter imageAdapter;
    private TextView back, mEmptyTv, gone, uid, time, tv_huifu, tile, tvReply, tv_content;
    private LinearLayout all_layout;
    private MyImageView ic_1;
    private GridViewForScrollView gridview;
    private TestListViewAdapter4 listViewAdapter4;
    /**
     * Reply rows. mHandler points this field at each parsed page list, so after the first load the
     * clear() calls elsewhere act on the most recently received list rather than on the adapter's
     * contents.
     */
    private List<GXhuifupinglun.Data.Da> listBean = new ArrayList<>();
    private GXhuifupinglun stg;
    /**
     * Header response from initData1. It stays null until that request succeeds, which is why the
     * reply hints check std for null before reading the nickname.
     */
    private GXdangetiezhi std;
    /**
     * Raw imgs string from the header; initData1 strips brackets and backslashes from it and then
     * splits it on commas.
     */
    private String parent_comment_id, simage;
    private int post_id;
    private PromptDialog promptDialog;
    private CheckBox zan;
    /**
     * Holds the last message obtained from mHandler; initData and initData2 fill and send it from
     * their callback threads.
     */
    private Message message = null;
    /**
     * comment_id is the comment this screen shows and is sent by most requests; scomment_id is the
     * target of the next pinlun_tiezi call, set by whichever path opened the reply dialog.
     */
    private String comment_id = null, scomment_id = null;
    /**
     * Created while the Activity is constructed, which happens on the main thread, so runnables
     * posted here run on the UI thread and may touch views.
     */
    private Handler handler = new Handler();
    private NestedScrollView scrollViewMyStudy3;
    private SwipeRefreshLayout swipeRefreshLayoutMyStudy3;
    /**
     * Replaced in onCreate by a main-looper Handler that overrides handleMessage; initData and
     * initData2 only send messages after that replacement.
     */
    private Handler mHandler = new Handler();//用户处理线程等待刷新
    /**
     * mIndex and mRefreshIndex are raised together on each pull-to-refresh, so after three
     * refreshes both hold 3.
     */
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    /**
     * Image URLs for the full-screen preview. initData1 sets it with Arrays.asList over limage,
     * which gives a fixed-size list backed by that array.
     */
    List<String> listimage = new ArrayList<>();
    private String[] limage = null;
    private TestBean2 testBean2;
    /**
     * Backing list of the image grid. The same instance is handed to Image1Adapter, so initData1
     * clears and refills it in place instead of assigning a new list.
     */
    private List<TestBean2> listBean2 = new ArrayList<>();
    FaceImageGetter mFaceImageGetter;
    /**
     * One-based reply page number, sent as "pa" with a fixed page size of 10. Both refresh paths
     * reset it to 1, and each load-more path adds 1 to it.
     */
    private int pa = 1;
    private Boolean is = false;
    /**
     * Comment id of the reply row being praised or unpraised. zanListener sets it before calling
     * icdianzan or icxiaozan, which read it when building their request body.
     */
    public String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Initialises the view references and adapters first, then registers refresh, praise and
        // reply listeners that all feed back into the request methods below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystudy4);
        // 状态栏白底黑字
        StatusBarUtil.setWhiteStatusBar(this);
        // The launching intent must carry extras, or getExtras returns null. A missing comment_id
        // key gives null, which initData1 replaces with parent_comment_id, and a missing post_id
        // gives 0.
        Bundle bundle = getIntent().getExtras();
        comment_id = bundle.getString("comment_id");
        parent_comment_id = bundle.getString("parent_comment_id");
        post_id = bundle.getInt("post_id");
        tvReply = findViewById(R.id.tv_reply);
        all_layout = findViewById(R.id.all_layout);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        zan = (CheckBox) findViewById(R.id.tv_zan);
        // gone is used as more than a label: pinlun_tiezi reads its text as the reply content, so
        // each submit path writes the dialog's text into it before sending.
        gone = (TextView) findViewById(R.id.gone);
        uid = findViewById(R.id.uid);
        time = findViewById(R.id.time);
        tv_huifu = findViewById(R.id.tv_huifu);
        tv_content = findViewById(R.id.tv_content);
        gone = findViewById(R.id.gone);
        mListView = (NoScrollListview) findViewById(R.id.listview);
        tile = findViewById(R.id.tile);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ic_1 = findViewById(R.id.ic_1);
        gridview = findViewById(R.id.gridview);
        scrollViewMyStudy3 = findViewById(R.id.scroll_view_my_study3);
        swipeRefreshLayoutMyStudy3 = findViewById(R.id.swipe_refresh_layout_my_study3);
        //初始化提示框
        promptDialog = new PromptDialog(this);
        //设置各种状态下动画持续时间s
        promptDialog.getDefaultBuilder().touchAble(true).round(1.0f).loadingDuration(1000);
        // Both loads only enqueue work. Their UI updates are posted to the main thread and run
        // after onCreate returns, so imageAdapter, listViewAdapter4 and the replaced mHandler
        // below already exist when responses are applied.
        initData1();
        initData();
        // Wraps listBean2, which initData1's response fills later and then announces with
        // notifyDataSetChanged.
        imageAdapter = new Image1Adapter(this, 0, listBean2);
        gridview.setAdapter(imageAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //图片预览操作
                ArrayList<Image> list = new ArrayList<>();
                // Each URL keeps the JSON quotes left by initData1's split, so they are removed
                // here. For example, the imgs value ["a.jpg","b.jpg"] becomes the entries "a.jpg"
                // and "b.jpg", with the quote marks still around each name until this replace.
                for (int i = 0; i < listimage.size(); i++) {
                    list.add(new Image(listimage.get(i).replace("\"", ""), 0, null, null));
                }
                // The grid position is used as the start index, which matches listimage because
                // both come from limage in the same order.
                PreviewActivity.openActivity(Mystudy4Activity.this, list, list, false, list.size(), position);
            }
        });
        // The adapter receives huifuListener and zanListener, so taps on a row's reply and praise
        // controls call back into this Activity with the row position.
        listViewAdapter4 = new TestListViewAdapter4(Mystudy4Activity.this, R.layout.vw_list_item, listBean, huifuListener, zanListener);
        mListView.setAdapter(listViewAdapter4);
        mListView.setEmptyView(mEmptyTv);//设置没有数据时显示的view
        mListView.setPullRefreshEnable(true);//设置是否可以上下拉
        mListView.setPullLoadEnable(false);//设置没有跟多数据了
        mListView.setAutoLoadEnable(false);//设置是否自动加载更多数据
        mListView.setRefreshTime(TimeUtil.getTime());//设置刷新时间
        mListView.setVerticalScrollBarEnabled(true);
        //用来更新UI线程的数据
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Page load from initData: listBean is pointed at the new page and each
                        // row is appended, so earlier pages stay in the adapter.
                        listBean = ((List<GXhuifupinglun.Data.Da>) msg.obj);
                        if (listBean != null && listBean.size() != 0) {
                            for (GXhuifupinglun.Data.Da bean : listBean) {
                                listViewAdapter4.add(bean);
                            }
                        }
                        break;
                    case 1:
                        // Full reload from initData2: the adapter's rows are replaced with the
                        // combined list; an empty or null list leaves the adapter as it was.
                        listBean = ((List<GXhuifupinglun.Data.Da>) msg.obj);
                        if (listBean != null && listBean.size() != 0) {
                            listViewAdapter4.refresh(listBean);
                        }
                        break;
                }
            }
        };
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // After 2.5 s this resets to page 1, clears listBean and installs a new adapter
                // over it, so page-1 rows arriving through message what 0 are appended to an empty
                // list. onLoad stops the indicator as soon as the request is queued, before any
                // rows arrive.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        listBean.clear();
                        pa = 1;
                        initData();
                        listViewAdapter4 = new TestListViewAdapter4(Mystudy4Activity.this, R.layout.vw_list_item, listBean, huifuListener, zanListener);
                        mListView.setAdapter(listViewAdapter4);
                        onLoad();
                    }
                }, 2500);// 2.5秒后获取第一页数据刷新
            }
            @Override
            public void onLoadMore() {
                // The page counter moves first so initData requests the next page.
                // notifyDataSetChanged runs before that response, and the new rows appear only
                // when mHandler appends them.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pa++;
                        initData();
                        listViewAdapter4.notifyDataSetChanged();
                        onLoad();
                    }// 1.5秒后获取下一页数据刷新
                }, 1500);
            }
        });
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so isChecked already
                // holds the new state: checked sends the praise request and unchecked sends the
                // removal. initData1's setChecked calls do not reach this listener.
                if (zan.isChecked()) {
                    //点赞操作
                    dianzan();
                } else {
                    //取消点赞操作
                    xiaozan();

                }
            }
        });
        //上滑加载
        scrollViewMyStudy3.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 判断第一个子view是否已经滚动到最后
                // v.getChildAt(0).getMeasuredHeight()第一个子view的高度
                // v.getMeasuredHeight() NestedScrollView的高度
                // 加载更多
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pa = pa + 1;
                            initData();
                            listViewAdapter4.notifyDataSetChanged();
                            onLoad();
                        }// 1.5秒后获取下一页数据刷新
                    }, 1500);
                }
            }
        });
        //下拉刷新
        swipeRefreshLayoutMyStudy3.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Unlike the list's own refresh, this path also calls initData1, so the header,
                // praise count and images are reloaded; it waits 0.5 s instead of 2.5 s.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        listBean.clear();
                        pa = 1;
                        initData();
                        initData1();
                        listViewAdapter4 = new TestListViewAdapter4(Mystudy4Activity.this, R.layout.vw_list_item, listBean, huifuListener, zanListener);
                        mListView.setAdapter(listViewAdapter4);
                        onLoad();
                    }
                }, 500);// 0.5秒后获取第一页数据刷新
            }
        });
        // Replying to the shown comment itself: the submit handler points scomment_id at
        // comment_id, overriding any target left by show2.
        tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReplyDialog1 replyDialog = new ReplyDialog1(Mystudy4Activity.this);
                // std is still null until the header has loaded, and then the hint shows no
                // nickname.
                replyDialog.setHintText("正在回复" + (std == null ? "" : std.getData().getNickname()) + "的评论...").setOnBtnCommitClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 提交按钮点击后
                                replyDialog.dismiss();
                                Log.d("XXX", replyDialog.getContent());
                                // The dialog's text is parsed as HTML, so pinlun_tiezi later sends
                                // the plain text of the parsed result, not the markup.
                                gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                                scomment_id = comment_id;
                                pinlun_tiezi();
                            }
                        }).show();
            }
        });
        // Same flow as the tv_huifu button: scomment_id is set before pinlun_tiezi reads it.
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ReplyDialog1 replyDialog = new ReplyDialog1(Mystudy4Activity.this);
                replyDialog.setHintText("正在回复" + (std == null ? "" : std.getData().getNickname()) + "的评论...").setOnBtnCommitClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                scomment_id = comment_id;
                                // 提交按钮点击后
                                replyDialog.dismiss();
                                Log.d("XXX", replyDialog.getContent());
                                gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                                pinlun_tiezi();
                            }
                        }).show();
            }
        });
        // Opens the bottom menu for the tapped row; show2 subtracts one from this position before
        // looking up the adapter item.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                show2(position);
            }
        });
    }

    /**
     * Loads the header for comment_id and fills the avatar, text, comment count, praise state and
     * image grid. It must run before other requests that use comment_id, because it may replace
     * that field.
     */
    private void initData1() {
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // An empty or missing comment_id falls back to parent_comment_id. The field itself is
        // overwritten, so every later request uses the fallback too: opened with "" and parent
        // "57", all calls send "57".
        if (comment_id == null || comment_id.equals("")) {
            comment_id = parent_comment_id;
        }
        // The body is built by string concatenation, with comment_id inserted between quotes as it
        // stands.
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + comment_id + "\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostCommentInfo";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An unsuccessful HTTP status only closes the body: no toast is shown and the
                // header stays as it was.
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String contentGY = response.body().string();
                    Gson gson = new Gson();
                    // Parsed on the callback thread; the parsed std is then read only inside the
                    // runnable posted to the main thread.
                    std = gson.fromJson(contentGY, GXdangetiezhi.class);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            String sgx = std.getData().getUser_image();
                            ic_1.isUseCache = true;
                            ic_1.setImageURL(sgx);
                            tv_content.setText(std.getData().getContent());
                            tile.setText(std.getData().getComment_num() + "条评论");
                            uid.setText(std.getData().getNickname());
                            time.setText(std.getData().getCreated_at());
                            dianzanshu = std.getData().getPraise_num();
                            zan.setText("" + dianzanshu);
                            // Checked state comes from the server. setChecked does not fire the
                            // click listener, so no praise request is sent here.
                            if (std.getData().getIs_praise()) {
                                zan.setChecked(true);
                            } else {
                                zan.setChecked(false);
                            }
                            // A null or empty imgs hides the grid; any other value shows it.
                            if (std.getData().getImgs() == null || std.getData().getImgs().equals("")) {
                                gridview.setVisibility(View.GONE);
                            } else {
                                gridview.setVisibility(View.VISIBLE);
                                simage = std.getData().getImgs();
                                // Only strings longer than 10 characters are parsed; a shorter
                                // non-empty value shows the grid with its previous contents.
                                // Parsing removes brackets and backslashes and then splits on
                                // commas, so ["a.jpg","b.jpg"] gives two entries that still
                                // include their quotes.
                                if (simage.length() > 10) {
                                    simage = simage.replace("[", "");
                                    simage = simage.replace("]", "");
                                    simage = simage.replace("\\", "");
                                    limage = simage.split(",");
                                    listimage = Arrays.asList(limage);
                                    // Cleared before refilling so a swipe refresh, which calls
                                    // initData1 again, does not double the grid.
                                    listBean2.clear();
                                    for (int i = 0; i < limage.length; i++) {
                                        testBean2 = new TestBean2();
                                        testBean2.setImgPath(limage[i]);
                                        listBean2.add(testBean2);
                                    }
                                    imageAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The whole body is posted to handler, so showLoading and the request setup run on the main
     * thread on its next pass. The body is sent with "li" fixed at "10": pa 3 sends
     * {"pa":"3","li":"10"}.
     */
    private void initData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                promptDialog.showLoading("加载中");
                //访问数据
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                        "\"q\" : {\"comment_id\" :\"" + comment_id + "\"},\"ta\":{\"pa\" :\"" + pa + "\",\"li\" :\"10\"}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, json);
                String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostCommentReplyList";
                Request request = new Request.Builder().url(url).post(body).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                promptDialog.dismiss();
                                Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e(TAG, "onFailure: " + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The loading dialog is dismissed for every response, successful or not,
                        // before the status is checked.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                promptDialog.dismiss();
                            }
                        });
                        if (!response.isSuccessful()) {
                            response.body().close();
                        }
                        if (response.isSuccessful()) {
                            String content = response.body().string();
                            // A body is treated as having rows only if it contains the text
                            // post_id; otherwise a "no more data" toast is shown and the list is
                            // left unchanged.
                            if (content.contains("post_id")) {
                                Gson gson = new Gson();
                                stg = gson.fromJson(content, GXhuifupinglun.class);
                                // Message what 0 makes mHandler append these rows, rather than
                                // replace them, on the main thread.
                                message = mHandler.obtainMessage();
                                message.what = 0;
                                message.obj = stg.getData().getData();
                                mHandler.sendMessage(message);
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.show(Mystudy4Activity.this, "没有更多数据");
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends the praise request for comment_id. Only a body containing the exact text "code":"200"
     * raises dianzanshu by one; any other answer leaves the checkbox toggled and the count
     * unchanged.
     */
    private void dianzan() {
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + comment_id + "\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePraisePostComment";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    // The match depends on the server writing the code as a quoted string with no
                    // spaces around the colon.
                    if (content.contains("\"code\":\"200\"")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dianzanshu = dianzanshu + 1;
                                zan.setText("" + dianzanshu);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Counterpart of dianzan using the removal endpoint; a body containing "code":"200" lowers
     * dianzanshu by one, for example 5 to 4.
     */
    private void xiaozan() {
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + comment_id + "\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseRemovePraisePostComment";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dianzanshu = dianzanshu - 1;
                                zan.setText("" + dianzanshu);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Posts a reply to scomment_id using gone's current text, so callers must set both first. A
     * successful result clears listBean and calls initData2, so the new reply appears and the
     * pages already loaded stay in the list.
     */
    private void pinlun_tiezi() {
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // 回复内容按JSON字符串转义，避免引号或换行破坏请求
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + scomment_id + "\",\"content\" :" + new Gson().toJson(gone.getText().toString()) + "}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostReplyComment";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        listBean.clear();
                        initData2();
                    }
                }
            }
        });
    }

    /**
     * Captures the tapped row when the dialog opens. scomment_id is set only on submit, so it
     * replaces any target chosen earlier by show2 or the header buttons.
     */
    private IClick huifuListener = new IClick() {
        @Override
        public void listViewItemClick(final int position, View v) {
            //回复评论的信息
            final ReplyDialog1 replyDialog = new ReplyDialog1(Mystudy4Activity.this);
            // Unlike show2, this indexes the shown replies with position directly.
            final GXhuifupinglun.Data.Da row = listViewAdapter4.getItem(position);
            replyDialog.setHintText("正在回复" + row.getCnickname() + "的评论...").setOnBtnCommitClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 提交按钮点击后
                            replyDialog.dismiss();
                            scomment_id = row.getComment_id();
                            gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                            pinlun_tiezi();
                        }
                    }).show();
        }
    };
    /**
     * Chooses the request from the row's current is_praise flag. id is stored first because
     * icdianzan and icxiaozan build their body from that field, not from the row.
     */
    private IClick zanListener = new IClick() {
        @Override
        public void listViewItemClick(int position, View v) {
            id = listViewAdapter4.getItem(position).getComment_id();
            if (listViewAdapter4.getItem(position).isIs_praise()) { //已经点赞则取消点赞
                icxiaozan(position);
            } else {
                icdianzan(position);
            }
        }
    };

    /**
     * Praises the reply at position. On "code":"200" the row's praise_num string is parsed, raised
     * by one (for example "7" to "8") and marked praised, and the adapter is refreshed on the UI
     * thread. A non-numeric count throws on the callback thread.
     */
    private void icdianzan(final int position) {
        //点赞
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + id + "\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePraisePostComment";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        //is_praise 当前用户是否点赞 praise_num 点赞数量
                        String dianzan = listViewAdapter4.getItem(position).getPraise_num();
                        int dianz = Integer.parseInt(dianzan);
                        dianz = dianz + 1;
                        String dian = "" + dianz;
                        listViewAdapter4.getItem(position).setPraise_num(dian);
                        listViewAdapter4.getItem(position).setIs_praise(true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listViewAdapter4.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // 取消点赞
                        icxiaozan(position);
                    }
                }
            }
        });
    }

    /**
     * Removes a reply's praise. On "code":"200" is_praise is cleared and praise_num drops by one,
     * for example "7" to "6"; other responses change nothing.
     */
    private void icxiaozan(final int position) {
        //取消点赞
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + id + "\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseRemovePraisePostComment";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        listViewAdapter4.getItem(position).setIs_praise(false);
                        String dianzan = listViewAdapter4.getItem(position).getPraise_num();
                        int dianz = Integer.parseInt(dianzan);
                        dianz = dianz - 1;
                        String dian = "" + dianz;
                        listViewAdapter4.getItem(position).setPraise_num(dian);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listViewAdapter4.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Reloads every reply seen so far in one request, as page 1 with a limit of pa times 10. With
     * pa 3 it sends {"pa":"1","li":"30"}, which covers pages 1 to 3, and posts the result as
     * message what 1 so the adapter is replaced rather than appended to.
     */
    private void initData2() {
        //访问数据
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {\"comment_id\" :\"" + comment_id + "\"},\"ta\":{\"pa\" :\"1\",\"li\" :\"" + (pa * 10) + "\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostCommentReplyList";
        Request request = new Request.Builder().url(url).post(body).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy4Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.body().close();
                }
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("post_id")) {
                        // listBean is cleared again here because this runs some time after the
                        // caller's own clear, and it is still cleared before mHandler replaces the
                        // reference.
                        listBean.clear();
                        Gson gson = new Gson();
                        stg = gson.fromJson(content, GXhuifupinglun.class);
                        message = mHandler.obtainMessage();
                        message.what = 1;
                        message.obj = stg.getData().getData();
                        mHandler.sendMessage(message);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // When rows come back, the empty view is hidden whatever state the
                                // previous reload left it in.
                                mEmptyTv.setVisibility(View.GONE);
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(Mystudy4Activity.this, "没有更多数据");
                                // Both callers clear listBean before calling this method, so this
                                // branch usually shows the 600 px empty view and hides the list;
                                // if rows are present the list stays visible.
                                if (listBean.size() == 0) {
                                    mEmptyTv.setHeight(600);
                                    mEmptyTv.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    mEmptyTv.setVisibility(View.GONE);
                                }
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * 底部弹出的评论操作菜单（回复、复制、删除、取消）
     */
    private void show2(final int i) {
        // Builds the row menu from the dialog layout and shows it anchored to all_layout before
        // its buttons are wired up.
        final View v = LayoutInflater.from(this).inflate(R.layout.dialong_gongxuequan, null);
        final ShareBottomPopupDialog shareBottomPopupDialog = new ShareBottomPopupDialog(this, v);
        shareBottomPopupDialog.showPopup(all_layout);
        TextView tv_biaoti = v.findViewById(R.id.tv_biaoti);
        // The list position is one higher than the adapter index, so a tap at position 1 reads
        // adapter item 0.
        final GXhuifupinglun.Data.Da row = listViewAdapter4.getItem(i - 1);
        tv_biaoti.setText(row.getRnickname() + ":" + row.getContent());
        TextView tv_huifu = v.findViewById(R.id.tv_huifu);
        TextView tv_fuzhi = v.findViewById(R.id.tv_fuzhi);
        TextView tv_shanchu = v.findViewById(R.id.tv_shanchu);
        TextView tv_quxiao = v.findViewById(R.id.tv_quxiao);
        // Set as soon as the menu opens, because this menu's reply button calls pinlun_tiezi
        // without choosing its own target.
        scomment_id = row.getComment_id();
        // Delete is offered only when the row's user_id string equals the current USER_ID as text;
        // USER_ID 42 matches "42".
        if (("" + AIIConstant.USER_ID).equals(row.getUser_id())) {
            tv_shanchu.setVisibility(View.VISIBLE);
        } else {
            tv_shanchu.setVisibility(View.GONE);
        }
        tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭底部弹出层
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareBottomPopupDialog.dismiss();
                    }
                });
                final ReplyDialog1 replyDialog = new ReplyDialog1(Mystudy4Activity.this);
                replyDialog.setHintText("正在回复" + row.getRnickname() + "的评论...").setOnBtnCommitClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 提交按钮点击后
                                replyDialog.dismiss();
                                // The reply goes to the row chosen when the menu opened, through
                                // the scomment_id set at that point.
                                gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                                pinlun_tiezi();
                            }
                        }).show();
            }
        });
        // Deletes the row by its own comment id. A failed request is only logged and the menu
        // stays open.
        tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //访问数据
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                        "\"q\" : {\"comment_id\" :\"" + row.getComment_id() + "\"}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, json);
                String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostDelComment";
                Request request = new Request.Builder().url(url).post(body).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "onFailure: " + e);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!response.isSuccessful()) {
                            response.body().close();
                        }
                        if (response.isSuccessful()) {
                            String content = response.body().string();
                            Gson gson = new Gson();
                            // Any successful HTTP response is parsed and its msg is shown as a
                            // toast. The menu is closed and the list reloaded through initData2
                            // whatever that message says.
                            final Delete stt = gson.fromJson(content, Delete.class);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    shareBottomPopupDialog.dismiss();
                                    ToastUtil.show(Mystudy4Activity.this, stt.getMsg().toString());
                                }
                            });
                            listBean.clear();
                            initData2();
                        }
                    }
                });
            }
        });
        tv_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs on the main thread through handler, copies the row's raw content to the
                // system clipboard, then closes the menu.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // 将内容放到系统剪贴板里。
                        cm.setText(row.getContent());
                        shareBottomPopupDialog.dismiss();
                    }
                });
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shareBottomPopupDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Stops the XListView refresh and load-more indicators, stamps a new refresh time and stops
     * the swipe spinner. Callers run it right after queuing a request, so the indicators stop
     * before the data arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
        //swipeRefreshLayoutMyStudy3停止刷新
        swipeRefreshLayoutMyStudy3.setRefreshing(false);
    }
}
