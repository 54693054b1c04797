/*
 * Shows one category's page: a banner carousel, a horizontal strip of child categories and a
 * two-column, paged grid of courses, all loaded from the server for the category_id passed in the
 * launch extras. onCreate reads the extras, starts the banner and child-category request (getdata)
 * and the first course page (getvoid), then builds the adapters and click listeners. getdata's
 * background response refills the banner list on the UI thread and passes the child categories to
 * a main-looper handler, which adds them to the strip. getvoid's result replaces or extends the
 * course list. Taps go to feature, course, teacher, live or web screens by the item's type and
 * title, and VIP-only targets check vipStatus, which starts from the extras and is refreshed by
 * getutel on every onResume.
 */
package com.gartenix.letar.k12;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.activity.DanciKuaijiActivity;
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity1;
import com.gartenix.hgapp.activity.Kuaidu_kuaijiActivity1;
import com.gartenix.hgapp.activity.LangsongActivity1;
import com.gartenix.hgapp.activity.LiveActivity;
import com.gartenix.hgapp.activity.Tingli_jiaoshiActivity1;
import com.gartenix.hgapp.activity.TongbuzuoyeActivity;
import com.gartenix.hgapp.activity.WeikeActivity1;
import com.gartenix.hgapp.activity.XiezuoAllActivity;
import com.gartenix.hgapp.etity.Utell;
import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.itemdecoration.GridSpacingItemDecoration;
import com.gartenix.letar.ui.classification.TaxonomyCourseActivity;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.FourMiddleSchoolCourseDesActivity;
import com.gartenix.letar.ui.course.LiveCourseActivity;
import com.gartenix.letar.ui.home.TeacherDetailActivity;
import com.gartenix.letar.ui.mine.OpenVipActivity;
import com.gartenix.letar.ui.vip.VipOpenActivity;
import com.gartenix.letar.ui.web.CommonWebViewActivity;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.xlistview.HorizontalListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.widgets.dialog.CommonSelectorDialog2;
import com.gartenix.widgets.dialog.CommonSelectorDialog3;
import com.google.gson.Gson;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.leefeng.promptlibrary.PromptDialog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class JigouAcitivity extends Activity {

    private HttpUtils httpUtils;
    /**
     * Page number of the course list sent with each getvoid request; starts at 1, is incremented
     * by the bottom-of-scroll loader and is reset to 1 by pull-to-refresh.
     */
    private int page = 1;
    private String category_name;
    private String category_id;
    /**
     * The value "1" unlocks VIP-only items in both click listeners; any other value shows an
     * upgrade dialog instead. Set from the launch extras and later overwritten by getutel with "1"
     * or "0".
     */
    private String vipStatus;
    private Banner myBanner;
    private HorizontalListView mHorizontalListView;
    private HorizontalListViewAdapter mHorizontalListViewAdapter;
    /**
     * Backing list handed to the banner adapter below; getdata clears and refills this same
     * instance instead of replacing it, so the adapter sees the current banners once
     * notifyDataHasChanged is called.
     */
    private List<K12banner.DataBean.BannerBean> listAd = new ArrayList<>();
    /**
     * Child categories for the horizontal strip; the handler in onCreate reassigns this field to
     * the list received from getdata, and the fallback branch of the strip's click listener
     * indexes it by position.
     */
    private List<K12banner.DataBean.ChildCategoryBean> data = new ArrayList<>();
    private TextView tile,back,number;
    /**
     * Replaced in onCreate by a main-looper handler that accepts child-category messages;
     * getdata's response sends the child categories through this field.
     */
    private Handler handler = new Handler();
    /**
     * Holder for the message getdata sends to handler; a fresh one is obtained from handler for
     * each response.
     */
    private Message message = null;
    private RecyclerView rvForHighQualityRecommendation;
    private ClassificationExcellentAdapter1 classificationExcellentAdapter;
    /**
     * Courses shown in the grid; getvoid clears it on refresh and appends each page's results, and
     * the grid click listener looks courses up here by position.
     */
    private List<K12gotylist.DataBeanX.DataBean> fCourseList;//数据
    private NestedScrollView scrollViewjigou;
    private SwipeRefreshLayout swipeRefreshLayoutjigou;
    /**
     * Posts the delayed page-load and refresh work onto the main thread.
     */
    private Handler mHandler = new Handler();
    private CommonSelectorDialog2 commonSelectorDialog;
    private CommonSelectorDialog3 commonSelectorDialog3;
    /**
     * Loading dialog shown while getvoid loads a further page; every getvoid callback dismisses
     * it.
     */
    private PromptDialog promptDialog;
    /**
     * Latest banner and child-category response, parsed on the OkHttp worker thread and read again
     * inside the UI-thread runnable that refills the banner.
     */
    private K12banner k12banner;
    private Utell ust;
    private String categoryName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jigou);
        StatusBarUtil.setWhiteStatusBar(this);
        httpUtils = new HttpUtils();

        // The activity must be started with extras, and category_name and vip_status are later
        // compared with equals, so both need values to avoid a NullPointerException.
        Bundle extras = getIntent().getExtras();
        category_name = extras.getString("category_name");
        category_id = extras.getString("category_id");
        categoryName = extras.getString("categoryName");
        vipStatus = extras.getString("vip_status");

        number = findViewById(R.id.number);
        tile = findViewById(R.id.tile);
        tile.setText(category_name);
        myBanner = findViewById(R.id.ad_header_for_classification);
        mHorizontalListView = findViewById(R.id.hslist);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        promptDialog = new PromptDialog(this);
        promptDialog.getDefaultBuilder().touchAble(true).round(1).loadingDuration(1000);
        // Fetches the banners and child categories for category_id asynchronously; results arrive
        // through listAd and handler.
        getdata();
        // Loads page 1 with isrefresh true, so a successful result replaces any courses, and with
        // fangzhidianj false, so no loading dialog is shown.
        getvoid(true, false);


        mHorizontalListViewAdapter = new HorizontalListViewAdapter(JigouAcitivity.this, 0, data);
        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
        // Main-looper handler so that adapter updates coming from getdata's worker-thread response
        // run on the UI thread; only messages with what == 0 are handled, and their obj must be a
        // child-category list.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    data = (List<K12banner.DataBean.ChildCategoryBean>) msg.obj;
                    // A null or empty list adds nothing and leaves the strip as it was; otherwise
                    // each category is added to the adapter one by one.
                    if (data != null && data.size() != 0) {
                        for (K12banner.DataBean.ChildCategoryBean childCategoryBean : data) {
                            mHorizontalListViewAdapter.add(childCategoryBean);
                        }
                    }
                }
            }
        };
        mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Strip items branch on their type string: "1" picks a feature screen by exact
                // title, "3" opens a VIP-only course screen, and any other type opens the taxonomy
                // course list for that child category. A type-"1" item whose title matches none of
                // the listed titles does nothing.
                if (mHorizontalListViewAdapter.getItem(position).getType().equals("1")){
                    if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("知识微课")) {

                        // For each feature, an item whose is_vip is "1" opens only when vipStatus
                        // is "1" and shows the upgrade dialog otherwise; items with any other
                        // is_vip value open directly.
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")) {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, WeikeActivity1.class);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, WeikeActivity1.class);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("同步作业")) {
                        // Only the VIP branch attaches the tile and type extras; the open branch
                        // starts the homework screen with no extras.
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, TongbuzuoyeActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tile", mHorizontalListViewAdapter.getItem(position).getTitle());
                                bundle.putString("type", mHorizontalListViewAdapter.getItem(position).getType());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, TongbuzuoyeActivity.class);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("黄冈密卷")) {
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, Huanggang_mijuanActivity1.class);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, Huanggang_mijuanActivity1.class);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("听力教室")) {
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, Tingli_jiaoshiActivity1.class);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, Tingli_jiaoshiActivity1.class);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("单词快记")) {
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, DanciKuaijiActivity.class);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, DanciKuaijiActivity.class);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("朗诵赏析")) {
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, LangsongActivity1.class);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, LangsongActivity1.class);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("写作指导")) {
                        // Both branches build the identical bundle, so the writing screen receives
                        // the same titles and numbers whether or not the item is VIP-gated.
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1")) {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, XiezuoAllActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tile", "写作指导");
                                bundle.putString("tile2", "中学写作指导");
                                bundle.putString("tile3", "小学写作指导");
                                bundle.putInt("tile4", 20);
                                bundle.putInt("tile5", 23);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, XiezuoAllActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tile", "写作指导");
                            bundle.putString("tile2", "中学写作指导");
                            bundle.putString("tile3", "小学写作指导");
                            bundle.putInt("tile4", 20);
                            bundle.putInt("tile5", 23);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    }
                    // This starts a second if-chain instead of continuing the first, so it is
                    // evaluated after the first chain; because every comparison is an exact title
                    // match, at most one branch across both chains fires for a tap.
                    if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("作文精选")) {
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, XiezuoAllActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tile", "作文精选");
                                bundle.putString("tile2", "中学作文精选");
                                bundle.putString("tile3", "小学作文精选");
                                bundle.putInt("tile4", 21);
                                bundle.putInt("tile5", 24);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, XiezuoAllActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tile", "作文精选");
                            bundle.putString("tile2", "中学作文精选");
                            bundle.putString("tile3", "小学作文精选");
                            bundle.putInt("tile4", 21);
                            bundle.putInt("tile5", 24);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("话题作文")) {
                        // The topic-essay entry sends only tile and tile4, with the same tile4
                        // value as the selected-essays entry above.
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, XiezuoAllActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("tile", "话题作文");
                                bundle.putInt("tile4", 21);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, XiezuoAllActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("tile", "话题作文");
                            bundle.putInt("tile4", 21);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }

                    } else if (mHorizontalListViewAdapter.getItem(position).getTitle().equals("快读快记")) {
                        if (mHorizontalListViewAdapter.getItem(position).getIs_vip().equals("1") || mHorizontalListViewAdapter.getItem(position).getIs_vip() == "1") {
                            if (vipStatus.equals("1")) {
                                Intent intent = new Intent(JigouAcitivity.this, Kuaidu_kuaijiActivity1.class);
                                startActivity(intent);
                            } else {
                                showVIPdialog();
                            }
                        } else {
                            Intent intent = new Intent(JigouAcitivity.this, Kuaidu_kuaijiActivity1.class);
                            startActivity(intent);
                        }
                    }
                }
                else if (mHorizontalListViewAdapter.getItem(position).getType().equals("3")) {
                    if (vipStatus.equals("1")) {
                        Intent intent = new Intent(JigouAcitivity.this, BeiJingfourthActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("tile", mHorizontalListViewAdapter.getItem(position).getTitle());
                        bundle.putString("categoryId", mHorizontalListViewAdapter.getItem(position).getCategory_id());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showVIPdialog3();
                    }
                } else {
                    // The fallback reads the title and category id from data rather than from the
                    // adapter, and also forwards the categoryName received at launch.
                    Intent intent1 = new Intent(JigouAcitivity.this, TaxonomyCourseActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("category_name", data.get(position).getTitle());
                    bundle.putString("category_id", data.get(position).getCategory_id());
                    bundle.putString("categoryName", categoryName);
                    intent1.putExtras(bundle);
                    startActivity(intent1);
                }
            }
        });


        // Adapter over listAd: captions are hidden, and each banner's image_url is loaded as the
        // view background with gray7 as the placeholder colour.
        final BannerAdapter adapter = new BannerAdapter<K12banner.DataBean.BannerBean>(listAd) {

            @Override
            protected void bindTips(TextView tv, K12banner.DataBean.BannerBean bean) {
                tv.setVisibility(View.GONE);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void bindImage(ImageView imageView, K12banner.DataBean.BannerBean bean) {
                GlideImgManager.loadImgToBackground(JigouAcitivity.this, bean.getImage_url(), R.color.gray7, imageView);
            }
        };

        // Pixel value of the normal_margin_10 dimension, used later as the spacing of the course
        // grid.
        int margin = JigouAcitivity.this.getResources().getDimensionPixelSize(R.dimen.normal_margin_10);// 图片间距10dp，并换取像素
        myBanner.setBannerAdapter(adapter);

        myBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // jump_type is parsed with Integer.parseInt, which throws NumberFormatException
                // for a non-numeric value; numbers without a case below are ignored. Example:
                // jump_type "3" with content "42" opens course detail with course id 42.
                int jump_type = Integer.parseInt(listAd.get(position).getJump_type());
                String content = listAd.get(position).getContent();
                String url = listAd.get(position).getJump_url();
                Bundle bundle = new Bundle();
                switch (jump_type) {
                    // Types 1 to 4 check their input first and do nothing when it is empty; type 2
                    // also requires the URL to begin with "http".
                    case 1:
                        if (!TextUtils.isEmpty(content)) {
                            bundle.putString(CommonWebViewActivity.Companion.getARG_CONTENT(), content);
                            startActivity(new Intent(JigouAcitivity.this, CommonWebViewActivity.class).putExtras(bundle));
                        }
                        break;
                    case 2:
                        if (url != null && url.startsWith("http")) {
                            bundle.putString(CommonWebViewActivity.Companion.getARG_URL(), url);
                            startActivity(new Intent(JigouAcitivity.this, CommonWebViewActivity.class).putExtras(bundle));
                        }
                        break;
                    case 3:
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(content));
                            startActivity(new Intent(JigouAcitivity.this, CourseDetailActivity.class).putExtras(bundle));
                        }
                        break;
                    case 4:
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bundle.putLong("teacherId", Long.parseLong(content));
                            startActivity(new Intent(JigouAcitivity.this, TeacherDetailActivity.class).putExtras(bundle));
                        }
                        break;
                    // Types 9 and 8 take their id from jump_url, not content, and type 8 also
                    // passes content as the course name; Long.valueOf and Integer.parseInt throw
                    // NumberFormatException when url is not a number.
                    case 9:
                        bundle.putLong("chatper_id", Long.valueOf(url));
                        startActivity(new Intent(JigouAcitivity.this, LiveCourseActivity.class).putExtras(bundle));
                        break;
                    case 8:
                        bundle.putInt("course_id", Integer.parseInt(url));
                        bundle.putString("course_name", content);
                        startActivity(new Intent(JigouAcitivity.this, FourMiddleSchoolCourseDesActivity.class).putExtras(bundle));
                        break;
                    case 5:
                        startActivity(new Intent(JigouAcitivity.this, OpenVipActivity.class));
                        break;
                    // Type 7 selects a feature screen by the url strings "1" through "10" and
                    // opens it without any VIP check; any other string opens nothing. The writing
                    // and essay entries carry the same extras as the matching strip items.
                    case 7:
                        if (url.equals("1")) {
                            startActivity(new Intent(JigouAcitivity.this, WeikeActivity1.class));
                        } else if (url.equals("2")) {
                            bundle.putString("tile", "写作指导");
                            bundle.putString("tile2", "中学写作指导");
                            bundle.putString("tile3", "小学写作指导");
                            bundle.putInt("tile4", 20);
                            bundle.putInt("tile5", 23);
                            startActivity(new Intent(JigouAcitivity.this, XiezuoAllActivity.class).putExtras(bundle));
                        } else if (url.equals("3")) {
                            bundle.putString("tile", "作文精选");
                            bundle.putString("tile2", "中学作文精选");
                            bundle.putString("tile3", "小学作文精选");
                            bundle.putInt("tile4", 21);
                            bundle.putInt("tile5", 24);
                            startActivity(new Intent(JigouAcitivity.this, XiezuoAllActivity.class).putExtras(bundle));
                        } else if (url.equals("4")) {
                            startActivity(new Intent(JigouAcitivity.this, TongbuzuoyeActivity.class));
                        } else if (url.equals("5")) {
                            startActivity(new Intent(JigouAcitivity.this, Huanggang_mijuanActivity1.class));
                        } else if (url.equals("6")) {
                            startActivity(new Intent(JigouAcitivity.this, Tingli_jiaoshiActivity1.class));
                        } else if (url.equals("7")) {
                            startActivity(new Intent(JigouAcitivity.this, DanciKuaijiActivity.class));
                        } else if (url.equals("8")) {
                            startActivity(new Intent(JigouAcitivity.this, Kuaidu_kuaijiActivity1.class));
                        } else if (url.equals("9")) {
                            bundle.putString("tile", "话题作文");
                            bundle.putInt("tile4", 21);
                            startActivity(new Intent(JigouAcitivity.this, XiezuoAllActivity.class).putExtras(bundle));
                        } else if (url.equals("10")) {
                            startActivity(new Intent(JigouAcitivity.this, LangsongActivity1.class));
                        }

                        break;
                }
            }
        });


        fCourseList = new ArrayList<>();
        rvForHighQualityRecommendation = findViewById(R.id.rv_for_high_quality_recommendation);
        // Two-column grid; the decoration below is given the same span count of 2 and the margin
        // computed above.
        rvForHighQualityRecommendation.setLayoutManager(new GridLayoutManager(this, 2));
        classificationExcellentAdapter = new ClassificationExcellentAdapter1(this, fCourseList);
        rvForHighQualityRecommendation.setAdapter(classificationExcellentAdapter);
        rvForHighQualityRecommendation.addItemDecoration(new GridSpacingItemDecoration(2, margin, true));
        scrollViewjigou = findViewById(R.id.scroll_view_my_study3);
        swipeRefreshLayoutjigou = findViewById(R.id.swipe_refresh_layout_my_study3);
        classificationExcellentAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Grid items branch on type: "1" opens the live player, "3" opens the VIP-only
                // course description, and anything else opens course detail with the id parsed as
                // a long.
                if (fCourseList.get(position).getType().equals("1")){
                    Intent intent = new Intent(JigouAcitivity.this, LiveActivity.class);
                    Bundle bundle = new Bundle();
                    // subjectId must be a decimal string for parseInt. The title and video source
                    // are handed over through static fields on WeikeActivity1 rather than the
                    // bundle, and are set before startActivity.
                    bundle.putInt("sId", Integer.parseInt(fCourseList.get(position).getSubjectId()));
                    bundle.putString("userId", fCourseList.get(position).getCourse_id());
                    bundle.putString("tepy", "0");
                    WeikeActivity1.NAME = fCourseList.get(position).getTitle();
                    WeikeActivity1.src = fCourseList.get(position).getVideo_src();
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (fCourseList.get(position).getType().equals("3")) {
                    // Grid type-"3" courses open the course description screen directly, with the
                    // course id parsed as an int, while strip type-"3" items open a different
                    // screen.
                    if (vipStatus.equals("1")) {
                        Intent intent = new Intent(JigouAcitivity.this, FourMiddleSchoolCourseDesActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("course_id", Integer.parseInt(fCourseList.get(position).getCourse_id()));
                        bundle.putString("course_name", fCourseList.get(position).getTitle());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        showVIPdialog3();
                    }
                }
                else {
                    Intent intent = new Intent(JigouAcitivity.this, CourseDetailActivity.class);
                    String course_id = fCourseList.get(position).getCourse_id();
                    Bundle bundle = new Bundle();
                    bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(course_id));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });



        // 添加滚动监听
        scrollViewjigou.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Paging is turned off for the category named 黄冈网校; every other category loads the
                // next page when the scroll view reaches its end.
                if (!category_name.equals("黄冈网校")){
                    // The bottom is detected by exact equality: for example, content 3000 px tall
                    // in a 1200 px viewport triggers only at scrollY 1800, and a scroll that stops
                    // short of that value loads nothing.
                    if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        //判断是否到底部

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After a 2 s delay the page advances and is appended (isrefresh
                                // false) with the loading dialog shown (fangzhidianj true).
                                page = page + 1;
                                getvoid(false, true);
                                classificationExcellentAdapter.notifyDataSetChanged();
                            }
                        }, 2000);
                    }
                }

            }
        });
        swipeRefreshLayoutjigou.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            //进入下拉刷新
            @Override
            public void onRefresh() {
                // The reload is delayed 500 ms while the spinner is stopped right after this call,
                // so the list is cleared and page 1 reloaded after the indicator has already gone.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fCourseList.clear();
                        page = 1;
                        getvoid(true, false);
                        classificationExcellentAdapter.notifyDataSetChanged();
                    }
                }, 500);
                swipeRefreshLayoutjigou.setRefreshing(false);
            }
        });


    }

    /**
     * Requests one page of courses for category_id. isrefresh true makes a successful result
     * replace the list and false appends to it; fangzhidianj true shows the loading dialog before
     * sending and stops onStart from dismissing it.
     */
    public void getvoid(Boolean isrefresh, boolean fangzhidianj) {
        // The body sends the session id as "s" and the category under "data", with the current page
        // and limit "10" as strings.
        String url = Api.INSTANCE.getAPI() + "/Cms/K12ThreeCategotyList";
        Map map = new HashMap();
        map.put("category_id", category_id);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("s", PacketUtil.session_id);
        params.put("data", map);
        params.put("page", String.valueOf(page));
        params.put("limit", "10");
        if (fangzhidianj){
            promptDialog.showLoading("加载中");
        }

        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                // onStart dismisses the dialog only for requests that did not open it.
                if (!fangzhidianj) {
                    promptDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(String resultJson) {
                // The loading dialog is dismissed by every result callback, so it never outlives
                // a request.
                promptDialog.dismiss();
                Gson gson = new Gson();
                K12gotylist k12gotylist = gson.fromJson(resultJson, K12gotylist.class);
                // Only a response whose code is the string "200" changes the list; any other code
                // leaves fCourseList and the grid unchanged.
                if ("200".equals(k12gotylist.getCode())) {
                    // Within this method a refresh drops the old courses only once new data has
                    // arrived.
                    if (isrefresh){
                        fCourseList.clear();
                    }

                    fCourseList.addAll(k12gotylist.getData().getData());
                    classificationExcellentAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(String error) {
                promptDialog.dismiss();
            }

            @Override
            public void onFinsh() {
                promptDialog.dismiss();
            }
        });
    }

    /**
     * Loads the banners and child categories for category_id with a new OkHttpClient per call,
     * sending the session id and category id as a JSON body.
     */
    public void getdata() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"s\" : \"" + PacketUtil.session_id + "\"," + "\"data\" : {\"category_id\" : \"" + category_id + "\"}}";
        final OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getAPI() + "/Cms/K12ThreeCategotyIndex";
        Request request = new Request.Builder().url(url).post(requestBody).build();

        // enqueue runs the request off the main thread, and both callbacks arrive on an OkHttp
        // worker thread, which is why the UI work below goes through runOnUiThread or handler.
        okHttpClient.newCall(request).enqueue(new Callback() {
            //        请求结果成功失败回调
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JigouAcitivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });

                Log.e("ContentValues", "onFailure: " + e);
            }

            //            开启子线程去执行Json解析到页面显示
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response with an unsuccessful HTTP status produces no message or update; only
                // network failures reach onFailure and show the toast.
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    //子线程
                    Gson gson = new Gson();
                    k12banner = gson.fromJson(json, K12banner.class);

                    // The banner's pager reads the list, so it is refilled on the UI thread
                    // together with the banner refresh.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (listAd.size() != 0) {
                                listAd.clear();
                            }
                            listAd.addAll(k12banner.getData().getBanner());
                            myBanner.notifyDataHasChanged();
                        }
                    });

                    // data is cleared here on the worker thread, then the new child categories
                    // travel to the main-looper handler as message what 0, where they are added to
                    // the strip adapter.
                    if (data.size() != 0) {
                        data.clear();
                    }
                    message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = k12banner.getData().getChild_category();
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Builds a new dialog on each call and stores it in the field that its listeners read; the
     * negative button only closes it, while the positive button closes it and opens
     * VipOpenActivity.
     */
    private void showVIPdialog() {
        commonSelectorDialog = new CommonSelectorDialog2(JigouAcitivity.this);
        commonSelectorDialog.setAttributes();
        commonSelectorDialog.setTitle("开通VIP");
        commonSelectorDialog.setContent("还未开通VIP，");
        commonSelectorDialog.setContent2("开通立即观看！");
        commonSelectorDialog.show();
        commonSelectorDialog.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonSelectorDialog.isShowing()) {
                    commonSelectorDialog.dismiss();
                }
            }
        });
        commonSelectorDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonSelectorDialog.isShowing()) {
                    commonSelectorDialog.dismiss();
                }
                Intent intent = new Intent(JigouAcitivity.this, VipOpenActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Second dialog variant, used for type-"3" strip items and grid courses; its buttons work as
     * in showVIPdialog, with different wording and dialog class.
     */
    private void showVIPdialog3() {
        commonSelectorDialog3 = new CommonSelectorDialog3(JigouAcitivity.this);
        commonSelectorDialog3.setAttributes();
        commonSelectorDialog3.setTitle("温馨提示");
        commonSelectorDialog3.setContent("您还未开通VIP，请您开");
        commonSelectorDialog3.setContent2("通后才能观看。");
        commonSelectorDialog3.show();
        commonSelectorDialog3.setOnNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonSelectorDialog3.isShowing()) {
                    commonSelectorDialog3.dismiss();
                }
            }
        });
        commonSelectorDialog3.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonSelectorDialog3.isShowing()) {
                    commonSelectorDialog3.dismiss();
                }
                Intent intent = new Intent(JigouAcitivity.this, VipOpenActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for the user's info with the session id and updates vipStatus from the
     * reply: "1" when the reported VIP status is "1" and "0" for any other value. A missing
     * userInfo, a failed request or an unsuccessful status leaves vipStatus unchanged.
     */
    public void getutel() {
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        String json = "{\"n\" : \"UserInfo\",\"s\" : \"" + PacketUtil.session_id + "\",\"q\" : {}}";
        final OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getAPI() + "/Cis/UserInfo";
        Request request = new Request.Builder().url(url).post(requestBody).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            //        请求结果成功失败回调
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(JigouAcitivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });

                Log.e("ContentValues", "onFailure: " + e);
            }

            //            开启子线程去执行Json解析到页面显示
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String json = response.body().string();
                    //子线程
                    Gson gson = new Gson();
                    // vipStatus is written here on the OkHttp worker thread, and the click
                    // listeners read it on the UI thread when a tap happens.
                    ust = gson.fromJson(json, Utell.class);

                    if (ust.getQ().getUserInfo() != null) {
                        if (ust.getQ().getUserInfo().getVipStatus().equals("1")) {
                            vipStatus = "1";
                        } else {
                            vipStatus = "0";
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getutel();
    }

}
