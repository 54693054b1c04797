/*
 * Shows the landing screen for one course category: it reads the category id and name from the
 * launching bundle, builds a banner, a horizontal subcategory strip and three two-column course
 * grids, then posts the category id to the server and refills every list from the parsed reply.
 * Each adapter holds a list owned by this activity, and the reply is copied into those same list
 * objects, so the views update only after the matching notify call. Taps are routed by numeric
 * banner jump type, by the current category name for subcategory items, and by position for course
 * items. Setup must run in the order that init uses, and the data request runs again on every
 * pull-to-refresh and every onResume.
 */
package com.gartenix.letar.k12;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.hgapp.activity.DanciKuaijiActivity;
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity1;
import com.gartenix.hgapp.activity.Kuaidu_kuaijiActivity1;
import com.gartenix.hgapp.activity.LangsongActivity1;
import com.gartenix.hgapp.activity.Tingli_jiaoshiActivity1;
import com.gartenix.hgapp.activity.TongbuzuoyeActivity;
import com.gartenix.hgapp.activity.WeikeActivity1;
import com.gartenix.hgapp.activity.XiezuoAllActivity;
import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.itemdecoration.GridSpacingItemDecoration;
import com.gartenix.letar.model.ClassificationModel;
import com.gartenix.letar.ui.classification.TaxonomyCourseActivity;
import com.gartenix.letar.ui.classification.adapter.ClassificationExcellentAdapter;
import com.gartenix.letar.ui.classification.adapter.ClassificationSubPayAdapter;
import com.gartenix.letar.ui.classification.adapter.ClassificationVipAdapter;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.course.LiveCourseActivity;
import com.gartenix.letar.ui.home.TeacherDetailActivity;
import com.gartenix.letar.ui.mine.OpenVipActivity;
import com.gartenix.letar.ui.search.FilterActivity;
import com.gartenix.letar.ui.search.SearchActivity;
import com.gartenix.letar.ui.web.CommonWebViewActivity;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.xlistview.HorizontalListView;
import com.gartenix.widgets.RefreshLayout;
import com.gartenix.widgets.dialog.CommonSelectorDialog2;
import com.google.gson.Gson;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout is named through the ContentView annotation; this class never calls setContentView
 * itself.
 */
@ContentView(R.layout.activity_classification2)
public class ClassificationActivity2 extends BaseKtActivity implements View.OnClickListener {

    private String session_id;
    private long useid;
    /**
     * Forwarded only in the K12 branch of the subcategory click, as the vip_status extra of
     * JigouAcitivity.
     */
    private String vipStatus;
    private LinearLayout llClassificationRecommendation, llClassificationVip, llClassificationPaidCourse;
    private RecyclerView rvForHighQualityRecommendation, rvForVipHighQualityRecommendation, rvForPaidCourse;
    private TextView tvForHighQualityRecommendation, tvForVipHighQualityRecommendation, tvForPaidCourse;
    private ClassificationExcellentAdapter classificationExcellentAdapter;
    private ClassificationVipAdapter classificationVipAdapter;
    private ClassificationSubPayAdapter classificationSubPayAdapter;
    private CommonSelectorDialog2 commonSelectorDialog;
    private RefreshLayout refreshLayoutClassification;
    private HorizontalListView grvForClassificationCategory;
    /**
     * This is the same list object the subcategory adapter was built with, so requestAllData
     * clears and refills it in place; assigning a new list here would leave the adapter showing
     * the old one.
     */
    private List<ClassificationModel.DataBean.ChildCategoryBean> secondLevelCategoryChildList;
    private HorizontalListViewAdapter1 subCategoryAdapter;
    private Long categoryId;
    private String categoryName;
    /**
     * Shared with the banner adapter in the same way as the subcategory list; banner click
     * handling indexes this list by the tapped position.
     */
    private List<ClassificationModel.DataBean.BannerBean> listAd;
    private Banner myBanner;
    private Handler handler = new Handler();
    /**
     * The three course lists back the three grids, and each grid's item click reads its own list
     * by position, so a list must only change together with its adapter notification.
     */
    private List<ClassificationModel.DataBean.FCourseBean> fCourseList;
    private List<ClassificationModel.DataBean.SCourseBean> sCourseList;
    private List<ClassificationModel.DataBean.TCourseBean> tCourseList;
    private TextView remen;
    /**
     * Set by onClick just before seelAllCourse reads it: 0 for the recommendation section, 2 for
     * the VIP section, 1 for the paid section.
     */
    private int type = 0;
    private HttpUtils httpUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        getTransitionData();
        initView();
        setListener();
        initData();
    }

    private void getTransitionData() {
        // A missing category_id becomes 0, which requestAllData then sends as the string "0".
        categoryId = getBundle().getLong("category_id", 0);
        // initView and the click handlers call equals on this name, so the launching bundle has to
        // supply category_name.
        categoryName = getBundle().getString("category_name");
        session_id = getBundle().getString("key");

        // Bundle.getLong without a default yields 0 when the key is absent.
        useid = getBundle().getLong("key2");

        vipStatus = getBundle().getString("vip_status");
    }

    private void initView() {
        httpUtils = new HttpUtils();
        setColumnTitle(categoryName);
        setLeftIconVisible(true);

        // Created before the banner adapter so that adapter is built around this list and sees the
        // later in-place refills.
        listAd = new ArrayList<>();

        myBanner = findViewById(R.id.ad_header_for_classification);

        // The banner adapter hides each caption and binds only the image of every item.
        BannerAdapter bannerAdapter = new BannerAdapter(listAd){

            @Override
            protected void bindTips(TextView textView, Object o) {
                textView.setVisibility(View.GONE);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void bindImage(ImageView imageView, Object o) {
                // Items come from listAd, so each one is cast back to BannerBean to reach its
                // image URL.
                ClassificationModel.DataBean.BannerBean bannerBean = (ClassificationModel.DataBean.BannerBean) o;
                GlideImgManager.loadImgToBackground(ClassificationActivity2.this, bannerBean.getImage_url(), R.color.gray7, imageView);
            }
        };
        remen = findViewById(R.id.remen);
        // For the K12 category the section header text is replaced and no search icon is set;
        // every other category shows the search icon, whose click (registered in setListener)
        // opens SearchActivity.
        if (categoryName.equals("K12教育") || categoryName=="K12教育") {

            remen.setText("热门推荐");
        }else{
            setRightImageResource(R.drawable.nav_search);

        }
        // Read once and reused for all three grid decorations, so the sections keep the same
        // gutter.
        final int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.normal_margin_10);
        myBanner.setBannerAdapter(bannerAdapter);
        secondLevelCategoryChildList = new ArrayList<>();
        grvForClassificationCategory = (HorizontalListView) findViewById(R.id.gv_for_classification_category);
        subCategoryAdapter = new HorizontalListViewAdapter1(ClassificationActivity2.this, 0, secondLevelCategoryChildList);

        grvForClassificationCategory.setAdapter(subCategoryAdapter);


        fCourseList = new ArrayList<>();
        rvForHighQualityRecommendation = (RecyclerView) findViewById(R.id.rv_for_high_quality_recommendation);
        // The span count of 2 here must match the first argument of GridSpacingItemDecoration;
        // changing one alone misaligns the spacing.
        rvForHighQualityRecommendation.setLayoutManager(new GridLayoutManager(this, 2));
        tvForHighQualityRecommendation = (TextView) findViewById(R.id.tv_for_high_quality_recommendation);
        classificationExcellentAdapter = new ClassificationExcellentAdapter(ClassificationActivity2.this, fCourseList);
        rvForHighQualityRecommendation.setAdapter(classificationExcellentAdapter);
        rvForHighQualityRecommendation.addItemDecoration(new GridSpacingItemDecoration(2, horizontalSpacing, true));

        refreshLayoutClassification = (RefreshLayout) findViewById(R.id.refresh_view_classification);


        refreshLayoutClassification.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        llClassificationRecommendation = (LinearLayout) findViewById(R.id.ll_classification__recommendation);


        rvForVipHighQualityRecommendation = (RecyclerView) findViewById(R.id.rv_for_vip_high_quality_recommendation);
        rvForVipHighQualityRecommendation.setLayoutManager(new GridLayoutManager(this, 2));
        rvForVipHighQualityRecommendation.addItemDecoration(new GridSpacingItemDecoration(2, horizontalSpacing, true));
        tvForVipHighQualityRecommendation = (TextView) findViewById(R.id.tv_for_vip_high_quality_recommendation);
        sCourseList = new ArrayList<>();
        classificationVipAdapter = new ClassificationVipAdapter(ClassificationActivity2.this, sCourseList);
        rvForVipHighQualityRecommendation.setAdapter(classificationVipAdapter);
        llClassificationVip = (LinearLayout) findViewById(R.id.ll_classification__vip);


        rvForPaidCourse = (RecyclerView) findViewById(R.id.rv_for_paid_course);
        rvForPaidCourse.setLayoutManager(new GridLayoutManager(this, 2));
        rvForPaidCourse.addItemDecoration(new GridSpacingItemDecoration(2, horizontalSpacing, true));
        tvForPaidCourse = (TextView) findViewById(R.id.tv_for_paid_course);
        tCourseList = new ArrayList<>();
        classificationSubPayAdapter = new ClassificationSubPayAdapter(ClassificationActivity2.this, tCourseList);
        rvForPaidCourse.setAdapter(classificationSubPayAdapter);
        llClassificationPaidCourse = (LinearLayout) findViewById(R.id.ll_classification__paid_course);


        // Must run after all three RecyclerViews have been looked up, since it configures each of
        // them.
        solveSmoothConflict();
    }

    private void setListener() {

        myBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // jump_type arrives as a string and must hold a decimal integer for parseInt;
                // values with no case below (for example 6 or 8) leave the tap with no effect.
                int jumpType = Integer.parseInt(listAd.get(position).getJump_type());
                String content = listAd.get(position).getContent();
                String jump_url= listAd.get(position).getJump_url();

                Bundle bundle = new Bundle();
                switch (jumpType) {
                    // Type 1 shows the banner's content text in the web view under ARG_CONTENT;
                    // empty content starts nothing.
                    case 1:
                        if (!TextUtils.isEmpty(content)) {
                            bundle.putString(CommonWebViewActivity.Companion.getARG_CONTENT(), content);
                            Intent dayIntent = new Intent(ClassificationActivity2.this, CommonWebViewActivity.class);
                            dayIntent.putExtras(bundle);
                            startActivity(dayIntent);
                        }
                        break;
                    case 2:
                        // Type 2 opens jump_url in the web view only when it starts with "http",
                        // which also admits "https" addresses.
                        if (jump_url!=null && jump_url.startsWith("http")){
                            bundle.putString(CommonWebViewActivity.Companion.getARG_URL(), jump_url);
                            Intent dayIntent = new Intent(ClassificationActivity2.this, CommonWebViewActivity.class);
                            dayIntent.putExtras(bundle);
                            startActivity(dayIntent);
                        }
                        break;
                    // Type 3 treats content as a course id and parses it to long for the course
                    // detail screen.
                    case 3:
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(content));
                            Intent course = new Intent(ClassificationActivity2.this, CourseDetailActivity.class);
                            course.putExtras(bundle);
                            startActivity(course);
                        }
                        break;
                    // Type 4 treats content as a teacher id, passed as the long extra teacherId.
                    case 4:
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bundle.putLong("teacherId", Long.parseLong(content));
                            Intent intent = new Intent(ClassificationActivity2.this, TeacherDetailActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                    // Type 5 opens the VIP screen without reading any banner fields.
                    case 5:
                        Intent openvip=new Intent(ClassificationActivity2.this, OpenVipActivity.class);
                        startActivity(openvip);
                        break;
                    // Type 7 uses jump_url as a code from "1" to "10" choosing a built-in screen;
                    // equals is called on it, so it must be non-null for this type, and codes
                    // outside that set do nothing.
                    case 7:
                        if (jump_url.equals("1")){
                            Intent yxwk = new Intent(ClassificationActivity2.this, WeikeActivity1.class);
                            startActivity(yxwk);
                        }else if (jump_url.equals("2")){
                            Intent xiezuo = new Intent(ClassificationActivity2.this, XiezuoAllActivity.class);
                            // Codes 2 and 3 both open XiezuoAllActivity and differ only in the
                            // tile through tile5 extras placed in the bundle.
                            bundle.putString("tile", "写作指导");
                            bundle.putString("tile2", "中学写作指导");
                            bundle.putString("tile3", "小学写作指导");
                            bundle.putInt("tile4", 20);
                            bundle.putInt("tile5", 23);
                            xiezuo.putExtras(bundle);
                            startActivity(xiezuo);
                        } else if (jump_url.equals("3")) {
                            Intent xiezuo = new Intent(ClassificationActivity2.this, XiezuoAllActivity.class);
                            bundle.putString("tile", "作文精选");
                            bundle.putString("tile2", "中学作文精选");
                            bundle.putString("tile3", "小学作文精选");
                            bundle.putInt("tile4", 21);
                            bundle.putInt("tile5", 24);
                            xiezuo.putExtras(bundle);
                            startActivity(xiezuo);
                        }else if (jump_url.equals("4")) {
                            Intent tongbu = new Intent(ClassificationActivity2.this, TongbuzuoyeActivity.class);
                            startActivity(tongbu);
                        }else if (jump_url.equals("5")) {
                            Intent mijuan = new Intent(ClassificationActivity2.this, Huanggang_mijuanActivity1.class);
                            startActivity(mijuan);
                        }else if (jump_url.equals("6")) {
                            Intent tingli = new Intent(ClassificationActivity2.this, Tingli_jiaoshiActivity1.class);
                            startActivity(tingli);
                        }else if (jump_url.equals("7")) {
                            Intent danci = new Intent(ClassificationActivity2.this, DanciKuaijiActivity.class);
                            startActivity(danci);
                        }else if (jump_url.equals("8")) {
                            Intent kuaidu = new Intent(ClassificationActivity2.this, Kuaidu_kuaijiActivity1.class);
                            startActivity(kuaidu);
                        }else if (jump_url.equals("9")) {
                            // Code 9 also opens XiezuoAllActivity but sets only tile and tile4,
                            // leaving tile2, tile3 and tile5 unset.
                            Intent huati = new Intent(ClassificationActivity2.this, XiezuoAllActivity.class);
                            bundle.putString("tile", "话题作文");
                            bundle.putInt("tile4", 21);
                            huati.putExtras(bundle);
                            startActivity(huati);
                        }else if (jump_url.equals("10")) {
                            Intent langsong = new Intent(ClassificationActivity2.this, LangsongActivity1.class);
                            startActivity(langsong);
                        }
                        break;

                    case 9:
                        // Type 9 requires a non-empty all-digit jump_url so that Long.valueOf does
                        // not meet letters; the value goes under the key chatper_id exactly as
                        // written.
                        if(!TextUtils.isEmpty(jump_url)&& TextUtils.isDigitsOnly(jump_url)){
                            Intent live=new Intent(ClassificationActivity2.this,LiveCourseActivity.class);
                            bundle.putLong("chatper_id", Long.valueOf(jump_url));
                            live.putExtras(bundle);
                            startActivity(live);
                        }
                        break;
                }
            }
        });

        grvForClassificationCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped child's id stays a String and is forwarded as a String extra, unlike
                // the long category_id this activity itself reads.
                String get_category_id = secondLevelCategoryChildList.get(position).getCategory_id();


                String getTitle = secondLevelCategoryChildList.get(position).getTitle();

                // The K12 branch and the branch for the other named school both open
                // JigouAcitivity, with the parent name under categoryName and the child title
                // under category_name; only the K12 branch adds vip_status. Every other category
                // opens TaxonomyCourseActivity with just the child id and title.
                if (categoryName.equals("K12教育")) {

                    Intent toK12a = new Intent(ClassificationActivity2.this, JigouAcitivity.class);
                    Bundle parameter = new Bundle();
                    parameter.putString("vip_status", vipStatus);
                    parameter.putString("category_name", getTitle);
                    parameter.putString("category_id", get_category_id);
                    parameter.putString("categoryName", categoryName);
                    toK12a.putExtras(parameter);
                    startActivity(toK12a);

                } else if (categoryName.equals("北京四中网校")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("category_id", get_category_id);
                    bundle.putString("categoryName", categoryName);
                    bundle.putString("category_name", getTitle);

                    switchToActivity(JigouAcitivity.class, bundle);

                } else {
                    Bundle bundle = new Bundle();

                    bundle.putString("category_id", get_category_id);
                    bundle.putString("category_name", getTitle);

                    switchToActivity(TaxonomyCourseActivity.class, bundle);
                }

            }
        });

        refreshLayoutClassification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads through initData; a background thread also calls setRefreshing(false)
                // about 300 ms later.
                refresh(refreshLayoutClassification);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(300);
                            refreshLayoutClassification.setRefreshing(false);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();


            }
        });

        // Registered for every category, though only non-K12 categories were given the search icon
        // in initView.
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToActivity(SearchActivity.class);
            }
        });

        classificationExcellentAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position indexes fCourseList, and the string course_id must parse as a long for
                // the COURSE_ID extra of the course detail screen.
                String course_id = fCourseList.get(position).getCourse_id();
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(course_id));
                switchToActivity(CourseDetailActivity.class, bundle);
            }
        });

        classificationVipAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same routing as the recommendation grid, but the position indexes sCourseList.
                String course_id = sCourseList.get(position).getCourse_id();
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(course_id));
                switchToActivity(CourseDetailActivity.class, bundle);
            }
        });

        classificationSubPayAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Same routing again, with the position indexing tCourseList.
                String course_id = tCourseList.get(position).getCourse_id();
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(course_id));
                switchToActivity(CourseDetailActivity.class, bundle);

            }
        });

        // All three labels go to this activity's onClick, which tells them apart by view id.
        tvForHighQualityRecommendation.setOnClickListener(this);
        tvForVipHighQualityRecommendation.setOnClickListener(this);
        tvForPaidCourse.setOnClickListener(this);

    }




    /**
     * Posts JSON to the API base plus /Cms/SecondCategoryIndex; for categoryId 5 the body carries
     * n = "SecondCategoryIndex" and category_id = "5".
     */
    private void requestAllData() {
        String url = Api.INSTANCE.getAPI() + "/Cms/SecondCategoryIndex";
        Map<String, Object> params = new HashMap<>();
        params.put("n", "SecondCategoryIndex");
        params.put("category_id", categoryId.toString());
        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                // The whole reply is parsed with Gson; only a code string equal to "200" updates
                // the screen, so any other code, or an error callback, leaves the previous content
                // showing.
                ClassificationModel classificationModel = new Gson().fromJson(result, ClassificationModel.class);
                if ("200".equals(classificationModel.getCode())) {

                    //二级标签图标
                    if (secondLevelCategoryChildList.size() != 0) {
                        secondLevelCategoryChildList.clear();
                    }
                    // Refilled in place so the subcategory adapter, which holds this same list,
                    // sees the new items once notified.
                    secondLevelCategoryChildList.addAll(classificationModel.getData().getChild_category());
                    subCategoryAdapter.notifyDataSetChanged();


                    //广告
                    if (listAd.size() != 0) {
                        listAd.clear();
                    }
                    listAd.addAll(classificationModel.getData().getBanner());

                    // The banner uses its own notify method rather than the adapter's.
                    myBanner.notifyDataHasChanged();




                    //推荐课程
                    if (fCourseList.size() != 0) {
                        fCourseList.clear();
                    }
                    // The reply is copied into the list the recommendation adapter holds, then
                    // that adapter is notified.
                    fCourseList.addAll(classificationModel.getData().getF_course());
                    classificationExcellentAdapter.notifyDataSetChanged();
                    // A section is hidden when its list comes back empty; a reply with an empty
                    // f_course but a filled s_course hides the recommendation block and shows the
                    // VIP block.
                    if (fCourseList.size() == 0) {
                        llClassificationRecommendation.setVisibility(View.GONE);
                    } else {
                        llClassificationRecommendation.setVisibility(View.VISIBLE);
                    }


                    //vip
                    if (sCourseList.size() != 0) {
                        sCourseList.clear();
                    }
                    // Same refill and visibility rule for the VIP grid, driven by s_course.
                    sCourseList.addAll(classificationModel.getData().getS_course());
                    classificationVipAdapter.notifyDataSetChanged();
                    if (sCourseList.size() == 0) {
                        llClassificationVip.setVisibility(View.GONE);
                    } else {
                        llClassificationVip.setVisibility(View.VISIBLE);
                    }

                    //付费课程
                    if (tCourseList.size() != 0) {
                        tCourseList.clear();
                    }
                    // Same again for the paid grid, driven by t_course.
                    tCourseList.addAll(classificationModel.getData().getT_course());
                    classificationSubPayAdapter.notifyDataSetChanged();
                    if (tCourseList.size() == 0) {
                        llClassificationPaidCourse.setVisibility(View.GONE);
                    } else {
                        llClassificationPaidCourse.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFinsh() {

            }
        });
    }

    private void refresh(SwipeRefreshLayout mSwipeRefresh) {
        // Starts the reload, then turns off the spinner of the given layout right away.
        initData();
        mSwipeRefresh.setRefreshing(false);
    }

    @Override
    public void onClick(View view) {
        // The type codes do not follow screen order: the VIP label sets 2 and the paid label sets
        // 1.
        switch (view.getId()) {
            case R.id.tv_for_high_quality_recommendation:
                type = 0;
                seelAllCourse();
                break;
            case R.id.tv_for_vip_high_quality_recommendation:
                type = 2;
                seelAllCourse();
                break;
            case R.id.tv_for_paid_course:
                type = 1;
                seelAllCourse();
                break;

        }
    }

    private void seelAllCourse() {
        // Only the K12 category forwards type and categoryName to TaxonomyCourseActivity; any
        // other category opens FilterActivity with CATEGORY_ACTION 0, so type and the current
        // category are not passed on.
        if (categoryName.equals("K12教育")||categoryName=="K12教育") {
            Intent intent = new Intent(ClassificationActivity2.this, TaxonomyCourseActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("categoryName", categoryName);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {

            Bundle bundle = new Bundle();

            bundle.putLong(Constants.INSTANCE.getCATEGORY_ACTION(), 0);
            switchToActivity(FilterActivity.class, bundle);
        }
    }

    private void solveSmoothConflict() {
        setCommonMethod(rvForHighQualityRecommendation);
        setCommonMethod(rvForVipHighQualityRecommendation);
        setCommonMethod(rvForPaidCourse);
    }

    private void setCommonMethod(RecyclerView rv) {
        // Declares that the list's own size does not change with its contents, so item changes do
        // not trigger a relayout of the list itself.
        rv.setHasFixedSize(true);

        // Turning off nested scrolling makes each grid scroll together with the surrounding page
        // instead of taking the fling itself.
        rv.setNestedScrollingEnabled(false);
    }



    private void initData() {
        // The single entry point for loading; init, refresh and onResume all reach the request
        // through here.
        requestAllData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the data again on every return to this screen, for example when coming back from
        // a course detail page.
        refresh(refreshLayoutClassification);
    }
}
