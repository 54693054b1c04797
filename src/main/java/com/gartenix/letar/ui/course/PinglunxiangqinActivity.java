/*
 * Shows one comment in detail. A header shows the parent comment, loaded by data1: avatar,
 * nickname, time, text and a like toggle. Below it, a paged XListView of replies is loaded by data
 * and shown through XiangqingAdapter. Every server call builds a JSON body from the session id
 * plus ids or text and posts it on a new OkHttpClient. Callbacks arrive off the main thread and
 * return their results through handler.post, runOnUiThread or mHandler messages. The shared field
 * selectedCommentId starts as the opened comment's id, and the like and reply listeners overwrite
 * it. The list-item like requests and fasong send to whatever id it holds when they run. Refresh
 * and load-more adjust pageIndex and then request the header and a reply page again.
 */
package com.gartenix.letar.ui.course;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Delete;
import com.gartenix.letar.etity.Xiangqing;
import com.gartenix.letar.etity.Xiangqingtoubu;
import com.gartenix.letar.ui.course.adapter.XiangqingAdapter;
import com.gartenix.letar.utils.IClick;
import com.gartenix.letar.utils.MyImageView;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.google.gson.Gson;
import com.jaiky.test.faceview.FaceImageGetter;
import com.loonggg.bottomsheetpopupdialoglib.ShareBottomPopupDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The launching intent's extras must carry "comment_id", because every request sends that id. The
 * "ic", "time" and "content" extras are also read into fields.
 */
public class PinglunxiangqinActivity extends Activity {
    private static final String TAG = "ContentValues";
    private EditText et_search_top_line;
    private TextView tv_send_comment,tv_huifu,back;
    //评论列表
    private Xiangqing mData;
    //评论头部信息
    private Xiangqingtoubu rr;

    /**
     * One-based page number, sent as "pa" with a page size of 10. onRefresh resets it to 1 and
     * onLoadMore increments it, and both do so before calling data.
     */
    private int pageIndex = 1;
    /**
     * Backing list handed to the adapter at construction. mHandler reassigns it to each page it
     * receives, and the adapter listeners' positions index into it.
     */
    private List<Xiangqing.DataBeanX.DataBean> listBean = new ArrayList<>();
    private Message message = null;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here from
     * OkHttp callbacks run on the UI thread.
     */
    private Handler handler = new Handler();
    //当前点赞或回复的评论id
    private String selectedCommentId;
    /**
     * Replaced in onCreate with a main-looper handler that decodes page messages: what 0 appends a
     * page and what 1 replaces the list.
     */
    private Handler mHandler = new Handler();
    private int mIndex = 0, mRefreshIndex = 0;
    private com.gartenix.letar.ui.course.adapter.XiangqingAdapter xiangqinAdapter;

    /**
     * The adapter calls this with the tapped row position. The row's current is_praise picks a
     * like or an unlike. selectedCommentId is set first because icdianzan and icxiaozan build
     * their request from that field, and use the position only to update the local row.
     */
    private IClick zanListener = new IClick() {
        @Override
        public void listViewItemClick(int position, View v) {
            selectedCommentId = listBean.get(position).getComment_id();
            if (listBean.get(position).isIs_praise() == false) {
                icdianzan(position);//点赞
            } else {
                icxiaozan(position);//取消点赞
            }
        }
    };
    /**
     * Takes the reply target from mData's latest page rather than listBean. It then focuses the
     * bottom input, so the next fasong sends a reply to this comment.
     */
    private IClick huifuListener = new IClick() {
        @Override
        public void listViewItemClick(int position, View v) {
            //回复Id
            selectedCommentId = mData.getData().getData().get(position).getComment_id();
            //弹出键盘
            showInput(et_search_top_line);
        }
    };
    private XListView mListView;
    private View headView;
    private TextView totalCountText;
    private TextView nicknameText;
    private TextView replyText;
    private MyImageView ic_1;
    private TextView timeText;
    private CheckBox tv_zan;
    private String avatarUrl;
    private String commentTime;
    private String content;
    private TextView tv_content;
    private String comment_id;
    private View titleBarView;
    /**
     * Anchor view that the bottom action dialog in show is displayed against.
     */
    private LinearLayout popupAnchor;
    /**
     * Passed as the ImageGetter when the reply dialog's HTML content is rendered into replyText.
     */
    FaceImageGetter mFaceImageGetter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinglunxiangqin);
        // getExtras is dereferenced with no null check, so an intent started without extras fails
        // here.
        Bundle extras = getIntent().getExtras();
        comment_id = extras.getString("comment_id");
        avatarUrl = extras.getString("ic");
        commentTime = extras.getString("time");
        content = extras.getString("content");
        // Defaults the reply target to the opened comment, so typing and sending without tapping
        // any reply button answers the parent comment.
        selectedCommentId = comment_id;
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (XListView) findViewById(R.id.listview);
        titleBarView=findViewById(R.id.base);
        popupAnchor = findViewById(R.id.view);
        et_search_top_line = findViewById(R.id.et_search_top_line);
        replyText = findViewById(R.id.tv_huifu2);
        tv_send_comment = findViewById(R.id.tv_send_comment);
        // Inflated with no parent. It joins the list only when data1 runs with x true, after the
        // header data has arrived.
        headView = LayoutInflater.from(this).inflate(R.layout.include_pinglun, null, false);
        totalCountText = headView.findViewById(R.id.count);
        ic_1 = headView.findViewById(R.id.ic_1);
        nicknameText = headView.findViewById(R.id.tv_uid);
        timeText = headView.findViewById(R.id.tv_time);
        tv_content = headView.findViewById(R.id.tv_content);
        tv_zan = headView.findViewById(R.id.tv_zan);
        tv_huifu = headView.findViewById(R.id.tv_huifu);

//设置xList的属性
        mListView.setPullRefreshEnable(true);
        // These settings are overwritten further down, after the adapter is set: load-more and
        // auto-load end up disabled and the scrollbar enabled.
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setRefreshTime(TimeUtil.getTime());
        mListView.setVerticalScrollBarEnabled(false);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so the bottom
        // input row stays above the keyboard.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // CheckBox toggles its checked state before calling the click listener. zan therefore
        // reads the new state: checked means send a like, unchecked means remove it.
        tv_zan.setOnClickListener(v -> {
            zan();
        });
        tv_huifu.setOnClickListener(v -> {
            // rr is assigned only by data1's response, so this header reply button relies on the
            // header having loaded.
            selectedCommentId = rr.getData().getComment_id();
            showInput(et_search_top_line);
        });

        xiangqinAdapter = new XiangqingAdapter(this, R.layout.vw_list_item, listBean, huifuListener, zanListener);
        mListView.setAdapter(xiangqinAdapter);
        // The later values win over the ones set above, so pull-to-refresh stays on but load-more
        // is switched off.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setRefreshTime(TimeUtil.getTime());
        mListView.setVerticalScrollBarEnabled(true);
        // Bound to the main looper so the adapter is only touched on the UI thread. Case 0 (from
        // data(false)) adds each entity of the page to the adapter. Case 1 (from data(true)) hands
        // the whole page to adapter.refresh. In both cases listBean is first repointed to the
        // received page.
        mHandler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        listBean = (List<Xiangqing.DataBeanX.DataBean>) msg.obj;
                        // A null or empty page leaves the adapter as it was, though listBean has
                        // already been repointed to it.
                        if (listBean != null && listBean.size() != 0) {
                            for (Xiangqing.DataBeanX.DataBean entity : listBean) {
                                xiangqinAdapter.add(entity);
                            }
                        }
                        break;
                    case 1:
                        listBean = (List<Xiangqing.DataBeanX.DataBean>) msg.obj;
                        if (listBean != null && listBean.size() != 0) {
                            for (Xiangqing.DataBeanX.DataBean entity : listBean) {
                                xiangqinAdapter.refresh(listBean);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // Both loads start once the views and mHandler are ready; their replies are handed to them.
        data1(true);
        // The first page is requested with true, so it arrives as what 1 and replaces the adapter
        // contents. data1(true) is the only call that adds the header view.
        data(true);
        // The position counts the refresh header and the comment header as rows, which is why show
        // subtracts 2 and ignores positions below 2.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
                        show(position);
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reload runs 1500 ms after the pull. It resets to page 1 and reloads the header
                // with false so it is not added twice. It reloads replies with true so the page
                // replaces the list. onLoad stops the spinner right after the requests are
                // enqueued, without waiting for their replies.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        // Clears whatever page list listBean currently points to before the
                        // reload.
                        listBean.clear();
                        pageIndex = 1;
                        data1(false);
                        data(true);
                        onLoad();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances the page and asks for it with false, so the response arrives as
                        // what 0 and is appended. notifyDataSetChanged here runs before that
                        // response comes back.
                        pageIndex++;
                        data1(false);
                        data(false);
                        xiangqinAdapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 1500);
            }
        });
//监听底部输入是否有输入
        et_search_top_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInput(et_search_top_line);
            }
        });
        // Shows the send button only while the input holds text. An empty string hides it, and any
        // character, including a space, shows it.
        et_search_top_line.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //判断是否输入了东西达到切换回复--发送
                if (et_search_top_line.getText() == null || et_search_top_line.getText().toString().equals("")) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_send_comment.setVisibility(View.GONE);
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_send_comment.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_send_comment.setOnClickListener(view -> {
            fasong();
        });
    }

    /**
     * Requests one page of replies to comment_id. For pageIndex 2 the body's "ta" part is
     * {"pa":"2","li":"10"}, with both numbers sent as strings. ff true posts the page as what 1
     * (replace) and false as what 0 (append).
     */
    private void data(Boolean ff) {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {" +
                "\"comment_id\" :\"" + comment_id + "\"}," +
                "\"ta\":{" +
                "\"pa\" :\"" + pageIndex + "\"," +
                "\"li\" :\"" + 10 + "\"}}";
//OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
        RequestBody body = RequestBody.create(JSON, json);
//post请求
        String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseReplyCommentList";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue runs the call on OkHttp's worker thread, so every view change below is posted
        // back to the UI thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PinglunxiangqinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    // Success is judged by the substring "comment_id" appearing anywhere in the
                    // body, not by a status field. A body without it goes to the "no more data"
                    // branch.
                    if (content.contains("comment_id")) {
                        Gson g = new Gson();
                        // mData always holds only the most recently fetched page. show and
                        // huifuListener index into it.
                        mData = g.fromJson(content, Xiangqing.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                totalCountText.setText("" + mData.getData().getTotal());
                            }
                        });

                        Message message = mHandler.obtainMessage();
                        if (ff) {
                            message.what = 1;
                        } else {
                            message.what = 0;
                        }
                        // The page list parsed by Gson becomes the message payload, and mHandler
                        // then assigns it to listBean.
                        message.obj = mData.getData().getData();


                        mHandler.sendMessage(message);
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Re-applies the current listBean to the adapter and shows the "no
                                // more data" toast.
                                xiangqinAdapter.refresh(listBean);
                                ToastUtil.show(PinglunxiangqinActivity.this, "没有更多数据");
                            }
                        });
                    }

                } else {
                    // A non-2xx HTTP status only closes the body, with no message to the user.
                    response.close();
                }
            }


        });
    }

    //加载父评论
    private void data1(boolean x) {
        // Fetches the parent comment's details for the header. x is true only on the first load,
        // so refresh and delete reuse the header view already in the list.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {" +
                "\"comment_id\" :\"" + comment_id + "\"}}";
//OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
        RequestBody body = RequestBody.create(JSON, json);
//post请求
        String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseCommentInfo";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PinglunxiangqinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    // Success requires the exact text "code":"200", with no spaces, somewhere in
                    // the body.
                    if (content.contains("\"code\":\"200\"")) {
                        Gson g = new Gson();
                        rr = g.fromJson(content, Xiangqingtoubu.class);
                        handler.post(new Runnable() {
                           @Override
                           public void run() {

                               // Caching is switched on before setImageURL so the avatar load can
                               // use it.
                               ic_1.isUseCache=true;

                               ic_1.setImageURL(rr.getData().getUser_image());
                               nicknameText.setText(rr.getData().getNickname());
                               timeText.setText(rr.getData().getCreated_at());
                               tv_content.setText(rr.getData().getContent());
                               tv_zan.setText(rr.getData().getPraise_num());
                               // The checkbox is set to match whether the current user has already
                               // liked the parent comment, so the next tap sends the opposite
                               // request.
                               if (rr.getData().isIs_praise()) {
                                   tv_zan.setChecked(true);
                               } else {
                                   tv_zan.setChecked(false);
                               }
                               // The header is attached only after its fields are filled, and only
                               // for the initial load.
                               if (x) {
                                   mListView.addHeaderView(headView);
                               }
                           }
                       });

                    }

                } else {
                    response.close();
                }
            }


        });
    }

    //父评论点赞
    private void zan() {
        // Disabled at once to block repeated taps until a response or failure re-enables it. The
        // count is changed locally from rr's string: "7" becomes "8" on a like and "6" on an
        // unlike. rr must already be loaded because both branches parse its praise number.
        tv_zan.setEnabled(false);
        if (tv_zan.isChecked()) {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                    "\"q\" : {" +
                    "\"comment_id\" :\"" + comment_id + "\"}}";
//OkHttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
            RequestBody body = RequestBody.create(JSON, json);
//post请求
            String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCoursePraiseComment";
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure: " + e);
                    // On a network failure the check is reverted to unchecked, the state before
                    // the like tap.
                    runOnUiThread(() -> {
                        tv_zan.setEnabled(true);
                        tv_zan.setChecked(false);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        // Re-enabled for any 2xx HTTP response, before the body's code is checked.
                        runOnUiThread(() -> tv_zan.setEnabled(true));
                        if (content.contains("\"code\":\"200\"")) {
                            // Integer.valueOf needs praise_num to be a decimal string. A
                            // non-numeric value throws on the OkHttp thread.
                            int xx = Integer.valueOf(rr.getData().getPraise_num()) + 1;
                            rr.getData().setPraise_num("" + xx);
                            PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_zan.setText("" + rr.getData().getPraise_num());
                                    tv_zan.setChecked(true);
                                }
                            });


                        } else {
                            // The server refused the like, so the checkbox goes back to unchecked.
                            // The count text is left unchanged.
                            runOnUiThread(() -> tv_zan.setChecked(false));
                        }

                    } else {
                        response.close();
                        PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tv_zan.setEnabled(true);
                                tv_zan.setChecked(false);
                                ToastUtil.show(PinglunxiangqinActivity.this, "操作失败");
                            }
                        });
                    }
                }
            });
        } else {
            // Unlike branch. It mirrors the like branch against the remove endpoint, and each
            // failure path restores the checked state.
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                    "\"q\" : {" +
                    "\"comment_id\" :\"" + comment_id + "\"}}";
//OkHttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
            RequestBody body = RequestBody.create(JSON, json);
//post请求
            String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseRemovePraiseComment";
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.e(TAG, "onFailure: " + e);
                    runOnUiThread(() -> {
                        tv_zan.setEnabled(true);
                        tv_zan.setChecked(true);
                    });
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        runOnUiThread(() -> tv_zan.setEnabled(true));
                        if (content.contains("\"code\":\"200\"")) {
                            // Decrements locally instead of reloading, so the shown count is off
                            // if the server's number has changed meanwhile.
                            int xx = Integer.valueOf(rr.getData().getPraise_num()) - 1;
                            rr.getData().setPraise_num("" + xx);
                            PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_zan.setText("" + rr.getData().getPraise_num());
                                    tv_zan.setChecked(false);
                                }
                            });
                        } else {
                            PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tv_zan.setChecked(true);
                                    ToastUtil.show(PinglunxiangqinActivity.this, "操作失败");
                                }
                            });
                        }

                    } else {
                        response.close();
                        runOnUiThread(() -> {
                            tv_zan.setEnabled(true);
                            tv_zan.setChecked(true);
                        });
                    }
                }
            });
        }
    }

    //子类点赞
    private void icdianzan(int position) {
        // Likes a reply. The request uses selectedCommentId, and position updates only listBean's
        // row. On success it adds 1 to the row's count, marks it praised and refreshes the adapter
        // on the UI thread. A non-200 body sends an unlike for the same id through icxiaozan.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {" +
                "\"comment_id\" :\"" + selectedCommentId + "\"}}";
//OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
        RequestBody body = RequestBody.create(JSON, json);
//post请求
        String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCoursePraiseComment";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PinglunxiangqinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        // The row is changed on the OkHttp thread, and only notifyDataSetChanged
                        // is moved to the UI thread.
                        int xx = Integer.parseInt(listBean.get(position).getPraise_num());
                        xx = xx + 1;
                        listBean.get(position).setPraise_num(String.valueOf(xx));
                        listBean.get(position).setIs_praise(true);
                        PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xiangqinAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        icxiaozan(position);
                    }
                } else {
                    response.close();
                }
            }
        });


    }

    //子类取消
    private void icxiaozan(int position) {

        // Removes a like from a reply. On a 200 body it clears is_praise and subtracts 1 from the
        // row's count, for example "3" becomes "2". A non-200 body changes nothing locally.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {" +
                "\"comment_id\" :\"" + selectedCommentId + "\"}}";
//OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
        RequestBody body = RequestBody.create(JSON, json);
//post请求
        String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseRemovePraiseComment";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PinglunxiangqinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        listBean.get(position).setIs_praise(false);
                        int xx = Integer.parseInt(listBean.get(position).getPraise_num());
                        xx = xx - 1;
                        listBean.get(position).setPraise_num(String.valueOf(xx));
                        PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                xiangqinAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });


    }

    /**
     * Posts the typed text as a reply to selectedCommentId. On success it shows mData's total plus
     * one, reloads replies with data(true), hides the keyboard, clears the input and resets its
     * hint. data(true) re-requests whatever page pageIndex currently holds and replaces the list
     * with it.
     */
    private void fasong() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"q\" : {" +
                "\"comment_id\" :\"" + selectedCommentId + "\"," +
                "\"content\" :" + new Gson().toJson(et_search_top_line.getText().toString()) + "}}";
//OkHttpClient对象
        OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
        RequestBody body = RequestBody.create(JSON, json);
        //post请求
        String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseReplyComment";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PinglunxiangqinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String content = response.body().string();
                    if (content.contains("\"code\":\"200\"")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Bumps the counter at once from the last fetched total. The
                                // data(true) call that follows brings a fresh total when its page
                                // arrives.
                                totalCountText.setText("" + (mData.getData().getTotal()+1));
                                data(true);
                                hideInput();
                                et_search_top_line.setText("");
                                et_search_top_line.setHint("不打算留下点什么吗");
                                ToastUtil.show(PinglunxiangqinActivity.this, "回复成功");

                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.show(PinglunxiangqinActivity.this, "回复失败");

                            }
                        });
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Focus is requested first because the input method shows the keyboard for the focused view.
     * SHOW_IMPLICIT marks it as not explicitly requested by the user.
     */
    public void showInput(final EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * 隐藏软键盘
     */
    protected void hideInput() {
        // Hides the keyboard using the decor view's window token. If the decor view does not exist
        // yet, peekDecorView returns null and nothing is hidden.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
/**
 * Opens the action sheet for a reply row: reply, copy, delete (own replies only) and cancel. List
 * position 0 is the refresh header and position 1 the comment header, so those return at once.
 * Other positions map to index position - 2 of mData's latest page; tapping position 4 shows the
 * third reply, index 2.
 */
private void show(int position){
    if (position < 2) {
        return;
    }
    View dialongView = LayoutInflater.from(this).inflate(R.layout.dialong_gongxuequan, null);
    ShareBottomPopupDialog shareBottomPopupDialog = new ShareBottomPopupDialog(this, dialongView);
    // The dialog is shown before its views are looked up. This works because the views already
    // exist from the inflate above.
    shareBottomPopupDialog.showPopup(popupAnchor);
    TextView first = dialongView.findViewById(R.id.tv_biaoti);
    List<Xiangqing.DataBeanX.DataBean> rData = mData.getData().getData();
    // 列表前两项是刷新头和评论头部
    int x = position - 2;
    // The title shows the reply's author and its text, joined by a colon.
    first.setText(rData.get(x).getRnickname() + ":" + mData.getData().getData().get(x).getContent());
    TextView one = dialongView.findViewById(R.id.tv_huifu);
    TextView two = dialongView.findViewById(R.id.tv_fuzhi);
    TextView x1 = dialongView.findViewById(R.id.tv_shanchu);
    TextView x2 = dialongView.findViewById(R.id.tv_quxiao);
    // USER_ID is turned into a string so it can be compared with the reply's user_id string. The
    // delete option is visible only on matching replies.
    if (("" + AIIConstant.USER_ID).equals(mData.getData().getData().get(x).getUser_id())) {
        x1.setVisibility(View.VISIBLE);
    } else {
        x1.setVisibility(View.GONE);
    }
    // Reply option. It closes the sheet, then opens ReplyDialog2 with a hint naming the reply's
    // author. On commit it renders the dialog content into replyText and posts that text to the
    // reply endpoint for this reply's id. A 200 body reloads the list with data(true).
    one.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    shareBottomPopupDialog.dismiss();
                    ReplyDialog2 replyDialog = new ReplyDialog2(PinglunxiangqinActivity.this);
                    replyDialog.setHintText("正在回复" + mData.getData().getData().get(position - 2).getRnickname() + "的评论...")
                            .setOnBtnCommitClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    replyDialog.dismiss();
                                    // Html.fromHtml turns the dialog's markup into styled text
                                    // with face images. Reading replyText back with toString drops
                                    // the markup, so the server receives plain text.
                                    replyText.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                                    MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                                    String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                                            "\"q\" : {" +
                                            "\"comment_id\" :\"" + mData.getData().getData().get(position - 2).getComment_id() + "\"," +
                                            "\"content\" :" + new Gson().toJson(replyText.getText().toString()) + "}}";
//OkHttpClient对象
                                    OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
                                    RequestBody body = RequestBody.create(JSON, json);
                                    //post请求
                                    String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseReplyComment";
                                    Request request = new Request.Builder()
                                            .url(url)
                                            .post(body)
                                            .build();
                                    mOkHttpClient.newCall(request).enqueue(new Callback() {
                                        @Override
                                        public void onFailure(Call call, IOException e) {
                                            PinglunxiangqinActivity.this.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(PinglunxiangqinActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                            Log.e(TAG, "onFailure: " + e);
                                        }

                                        @Override
                                        public void onResponse(Call call, Response response) throws IOException {
                                            if (response.isSuccessful()) {
                                                String content = response.body().string();
                                                if (content.contains("\"code\":\"200\"")) {
                                                    // Runs on the OkHttp thread, which is acceptable
                                                    // because data only builds and enqueues another
                                                    // request.
                                                    data(true);
                                                }
                                            } else {
                                                response.close();
                                            }
                                        }
                                    });
                                }
                            }).show();
                }
            });
        }
    });
    // Delete option, sent for this reply's id. Any 2xx HTTP response is parsed as Delete, and its
    // msg is shown whatever the server decided. The list is then cleared and the header and
    // replies reloaded. Network failures are only logged, and the sheet stays open.
    x1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," +
                    "\"q\" : {" +
                    "\"comment_id\" :\"" + mData.getData().getData().get(position-2).getComment_id() + "\"}}";
//OkHttpClient对象
            OkHttpClient mOkHttpClient = new OkHttpClient();
//请求体
            RequestBody body = RequestBody.create(JSON, json);
//post请求
            String url = Api.INSTANCE.getBASE_URL()+"/api/Course/NewCourseDelComment";
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    Log.e(TAG, "onFailure: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String content = response.body().string();
                        Gson g = new Gson();
                        Delete s = g.fromJson(content, Delete.class);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                shareBottomPopupDialog.dismiss();
                                ToastUtil.show(PinglunxiangqinActivity.this, s.getMsg().toString());

                            }
                        });
                        // These run on the OkHttp thread. The clear touches listBean directly, and
                        // the two reloads only enqueue requests.
                        listBean.clear();
                        data1(false);
                        data(true);

                    } else {
                        response.close();
                    }
                }
            });
        }
    });

    // Copy option. It reads the text from listBean, which mHandler assigns mData's page list, and
    // places it on the system clipboard.
    two.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                    cm.setText(listBean.get(position-2).getContent());
                    shareBottomPopupDialog.dismiss();

                }
            });
        }
    });
    // Cancel option only closes the action sheet.
    x2.setOnClickListener(new View.OnClickListener() {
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
     * Ends both the pull-refresh and load-more indicators and stamps the header with the current
     * time from TimeUtil.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }
}
