/*
 * Builds the evaluation home screen: a banner carousel, a horizontal category list, a horizontal
 * editor-recommended list and a vertical popular list, each filled by its own POST request. Each
 * list object is created once and handed to its adapter. The response callbacks clear and refill
 * that same object and then notify the adapter, so the list references must never be replaced.
 * init must create httpUtils before initView, which fires the first requests, and setListener must
 * run after initView because it attaches to the adapters made there.
 */
package com.gartenix.letar.ui.evaluation;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.adapter.HorizontalCommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.EvaluationBannerModel;
import com.gartenix.letar.model.EvaluationCategoryModel;
import com.gartenix.letar.model.EvaluationCourseModel;
import com.gartenix.letar.ui.evaluation.adapter.EditorRecommendationEvaluationAdapter;
import com.gartenix.letar.ui.evaluation.adapter.EvaluationCategoryAdapter;
import com.gartenix.letar.ui.evaluation.adapter.EvaluationCourseAdapter;
import com.gartenix.letar.utils.GlideImgManager;
import com.gartenix.letar.utils.HttpUtils;
import com.google.gson.Gson;
import com.sivin.Banner;
import com.sivin.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

@ContentView(R.layout.activity_evaluation_course)
public class EvaluationCourseActivity extends BaseKtActivity {
    private RecyclerView mRvEvaluationCategory;
    private RecyclerView mRvEvaluationPopularCourse;
    private RecyclerView mRvEvaluationEditorRecommendationCourse;
    private EvaluationCategoryAdapter evaluationCategoryAdapter;
    private List<EvaluationCategoryModel.EvaluationCategory> evaluationCategories;
    private EvaluationCourseAdapter evaluationCourseAdapter;
    private List<EvaluationCourseModel.DataBean> evaluationCourseModels;
    private List<EvaluationCourseModel.DataBean> mEditorRecommendationCourse;
    private EditorRecommendationEvaluationAdapter mEditorRecommendationEvaluationAdapter;
    private HttpUtils httpUtils;
    private Banner banner;
    private List<EvaluationBannerModel.DataBean> bannerModels;
    private SwipeRefreshLayout mSwipeRefreshEvaluation;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        // httpUtils must exist before initView, whose last steps send the four requests.
        httpUtils = new HttpUtils();
        setColumnTitle("测评");
        setRightBtnTextColor(Color.parseColor("#FF666666"));
        setRightBtnText("测评记录");
        initView();
        // Runs after initView because it configures the three RecyclerViews found there.
        solveSmoothConflict();
        setListener();
    }

    private void initView() {
        mRvEvaluationCategory = (RecyclerView) findViewById(R.id.rv_evaluation_category);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvEvaluationCategory.setLayoutManager(linearLayoutManager);
        // The adapter keeps this list instance; getEvaluationCategory refills it in place.
        evaluationCategories = new ArrayList<>();
        evaluationCategoryAdapter = new EvaluationCategoryAdapter(this, evaluationCategories);
        mRvEvaluationCategory.setAdapter(evaluationCategoryAdapter);

        mRvEvaluationEditorRecommendationCourse = (RecyclerView) findViewById(R.id.rv_evaluation_editor_recommendation_course);
        mEditorRecommendationCourse = new ArrayList<>();
        mEditorRecommendationEvaluationAdapter = new EditorRecommendationEvaluationAdapter(this, mEditorRecommendationCourse);
        mRvEvaluationEditorRecommendationCourse.setNestedScrollingEnabled(false);
        mRvEvaluationEditorRecommendationCourse.setAdapter(mEditorRecommendationEvaluationAdapter);
        LinearLayoutManager linearLayoutManager1 = new LinearLayoutManager(this);
        linearLayoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvEvaluationEditorRecommendationCourse.setLayoutManager(linearLayoutManager1);

        mRvEvaluationPopularCourse = (RecyclerView) findViewById(R.id.rv_evaluation_popular_course);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        mRvEvaluationPopularCourse.setLayoutManager(linearLayoutManager2);
        evaluationCourseModels = new ArrayList<>();
        evaluationCourseAdapter = new EvaluationCourseAdapter(this, evaluationCourseModels);
        mRvEvaluationPopularCourse.setAdapter(evaluationCourseAdapter);

        banner = (Banner) findViewById(R.id.evaluation_banner);
        bannerModels = new ArrayList<>();
        // The banner reads from bannerModels, which getBanner refills in place before calling
        // notifyDataHasChanged.
        BannerAdapter bannerAdapter = new BannerAdapter(bannerModels) {
            @Override
            protected void bindTips(TextView tv, Object obj) {
                // Every slide hides its tip text, so only the image shows.
                tv.setVisibility(View.GONE);
            }

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void bindImage(ImageView imageView, Object obj) {
                // Items come from bannerModels, so each obj is an EvaluationBannerModel.DataBean;
                // its imgurl is loaded as the view's background, with R.color.gray7 passed to
                // GlideImgManager.
                EvaluationBannerModel.DataBean dataBean = (EvaluationBannerModel.DataBean) obj;
                GlideImgManager.loadImgToBackground(EvaluationCourseActivity.this, dataBean.getImgurl(), R.color.gray7, imageView);
            }
        };
        banner.setBannerAdapter(bannerAdapter);

        mSwipeRefreshEvaluation = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_evaluation);
        // Initial load: four requests with no ordering between their responses. Type 1 fills the
        // editor-recommended list and type 2 fills the popular list.
        getBanner();
        getEvaluationCategory();
        getEvaluationCourse(1);
        getEvaluationCourse(2);
    }

    private void solveSmoothConflict() {
        setCommonMethod(mRvEvaluationCategory);
        setCommonMethod(mRvEvaluationEditorRecommendationCourse);
        setCommonMethod(mRvEvaluationPopularCourse);
    }

    /**
     * Fixed size tells the RecyclerView that its size does not depend on adapter contents. Turning
     * off nested scrolling keeps it out of nested-scroll dispatch with its scrolling parent.
     */
    private void setCommonMethod(RecyclerView mRvEvaluationCategory) {
        mRvEvaluationCategory.setHasFixedSize(true);
        mRvEvaluationCategory.setNestedScrollingEnabled(false);
    }

    private void setListener() {
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right title button opens the evaluation record screen.
                switchToActivity(EvaluationRecordActivity.class);
            }
        });

        evaluationCategoryAdapter.setOnRecyclerViewItemClickListener(new HorizontalCommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Opens the course list for the tapped category, passing its name as the title and
                // its category id.
                bundle.putString("evaluation_title", evaluationCategories.get(position).getName());
                bundle.putInt("evaluation_category_id", evaluationCategories.get(position).getCategory_id());
                switchToActivity(EvaluationCourseListActivity.class, bundle);
            }
        });

        evaluationCourseAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("evaluation_title", evaluationCourseModels.get(position).getTitle());
                // paper_id and result_id arrive as strings and are parsed to int for the next
                // screen.
                bundle.putInt("paper_id", Integer.parseInt(evaluationCourseModels.get(position).getPaper_id()));
                // An isdone value of "1" opens EvaluationResultActivity with result_id; any other
                // value, including null, opens EvaluationDetailsActivity.
                if ("1".equals(evaluationCourseModels.get(position).getIsdone())) {
                    bundle.putInt("result_id", Integer.parseInt(evaluationCourseModels.get(position).getResult_id()));
                    switchToActivity(EvaluationResultActivity.class, bundle);
                } else {
                    switchToActivity(EvaluationDetailsActivity.class, bundle);
                }
            }
        });

        mEditorRecommendationEvaluationAdapter.setOnRecyclerViewItemClickListener(new HorizontalCommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Same routing as the popular list, but reading from the editor-recommended list.
                bundle.putInt("paper_id", Integer.parseInt(mEditorRecommendationCourse.get(position).getPaper_id()));
                bundle.putString("evaluation_title", mEditorRecommendationCourse.get(position).getTitle());
                if ("1".equals(mEditorRecommendationCourse.get(position).getIsdone())) {
                    bundle.putInt("result_id", Integer.parseInt(mEditorRecommendationCourse.get(position).getResult_id()));
                    switchToActivity(EvaluationResultActivity.class, bundle);
                } else {
                    switchToActivity(EvaluationDetailsActivity.class, bundle);
                }
            }
        });

        banner.setOnBannerItemClickListener(new Banner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putString("evaluation_title", bannerModels.get(position).getBanner_id());
                // Slides follow the same isdone routing, taking paper_id and result_id from the
                // tapped banner item.
                bundle.putInt("paper_id", Integer.parseInt(bannerModels.get(position).getPaper_id()));
                if ("1".equals(bannerModels.get(position).getIsdone())) {
                    bundle.putInt("result_id", Integer.parseInt(bannerModels.get(position).getResult_id()));
                    switchToActivity(EvaluationResultActivity.class, bundle);
                } else {
                    switchToActivity(EvaluationDetailsActivity.class, bundle);
                }
            }
        });

        mSwipeRefreshEvaluation.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新操作就是重新发送网络请求获取数据
                getBanner();
                getEvaluationCategory();
                getEvaluationCourse(1);
                getEvaluationCourse(2);
                // The spinner is stopped after a fixed 2000 ms through a Handler created on the
                // main thread. This happens regardless of when the four responses arrive or
                // whether they fail.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //两秒后结束刷新动画
                        mSwipeRefreshEvaluation.setRefreshing(false);

                    }
                }, 2000);
            }
        });
    }

    /**
     * 获取banner图
     */
    private void getBanner() {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/banner";
        // Posts with no parameters; on success, the response's data list replaces the old slides.
        httpUtils.postJson(url, null, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                // Clearing before addAll keeps a refresh from appending duplicates: 3 slides
                // followed by a refresh returning 3 leaves 3, not 6.
                if (bannerModels != null && bannerModels.size() > 0) {
                    bannerModels.clear();
                }
                EvaluationBannerModel evaluationBannerModel = gson.fromJson(result, EvaluationBannerModel.class);
                bannerModels.addAll(evaluationBannerModel.getData());
                banner.notifyDataHasChanged();
            }

            // Errors and completion are ignored, so a failed request leaves the previous content
            // shown.
            @Override
            public void onError(String message) {

            }

            @Override
            public void onFinsh() {

            }
        });
    }

    /**
     * 获取评测分类
     */
    private void getEvaluationCategory() {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/category";
        // Same flow as getBanner, refilling evaluationCategories and notifying the category
        // adapter.
        httpUtils.postJson(url, null, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                if (evaluationCategories != null && evaluationCategories.size() > 0) {
                    evaluationCategories.clear();
                }
                EvaluationCategoryModel evaluationCategoryModel = gson.fromJson(result, EvaluationCategoryModel.class);
                evaluationCategories.addAll(evaluationCategoryModel.getData());
                evaluationCategoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {

            }

            @Override
            public void onFinsh() {

            }
        });
    }

    /**
     * 获取评测课程
     */
    private void getEvaluationCourse(int type) {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperList";
        // Requests the first page of up to 6 papers for the given type with category_id 0; one
        // method serves both home lists.
        HashMap<String, Object> optionMap = new HashMap<>();
        optionMap.put("page", 1);
        optionMap.put("type", type);
        optionMap.put("limit", 6);
        optionMap.put("category_id", 0);
        httpUtils.postJson(url, optionMap, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                EvaluationCourseModel evaluationCourseModel = gson.fromJson(result, EvaluationCourseModel.class);
                // Type 1 fills the editor-recommended list, and any other value fills the popular
                // list.
                if (1 == type) {
                    mEditorRecommendationCourse.clear();
                    mEditorRecommendationCourse.addAll(evaluationCourseModel.getData());
                } else {
                    evaluationCourseModels.clear();
                    evaluationCourseModels.addAll(evaluationCourseModel.getData());
                }
                // Both adapters are notified whatever the type, because one callback serves both
                // lists; the unchanged one just rebinds its current rows.
                mEditorRecommendationEvaluationAdapter.notifyDataSetChanged();
                evaluationCourseAdapter.notifyDataSetChanged();
            }

            // A failure leaves the current list as it is.
            @Override
            public void onError(String message) {

            }

            @Override
            public void onFinsh() {

            }
        });
    }
}
