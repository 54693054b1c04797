/*
 * Shows a category home screen made of a banner, a horizontal strip of feature entries and eight
 * fixed course tiles, all filled from three asynchronous OkHttp POST requests sent at the end of
 * onCreate. getutel refreshes vipStatus, geneItems fills the tiles through parseJSONWithGSON, and
 * getdata refills the banner's list in place and passes the strip's entries to the main-looper
 * handler as message 0. Replies arrive on OkHttp threads, so view changes go through runOnUiThread
 * or that handler, which must exist before the requests go out. Strip entries whose is_vip is "1"
 * open their screen only when vipStatus is "1" and otherwise show the VIP dialog, while banner
 * clicks are routed by jump type. The session and user id land in public static fields, and each
 * tile click writes static fields on WeikeActivity1 before starting LiveActivity.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.etity.Hghome;
import com.gartenix.hgapp.etity.Utell;
import com.gartenix.hgapp.tools.MyImageView;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.k12.HorizontalListViewAdapter;
import com.gartenix.letar.k12.K12banner;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.FourMiddleSchoolCourseDesActivity;
import com.gartenix.letar.ui.course.LiveCourseActivity;
import com.gartenix.letar.ui.home.TeacherDetailActivity;
import com.gartenix.letar.ui.mine.OpenVipActivity;
import com.gartenix.letar.ui.vip.VipOpenActivity;
import com.gartenix.letar.ui.web.CommonWebViewActivity;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.xlistview.HorizontalListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.dialog.CommonSelectorDialog2;
import com.google.gson.Gson;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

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

public class MainActivity0 extends Activity {
    /**
     * Filled from the "key" extra in onCreate and sent as the "s" value in the geneItems and
     * getutel request bodies. Being public static, it holds whatever the most recently created
     * instance read and can be seen from other classes.
     */
    public static String session_id;
    /**
     * Filled from the long extra "key2" in onCreate; being public static, it keeps the value from
     * the most recently created instance.
     */
    public static long useid;
    private HorizontalListView mHorizontalListView;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    /**
     * Parsed course-list reply, written by parseJSONWithGSON on an OkHttp thread and read by the
     * tile click listeners. It stays null until that reply has been parsed, so a tile click before
     * then has no course to read.
     */
    private Hghome homeData ;
    private MyImageView myImageView1,myImageView2,myImageView3,myImageView4,myImageView5, myImageView6,myImageView7,myImageView8;
    private TextView title1,title2,title3,title4,title5,title6,title7,title8;
    private TextView src1,src2,src3,src4,src5,src6,src7,src8;
    /**
     * This instance is replaced in onCreate by a handler bound to the main looper, and the
     * replacement happens before any request is sent, so every post or message from a network
     * callback uses the replacement.
     */
    private Handler handler=new Handler();
    /**
     * Scratch values for the tile listeners: each click overwrites course_id and subjectId with
     * the chosen course before they are put into the extras.
     */
    private int course_id=0;
    private int subjectId;
    /**
     * Never reassigned in this class, so every tile launch sends 0 under "Id".
     */
    private int ID=0;
    /**
     * Reused holder for the message getdata sends; each reply obtains a fresh Message from the
     * handler into it.
     */
    private Message message =null;
    private Banner myBanner;
    private TextView allweike, back;
    /**
     * The same list object is given to the BannerAdapter below, so it has to be refilled in place
     * rather than replaced; the banner click listener also indexes into it by position.
     */
    private List<K12banner.DataBean.BannerBean> listAd = new ArrayList<>();
    private K12banner k12banner;
    /**
     * Given to the strip adapter at construction, but the handler later points this field at the
     * child-category list from each getdata reply. getdata empties whatever list the field
     * currently holds before sending the next one.
     */
    private List<K12banner.DataBean.ChildCategoryBean> data=new ArrayList<>();
    private Utell userInfo;
    /**
     * Compared with "1" by every VIP gate in the strip listener. It starts from the "vip_status"
     * extra and is overwritten with "1" or "0" whenever a user-info reply carries user data.
     */
    private String vipStatus;
    /**
     * Sent as the "category_id" value in the getdata request body.
     */
    private String category_id;
    /**
     * Holds the dialog most recently built by showVIPdialog; its button listeners read this field
     * to decide whether to dismiss.
     */
    private CommonSelectorDialog2 commonSelectorDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main0);
        StatusBarUtil.setWhiteStatusBar(this);
        Bundle bundle=this.getIntent().getExtras();
        session_id=bundle.getString("key");
        useid=bundle.getLong("key2");
        // bundle.get returns an Object, and String.valueOf turns a missing value into the text
        // "null". That text is not "1", so the gates treat the user as non-VIP until getutel's
        // reply sets the field.
        vipStatus=String.valueOf(bundle.get("vip_status"));
        category_id=bundle.getString("category_id");

        // Each of the eight slots pairs an image, a title text and a src text; slot n shows and
        // launches course n-1 of the course list.
        myImageView1 = (MyImageView) this.findViewById(R.id.tx_bg1);// 获取自定义的ImageView组件
        title1=(TextView)findViewById(R.id.tx_title1);
        src1=(TextView)findViewById(R.id.tx_src1);
        myImageView2 = (MyImageView) this.findViewById(R.id.tx_bg2);
        title2=(TextView)findViewById(R.id.tx_title2);
        src2=(TextView)findViewById(R.id.tx_src2);
        myImageView3= (MyImageView) this.findViewById(R.id.tx_bg3);
        title3=(TextView)findViewById(R.id.tx_title3);
        src3=(TextView)findViewById(R.id.tx_src3);
        myImageView4 = (MyImageView) this.findViewById(R.id.tx_bg4);
        title4=(TextView)findViewById(R.id.tx_title4);
        src4=(TextView)findViewById(R.id.tx_src4);
        myImageView5 = (MyImageView) this.findViewById(R.id.tx_bg5);
        title5=(TextView)findViewById(R.id.tx_title5);
        src5=(TextView)findViewById(R.id.tx_src5);
        myImageView6 = (MyImageView) this.findViewById(R.id.tx_bg6);
        title6 =(TextView)findViewById(R.id.tx_title6);
        src6=(TextView)findViewById(R.id.tx_src6);
        myImageView7 = (MyImageView) this.findViewById(R.id.tx_bg7);
        title7=(TextView)findViewById(R.id.tx_title7);
        src7=(TextView)findViewById(R.id.tx_src7);
        myImageView8 = (MyImageView) this.findViewById(R.id.tx_bg8);
        title8=(TextView)findViewById(R.id.tx_title8);
        src8=(TextView)findViewById(R.id.tx_src8);
        back = (TextView) findViewById(R.id.back);
        // The back text simply closes this screen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Tile 1 opens LiveActivity for course 0. Before starting it, the tile's src text and the
        // course title go into the static fields of WeikeActivity1 so they are in place when the
        // next screen starts. The extras carry the subject id as "sId", the course id as text
        // under "userId" and ID under "Id". Only this tile also adds "tepy" = "0".
        myImageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src1.getText().toString();
                // Needs homeData to be loaded and the course list to have an entry at this index;
                // the same holds for tiles 2 to 8 with indexes 1 to 7.
                course_id=homeData.getQ().getCourseList().get(0).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(0).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(0).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                // The int course id is turned into text by concatenation, so a course id of 57 is
                // sent as "57".
                bunt1.putString("userId", "" + course_id);
                bunt1.putString("tepy", "0");
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 2, same flow as tile 1 with course index 1, and without the "tepy" extra.
        myImageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src2.getText().toString();
                course_id=homeData.getQ().getCourseList().get(1).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(1).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(1).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 3, course index 2, with the same extras as tile 2.
        myImageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src3.getText().toString();
                course_id=homeData.getQ().getCourseList().get(2).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(2).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(2).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 4, course index 3.
        myImageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src4.getText().toString();
                course_id=homeData.getQ().getCourseList().get(3).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(3).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(3).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 5, course index 4.
        myImageView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src5.getText().toString();
                course_id=homeData.getQ().getCourseList().get(4).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(4).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(4).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 6, course index 5.
        myImageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src6.getText().toString();
                course_id=homeData.getQ().getCourseList().get(5).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(5).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(5).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 7, course index 6.
        myImageView7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src7.getText().toString();
                course_id=homeData.getQ().getCourseList().get(6).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(6).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(6).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });
        // Tile 8, course index 7, the last entry the tiles read.
        myImageView8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeikeActivity1.src=src8.getText().toString();
                course_id=homeData.getQ().getCourseList().get(7).getCourse_id();
                subjectId=homeData.getQ().getCourseList().get(7).getSubjectId();
                WeikeActivity1.NAME=homeData.getQ().getCourseList().get(7).getTitle();
                Intent intent=new Intent(MainActivity0.this,LiveActivity.class);
                Bundle bunt1=new Bundle();
                bunt1.putInt("sId", subjectId);
                bunt1.putString("userId", "" + course_id);
                bunt1.putInt("Id", ID);
                intent.putExtras(bunt1);
                startActivity(intent);
            }
        });

        // The strip starts out empty; the handler below adds entries once getdata's reply arrives.
        mHorizontalListView = (HorizontalListView) findViewById(R.id.hslist);
        mHorizontalListViewAdapter = new HorizontalListViewAdapter(this, 0, data);
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        // Bound to the main looper, so messages sent from OkHttp threads are handled on the UI
        // thread, where the adapter can be changed. Message 0 carries the child-category list from
        // getdata, and each entry is appended through the adapter's add.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // The field now refers to the list from the reply, which is the list the
                        // next getdata reply will clear before sending its own.
                        data=(List<K12banner.DataBean.ChildCategoryBean>)msg.obj;
                        // A null or empty list leaves the strip as it is.
                        if (data!=null&&data.size()!=0){
                            for ( K12banner.DataBean.ChildCategoryBean b :  data) {
                                mHorizontalListViewAdapter.add(b);
                            }
                        }
                        break;
                }
            }
        };
        // Routes a tap by the entry's title text. For each known title, an entry with is_vip "1"
        // opens its screen only when vipStatus is "1" and shows the VIP dialog otherwise, while
        // any other is_vip opens it directly. A title that matches none of the branches does
        // nothing.
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("知识微课")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        // vipStatus reflects the launch extra until a user-info reply replaces it,
                        // so a tap made before that reply arrives uses the extra's value.
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,WeikeActivity1.class);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,WeikeActivity1.class);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("同步作业")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            // This screen is opened with a "type" extra of "1", the same value the
                            // type-7 banner route sends.
                            Intent intent=new Intent(MainActivity0.this,TongbuzuoyeActivity.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,TongbuzuoyeActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("黄冈密卷")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,Huanggang_mijuanActivity1.class);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,Huanggang_mijuanActivity1.class);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("听力教室")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,Tingli_jiaoshiActivity1.class);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,Tingli_jiaoshiActivity1.class);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("单词快记")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,DanciKuaijiActivity.class);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,DanciKuaijiActivity.class);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("朗诵赏析")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,LangsongActivity1.class);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,LangsongActivity1.class);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("写作指导")){
                    // This title and the two below open the same XiezuoAllActivity; only the
                    // extras differ. Here "tile" gets the heading, "tile2" and "tile3" get two
                    // sub-headings, and the ints 20 and 23 are passed as they are under "tile4"
                    // and "tile5".
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                            Bundle bunt=new Bundle();
                            bunt.putString("tile","写作指导");
                            bunt.putString("tile2","中学写作指导");
                            bunt.putString("tile3","小学写作指导");
                            bunt.putInt("tile4",20);
                            bunt.putInt("tile5",23);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                        Bundle bunt=new Bundle();
                        bunt.putString("tile","写作指导");
                        bunt.putString("tile2","中学写作指导");
                        bunt.putString("tile3","小学写作指导");
                        bunt.putInt("tile4",20);
                        bunt.putInt("tile5",23);
                        intent.putExtras(bunt);
                        startActivity(intent);
                    }

                }
                // This if starts a second chain that is tested after the first one, not as part of
                // it. A title can equal only one of the strings, so across both chains at most one
                // screen opens per tap.
                if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("作文精选")){
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                            Bundle bunt=new Bundle();
                            // Same screen as the branch above, with its own heading, sub-headings
                            // and the ints 21 and 24.
                            bunt.putString("tile","作文精选");
                            bunt.putString("tile2","中学作文精选");
                            bunt.putString("tile3","小学作文精选");
                            bunt.putInt("tile4",21);
                            bunt.putInt("tile5",24);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                        Bundle bunt=new Bundle();
                        bunt.putString("tile","作文精选");
                        bunt.putString("tile2","中学作文精选");
                        bunt.putString("tile3","小学作文精选");
                        bunt.putInt("tile4",21);
                        bunt.putInt("tile5",24);
                        intent.putExtras(bunt);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("话题作文")){
                    // This entry sends only "tile" and "tile4" (21); the keys "tile2", "tile3" and
                    // "tile5" are left out.
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                            Bundle bunt=new Bundle();
                            bunt.putString("tile","话题作文");
                            bunt.putInt("tile4",21);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                        Bundle bunt=new Bundle();
                        bunt.putString("tile","话题作文");
                        bunt.putInt("tile4",21);
                        intent.putExtras(bunt);
                        startActivity(intent);
                    }

                }else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("快读快记")){
                    // Last known title; any other title falls through both chains with no action.
                    if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")||mHorizontalListViewAdapter.getItem(position).getIs_vip()=="1"){
                        if (vipStatus.equals("1")){
                            Intent intent=new Intent(MainActivity0.this,Kuaidu_kuaijiActivity1.class);
                            startActivity(intent);
                        }else {
                            showVIPdialog();
                        }
                    }else {
                        Intent intent=new Intent(MainActivity0.this,Kuaidu_kuaijiActivity1.class);
                        startActivity(intent);
                    }

                }
            }
        });

        // The banner reads listAd through its adapter, so the items it shows change only when
        // getdata refills that list and calls notifyDataHasChanged.
        myBanner= (Banner) findViewById(R.id.ad_header_for_classification);
        BannerAdapter bannerAdapter = new BannerAdapter(listAd) {
            // Caption text views are hidden, so banner slides show images only.
            protected void bindTips(TextView tv, Object obj) {
                tv.setVisibility(View.GONE);
            }

            // The annotation only tells lint that the method needs API 17; it adds no check at run
            // time.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            public void bindImage(ImageView im, Object obj) {
                K12banner.DataBean.BannerBean bannerBean = (K12banner.DataBean.BannerBean) obj;
                // Loads the banner item's image_url into the view's background through
                // GlideImgManager, passing the colour resource gray7 along with it.
                GlideImgManager.loadImgToBackground(MainActivity0.this, bannerBean.getImage_url(), R.color.gray7, im);

            }
        };
        myBanner.setBannerAdapter(bannerAdapter);

        // jump_type must be decimal text, because Integer.parseInt throws on anything else. The
        // parsed type selects the screen, with content and jump_url as its arguments. Types 6 and
        // anything outside 1 to 9 do nothing.
        myBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int type = Integer.parseInt(listAd.get(position).getJump_type());
                String content = listAd.get(position).getContent();
                String url = listAd.get(position).getJump_url();
                Bundle bunt = new Bundle();
                Intent intent = null;
                switch (type) {
                    // Type 1 hands the content text to the web view screen under its content
                    // argument; empty content opens nothing.
                    case 1:
                        if (!TextUtils.isEmpty(content)) {
                            bunt.putString(CommonWebViewActivity.Companion.getARG_CONTENT(), content);
                            intent = new Intent(MainActivity0.this, CommonWebViewActivity.class);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }
                        break;
                    // Type 2 opens only values that begin with "http", a check that also lets
                    // "https" links through.
                    case 2:
                        if (url != null && url.startsWith("http")) {
                            bunt.putString(CommonWebViewActivity.Companion.getARG_URL(), url);
                            intent = new Intent(MainActivity0.this, CommonWebViewActivity.class);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }
                        break;
                    // Type 3 reads the content as a course id: content "1024" is put as the long
                    // 1024 under the key from Constants' COURSE_ID.
                    case 3:
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bunt.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(content));
                            intent = new Intent(MainActivity0.this, CourseDetailActivity.class);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }
                        break;
                    case 4:
                        // Type 4 reads the content as a long teacher id in the same way.
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bunt.putLong("teacherId", Long.parseLong(content));
                            intent = new Intent(MainActivity0.this, TeacherDetailActivity.class);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }
                        break;
                    case 5:
                        // Type 5 opens the VIP screen whatever the item's content or URL hold.
                        startActivity(new Intent(MainActivity0.this, OpenVipActivity.class));
                        break;
                    // Type 7 uses jump_url as a code from "1" to "10" that picks one of the same
                    // feature screens the strip opens, with the same extras, but without any VIP
                    // check. jump_url must be non-null here, and any other code opens nothing.
                    case 7:
                        if (url.equals("1")){
                            startActivity(new Intent(MainActivity0.this, WeikeActivity1.class));
                        }else if (url.equals("2")){
                            intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                            bunt.putString("tile","写作指导");
                            bunt.putString("tile2","中学写作指导");
                            bunt.putString("tile3","小学写作指导");
                            bunt.putInt("tile4",20);
                            bunt.putInt("tile5",23);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }else if (url.equals("3")){
                            intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                            bunt.putString("tile","作文精选");
                            bunt.putString("tile2","中学作文精选");
                            bunt.putString("tile3","小学作文精选");
                            bunt.putInt("tile4",21);
                            bunt.putInt("tile5",24);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }else if (url.equals("4")){
                            intent=new Intent(MainActivity0.this,TongbuzuoyeActivity.class);
                            intent.putExtra("type", "1");
                            startActivity(intent);
                        }else if (url.equals("5")){
                            intent=new Intent(MainActivity0.this,Huanggang_mijuanActivity1.class);
                            startActivity(intent);
                        }else if (url.equals("6")){
                            intent=new Intent(MainActivity0.this,Tingli_jiaoshiActivity1.class);
                            startActivity(intent);
                        }else if (url.equals("7")){
                            intent=new Intent(MainActivity0.this,DanciKuaijiActivity.class);
                            startActivity(intent);
                        }else if (url.equals("8")){
                            intent=new Intent(MainActivity0.this,Kuaidu_kuaijiActivity1.class);
                            startActivity(intent);
                        }else if (url.equals("9")){
                            intent=new Intent(MainActivity0.this,XiezuoAllActivity.class);
                            bunt.putString("tile","话题作文");
                            bunt.putInt("tile4",21);
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }else if (url.equals("10")){
                            intent=new Intent(MainActivity0.this,LangsongActivity1.class);
                            startActivity(intent);
                        }
                        break;
                    // Type 8 reads jump_url as an int course id and content as the course name: a
                    // URL of "35" is sent as 35 under "course_id".
                    case 8:
                        intent = new Intent(MainActivity0.this, FourMiddleSchoolCourseDesActivity.class);
                        bunt.putInt("course_id", Integer.parseInt(url));
                        bunt.putString("course_name", content);
                        intent.putExtras(bunt);
                        startActivity(intent);
                        break;
                    case 9:
                        // TextUtils.isDigitsOnly returns true for an empty string, so the isEmpty
                        // test has to come first to keep "" away from Long.valueOf. The id goes
                        // out under the key "chatper_id", spelled as the code has it.
                        if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url)) {
                            intent = new Intent(MainActivity0.this, LiveCourseActivity.class);
                            bunt.putLong("chatper_id", Long.valueOf(url));
                            intent.putExtras(bunt);
                            startActivity(intent);
                        }
                        break;
                }

            }
        });
        // Sent once the handler, the strip adapter and the banner exist: the replies reach them
        // from OkHttp's threads.
        getutel();
        // The three requests run at the same time, so their replies can arrive in any order. Each
        // reply writes only its own fields, and getutel is sent again from onResume.
        geneItems();
        getdata();
    }

    /**
     * Posts the course-list request and, on a successful reply, passes the body to
     * parseJSONWithGSON on the OkHttp thread. A network failure shows a toast on the UI thread and
     * logs the exception, while a non-2xx reply is closed and leaves the tiles unchanged.
     */
    private void geneItems() {
        String url = Api.INSTANCE.getAPI()+"/Course/HgIndexCourseList";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // The body is built by concatenation: with session_id "abc" it reads {"n" :
        // "HgIndexCourseList","s" : "abc","q" : {}}.
        String requestBody= "{"+'"'+"n"+'"'+" : "+'"'+"HgIndexCourseList"+'"'+","
                +'"'+"s"+'"'+" : "+'"' +session_id+'"'+","
                +'"'+"q"+'"'+" : {}}";
        // A new client is made for each call rather than shared across the three requests.
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody_json = RequestBody.create(JSON, requestBody);
        Request request = new Request.Builder().url(url).post(requestBody_json).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs callbacks on its own threads, so the toast is moved to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity0.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: "+e );
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // isSuccessful means a status code from 200 to 299.
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory and closes it, so only the
                    // non-success branch has to close the response itself.
                    final String responseText = response.body().string();
                    parseJSONWithGSON(responseText);
                } else {
                    response.close();
                }
            }
        });

    }

    /**
     * Runs on the OkHttp callback thread. Gson maps the reply onto Hghome, and the tile updates
     * are then posted to the main-looper handler. The reply needs at least eight entries in its
     * course list, because slots 1 to 8 read indexes 0 to 7 for title, poster URL and src.
     */
    private void parseJSONWithGSON(String jsonData) {
        Gson gson = new Gson();
        homeData = gson.fromJson(jsonData, Hghome.class);
        // handler was swapped for the main-looper instance in onCreate before geneItems was
        // called, so this Runnable runs on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                title1.setText(homeData.getQ().getCourseList().get(0).getTitle());
                myImageView1.isUseCache = true;// 先设置使用图片缓存
                myImageView1.setImageURL(homeData.getQ().getCourseList().get(0).getPoster());// 设置网络图片URL地址
                src1.setText(homeData.getQ().getCourseList().get(0).getSrc());
                title2.setText(homeData.getQ().getCourseList().get(1).getTitle());
                myImageView2.isUseCache = true;// 先设置使用图片缓存
                myImageView2.setImageURL(homeData.getQ().getCourseList().get(1).getPoster());// 设置网络图片URL地址
                src2.setText(homeData.getQ().getCourseList().get(1).getSrc());
                title3.setText(homeData.getQ().getCourseList().get(2).getTitle());
                myImageView3.isUseCache = true;// 先设置使用图片缓存
                myImageView3.setImageURL(homeData.getQ().getCourseList().get(2).getPoster());// 设置网络图片URL地址
                src3.setText(homeData.getQ().getCourseList().get(2).getSrc());
                title4.setText(homeData.getQ().getCourseList().get(3).getTitle());
                myImageView4.isUseCache = true;// 先设置使用图片缓存
                myImageView4.setImageURL(homeData.getQ().getCourseList().get(3).getPoster());// 设置网络图片URL地址
                src4.setText(homeData.getQ().getCourseList().get(3).getSrc());
                title5.setText(homeData.getQ().getCourseList().get(4).getTitle());
                myImageView5.isUseCache = true;// 先设置使用图片缓存
                myImageView5.setImageURL(homeData.getQ().getCourseList().get(4).getPoster());// 设置网络图片URL地址
                src5.setText(homeData.getQ().getCourseList().get(4).getSrc());
                title6.setText(homeData.getQ().getCourseList().get(5).getTitle());
                myImageView6.isUseCache = true;// 先设置使用图片缓存
                myImageView6.setImageURL(homeData.getQ().getCourseList().get(5).getPoster());// 设置网络图片URL地址
                src6.setText(homeData.getQ().getCourseList().get(5).getSrc());
                title7.setText(homeData.getQ().getCourseList().get(6).getTitle());
                myImageView7.isUseCache = true;// 先设置使用图片缓存
                myImageView7.setImageURL(homeData.getQ().getCourseList().get(6).getPoster());// 设置网络图片URL地址
                src7.setText(homeData.getQ().getCourseList().get(6).getSrc());
                title8.setText(homeData.getQ().getCourseList().get(7).getTitle());
                myImageView8.isUseCache = true;// 先设置使用图片缓存
                myImageView8.setImageURL(homeData.getQ().getCourseList().get(7).getPoster());// 设置网络图片URL地址
                src8.setText(homeData.getQ().getCourseList().get(7).getSrc());
            }
        });
    }
    /**
     * Posts {"n" : "UserInfo","s" : session_id,"q" : {}} and, on a successful reply, sets
     * vipStatus to "1" when the user's vipStatus is "1" and to "0" for any other value. The field
     * is written on the OkHttp thread and read by the strip listener on the UI thread. A failure
     * shows the same toast as the other requests.
     */
    public void getutel() {

        String url = Api.INSTANCE.getAPI() + "/Cis/UserInfo";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String requestBody = "{" + '"' + "n" + '"' + " : " + '"' + "UserInfo" + '"' + ","
                + '"' + "s" + '"' + " : " + '"' + session_id + '"' + ","
                + '"' + "q" + '"' + " : {}}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody_json = RequestBody.create(JSON, requestBody);
        Request request = new Request.Builder().url(url).post(requestBody_json).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity0.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String responseText = response.body().string();
                    Gson gson = new Gson();
                    // The parsed reply is also kept in userInfo.
                    userInfo = gson.fromJson(responseText, Utell.class);
                    // When the reply has no user data, vipStatus keeps its earlier value, for
                    // example the text taken from the launch extra.
                    if (userInfo.getQ().getUserInfo() != null) {
                        if (userInfo.getQ().getUserInfo().getVipStatus().equals("1")) {
                            vipStatus = "1";
                        } else {
                            vipStatus = "0";
                        }
                    }
                } else {
                    response.close();
                }
            }
        });
    }
    /**
     * Builds a new dialog on each call and shows it before its listeners are attached. The
     * negative button only dismisses it, while the positive button dismisses it and opens
     * VipOpenActivity. Both buttons check isShowing first, so dismiss runs only on a dialog that
     * is still on screen.
     */
    private void showVIPdialog(){

        commonSelectorDialog = new CommonSelectorDialog2(this);
        commonSelectorDialog.setAttributes();
        commonSelectorDialog.setTitle("开通VIP");
        commonSelectorDialog.setContent("还未开通VIP，");
        commonSelectorDialog.setContent2("开通立即观看！");
        commonSelectorDialog.show();
        commonSelectorDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonSelectorDialog.isShowing()){
                    commonSelectorDialog.dismiss();
                }
            }
        });
        commonSelectorDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonSelectorDialog.isShowing()){
                    commonSelectorDialog.dismiss();
                }
                Intent intent=new Intent(MainActivity0.this, VipOpenActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Runs each time the screen comes back to the front, so a VIP change made on another screen
     * reaches the gates. On first start it runs right after onCreate, which means two user-info
     * requests go out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getutel();
    }
    /**
     * Posts the category request with PacketUtil's session_id rather than this class's field, and
     * with the category inside "data". With session "abc" and category_id "12" the body is {"s" :
     * "abc","data" : {"category_id" : "12"}}; a null category_id is concatenated as the text null
     * inside the quotes. A successful reply refills the banner and sends the child categories to
     * the strip.
     */
    public void getdata() {

        String url = Api.INSTANCE.getAPI() + "/Cms/K12ThreeCategotyIndex";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String requestBody = "{" + '"' + "s" + '"' + " : " + '"' + PacketUtil.session_id + '"' + ","
                + '"' + "data" + '"' + " : " + '{'+'"'+"category_id"+'"'+" : "+ '"'+category_id+'"'+'}'+"}";
        OkHttpClient client = new OkHttpClient();
        RequestBody requestBody_json = RequestBody.create(JSON, requestBody);
        Request request = new Request.Builder().url(url).post(requestBody_json).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity0.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ContentValues", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    final String responseText = response.body().string();
                    Gson gson = new Gson();
                    k12banner = gson.fromJson(responseText, K12banner.class);
                    // listAd is the same list object handed to the BannerAdapter at construction,
                    // so it is emptied and refilled in place. Assigning a new list to the field
                    // would leave the banner showing the old items. The banner's pager reads it,
                    // so it changes on the UI thread together with notifyDataHasChanged.
                    MainActivity0.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list is emptied only when it holds items, and it is then
                            // refilled with the reply's banner entries.
                            if (listAd.size() != 0) {
                                listAd.clear();
                            }
                            listAd.addAll(k12banner.getData().getBanner());
                            myBanner.notifyDataHasChanged();
                        }
                    });
                    // Empties the list the field currently refers to, on the OkHttp thread, before
                    // the handler points the field at the new reply's list.
                    if (data.size()!=0){
                        data.clear();
                    }
                    // what 0 is the only case the handler acts on, and obj carries the reply's
                    // child-category list, which the handler appends to the strip one entry at a
                    // time.
                    message=handler.obtainMessage();
                    message.what=0;
                    message.obj=k12banner.getData().getChild_category();
                    handler.sendMessage(message);
                } else {
                    response.close();
                }
            }
        });
    }





}
