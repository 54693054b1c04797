/*
 * Shows one course post as a header (author, avatar, text, image grid, praise box) above a paged
 * list of its comments, and lets the user praise, reply to, copy or delete the post or a comment.
 * onCreate reads post_id and comment_id from the launching intent, wires views and listeners and
 * calls initData1, which fetches the post and then attaches headView to the list; onResume calls
 * initData2, which fetches page pa of comments into listBean. Each network call builds a JSON
 * string around PacketUtil.session_id, posts it with a fresh OkHttpClient, and moves back to the
 * main thread through handler or runOnUiThread before touching views or listBean. Comment actions
 * go through show2, which maps a list row to a listBean index by subtracting 2, and through the
 * adapter callbacks installed by setListener; replies to a comment and comment deletions reload
 * the list, while a new top-level comment is inserted locally.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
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
import com.gartenix.letar.etity.GXpinlun1;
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
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static android.content.ContentValues.TAG;

/**
 * 工学圈回复列表页面
 *
 */

public class Mystudy3Activity extends Activity{
    /**
     * Filled by initData1 with the same hint text the post reply dialogs use; being static, it
     * keeps the value from the most recently loaded post across instances of this screen.
     */
    public static String dialogtile;
    /**
     * Backing list of listViewAdapter3, so any change to it must happen on the main thread and be
     * followed by notifyDataSetChanged; an adapter position is used as an index here, while a
     * ListView row position is shifted by 2.
     */
    private List<GXpinlun1.Data.Data2> listBean=new ArrayList<>();
    private TestListViewAdapter3 listViewAdapter3;
    private TestBean2 testBean2;
    private ImageAdapter imageAdapter;
    private XListView mListView;
    private Handler handler=new Handler();
    private int dianzanshu;
    private PromptDialog promptDialog;
    /**
     * Null until the post request succeeds; show and the tv_reply listener return early while it
     * is null.
     */
    private GXdangetiezhi postDetail;
    /**
     * Holds the most recently parsed comment page; its rows are copied into listBean, so later
     * pages replace this field but not the list.
     */
    private GXpinlun1 commentList;
    private CheckBox zan;
    private TextView tile,uid,time,tv_huifu,nocontent,ic_tankuang,tv_content;
    private View headView;
    private GridViewForScrollView gridview;
    private MyImageView ic_1;
    /**
     * One-based page number sent as "pa" by initData2; set back to 1 by pull-to-refresh and after
     * a successful reply through the adapter, and raised by one for each load-more.
     */
    private int pa=1;
    private TextView back,gone;
    /**
     * Static, taken from the "post_id" int extra in onCreate; Bundle.getInt yields 0 when that key
     * is absent.
     */
    public static int post_id;
    private TextView tv_reply;
    private Handler     mHandler = new Handler();
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    /**
     * Image URLs of the post as split from its imgs string, still wrapped in their quote
     * characters; the grid click handler strips the quotes when building the preview list.
     */
    List<String> listimage=new ArrayList<>();
    /**
     * 控件布局
     */
    private LinearLayout ll_layout;

    /** 表情控件 */
    FaceImageGetter mFaceImageGetter;//定义一个表情图片获取类
    /**
     * Raw pieces of the imgs string after bracket and backslash removal; listimage is a fixed-size
     * list view over this array.
     */
    private String[] limage=null;
    /**
     * Backing list of imageAdapter for the post's image grid; cleared and refilled whenever the
     * post's images are parsed.
     */
    private List<TestBean2> listBean2=new ArrayList<>();
    /**
     * Set to true just before each reply dialog for the post opens; no code in this class sets it
     * back to false.
     */
    public static Boolean replyingToPost=false;
    private LinearLayout all_layout;
    /**
     * Comment id of the row most recently opened with show2.
     */
    private String scomment_id;
    /**
     * Target of pinlun_tiezi2; starts as the intent's "comment_id" extra (null if absent) and is
     * overwritten with the chosen comment's id when replying from show2.
     */
    private String comment_id="";
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or each lookup returns null.
        setContentView(R.layout.activity_mystudy3);

        StatusBarUtil.setWhiteStatusBar(this);

        Intent intent =getIntent();
        Bundle bundle =intent.getExtras();
        // getExtras returns the extras Bundle of the launching intent; the two keys read here are
        // the only inputs this screen takes from its caller.
        post_id=bundle.getInt("post_id");
        comment_id=bundle.getString("comment_id");

        // Inflated without a parent and not shown yet; it becomes the list's header only when
        // initData1's reply arrives on the main thread.
        headView = LayoutInflater.from(this).inflate(R.layout.include_mystudy3,null,false);//获取头布局 ，放在主布局中显示，上面放上点赞等显示

        all_layout=(LinearLayout)findViewById(R.id.all_layout);
        mListView = (XListView)findViewById(R.id.listview);
        ic_tankuang= (TextView)findViewById(R.id.ic_tankuang);
        tile=(TextView)findViewById(R.id.tile);
        gone=(TextView)findViewById(R.id.gone);
        back=(TextView)findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These views live in headView, not in the activity's content, so they must be looked up
        // through headView.
        ic_1 = (MyImageView)headView.findViewById(R.id.ic_1);
        uid=(TextView)headView.findViewById(R.id.tv_uid);
        time=(TextView)headView.findViewById(R.id.tv_time);
        tv_content=(TextView)headView.findViewById(R.id.tv_content);
        gridview = (GridViewForScrollView)headView.findViewById(R.id.gridview);
        zan =(CheckBox)headView.findViewById(R.id.tv_zan);//点赞按钮

        tv_huifu=(TextView)headView.findViewById(R.id.tv_huifu);
        nocontent=(TextView)headView.findViewById(R.id.nocontent);
        ll_layout =(LinearLayout)headView.findViewById(R.id.ll_layout);

        // The reply bar belongs to the activity layout, so it is usable even before the post
        // header has loaded.
        tv_reply=(TextView)findViewById(R.id.tv_reply);//回复其他人的文字

        promptDialog=new PromptDialog(this);
        promptDialog.getDefaultBuilder().touchAble(true).round(1).loadingDuration(1000);
        // Starts the asynchronous post request; its UI work is posted back to handler, so it runs
        // only after onCreate has finished and the adapter below has been set.
        initData1();
        // These two load-more switches are turned off again a few lines below, so pull-to-refresh
        // is the only gesture left enabled on the list.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        //设置刷新时间
        mListView.setRefreshTime(TimeUtil.getTime());
        mListView.setVerticalScrollBarEnabled(false);//隐藏滚动条
        //ListView的适配器
        listViewAdapter3 = new TestListViewAdapter3(Mystudy3Activity.this,R.layout.vw_list_item,listBean);
        // The adapter holds listBean itself, which is why later code mutates listBean and then
        // calls notifyDataSetChanged instead of setting a new adapter.
        mListView.setAdapter(listViewAdapter3);
        //关闭上拉加载更多
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        //设置点赞监听器
        setListener();

        //设置九宫格图片的
        imageAdapter = new ImageAdapter(this,0,listBean2);
        gridview .setAdapter(imageAdapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击图片全屏显示
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rebuilds the preview list on every tap from listimage, removing the quote
                // characters the split leaves in place; for example the entry "a.jpg" with
                // surrounding quotes becomes a.jpg.
                ArrayList<Image> imageList=new ArrayList<>();
                for (int i = 0 ;i < listimage.size();i++){
                    Image image=new Image(listimage.get(i).replace("\"",""), 0, null, null);
                    imageList.add(image);
                }
                // The tapped grid position is passed along with the full list, and the list size
                // is passed as a count argument.
                PreviewActivity.openActivity(Mystudy3Activity.this, imageList, imageList, false, imageList.size(), position);
            }
        });
        // A CheckBox has already flipped its checked state when onClick runs, so zan sees the new
        // state and sends praise or unpraise accordingly.
        zan.setOnClickListener(new View.OnClickListener() {//点赞文本监听器
            @Override
            public void onClick(View v) {

                zan();
            }
        });
        tv_huifu.setOnClickListener(new View.OnClickListener() {//回复文本监听器
            @Override
            public void onClick(View v) {
                // Flag is raised before the dialog opens so it is set for the whole time the post
                // reply dialog is showing.
                replyingToPost=true;
                final ReplyDialog replyDialog = new ReplyDialog(Mystudy3Activity.this);
                // postDetail is dereferenced here for the author's nickname, so this handler
                // depends on the post having loaded.
                replyDialog.setHintText("正在回复"+postDetail.getData().getNickname()+"的评论...").setOnBtnCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyDialog.dismiss();
                        Log.d("XXX",replyDialog.getContent());

                        // The dialog's HTML-like content is rendered into the gone TextView, and
                        // pinlun_tiezi reads its plain text back with getText().toString(), so
                        // markup tags do not reach the server as typed.
                        gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));

                        pinlun_tiezi();
                        // 在这里处理发送逻辑
                    }
                }).show();
            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

                // After 2.5 s, the page counter is reset, the list is emptied and redrawn, and
                // page 1 is requested; onLoad runs right away, so the refresh spinner stops before
                // the new page arrives.
                mHandler.postDelayed( new Runnable() {
                    public void run () {
                        // mIndex and mRefreshIndex advance together on each refresh; nothing else
                        // in this class reads them.
                        mIndex = ++mRefreshIndex;
                        pa=1;
                        listBean.clear();
                        listViewAdapter3.notifyDataSetChanged();
                        initData2(true);
                        onLoad();
                    }
                } , 2500 );

            }

            @Override
            public void onLoadMore() {

                // After 1.5 s, pa is raised and the next page is appended (isRefresh false keeps
                // current rows); the notify here redraws the old rows, and the new ones are
                // notified when their reply arrives.
                mHandler.postDelayed( new Runnable() {
                    public void run () {
                        pa++;
                        initData2(false);
                        listViewAdapter3.notifyDataSetChanged();
                        onLoad();
                    }
                } , 1500 );

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                // The raw row position is passed on; show2 subtracts the two header rows itself.
                show2(position);
            }
        });

        ic_tankuang.setOnClickListener(new View.OnClickListener() {//工学圈主帖的设置，转发等
            @Override
            public void onClick(View v) {
                // Opens the action sheet for the post itself (reply, copy, delete, cancel).
                show();
            }
        });
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            //回复主帖子的评论
            public void onClick(View v) {
                // Unlike the header's reply text, this bar returns early while the post has not
                // loaded, since the hint needs the author's nickname.
                if (postDetail==null) return;
                replyingToPost=true;
                final ReplyDialog replyDialog = new ReplyDialog(Mystudy3Activity.this);
                replyDialog.setHintText("正在回复"+postDetail.getData().getNickname()+"的评论...").setOnBtnCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyDialog.dismiss();
                        Log.d("XXX",replyDialog.getContent());

                        gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));

                        pinlun_tiezi();
                        // 在这里处理发送逻辑
                    }
                }).show();
            }
        });
    }
    private void initData1(){
        // Builds the request body by string concatenation, so for post_id 42 the "q" part is
        // {"post_id" :"42"}; the session id is inserted as-is and must not contain a double quote.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"post_id\" :\""+post_id+"\"}}";
        // Each call creates its own OkHttpClient, so no connection pool or settings are shared
        // between this screen's requests.
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonstr);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostInfo";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, so every view update below is
        // posted to the main thread first.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: "+e );
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // A response with a non-2xx status is closed and shows the same toast as a
                // transport failure.
                if (response.isSuccessful()){
                    // body().string() reads the whole body and closes it, so it can be called only
                    // once per response.
                    String responseData=response.body().string();

                    Gson gson=new Gson();
                    // Parsing happens on the worker thread and the result is stored in postDetail
                    // before the main-thread block uses it.
                    postDetail=gson.fromJson(responseData,GXdangetiezhi.class);
                    dialogtile="正在回复"+postDetail.getData().getNickname()+"的评论...";

                    // handler was created in a field initializer of this activity on the main
                    // thread, so its posts run on the main thread like runOnUiThread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The avatar is requested only when the server sent a user_image
                            // value; otherwise the view keeps its layout default.
                            if (postDetail.getData().getUser_image()!=null){
                                String user_image=postDetail.getData().getUser_image();
                                ic_1.isUseCache = true;
                                ic_1.setImageURL(user_image);
                            }
                            tv_content.setText(postDetail.getData().getContent());
                            uid.setText(postDetail.getData().getNickname());
                            time.setText(postDetail.getData().getCreated_at());
                            // The count is an int in this model and is shown as the checkbox text;
                            // zan later raises or lowers the same field.
                            zan.setText(postDetail.getData().getPraise_num()+"");
                            // setChecked does not call the OnClickListener, so restoring the saved
                            // praise state here sends no request.
                            if (postDetail.getData().getIs_praise()){
                                zan.setChecked(true);
                            }else {
                                zan.setChecked(false);
                            }
                            // The grid is shown for any non-empty imgs value, but its contents are
                            // rebuilt only when the string is longer than 10 characters; a shorter
                            // value leaves listBean2 as it was.
                            if (postDetail.getData().getImgs()!=null &&!postDetail.getData().getImgs().equals("")){//帖子图片
                                gridview.setVisibility(View.VISIBLE);
                                simage=postDetail.getData().getImgs();
                                if (simage.length()>10){
                                    // For imgs ["a.jpg","b.jpg"] (17 characters), removing
                                    // brackets and backslashes gives "a.jpg","b.jpg", and the
                                    // comma split yields two entries that still carry their
                                    // quotes; a URL containing a comma would be split into two
                                    // entries.
                                    simage=simage.replace("[","");
                                    simage=simage.replace("]","");
                                    simage=simage.replace("\\","");
                                    limage=simage.split(",");

                                    // Arrays.asList returns a fixed-size list backed by limage, so
                                    // listimage is replaced on each parse rather than added to.
                                    listimage=Arrays.asList(limage);

                                    // Clearing first keeps a repeated parse from duplicating grid
                                    // items.
                                    listBean2.clear();
                                    for (int i=0;i<limage.length;i++){
                                        testBean2=new TestBean2();
                                        testBean2.setImgPath(limage[i]);

                                        listBean2.add(testBean2);
                                    }
                                    imageAdapter.notifyDataSetChanged();
                                }
                            }else {
                                gridview.setVisibility(View.GONE);
                            }
                            // The header is attached only here, once the post has loaded; until
                            // then the list shows comments without it.
                            mListView.addHeaderView(headView);
                        }
                    });
                } else {
                    // A non-2xx response still carries a body that must be closed to release the
                    // connection.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
    private String    simage;
    //回复帖子的评论
    private void initData2(final boolean isRefresh){
        // The request is built inside a main-thread post, so pa and post_id are read when that
        // runnable runs, not when initData2 is called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // For pa 2 the paging part reads "ta":{"pa" :"2","li" :"10"}, with li fixed at 10
                // for every page.
                String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"post_id\" :\""+post_id + "\"},\"ta\":{\"pa\" :\""+pa+"\",\"li\" :\"10\"}}";//回复帖子的评论
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, jsonstr);
                String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostCommentList";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // Only a 2xx reply is handled; any other status changes nothing on screen.
                        if (response.isSuccessful()) {
                            final String responseData = response.body().string();
                            handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            // A refresh clears the list inside the delayed block, so clearing and
                            // refilling happen in the same main-thread step.
                            if (isRefresh) {
                                listBean.clear();
                            }
                            // A reply counts as a page of comments only if its raw text contains
                            // "post_id" somewhere; any other reply is treated as the end of the
                            // data.
                            if (responseData.contains("post_id")) {
                                Gson gson = new Gson();
                                commentList = gson.fromJson(responseData, GXpinlun1.class);

                                // Rows are appended in server order after the existing ones, which
                                // is how load-more grows the list.
                                for (int i = 0; i < commentList.getData().getData().size(); i++) {
                                    listBean.add(commentList.getData().getData().get(i));
                                }
                                // listBean changes on the main thread 300 ms after the reply,
                                // and the adapter is told at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listViewAdapter3.notifyDataSetChanged();
                                        nocontent.setVisibility(View.GONE);

                                    }
                                });
                            } else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Shows the end-of-data toast on every such reply,
                                        // including a refresh of a post with no comments.
                                        ToastUtil.show(Mystudy3Activity.this, "没有更多数据");
                                        if (listBean.size() == 0) {
                                            // The empty-state view is given a height of 600 pixels
                                            // (setHeight takes pixels, not dp) only when no
                                            // comments are left to show.
                                            nocontent.setHeight(600);
                                            nocontent.setVisibility(View.VISIBLE);
                                        } else {
                                            nocontent.setVisibility(View.GONE);
                                        }
                                        listViewAdapter3.notifyDataSetChanged();
                                    }
                                });
                            }
                            }
                            }, 300);
                        }
                            }
                });
            }
        });
    }
    /**
     * 设置监听器
     */
    private void setListener(){
        // position is used directly as an index into listBean, and the current is_praise value
        // picks between the praise and remove-praise calls.
        listViewAdapter3.setOnZunListener(new TestListViewAdapter3.onZunListener() {
            @Override
            public void onZanClick(final int position) {
                if (!listBean.get(position).getIs_praise()) {
                    final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    // Sends the comment's id as a JSON string; the session part follows the same
                    // concatenation rule as the other requests.
                    String jsonstr = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + listBean.get(position).getComment_id() + "\"}}";
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(JSON, jsonstr);
                    String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePraisePostComment";
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                            // A network failure here is only logged; listBean and the row stay as
                            // they were.
                            Log.e(TAG, "onFailure: " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String responseData = response.body().string();
                                // Success is detected by the exact text "code":"200" with no space
                                // after the colon; a reply formatted differently counts as a
                                // failure.
                                if (responseData.contains("\"code\":\"200\"")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The index is checked again because the list may have
                                            // been refreshed or shortened while the request was in
                                            // flight.
                                            if (position < listBean.size()) {
                                                // praise_num is held as a string; for "4" the row
                                                // becomes "5" and is marked as praised.
                                                int p = Integer.valueOf(listBean.get(position).getPraise_num());
                                                listBean.get(position).setPraise_num(p + 1 + "");
                                                listBean.get(position).setIs_praise(true);
                                            }
                                            // Redraws from listBean whether or not the index was
                                            // still valid, so the row shows the model's state.
                                            listViewAdapter3.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.show(Mystudy3Activity.this, "点赞失败");
                                            // is_praise was not changed on this path, so the
                                            // redraw shows the row as still unpraised.
                                            listViewAdapter3.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                        }
                    });
                } else {
                    final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                    String jsonstr = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"comment_id\" :\"" + listBean.get(position).getComment_id() + "\"}}";
                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(JSON, jsonstr);
                    String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseRemovePraisePostComment";
                    Request request = new Request.Builder()
                            .url(url)
                            .post(body)
                            .build();
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, "onFailure: " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.isSuccessful()) {
                                String responseData = response.body().string();
                                if (responseData.contains("\"code\":\"200\"")) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (position < listBean.size()) {
                                                // Mirror of the praise path: for "5" the row becomes
                                                // "4" and is marked as not praised.
                                                int p = Integer.valueOf(listBean.get(position).getPraise_num());
                                                listBean.get(position).setPraise_num(p - 1 + "");
                                                listBean.get(position).setIs_praise(false);
                                            }
                                            listViewAdapter3.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // is_praise stays true on this path, so the redraw
                                            // keeps the row praised.
                                            listViewAdapter3.notifyDataSetChanged();
                                            ToastUtil.show(Mystudy3Activity.this, "消赞失败");
                                        }
                                    });
                                }
                            }
                        }
                    });
                }
            }
        });
        // Called by the adapter when the user replies to a comment inside a row; the styled
        // content is flattened to plain text before sending.
        listViewAdapter3.setOnReplyListener(new TestListViewAdapter3.onReplyListener() {
            @Override
            public void onReplyListener(int position, String comment_id, Spanned content) {
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // Gson.toJson quotes and escapes the text, so content typed as He said "hi" is
                // sent as "He said \"hi\"" and cannot break the JSON.
                String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"comment_id\" :\""+comment_id+"\",\"content\" :"+new Gson().toJson(String.valueOf(content))+"}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, jsonstr);
                String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostReplyComment";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Log.e(TAG, "onFailure: "+e );
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String responseData=response.body().string();

                            // After a successful reply the list is rebuilt from page 1 rather than
                            // patched, so the new reply appears wherever the server places it.
                            if (responseData.contains("\"code\":\"200\"")) {
                                pa=1;

                                initData2(true);
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     *     工学圈的点赞
     */
    private void zan(){
        dianzanshu=postDetail.getData().getPraise_num();
        // isChecked already holds the state after the tap: checked means the user just praised,
        // unchecked means they withdrew it.
        if (zan.isChecked()) {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String jsonstr = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"post_id\" :\"" + post_id + "\"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonstr);
            // Praise for the post itself, identified by the post_id taken from the intent.
            String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePraisePost";
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a network failure the checkbox is put back to unchecked, since
                            // the praise was never recorded.
                            zan.setChecked(false);
                            Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e(TAG, "onFailure: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        // The count changes only on an exact "code":"200" reply; any other reply
                        // leaves the checkbox as tapped and the count unchanged.
                        if (responseData.contains("\"code\":\"200\"")) {

                            handler.post(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    // data ends up referring to postDetail's own Data object, so
                                    // the increment changes it in place; a count of 7 becomes 8
                                    // and is written to the checkbox text.
                                    GXdangetiezhi.Data data=new GXdangetiezhi.Data();
                                    data=postDetail.getData();
                                    data.setPraise_num(postDetail.getData().getPraise_num()+1);
                                    postDetail.setData(data);
                                    zan.setText(String.valueOf(postDetail.getData().getPraise_num()));
                                }
                            });
                        }
                    }

                }
            });
        } else {
            final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            String jsonstr = "{\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {\"post_id\" :\"" + post_id + "\"}}";
            OkHttpClient client = new OkHttpClient();
            RequestBody body = RequestBody.create(JSON, jsonstr);
            String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseRemovePraisePost";
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a network failure the checkbox is put back to checked, since the
                            // praise was not removed.
                            zan.setChecked(true);
                            Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                    Log.e(TAG, "onFailure: " + e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        String responseData = response.body().string();
                        if (responseData.contains("\"code\":\"200\"")) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    GXdangetiezhi.Data data=new GXdangetiezhi.Data();
                                    data=postDetail.getData();
                                    // Same in-place update in reverse: a count of 8 becomes 7.
                                    data.setPraise_num(postDetail.getData().getPraise_num()-1);
                                    postDetail.setData(data);

                                    zan.setText(String.valueOf(postDetail.getData().getPraise_num()));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     *     回复帖子
     */
    private void pinlun_tiezi(){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The text comes from the gone TextView filled by the reply dialog and is Gson-escaped;
        // imgs is always sent as an empty string, so these replies carry no images.
        String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"post_id\" :\""+post_id + "\",\"content\" :"+new Gson().toJson(gone.getText().toString())+",\"imgs\" :\"\"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonstr);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostAddComment";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: "+e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String responseData=response.body().string();
                    if (responseData.contains("\"code\":\"200\"")) {
                        
                        Gson gson = new Gson();
                        // The server echoes the created comment; its fields are copied into a list
                        // row instead of reloading the list.
                        Addpinglun pinglun = gson.fromJson(responseData, Addpinglun.class);
                        GXpinlun1.Data.Data2 td=new GXpinlun1.Data.Data2();
                        // Numeric ids and counts from the response are turned into strings with
                        // ""+ because the list row model stores them as strings.
                        td.setBe_comment_id(""+pinglun.getData().getBe_comment_id());//评论的被评论人的id
                        td.setBe_comment_user_id(""+pinglun.getData().getBe_comment_user_id());
                        td.setComment_id(""+pinglun.getData().getComment_id());
                        td.setComment_num(""+pinglun.getData().getComment_num());
                        td.setContent(pinglun.getData().getContent());
                        td.setUser_id(""+pinglun.getData().getUser_id());
                        td.setPost_id(pinglun.getData().getPost_id());
                        td.setCreated_at(pinglun.getData().getCreated_at());
                        td.setType(""+pinglun.getData().getType());
                        td.setParent_comment_id(""+pinglun.getData().getParent_comment_id());
                        td.setImgs(pinglun.getData().getImgs());
                        td.setPraise_num(""+pinglun.getData().getPraise_num());
                        td.setNickname(pinglun.getData().getNickname());//评论的人的名字
                        td.setUser_image(pinglun.getData().getUser_image());
                        // An integer is_praise becomes a boolean: 0 means not praised, any other
                        // value means praised.
                        if (pinglun.getData().getIs_praise()==0){
                            td.setIs_praise(false);
                        }else{
                            td.setIs_praise(true);
                        }


                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The new comment goes to the top of the list and the empty-state
                                // view is hidden, all on the main thread.
                                listBean.add(0,td);
                                listViewAdapter3.notifyDataSetChanged();
                                nocontent.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 弹出层
     */
    private void show() {//弹窗口的各种按钮
        // Without the loaded post there is no title, owner id or content to act on, so nothing
        // opens.
        if (postDetail==null) return;
        View view = LayoutInflater.from(this).inflate(R.layout.dialong_gongxuequan,null);

        final ShareBottomPopupDialog dialog = new ShareBottomPopupDialog(this, view);
        // The sheet is anchored to the activity's root layout and is shown before its buttons are
        // wired.
        dialog.showPopup(all_layout);

        TextView trname = (TextView) view.findViewById(R.id.tv_biaoti);
        // The sheet title is the author's nickname and the post text joined by a colon.
        trname.setText(postDetail.getData().getNickname()+":"+postDetail.getData().getContent());
        TextView tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
        TextView tv_fuzhi = (TextView) view.findViewById(R.id.tv_fuzhi);
        TextView tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
        TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);

        // The delete entry is shown only when the logged-in user id equals the post's user id,
        // compared with ==.
        if (AIIConstant.USER_ID==postDetail.getData().getUser_id()) {
            tv_shanchu.setVisibility(View.VISIBLE);
        }else {
            tv_shanchu.setVisibility(View.GONE);
        }
        tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal is posted to the main-thread queue, so the reply dialog below is
                // created before the sheet closes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                    }
                });
                replyingToPost=true;
                final ReplyDialog replyDialog = new ReplyDialog(Mystudy3Activity.this);
                replyDialog.setHintText("正在回复"+postDetail.getData().getNickname()+"的评论...").setOnBtnCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyDialog.dismiss();
                        Log.d("XXX",replyDialog.getContent());

                        gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));

                        pinlun_tiezi();
                        // 在这里处理发送逻辑
                    }
                }).show();

            }
        });
        tv_shanchu.setOnClickListener(new View.OnClickListener() {//删除工学圈主贴
            @Override
            public void onClick(View v) {
                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // Deletion uses the post_id from the loaded post data, not the static post_id from
                // the intent.
                String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"post_id\" :\""+postDetail.getData().getPost_id() + "\"}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, jsonstr);
                String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CourseDelPost";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "onFailure: "+e );
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String responseData=response.body().string();

                            Gson gson = new Gson();
                            Delete stt = gson.fromJson(responseData, Delete.class);
                            // Only code "200" closes the sheet and finishes the activity; any
                            // other code leaves the screen as it is.
                            if(stt.getCode().equals("200")||stt.getCode()=="200"){
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dialog.dismiss();
                                    }
                                });
                                finish();
                            }
                        }
                    }
                });
            }
        });
        tv_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Puts the post's text on the system clipboard as plain text and closes
                        // the sheet.
                        ClipboardManager    cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setText(postDetail.getData().getContent());
                        dialog.dismiss();
                    }
                });
            }
        });

        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; nothing else changes.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }


     /**
    评论回复时候的弹窗
     * @param position
     */
    private void show2(final int position) {//工学圈回复帖子的弹窗，回复，删除，复制，取消
        // Rows 0 and 1 come before the comments, so row 2 maps to listBean index 0; a tap on
        // either of the first two rows or past the last comment opens nothing.
        if (position<2||position-2>=listBean.size()) return;

        View view = LayoutInflater.from(this).inflate(R.layout.dialong_gongxuequan,null);
        final ShareBottomPopupDialog dialog = new ShareBottomPopupDialog(this, view);
        dialog.showPopup(all_layout);


        TextView trname = (TextView) view.findViewById(R.id.tv_biaoti);
        // The title is the comment author's nickname and the comment text joined by a colon.
        trname.setText(listBean.get(position-2).getNickname()+":"+listBean.get(position-2).getContent());
        TextView tv_huifu = (TextView) view.findViewById(R.id.tv_huifu);
        TextView tv_fuzhi = (TextView) view.findViewById(R.id.tv_fuzhi);
        TextView tv_shanchu = (TextView) view.findViewById(R.id.tv_shanchu);
        TextView tv_quxiao = (TextView) view.findViewById(R.id.tv_quxiao);

        scomment_id=listBean.get(position-2).getComment_id();

        // The user id is turned into a string and compared by content, so a USER_ID of 15 matches
        // a comment whose user_id is "15".
        if ((AIIConstant.USER_ID+"").equals(listBean.get(position-2).getUser_id())) {
            tv_shanchu.setVisibility(View.VISIBLE);
        }else {
            tv_shanchu.setVisibility(View.GONE);
        }
        tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                    }
                });

                // Stores the chosen comment's id in the field pinlun_tiezi2 sends, replacing the
                // value taken from the intent.
                comment_id=listBean.get(position-2).getComment_id();
                final ReplyDialog1 replyDialog = new ReplyDialog1(Mystudy3Activity.this);
                replyDialog.setHintText("正在回复"+listBean.get(position-2).getNickname()+"的评论...").setOnBtnCommitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        replyDialog.dismiss();

                        // Same rendering step as for post replies: the dialog's content goes
                        // through the gone TextView and is read back as plain text.
                        gone.setText(Html.fromHtml(replyDialog.getContent(), mFaceImageGetter, null));
                        pinlun_tiezi2();

                    }
                }).show();

            }
        });
        tv_shanchu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                // The comment to delete is taken from listBean when the button is pressed, using
                // the index fixed when the sheet opened.
                String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"comment_id\" :\""+listBean.get(position-2).getComment_id() + "\"}}";
                OkHttpClient client = new OkHttpClient();
                RequestBody body = RequestBody.create(JSON, jsonstr);
                String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostDelComment";
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                client.newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e(TAG, "onFailure: "+e );
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()){
                            String responseData=response.body().string();

                            Gson gson = new Gson();
                            // The server message is shown whether the delete succeeded or not, and
                            // the list is reloaded either way.
                            final Delete stt = gson.fromJson(responseData, Delete.class);

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();

                                    ToastUtil.show(Mystudy3Activity.this, stt.getMsg().toString());

                                }
                            });
                            // Called on the worker thread; initData2 posts its own work to the
                            // main thread, so this is allowed.
                            initData2(true);
                        }
                    }
                });
            }
        });
        tv_fuzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the comment text as plain text, using the same index as the
                        // title.
                        cm.setText(listBean.get(position-2).getContent());
                        dialog.dismiss();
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
                        // Cancel only closes the sheet.
                        dialog.dismiss();
                    }
                });

            }
        });

    }


    /**
     * 评论回复帖子
     */
    private void pinlun_tiezi2(){
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // Reply to a single comment: comment_id is the field set by show2 and the content is
        // Gson-escaped like the other text requests.
        String jsonstr = "{\"s\" : \""+ PacketUtil.session_id +"\",\"q\" : {\"comment_id\" :\""+comment_id + "\",\"content\" :"+new Gson().toJson(gone.getText().toString())+"}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, jsonstr);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Course/CoursePostReplyComment";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy3Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: "+e );
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    String responseData=response.body().string();

                    if (responseData.contains("\"code\":\"200\"")) {
                        // isRefresh true clears listBean before the page at the current pa is
                        // added; pa itself is not reset here.
                        initData2(true);
                    }


                }
            }
        });
    }

    private void onLoad() {
        // Stops both the refresh and load-more indicators and updates the shown refresh time.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one right after onCreate, so comments are
        // requested alongside the post; returning from another screen reloads the list from the
        // current pa.
        initData2(true);
        super.onResume();

    }
    private int dip2px(Context context, float dpValue) {
        // Converts dp to pixels using the display density; at density 2.0, 10 dp gives 20 px,
        // truncated to an int.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
