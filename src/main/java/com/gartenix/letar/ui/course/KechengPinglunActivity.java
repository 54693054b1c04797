/*
 * Shows the comments of one course, whose id arrives in the "key" extra, and lets the user post
 * comments and replies. Comments come from NewCourseCommentList ten per page: pull-to-refresh and
 * a successful post reload page 1 and replace listBean, while load-more advances pageIndex,
 * appends, and steps pageIndex back when the page fails. listBean is the list the adapter reads,
 * and each change to it runs on the main thread through handler, followed by notifyDataSetChanged.
 * A reply sent through onHuifuListener reloads the whole list, while one sent through
 * onReplyListener inserts the returned child locally. Every request goes through OkHttp's enqueue,
 * so its callbacks run off the main thread.
 */
package com.gartenix.letar.ui.course;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Kechengpinglun;
import com.gartenix.letar.etity.Pinglun;
import com.gartenix.letar.utils.SoftKeyboardStateHelper;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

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

public class KechengPinglunActivity extends Activity{
    private  ListViewAdapterpinglun listViewAdapter ;
    private XListView mListView;
    /**
     * Handed to the adapter in onCreate, so clearing or filling it here changes what the list
     * shows once notifyDataSetChanged runs.
     */
    private List<Kechengpinglun.DataBeanX.DataBean> listBean = new ArrayList<>();
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    private View view2;
    private LinearLayout view;
    private TextView tv_send_comment;
    private EditText et_search_top_line;
    private TextView back;
    private TextView tile;
    private String course_id;
    /**
     * Holds the most recent page whose response contained code 200.
     */
    private Kechengpinglun commentData;
    /**
     * One-based page number sent as "pa"; it is raised before a load-more request and lowered
     * again if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Created on the main thread while the activity is constructed, so its posts run on the main
     * thread; network callbacks use it to touch the list and views.
     */
    private Handler handler=new Handler();
    /**
     * Delays the pull-to-refresh and load-more work by 1500 ms.
     */
    private Handler mHandler = new Handler();
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kechengpinglun);
        //接收参数
        course_id = getIntent().getExtras().getString("key");
        //请求评论
        requestCommentSubmit(true);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tile = findViewById(R.id.tile);
        mListView = findViewById(R.id.lv_list);
        view2 = findViewById(R.id.view2);
        view = findViewById(R.id.view);
        et_search_top_line = findViewById(R.id.et_search_top_line);
        tv_send_comment = findViewById(R.id.tv_send_comment);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setRefreshTime(TimeUtil.getTime());
        mListView.setVerticalScrollBarEnabled(false);
        // Keeps the keyboard closed on entry and resizes the window, rather than covering it, when
        // the keyboard opens.
        KechengPinglunActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The adapter reads listBean itself, so it is never replaced, only cleared and refilled.
        listViewAdapter=new ListViewAdapterpinglun(KechengPinglunActivity.this,R.layout.vw_list_item,listBean);
        mListView.setAdapter(listViewAdapter);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        // Page 1 with true makes the response replace listBean instead of
                        // appending to it.
                        pageIndex=1;
                        requestCommentSubmit(true);
                        // Stops the header right after the request is queued; the list changes
                        // later, when the response is applied.
                        onLoad();
                    }
                }, 1500);
            }

            @Override
            public void onLoadMore() {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Example: with pageIndex 3 this asks for page 4; a failure or a response
                        // without code 200 puts it back to 3.
                        pageIndex+=1;
                        requestCommentSubmit(false);
                        // Runs before the new page arrives; the appended rows are redrawn by the
                        // response handler.
                        listViewAdapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 1500);
            }
        });
        listViewAdapter.setOnCopyListener(new ListViewAdapter.onCopyListener() {
            @Override
            public void onCopyClick(int position,String content) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Puts the text that the adapter passes for the tapped comment on the clipboard.
                cm.setText(content);
            }
        });
        listViewAdapter.setOnHuifuListener(new ListViewAdapter.onHuifuListener() {
            @Override
            public void onHuifuClick(int position,String comment_id,Spanned content) {//回复评论
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // JSONObject.quote escapes the content and wraps it in quotes, so quotes and
                // newlines in it keep the JSON valid; the session id and comment_id are placed
                // between quotes as they are.
                String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + comment_id + "\",\"content\" :"+JSONObject.quote(String.valueOf(content))+"}}";
                OkHttpClient httpClient = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, param);
                String Murl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseReplyComment";
                Request request = new Request.Builder().url(Murl).post(requestBody).build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        KechengPinglunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(KechengPinglunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e("ContentValues", "onFailure: " + e);
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String str = response.body().string();

                            // Success is judged by the exact text "code":"200", with no spaces,
                            // appearing anywhere in the body; the body is not parsed.
                            if (str.contains("\"code\":\"200\"")) {
                                hideInput();
                                // The whole list reloads from page 1, so the new reply shows up in
                                // the server's order.
                                pageIndex = 1;
                                requestCommentSubmit(true);
                            }
                        } else {
                            // On a non-2xx status the response is only closed and no message is
                            // shown.
                            response.close();
                        }
                    }
                });
            }
        });
        listViewAdapter.setOnReplyListener(new ListViewAdapterpinglun.onReplyListener() {
            @Override
            public void onReplyListener(int position,String comment_id,Spanned content) {//回复子评论
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + comment_id + "\",\"content\" :"+JSONObject.quote(String.valueOf(content))+"}}";
                OkHttpClient httpClient = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, param);
                String Murl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseReplyComment";
                Request request = new Request.Builder().url(Murl).post(requestBody).build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        KechengPinglunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(KechengPinglunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e("ContentValues", "onFailure: " + e);
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String str = response.body().string();

                            if (str.contains("\"code\":\"200\"")) {
                                hideInput();
                                Gson gson =  new Gson();
                                // Pinglun's data holds the stored reply; its non-text fields
                                // become strings with + "" to fit ChildBean.
                                Pinglun pinglun = gson.fromJson(str, Pinglun.class);
                                Kechengpinglun.DataBeanX.DataBean.ChildBean myChild = new Kechengpinglun.DataBeanX.DataBean.ChildBean();
                                myChild.setBe_comment_id(pinglun.getData().getBe_comment_id() + "");
                                myChild.setBe_comment_user_id(pinglun.getData().getBe_comment_user_id() + "");
                                myChild.setComment_id(pinglun.getData().getComment_id() + "");
                                // Only when the fresh ChildBean already reports a count is it
                                // raised by one, parsed as a decimal integer.
                                if(null!=myChild.getComment_num()){
                                    myChild.setComment_num((Integer.parseInt(myChild.getComment_num())+1) + "");
                                }
                                myChild.setContent(pinglun.getData().getContent());
                                myChild.setUser_id(pinglun.getData().getUser_id() + "");
                                myChild.setCourse_id(pinglun.getData().getCourse_id());
                                myChild.setType(pinglun.getData().getType() + "");
                                myChild.setParent_comment_id(pinglun.getData().getParent_comment_id() + "");
                                myChild.setPraise_num(pinglun.getData().getPraise_num() + "");
                                myChild.setRnickname(pinglun.getData().getRnickname());
                                myChild.setCnickname(pinglun.getData().getCnickname());
                                //在子评论之前插入
                                // Adapter changes and toasts must run on the main thread, while
                                // this callback runs on an OkHttp worker thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // position is the row index from the adapter; the new
                                        // child goes to the front of that comment's child list,
                                        // which must be non-null.
                                        listBean.get(position).getChild().add(0,myChild);
                                        listViewAdapter.notifyDataSetChanged();
                                        ToastUtil.show(KechengPinglunActivity.this, "回复成功");
                                    }
                                });
                            } else {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A successful status whose body lacks code 200 shows the
                                        // failure toast.
                                        ToastUtil.show(KechengPinglunActivity.this, "回复失败");
                                    }
                                });
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        });

        et_search_top_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //弹出软键盘
                showInput(et_search_top_line);
            }
        });
        et_search_top_line.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is visible only while the field holds text.
                if(et_search_top_line.getText()!=null&&!et_search_top_line.getText().toString().equals("")){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_send_comment.setVisibility(View.VISIBLE);
                        }
                    });
                }else{
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tv_send_comment.setVisibility(View.GONE);
                        }
                    });
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交评论
                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // The typed text is escaped and quoted with JSONObject.quote; course_id comes from
                // the intent extra.
                String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"course_id\" :\"" + course_id + "\",\"content\" :"+JSONObject.quote(et_search_top_line.getText().toString())+"}}";
                OkHttpClient httpClient = new OkHttpClient();
                RequestBody requestBody = RequestBody.create(JSON, param);
                String Murl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseComment";
                Request request = new Request.Builder().url(Murl).post(requestBody).build();
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        KechengPinglunActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(KechengPinglunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e("ContentValues", "onFailure: " + e);
                    }
                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        if (response.isSuccessful()) {
                            String str = response.body().string();

                            if (str.contains("\"code\":\"200\"")) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideInput();
                                        tv_send_comment.setVisibility(View.GONE);
                                        // Clearing the field also fires onTextChanged, which hides
                                        // tv_send_comment again.
                                        et_search_top_line.setText("");
                                    }
                                });
                                // These run on the OkHttp thread; requestCommentSubmit only queues
                                // a call and applies its result through handler.
                                pageIndex = 1;
                                requestCommentSubmit(true);
                            }
                        } else {
                            response.close();
                        }
                    }
                });
            }
        });
    }
    //获得评论数据
    private void requestCommentSubmit(final boolean downLoadOrPullUp) {
        // downLoadOrPullUp true replaces listBean with the page and false appends it; pageIndex is
        // read as the body is built, so callers set it first.
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // "li" fixes the page size at 10; both "pa" and "li" are sent as strings.
        String param = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"course_id\" :\"" + course_id + "\"},\"ta\":{\"pa\" :\"" + pageIndex + "\",\"li\" :\"" + "10" + "\"}}";
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, param);
        String Murl = Api.INSTANCE.getBASE_URL() + "/api/Course/NewCourseCommentList";
        Request request = new Request.Builder().url(Murl).post(requestBody).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                KechengPinglunActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!downLoadOrPullUp) {
                            // Undoes the load-more increment so the same page is asked for next
                            // time; a refresh leaves pageIndex at 1.
                            pageIndex -= 1;
                        }
                        Toast.makeText(KechengPinglunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String s = response.body().string();

                    if (s.contains("\"code\":\"200\"")) {
                        Gson gson = new Gson();
                        final Kechengpinglun pageData = commentData = gson.fromJson(s, Kechengpinglun.class);
                        // The list that the adapter reads changes on the UI thread, 300 ms
                        // later, together with the redraw and the total in tile.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //清除所有数据
                                if (downLoadOrPullUp) {
                                    // A refresh or reload drops every loaded row before the page
                                    // is added.
                                    listBean.clear();
                                }
                                listBean.addAll(pageData.getData().getData());
                                listViewAdapter.notifyDataSetChanged();
                                // tile shows the server's total count, not the number of rows
                                // loaded.
                                tile.setText("" + pageData.getData().getTotal());
                            }
                        },300);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A response without code 200 counts as the end of the data:
                                // load-more steps back, and both kinds of request show the
                                // no-more-data toast.
                                if (!downLoadOrPullUp) {
                                    pageIndex -= 1;
                                }
                                ToastUtil.show(KechengPinglunActivity.this, "没有更多数据");
                            }
                        });
                    }
                } else {
                    // On a non-2xx status the response is only closed, and pageIndex stays as the
                    // caller set it.
                    response.close();
                }
            }
        });

    }

    /**
     * 停止拉到刷新和停止加载更多，并且设置其更新的时间
     */
    private void onLoad() {
        // Both indicators are stopped, whichever gesture started the load.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }
    /**
     * 弹出输入法
     */
    public void showInput(EditText et) {
        // Focus comes first because the keyboard is shown for the focused view.
        et.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * 回收软键盘
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null while the window has no decor view yet, and then nothing is
        // hidden.
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
