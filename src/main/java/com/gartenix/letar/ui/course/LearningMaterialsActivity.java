/*
 * Shows a paged list of learning materials for one course and opens the tapped entry in a web
 * view. The flow runs in this order: init reads the course id, initView builds the list and its
 * adapter, and then page 1 is requested. Pull-to-refresh and load-more both change the shared page
 * cursor and call getPlanData. That method replaces the list on page 1 or appends to it on later
 * pages. onloadFinish then closes the loading indicators and shows either the empty view or the
 * no-more footer.
 */
package com.gartenix.letar.ui.course;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.LearningMaterialsModel;
import com.gartenix.letar.ui.course.adapter.LearningMaterialsAdapter;
import com.gartenix.letar.ui.web.CommonWebViewActivity;
import com.gartenix.letar.utils.HttpUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

@ContentView(R.layout.activity_learning_materials)
public class LearningMaterialsActivity extends BaseKtActivity implements XRecyclerView.LoadingListener {


    private XRecyclerView mXrvLearningMaterials;
    private LearningMaterialsAdapter learningMaterialsAdapter;
    /**
     * The same list is handed to the adapter in initView, and later updates clear and append to it
     * in place before notifying the adapter.
     */
    private List<LearningMaterialsModel.DataBean> learningMaterialsModels;
    private String courseId;

    /**
     * One-based page number sent with every request; it is reset by onRefresh, raised by
     * onLoadMore and rolled back on a failed later page.
     */
    private int page = 1;
    private int limit = 15;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyContent;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("学案");
        courseId = getBundle().getString("course_id");
        // Must be created before getPlanData runs, because the request goes through this field.
        httpUtils = new HttpUtils();
        initView();
        // Passing true shows the progress dialog only for this first load; refresh and load-more
        // rely on the list's own indicators.
        getPlanData(true);
    }

    private void initView() {
        mXrvLearningMaterials = (XRecyclerView) findViewById(R.id.xrv_learning_materials);
        mLlEmpty = (LinearLayout) findViewById(R.id.ll_empty);
        mTvEmptyContent = (TextView) findViewById(R.id.tv_empty_content);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mXrvLearningMaterials.setLayoutManager(linearLayoutManager);
        learningMaterialsModels = new ArrayList<>();
        learningMaterialsAdapter = new LearningMaterialsAdapter(this, learningMaterialsModels);
        mXrvLearningMaterials.setLoadingListener(this);
        mXrvLearningMaterials.setAdapter(learningMaterialsAdapter);

        mXrvLearningMaterials.getDefaultFootView().setPadding(0, 30, 0, 20);
        mXrvLearningMaterials.getDefaultFootView().setNoMoreHint("别摸啦，已经给你摸到底啦~");

        learningMaterialsAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // Subtract one from the reported position to get the list index, so position 1
                // reads item 0.
                bundle.putString("url", learningMaterialsModels.get(position - 1).getPlanUrl());
                bundle.putString("title", learningMaterialsModels.get(position - 1).getResourceName());
                switchToActivity(CommonWebViewActivity.class, bundle);
            }
        });

    }

    private HttpUtils httpUtils;

    private void getPlanData(final boolean isFrist) {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Etiantian/getPlanData";

        Map<String, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        // Page and limit are sent as strings rather than numbers.
        map.put("page", String.valueOf(page));
        map.put("limit", String.valueOf(limit));

        httpUtils.postJson(url, map, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                if (isFrist) {
                    progressDialogShow();
                }
            }

            @Override
            public void onFinsh() {

            }

            @Override
            public void onSuccess(String response) {
                // Dismissed on every success, even when no dialog was shown.
                progressDialogDismiss();
                LearningMaterialsModel learningMaterialsModel = new Gson().fromJson(response, LearningMaterialsModel.class);
                // Page 1 means a first load or a refresh, so old items are dropped before the new
                // ones are added.
                if (1 == page) {
                    learningMaterialsModels.clear();
                }
                learningMaterialsModels.addAll(learningMaterialsModel.getData());
                learningMaterialsAdapter.notifyDataSetChanged();

                // Only the string "1" means more pages exist; any other value, including null,
                // marks the end.
                if ("1".equals(learningMaterialsModel.getPage_info().getHas_next())) {
                    onloadFinish(true);
                } else {
                    onloadFinish(false);
                }
            }

            @Override
            public void onError(String error) {
                progressDialogDismiss();
                mXrvLearningMaterials.loadMoreComplete();
                mXrvLearningMaterials.refreshComplete();
                // Rolls the cursor back so the next load-more retries the same page; for example,
                // a failed page 3 leaves page at 2, and the next call asks for 3 again.
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 1;
        getPlanData(false);
    }

    @Override
    public void onLoadMore() {
        page++;
        getPlanData(false);
    }

    /**
     * 加载完成
     */
    private void onloadFinish(boolean hasNext) {
        // Both indicators are ended because this method does not know whether a refresh or a
        // load-more triggered the request.
        mXrvLearningMaterials.loadMoreComplete();
        mXrvLearningMaterials.refreshComplete();

        // The empty view is used only when nothing at all was loaded.
        if (learningMaterialsModels.size() == 0) {
            mTvEmptyContent.setText("暂无数据");
            mLlEmpty.setVisibility(View.VISIBLE);
            mXrvLearningMaterials.setEmptyView(mLlEmpty);
        } else {
            if (!hasNext) {
                mXrvLearningMaterials.setNoMore(true);
            }
        }
    }
}
