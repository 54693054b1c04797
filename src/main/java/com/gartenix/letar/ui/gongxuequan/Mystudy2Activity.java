/*
 * Shows one course's co-learning circle: a header with the course image, name, member count and a
 * join checkbox, and below it a paged list of posts. onCreate reads the course id and an auto-join
 * flag, then starts the header request (CourseColearning) and the first page of posts
 * (CoursePostList). Each request runs on OkHttp's background thread, and its parser posts the view
 * updates to the main thread through handler. Joining posts UserAddColearning and, on success,
 * fetches the header again so the checkbox follows the server. Pull-to-refresh resets pa to 1, and
 * load-more raises it by one before the next request.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.Egongxue3;
import com.gartenix.letar.etity.InGongxuequan;
import com.gartenix.letar.etity.IsGongxuequan;
import com.gartenix.letar.ui.colearningcircle.CommunicationCommentActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.utils.MyImage;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.google.gson.Gson;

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

import static android.content.ContentValues.TAG;


/**
 * All three requests send the same envelope: the session id as "s" and the course id as "q". Only
 * the post list adds the "ta" paging part.
 */
public class Mystudy2Activity extends Activity {
    private XListView mListView;
    private LinearLayout ll_gotoactivity;
    /**
     * Comes from the "key" extra and is sent as a string in every request body. The course-detail
     * click needs it to parse as a long.
     */
    public String course_id;
    private TestListViewAdapter listViewAdapter;
    private TextView back;
    private TextView mEmptyTv;
    private TextView tile,tile2;
    private RelativeLayout rl_ic;
    private RelativeLayout rl_fabu;
    private TextView tv_strum;
    private CheckBox tv_add;

    /**
     * Last parsed header response. parseJSONWithGSON2 reads the course name and member count from
     * it when it builds the welcome dialog.
     */
    private IsGongxuequan st;
    private TestBean stt;
    private InGongxuequan stg;

    /**
     * Both handlers are made while the activity is built on the main thread, so their runnables
     * run there. handler applies parsed responses, and mHandler delays refresh and load-more.
     */
    private Handler handler = new Handler();
    private Handler mHandler = new Handler();
    /**
     * One-based page number sent as "pa". Each page asks for up to 10 posts ("li").
     */
    private int pa=1;
    /**
     * onCreate already loads page 1. This flag keeps the first onResume from loading it again and
     * limits reloads to returns from a pause.
     */
    Boolean wasPaused=false;
    private MyImage ic_1;
    /**
     * Course image URL from the header response. It is forwarded as "image" to the welcome dialog
     * after a join.
     */
    private String url;
    /**
     * Holds every post loaded so far. Adapters are built on it, and it is changed only on the main
     * thread inside posted runnables.
     */
    private List<Egongxue3> listBean = new ArrayList<>();



    /**
     * Public and static so other code can leave text for the clipboard. onCreate copies
     * stringfuzhi only while fuzhi is true, then clears the flag.
     */
    public static String stringfuzhi;
    public static Boolean fuzhi=false;
    /**
     * "1" asks this screen to join the circle on its own once the header shows the user is not a
     * member.
     */
    private String isadd="0";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystudy2);
        StatusBarUtil.setWhiteStatusBar(this);

        Bundle bundle = this.getIntent().getExtras();
        course_id = bundle.getString("key");
        isadd=bundle.getString("key2");

        ll_gotoactivity=findViewById(R.id.ll_gotoactivity);
        mEmptyTv = (TextView) findViewById(R.id.empty_tv);
        rl_ic=findViewById(R.id.rl_ic);
        mListView = (XListView) findViewById(R.id.listview);
        tile=findViewById(R.id.tile);
        tile2=findViewById(R.id.tile2);
        back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ic_1=findViewById(R.id.ic_1);
        rl_fabu=findViewById(R.id.rl_fabu);
        tv_strum=findViewById(R.id.tv_strum);
        tv_add=findViewById(R.id.tv_add);
        initData();
        initData2(true);


        // Copy pending text to the clipboard once
        if (fuzhi)
        {
            ClipboardManager cmb1 = (ClipboardManager)getSystemService((Context.CLIPBOARD_SERVICE));
            cmb1.setText(stringfuzhi);
            // Clearing the flag means the same text is not copied again the next time this
            // activity is created.
            fuzhi=false;
        }


        rl_fabu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label, not the checked state, decides access: "退出" is set only when the
                // header response reports the user has joined.
                if(tv_add.getText().toString().equals("退出"))
                {
                    // Sets static fields on Mystudy3Activity before the comment screen starts, so
                    // they are in place when it reads them.
                    Mystudy3Activity.replyingToPost=false;
                    Mystudy3Activity.dialogtile="交流";
                    Intent intent = new Intent(Mystudy2Activity.this, CommunicationCommentActivity.class);
                    Bundle bundle = new Bundle();

                    bundle.putString("course_id",course_id);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                else
                {
                    ToastUtil.show(Mystudy2Activity.this,"您还未加入此共学圈");
                }
            }
        });

        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inGongxuequan();
            }
        });


        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        mListView.setRefreshTime(TimeUtil.getTime());
        mListView.setVerticalScrollBarEnabled(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The list is cleared and page 1 requested after 2500 ms. onLoad then stops the
                // pull indicator right away, before the response comes back. rl_ic stays hidden
                // until onLoad shows it again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        listBean.clear();
                        pa=1;
                        initData2(true);
                        onLoad();
                    }
                }, 2500);
                rl_ic.setVisibility(View.GONE);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pa at 2, this requests page 3 and appends it when it arrives.
                        // notifyDataSetChanged only redraws the items already there, and the new
                        // page is added later by parseJSONWithGSON22.
                        pa=pa+ 1;
                        initData2(false);
                        listViewAdapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 1500);
                rl_ic.setVisibility(View.GONE);
            }
        });



        ll_gotoactivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Mystudy2Activity.this, CourseDetailActivity.class);
                Bundle bundle = new Bundle();
                // course_id must be a decimal number here, or Long.valueOf throws.
                // CourseDetailActivity receives it as a long under the shared COURSE_ID key.
                Long long_course_id=Long.valueOf(course_id).longValue();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID() , long_course_id);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });


    }

    private void initData() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // For a course id 12, the body is {"s" : "<session>","q" : {"course_id" :"12"}}, with the
        // id sent as a quoted string.
        final String body1 = "{\"s\" : \""+ PacketUtil.session_id+"\",\"q\" : {\"course_id\" :\""+course_id+"\"}}";


        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(mediaType, body1);

        String mUrl = Api.INSTANCE.getBASE_URL()+"/api/Course/CourseColearning";
        final Request request = new Request.Builder()
                .url(mUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Mystudy2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy2Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    // The body is read as a string here, on the callback thread. The parser must
                    // hop to the main thread before it touches any view.
                    String faForumReceive = response.body().string();

                    parseJSONWithGSON(faForumReceive);
                } else {
                    response.close();
                }
            }
        });
    }

    private void parseJSONWithGSON(final String jsonData) {
        // A body without "course_name" is treated as having no course data. It is dropped, and the
        // header keeps its current values.
        boolean contain= jsonData.contains("course_name");
        if(contain)
        {
            Gson gson = new Gson();

            st =gson.fromJson(jsonData, IsGongxuequan.class);
            handler.post(new Runnable() {
                @Override
                public void run() {
                url= st.getData().getCourse().getImage();
                ic_1.isUseCache=true;
                ic_1.setImageURL(url);
                tile.setText("共学圈");
                tile2.setText(st.getData().getCourse().getCourse_name());
                tv_strum.setText(st.getData().getJoin_total()+"学生");
                // The checkbox is unchecked when joined and checked when not joined. Its text
                // ("退出" or "加入") is what the other handlers compare against.
                if(st.getData().getIs_join())
                {
                    tv_add.setChecked(false);
                    tv_add.setText("退出");
                }
                else
                {
                    tv_add.setChecked(true);
                    tv_add.setText("加入");
                    // Auto-join fires at most once: isadd is reset to "0" right away, so the
                    // header reload after a successful join cannot join again.
                    if (isadd.equals("1") || isadd=="1")
                    {
                        inGongxuequan();
                        isadd="0";
                    }

                }
            }
            });
        }
    }

    /**
     * Posts the join request for course_id. The response goes to parseJSONWithGSON2, which decides
     * whether to show the dialog and reload the header.
     */
    private void inGongxuequan() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        final String body1 = "{\"s\" : \""+ PacketUtil.session_id+"\",\"q\" : {\"course_id\" :\""+course_id+"\"}}";


        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(mediaType, body1);

        String mUrl = Api.INSTANCE.getBASE_URL()+"/api/Cis/UserAddColearning";
        final Request request = new Request.Builder()
                .url(mUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Mystudy2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy2Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    String faForumReceive = response.body().string();

                    parseJSONWithGSON2(faForumReceive);
                } else {
                    response.close();
                }
            }
        });
    }
    private void parseJSONWithGSON2(final String jsonData) {

            Gson gson2 = new Gson();

            // The code is accepted whether the parsed value is the same string instance as "200"
            // or only equal to it.
            stg =gson2.fromJson(jsonData, InGongxuequan.class);

            // Runs on the OkHttp callback thread. initData refreshes the header only after tv_add
            // and st are read below, so they still show the state from before this request.
            if ( stg.getCode()=="200" ||  stg.getCode().equals("200"))
            {
                // "加入" means the header last showed the user as not a member, so this success is a
                // fresh join and gets the welcome dialog with the course image, name and count.
                if(tv_add.getText().toString().equals("加入"))
                {
                Intent intent = new Intent(this, GongxuedialogActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("image",url);

                bundle.putString("name",st.getData().getCourse().getCourse_name());
                bundle.putString("num",st.getData().getJoin_total());
                intent.putExtras(bundle);
                startActivity(intent);
                }
                // Fetching the header again updates the label and count to what the server now
                // reports.
                initData();
            }

    }

    private void initData2( final boolean isUp) {

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // With pa = 3 and course 12, "ta" is {"pa" :"3","li" :"10"}, so the server is asked for
        // posts 21 to 30.
        final String body1 = "{\"s\" : \""+ PacketUtil.session_id+"\",\"q\" : {\"course_id\" :\""+course_id+"\"},\"ta\":{\"pa\" :\""+pa+"\",\"li\" :\"10\"}}";


        OkHttpClient client = new OkHttpClient();

        RequestBody body = RequestBody.create(mediaType, body1);

        String mUrl = Api.INSTANCE.getBASE_URL()+"/api/Course/CoursePostList";
        final Request request = new Request.Builder()
                .url(mUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Mystudy2Activity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Mystudy2Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e(TAG, "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    String faForumReceive = response.body().string();

                    // isUp is captured by the callback, so the parser knows whether this page
                    // replaces the list (true) or is appended to it (false).
                    parseJSONWithGSON22(faForumReceive,isUp);

                } else {
                    response.close();
                }
            }
        });
    }
    private void parseJSONWithGSON22(final String jsonData,  boolean up) {
        // A body is treated as holding posts only if "post_id" appears anywhere in it. Otherwise
        // the user is told there is no more data, and the list is left as it is.
        boolean contain= jsonData.contains("post_id");
        if(contain) {
            Gson gson = new Gson();

            final TestBean page = gson.fromJson(jsonData, TestBean.class);
            // stt keeps the last page that contained posts. page itself is final, so the posted
            // runnable can use it.
            stt = page;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A refresh replaces the list and a load-more appends to it, on the main
                    // thread, so the list is replaced only when the new page has data.
                    if (up) {
                        listBean.clear();
                    }
                    listBean.addAll(page.getData().getData());
                    // A new adapter is built and set on every page, wrapping the same listBean.
                    // Load-more's notifyDataSetChanged therefore acts on the adapter from the
                    // previous page.
                    listViewAdapter = new TestListViewAdapter(Mystudy2Activity.this, R.layout.vw_list_item,listBean);
                    mListView.setAdapter(listViewAdapter);

                    // The empty view is set only after a page with posts arrives, so mEmptyTv
                    // shows only if that list turns out empty.
                    mListView.setEmptyView(mEmptyTv);
                }
            });
        }
        else
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(Mystudy2Activity.this,"没有更多数据");
                }
            });
        }
    }


    @Override
    public void onPause()
    {
        super.onPause();
        // Any pause, for example opening the comment screen, marks the list for a reload from page
        // 1 when the activity comes back.
        wasPaused=true;
    }

    @Override
    protected void onResume() {

        if(wasPaused)
        {

            // This reloads from page 1 and replaces the list.
            pa=1;
            initData2(true);
            wasPaused=false;
        }

        super.onResume();

    }

    /**
     * Stops both XListView indicators, stamps the refresh time and shows rl_ic again. It runs
     * right after a request is enqueued, not when its response arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
        rl_ic.setVisibility(View.VISIBLE);
    }

    /**
     * mIndex is set from mRefreshIndex on each pull-to-refresh, and mRefreshIndex counts those
     * refreshes.
     */
    private int mIndex = 0;
    private int mRefreshIndex = 0;


}
