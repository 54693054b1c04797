/*
 * Shows one second-level course category: an ad banner, a paged grid of child categories, and
 * three two-column course lists (recommended, VIP and paid). The category id, name and session
 * values come from the launching extras, and a single POST to the category index endpoint fills
 * every section. The lists handed to the adapters are mutated in place, so each adapter sees new
 * data after its notify call. Clicks on banners, child categories, courses and section titles each
 * open another screen. The decision between those screens is made from the banner jump type, the
 * column code or the category name. The category is loaded again on every resume and on
 * pull-to-refresh.
 */
package com.gartenix.letar.ui.classification;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.hgapp.activity.DanciKuaijiActivity;
import com.gartenix.hgapp.activity.Huanggang_mijuanActivity1;
import com.gartenix.hgapp.activity.Kuaidu_kuaijiActivity1;
import com.gartenix.hgapp.activity.LangsongActivity1;
import com.gartenix.hgapp.activity.MainActivity0;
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
import com.gartenix.letar.k12.JigouAcitivity;
import com.gartenix.letar.model.ClassificationModel;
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
import com.gartenix.widgets.RefreshLayout;
import com.gartenix.widgets.pagegridview.PageGridView;
import com.google.gson.Gson;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @operation 分类界面
 */
@ContentView(R.layout.activity_classification)
public class ClassificationActivity extends BaseKtActivity implements View.OnClickListener {
    /**
     * 轮播图
     */
    private Banner myBanner;
    /**
     * 广告数据集合
     */
    private List<ClassificationModel.DataBean.BannerBean> listAd;

    /**
     * 二级分类名称
     */
    private String categoryName;
    /**
     * 二级分类id
     */
    private Long categoryId;
    /**
     * Heading view that gets a fixed "hot recommendations" text only when the category name is
     * "K12教育".
     */
    private TextView remen;
    /**
     * Session value read from the "key" extra and only passed on to MainActivity0 under the same
     * key.
     */
    private String session_id;
    /**
     * Read from the "vip_status" extra and only passed on to MainActivity0.
     */
    private String vipStatus;
    /**
     * Read from the "key2" extra as a long and passed on to MainActivity0 under the same key.
     */
    private long useid;

    /**
     * 网络交互工具类
     */
    private HttpUtils httpUtils;

    /**
     * 二级分类下的分类
     */
    private List<ClassificationModel.DataBean.ChildCategoryBean> secondLevelCategoryChildList;
    /**
     * 二级分类下分类的网格布局View
     */
    private PageGridView<ClassificationModel.DataBean.ChildCategoryBean> grvForClassificationCategory;


    /**
     * 二级分类下的精品推荐列表
     */
    private RecyclerView rvForHighQualityRecommendation;
    /**
     * 二级分类下精品推荐列表适配器
     */
    private ClassificationExcellentAdapter classificationExcellentAdapter;
    /**
     * 二级分类下精品推荐列表数据集合
     */
    private List<ClassificationModel.DataBean.FCourseBean> fCourseList;


    /**
     * 下拉刷新View
     */
    private RefreshLayout refreshLayoutClassification;
    /**
     * 二级分类下精品推荐部分的View
     */
    private LinearLayout llClassificationRecommendation;
    /**
     * 二级分类下精品推荐标题显示控件
     */
    private TextView tvForHighQualityRecommendation;

    /**
     * 二级分类下VIP高品质推荐
     */
    private RecyclerView rvForVipHighQualityRecommendation;
    /**
     * 二级分类下VIP部分精品推荐View
     */
    private LinearLayout llClassificationVip;
    /**
     * 二级分类下VIP部分精品推荐标题显示控件
     */
    private TextView tvForVipHighQualityRecommendation;
    /**
     * VIP -- 精品推荐列表适配器
     */
    private ClassificationVipAdapter classificationVipAdapter;
    /**
     * 二级分类下VIP部分精品推荐列表数据集合
     */
    private List<ClassificationModel.DataBean.SCourseBean> sCourseList;

    /**
     * 二级分类下付费精品课程列表
     */
    private RecyclerView rvForPaidCourse;
    /**
     * 二级分类下付费课程View
     */
    private LinearLayout llClassificationPaidCourse;
    /**
     * 二级分类下付费课程标题显示控件
     */
    private TextView tvForPaidCourse;
    /**
     * 二级分类下付费精品课程列表适配器
     */
    private ClassificationSubPayAdapter classificationSubPayAdapter;
    /**
     * 二级分类下付费精品课程列表数据集合
     */
    private List<ClassificationModel.DataBean.TCourseBean> tCourseList;

    /**
     * The order matters here. The extras must be read before initView because initView uses
     * categoryName for the title and the search-icon choice. The views must exist before
     * setListener attaches handlers. initData comes last because its callback fills the lists the
     * adapters were built on.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        getTransitionData();
        initView();
        setListener();
        initData();
    }

    /**
     * categoryId defaults to 0 and useid to 0 when their extras are absent. The string extras may
     * come back null when missing.
     */
    private void getTransitionData() {
        categoryId = getBundle().getLong("category_id", 0);
        categoryName = getBundle().getString("category_name");
        session_id = getBundle().getString("key");
        useid = getBundle().getLong("key2");
        vipStatus = getBundle().getString("vip_status");
  }

    /**
     * Builds every section around empty lists that are owned by this activity. Those same list
     * objects are later cleared and refilled by requestAllData, so the adapters must keep the
     * references created here.
     */
    private void initView() {
        httpUtils = new HttpUtils();
        setColumnTitle(categoryName);
        setLeftIconVisible(true);
        listAd = new ArrayList<>();
        // 轮播图
        myBanner = (Banner) findViewById(R.id.ad_header_for_classification);
        // The banner adapter is given listAd itself, so items added later show after
        // myBanner.notifyDataHasChanged.
        BannerAdapter customizedAdapter = new BannerAdapter(listAd) {
            // 绑定标题
            @Override
            protected void bindTips(TextView tips, Object obj) {
                // Banner captions are never shown.
                tips.setVisibility(View.GONE);
            }

            // 绑定图片
            @Override
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
           public void bindImage(ImageView imageView, Object obj) {
                // Every element of listAd is a BannerBean, so the cast holds for any position the
                // banner binds. Image loading uses gray7 as the placeholder background.
                ClassificationModel.DataBean.BannerBean bannerBean = (ClassificationModel.DataBean.BannerBean) obj;
                GlideImgManager.loadImgToBackground(ClassificationActivity.this,bannerBean.getImage_url(),R.color.gray7,imageView);
            }
        };
        remen = (TextView) findViewById(R.id.remen);
        // For the "K12教育" category the heading text is set and no search icon image is assigned.
        // Every other category shows the search icon. The search click listener in setListener is
        // attached either way.
        if ( categoryName == "K12教育"|| categoryName.equals("K12教育")){
      remen.setText("热门推荐");
        }else {
            setRightImageResource(R.drawable.nav_search);
        }
        // One pixel spacing value is used for all three course grids, so their gutters match.
        int dmaring = getResources().getDimensionPixelSize(R.dimen.normal_margin_10);

        myBanner.setBannerAdapter(customizedAdapter);

        //二级分类
        secondLevelCategoryChildList = new ArrayList<>();
        // The grid is filled by setData in requestAllData, using the same list that click
        // positions index into.
        grvForClassificationCategory = (PageGridView<ClassificationModel.DataBean.ChildCategoryBean>) findViewById(R.id.gv_for_classification_category);

       //精品推荐
        fCourseList = new ArrayList<>();
        rvForHighQualityRecommendation = (RecyclerView) findViewById(R.id.rv_for_high_quality_recommendation);
        // The span count of 2 here must match the 2 passed to GridSpacingItemDecoration below, or
        // the spacing is computed for the wrong column count.
        rvForHighQualityRecommendation.setLayoutManager(new GridLayoutManager(this, 2));
        tvForHighQualityRecommendation = (TextView) findViewById(R.id.tv_for_high_quality_recommendation);
        classificationExcellentAdapter = new ClassificationExcellentAdapter(this, fCourseList);
        rvForHighQualityRecommendation.setAdapter(classificationExcellentAdapter);
        rvForHighQualityRecommendation.addItemDecoration(new GridSpacingItemDecoration(2, dmaring, true));
        refreshLayoutClassification = (RefreshLayout) findViewById(R.id.refresh_view_classification);
        // These three colours cycle in the pull-to-refresh spinner.
        refreshLayoutClassification.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary, R.color.colorPrimaryDark);
        llClassificationRecommendation = (LinearLayout) findViewById(R.id.ll_classification__recommendation);

        //vip
        rvForVipHighQualityRecommendation = (RecyclerView) findViewById(R.id.rv_for_vip_high_quality_recommendation);
        rvForVipHighQualityRecommendation.setLayoutManager(new GridLayoutManager(this, 2));
        rvForVipHighQualityRecommendation.addItemDecoration(new GridSpacingItemDecoration(2, dmaring, true));
       tvForVipHighQualityRecommendation = (TextView) findViewById(R.id.tv_for_vip_high_quality_recommendation);
        sCourseList = new ArrayList<>();

        classificationVipAdapter = new ClassificationVipAdapter(this, sCourseList);
        rvForVipHighQualityRecommendation.setAdapter(classificationVipAdapter);
        llClassificationVip = (LinearLayout) findViewById(R.id.ll_classification__vip);
         //付费课程
        rvForPaidCourse = (RecyclerView) findViewById(R.id.rv_for_paid_course);
        rvForPaidCourse.setLayoutManager(new GridLayoutManager(this, 2));
        rvForPaidCourse.addItemDecoration(new GridSpacingItemDecoration(2, dmaring, true));
        tvForPaidCourse = (TextView) findViewById(R.id.tv_for_paid_course);
        tCourseList = new ArrayList<>();
        classificationSubPayAdapter = new ClassificationSubPayAdapter(this, tCourseList);
        rvForPaidCourse.setAdapter(classificationSubPayAdapter);
        llClassificationPaidCourse = (LinearLayout) findViewById(R.id.ll_classification__paid_course);

        // Called only after all three RecyclerViews have been found, because it configures each of
        // them.
        solveSmoothConflict();
    }

    private void setListener() {
        // The position passed in indexes listAd, the list shared with the banner adapter.
        myBanner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //1.文字 2.链接 3.精品课程 4.老师 5.vip 6.预留 7.栏目 9.直播
                String data = listAd.get(position).getJump_type();
                String content = listAd.get(position).getContent();
                String url = listAd.get(position).getJump_url();
                Bundle bundle = new Bundle();
                // The jump type must be a decimal integer string. Types 6, 8 and any value without
                // a case do nothing.
                switch (Integer.parseInt(data)) {
                    case 1:
                        // 文字
                        if (TextUtils.isEmpty(content))
                            return;
                        bundle.putString(CommonWebViewActivity.Companion.getARG_CONTENT(), content);

                        Intent contentIntent = new Intent(ClassificationActivity.this, CommonWebViewActivity.class);
                        contentIntent.putExtras(bundle);
                        startActivity(contentIntent);

                        break;
                    case 2:
                        //网页
                        if (url != null && url.startsWith("http")) {
                            bundle.putString(CommonWebViewActivity.Companion.getARG_URL(), url);
                            Intent webIntent = new Intent(ClassificationActivity.this, CommonWebViewActivity.class);
                            webIntent.putExtras(bundle);
                            startActivity(webIntent);
                        }
                        break;
                    case 3:
                        //精品课程id
                        if (content != null && !TextUtils.isEmpty(content)) {
                            bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(content));
                            Intent courseIntent = new Intent(ClassificationActivity.this, CourseDetailActivity.class);
                            courseIntent.putExtras(bundle);
                            startActivity(courseIntent);
                        }
                        break;
                    case 4:
                        //老师
                        if (content != null && !TextUtils.isEmpty(content)) {
                            // Here the content holds a teacher id, sent as a long under
                            // "teacherId".
                            bundle.putLong("teacherId", Long.parseLong(content));
                            Intent teacherIntent = new Intent(ClassificationActivity.this, TeacherDetailActivity.class);
                            teacherIntent.putExtras(bundle);
                            startActivity(teacherIntent);
                        }
                        break;
                    case 5:
                        //VIP
                        startActivity(new Intent(ClassificationActivity.this, OpenVipActivity.class));
                        break;
                    case 6:
                        //预留
                        break;
                    case 7:
                        //栏目
                        if (url.equals("1")) {
                            Intent zhenting = new Intent(ClassificationActivity.this, WeikeActivity1.class);
                            startActivity(zhenting);
                        } else if (url.equals("2")) {
                            Intent intent = new Intent(ClassificationActivity.this,
                                    XiezuoAllActivity.class);
                            bundle.putString("tile", "写作指导");
                            bundle.putString("tile2", "中学写作指导");
                            bundle.putString("tile3", "小学写作指导");
                            bundle.putInt("tile4", 20);
                            bundle.putInt("tile5", 23);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else if (url.equals("3")) {
                            Intent kejian = new Intent(ClassificationActivity.this,
                                    XiezuoAllActivity.class);
                            bundle.putString("tile", "作文精选");
                            bundle.putString("tile2", "中学作文精选");
                            bundle.putString("tile3", "小学作文精选");
                            bundle.putInt("tile4", 21);
                            bundle.putInt("tile5", 24);
                            kejian.putExtras(bundle);
                            startActivity(kejian);
                   } else if (url.equals("4")) {
                            Intent zhangjie = new Intent(ClassificationActivity.this,
                                    TongbuzuoyeActivity.class);
                            startActivity(zhangjie);
                        } else if (url.equals("5")) {
                            Intent xiezichao = new Intent(ClassificationActivity.this,
                                    Huanggang_mijuanActivity1.class);
                            startActivity(xiezichao);
                        } else if (url.equals("6")) {
                            Intent zhenti = new Intent(ClassificationActivity.this,
                                    Tingli_jiaoshiActivity1.class);
                            startActivity(zhenti);
                        } else if (url.equals("7")) {
                            Intent danci = new Intent(ClassificationActivity.this,
                                    DanciKuaijiActivity.class);
                            startActivity(danci);
                    } else if (url.equals("8")) {
                            Intent kuaiji = new Intent(ClassificationActivity.this,
                                    Kuaidu_kuaijiActivity1.class);
                            startActivity(kuaiji);
                        } else if (url.equals("9")) {
                            Intent ketoutont = new Intent(ClassificationActivity.this,
                                    XiezuoAllActivity.class);
                            bundle.putString("tile", "话题作文");
                            bundle.putInt("tile4", 21);
                            ketoutont.putExtras(bundle);
                            startActivity(ketoutont);
                        } else if (url.equals("10")) {
                            Intent zhipu = new Intent(ClassificationActivity.this,
                                    LangsongActivity1.class);
                            startActivity(zhipu);
                        }
                        break;
                    case 9:
                        // 直播：跳转地址为章节id
                        if (!TextUtils.isEmpty(url) && TextUtils.isDigitsOnly(url)) {
                            bundle.putLong("chatper_id", Long.valueOf(url));
                            Intent intent = new Intent(ClassificationActivity.this,
                                    LiveCourseActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        // Position indexes secondLevelCategoryChildList, which is the list given to the grid in
        // requestAllData.
        grvForClassificationCategory.setOnItemClickListener(new PageGridView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // This local String shadows the Long field categoryId. From here on it is the
                // child's id, not the screen's own category id.
                String categoryId = secondLevelCategoryChildList.get(position).getCategory_id();
                String title = secondLevelCategoryChildList.get(position).getTitle();
                // Children of the "K12教育" and "义务教育" categories go to dedicated screens. Children
                // of every other category open TaxonomyCourseActivity.
                if (categoryName == "K12教育"|| categoryName.equals("K12教育")||categoryName=="义务教育"||categoryName.equals("义务教育")) {
                    // One fixed child title opens MainActivity0 and passes along the session, VIP
                    // status and user id this screen received, plus the child id as a string.
                    if (title=="黄冈中学"||title.equals("黄冈中学")){
                        Intent intent = new Intent(ClassificationActivity.this, MainActivity0.class);
                        Bundle bundle92=new Bundle();
                        bundle92.putString("key",session_id);
                        bundle92.putString("vip_status",vipStatus);
                        bundle92.putString("category_id", categoryId);
                        bundle92.putLong("key2",useid);
                        intent.putExtras(bundle92);
                        startActivity(intent);
                    }else {
                        // Any other child of these two categories opens JigouAcitivity with the
                        // child's title and id, plus the parent name under "categoryName".
                        Intent intent = new Intent( ClassificationActivity.this, JigouAcitivity.class);
                        Bundle bundle92 = new Bundle();
                        bundle92.putString("category_name", title);
                        bundle92.putString("category_id", categoryId);
                        bundle92.putString("categoryName", categoryName);
                        intent.putExtras(bundle92);
                        startActivity(intent);
                    }
                } else {
                    // The child id and title travel as strings under the same keys this screen
                    // reads. Note that this screen reads category_id as a long.
                    Bundle bundle = new Bundle();
                    bundle.putString("category_id", categoryId);
                    bundle.putString("category_name", title);
                    switchToActivity(TaxonomyCourseActivity.class, bundle);
                }
            }
        });
        // refresh starts the request and clears the spinner at once. The extra thread then waits
        // 300 ms and clears the refreshing flag a second time.
        refreshLayoutClassification.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh(refreshLayoutClassification);/*刷新*/
                new Thread(new Runnable() {
                               @Override
                               public void run() {
                                   try {
                                       Thread.sleep(300);
                                       refreshLayoutClassification.setRefreshing(false);/*表示刷新结束*/
                                   } catch (InterruptedException e) {
                                       e.printStackTrace();
                                   }
                               }
                           }
                ).start();
            }
        });
        // Opens the search screen. This handler is attached whatever the category, including
        // "K12教育", where no icon image is set.
        setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    switchToActivity(SearchActivity.class);
            }
        });
        // Each course list's handler reads course_id from the list shared with its adapter and
        // parses it to a long for CourseDetailActivity. This one uses the recommended list.
        classificationExcellentAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                String courseId = fCourseList.get(itemPosition).getCourse_id();
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(courseId));
                switchToActivity(CourseDetailActivity.class, bundle);
            }
        });
        // Same pattern as above, using the VIP list sCourseList.
        classificationVipAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                String courseId = sCourseList.get(itemPosition).getCourse_id();
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(courseId));
                switchToActivity(CourseDetailActivity.class, bundle);
            }
        });
        // Same pattern as above, using the paid list tCourseList.
        classificationSubPayAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int itemPosition) {
                String courseId = tCourseList.get(itemPosition).getCourse_id();
                Bundle bundle = new Bundle();
                bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(courseId));
                switchToActivity(CourseDetailActivity.class, bundle);
            }
        });

        // All three section titles share onClick, which uses the view id to pick the list type.
        tvForHighQualityRecommendation.setOnClickListener(this);
        tvForVipHighQualityRecommendation.setOnClickListener(this);
        tvForPaidCourse.setOnClickListener(this);
    }
    /**
     * Posts a JSON body made of the request name and the category id. Only a response whose code
     * is "200" changes the screen. A start, finish, error or any other code leaves the current
     * content as it is.
     */
    private void requestAllData() {
            String url = Api.INSTANCE.getAPI()+ "/Cms/SecondCategoryIndex";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("n", "SecondCategoryIndex");
            // The Long id is sent as text. With no extra this is "0".
            map.put("category_id", categoryId.toString());
            httpUtils.postJson(url, map, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onFinsh() {
                }

                @Override
                public void onSuccess(String data) {
                    Gson gson = new Gson();
                    // The whole response is parsed into ClassificationModel with Gson before the
                    // code field is checked.
                    ClassificationModel clMode = gson.fromJson(data, ClassificationModel.class);
                    String code = clMode.getCode();
                    if ("200".equals(code)) {
                        // Each section is cleared and refilled in place rather than swapped for a
                        // new list. The adapters, the banner and the grid hold these exact list
                        // objects, so replacing them would leave those views showing stale data.
                        if (secondLevelCategoryChildList.size() != 0) {
                            secondLevelCategoryChildList.clear();
                        }
                        secondLevelCategoryChildList.addAll(clMode.getData().getChild_category());
                        // setData is called again with the same list so the paged grid rebuilds
                        // its pages from the new children.
                        grvForClassificationCategory.setData(secondLevelCategoryChildList);

                        if (listAd.size() != 0) {
                            listAd.clear();
                        }
                        listAd.addAll(clMode.getData().getBanner());
                        // The banner adapter already shares listAd, so a notify call is enough for
                        // it to pick up the new items.
                        myBanner.notifyDataHasChanged();

                        if (fCourseList.size() != 0) {
                            fCourseList.clear();
                        }
                        fCourseList.addAll(clMode.getData().getF_course());
                        classificationExcellentAdapter.notifyDataSetChanged();
                        // A section whose list comes back empty is hidden completely. This
                        // includes its title, so no empty "view all" link stays visible.
                        if (fCourseList.size() == 0) {
                            llClassificationRecommendation.setVisibility(View.GONE);
                        } else {
                            llClassificationRecommendation.setVisibility(View.VISIBLE);
                        }

                        if (sCourseList.size() != 0) {
                            sCourseList.clear();
                        }
                        sCourseList.addAll(clMode.getData().getS_course());
                        classificationVipAdapter.notifyDataSetChanged();
                        // Same rule as above for the VIP section.
                        if (sCourseList.size() == 0) {
                            llClassificationVip.setVisibility(View.GONE);
                        } else {
                            llClassificationVip.setVisibility(View.VISIBLE);
                        }

                        if (tCourseList.size() != 0) {
                            tCourseList.clear();
                        }
                        tCourseList.addAll(clMode.getData().getT_course());
                        classificationSubPayAdapter.notifyDataSetChanged();
                        // Same rule as above for the paid section.
                        if (tCourseList.size() == 0) {
                            llClassificationPaidCourse.setVisibility(View.GONE);
                        } else {
                            llClassificationPaidCourse.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onError(String errorStr) {
                }
            });
    }
    /**
     * The request is asynchronous, so the spinner is turned off here before any response arrives.
     */
    private void refresh(SwipeRefreshLayout swipeRefreshLayout) {

        initData();
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Each title sets type before calling seelAllCourse. The codes are 0 for recommended, 2 for
     * VIP and 1 for paid.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_for_high_quality_recommendation://精品推荐 and 查看全部
                type = 0;
                seelAllCourse();
                break;
            case R.id.tv_for_vip_high_quality_recommendation:
                type=2;
                seelAllCourse();
                break;
            case R.id.tv_for_paid_course:
                type=1;
                seelAllCourse();
                break;
            default:

        }
    }

    /**
     * Holds the section last chosen in onClick and is read only by seelAllCourse. It starts at 0,
     * which means recommended.
     */
    private int type = 0;

    /**
     * For "K12教育" the raw type and the category name go to TaxonomyCourseActivity. Other
     * categories map the type to a filter action: 0 becomes 0, 1 becomes 2 and 2 becomes 4. For
     * example, tapping the paid title sets type 1, so FilterActivity gets action 2 as a long.
     */
    private void seelAllCourse() {
        if ( categoryName == "K12教育"||categoryName.equals("K12教育")){
            Intent intent=new Intent(this, TaxonomyCourseActivity.class);
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            bundle.putString("categoryName",categoryName);
        intent.putExtras(bundle);
        this.startActivity(intent);
        }else {
        // Any type outside 0 to 2 keeps action 0, the same as the recommended list.
        int actionId = 0;
        switch (type) {
            case 0:
                //精品推荐
                actionId = 0;
                break;
            case 1:
                //付费课程
                actionId = 2;
                break;
            case 2:
                //VIP 精品推荐
                actionId = 4;
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putLong(Constants.INSTANCE.getCATEGORY_ACTION(), actionId);
        switchToActivity(FilterActivity.class, bundle);}
    }

    /**
     * The three grids sit inside one refreshable page, and this setup is applied to each of them
     * alike.
     */
    private void solveSmoothConflict() {
        setCommonMethod(rvForHighQualityRecommendation);
        setCommonMethod(rvForVipHighQualityRecommendation);
        setCommonMethod(rvForPaidCourse);
    }

    /**
     * With nested scrolling turned off, the grid hands its scrolling to the outer container
     * instead of scrolling itself. setHasFixedSize tells the RecyclerView that adapter changes do
     * not alter its own size.
     */
    private void setCommonMethod(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * The single entry point for loading, used both by init and by refresh.
     */
    private void initData() {
        requestAllData();
    }

    /**
     * Reloads the category on every resume. On first launch this follows the load already started
     * in init, so two requests go out.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refresh(refreshLayoutClassification);
    }
}
