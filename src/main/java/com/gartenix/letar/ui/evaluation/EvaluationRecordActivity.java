/*
 * Shows the user's past evaluation records in a paged XRecyclerView with pull-to-refresh and
 * load-more, and opens EvaluationResultActivity for a tapped record. page and limit are the shared
 * paging state. onRefresh resets page to 1 and onLoadMore increments it, and both then call
 * getEvaluationRecord. That method posts page and limit; on success it clears the list for page 1
 * and appends the new rows. An empty first page shows the empty view and an empty later page marks
 * the list as having no more rows. A failed request moves page back by one.
 */
package com.gartenix.letar.ui.evaluation;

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
import com.gartenix.letar.model.EvaluationRecordModel;
import com.gartenix.letar.ui.evaluation.adapter.EvaluationRecordAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

@ContentView(R.layout.activity_evaluation_record)
public class EvaluationRecordActivity extends BaseKtActivity implements XRecyclerView.LoadingListener {

    private XRecyclerView mXrvEvaluationRecord;

    private EvaluationRecordAdapter evaluationRecordAdapter;
    /**
     * Shared by reference with the adapter, so it is always cleared or appended in place and
     * followed by notifyDataSetChanged.
     */
    private List<EvaluationRecordModel.DataBean> mrecordList;
    /**
     * page is 1-based; limit is the number of rows requested per page.
     */
    private int page = 1;
    private int limit = 10;
    private HttpUtils httpUtils;

    private LinearLayout llEmpty;
    private TextView mTvEmptyContent;

    @Override
    protected void init(@Nullable Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();
        setColumnTitle("测评记录");
        initView();
        // Only this first load passes true, so only it shows the progress dialog.
        getEvaluationRecord(true);

    }

    private void initView() {
        mXrvEvaluationRecord = (XRecyclerView) findViewById(R.id.xrv_evaluation_record);

        mrecordList = new ArrayList<>();
        evaluationRecordAdapter = new EvaluationRecordAdapter(this, mrecordList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXrvEvaluationRecord.setLayoutManager(linearLayoutManager);
        mXrvEvaluationRecord.setAdapter(evaluationRecordAdapter);
        mXrvEvaluationRecord.setLoadingListener(this);

        // Adds padding to the footer and sets the text it shows once setNoMore(true) has been
        // called.
        View footv = mXrvEvaluationRecord.getDefaultFootView();
        footv.setPadding(0, 30, 0, 20);
        mXrvEvaluationRecord.getDefaultFootView().setNoMoreHint("别摸啦，已经给你摸到底啦~");
        mXrvEvaluationRecord.setPullRefreshEnabled(true);
        /**设置空数据页*/
        llEmpty = findViewById(R.id.ll_empty);
        mTvEmptyContent = findViewById(R.id.tv_empty_content);

        evaluationRecordAdapter.setOnRecyclerViewItemClickListener(new CommonRecyclerViewAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle = new Bundle();
                // The reported position is one ahead of the record index, so position 1 opens
                // mrecordList.get(0).
                bundle.putInt("result_id", Integer.parseInt(mrecordList.get(position - 1).getResult_id()));
                bundle.putString("evaluation_title", mrecordList.get(position - 1).getTitle());
                switchToActivity(EvaluationResultActivity.class, bundle);
            }
        });
    }

    /**
     * page is read when the request is built, so callers must set it before calling.
     */
    private void getEvaluationRecord(final boolean isFrist) {
        String url = Api.INSTANCE.getBASE_URL() + "/apiV2/Evaluation/paperEvaluationRecord";
        Map<String, Object> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("limit", String.valueOf(limit));

        httpUtils.postJson(url, params, new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                if (isFrist) {
                    progressDialogShow();
                }
            }

            @Override
            public void onSuccess(String data) {
                progressDialogDismiss();
                // Both indicators are stopped on every reply, so the method need not know whether
                // a refresh or a load-more started it.
                mXrvEvaluationRecord.refreshComplete();
                mXrvEvaluationRecord.loadMoreComplete();

                // Parsed straight into the typed model; no other check is made on the body.
                EvaluationRecordModel evaluationRecordModel = new Gson().fromJson(data, EvaluationRecordModel.class);

                if ("200".equals(evaluationRecordModel.getCode())) {
                    // Clearing only for page 1 makes a refresh replace the rows while load-more
                    // appends them.
                    if (page == 1) {
                        mrecordList.clear();
                    }
                    mrecordList.addAll(evaluationRecordModel.getData());
                    evaluationRecordAdapter.notifyDataSetChanged();
                    // Example: a refresh that returns no rows shows "暂无数据" in the empty view; page
                    // 3 returning no rows only sets no-more; any non-empty page does neither.
                    if (page == 1 && mrecordList.size() == 0) {
                        mTvEmptyContent.setText("暂无数据");
                        llEmpty.setVisibility(View.VISIBLE);
                        mXrvEvaluationRecord.setEmptyView(llEmpty);
                    } else if (evaluationRecordModel.getData().size() == 0) {
                        mXrvEvaluationRecord.setNoMore(true);
                    }
                } else if (!"200".equals(evaluationRecordModel.getCode())) {
                    toast(EvaluationRecordActivity.this, evaluationRecordModel.getMsg());
                }
            }

            @Override
            public void onError(String data) {
                progressDialogDismiss();
                mXrvEvaluationRecord.refreshComplete();
                mXrvEvaluationRecord.loadMoreComplete();
                // Rolls back a failed load-more: if page 3 fails, page returns to 2 and the next
                // load-more asks for 3 again; page 1 is never lowered.
                if (page > 1) {
                    page = page - 1;
                }
                toast(EvaluationRecordActivity.this, data);
            }

            @Override
            public void onFinsh() {

            }
        });
    }

    @Override
    public void onRefresh() {
        // Restarts paging; the page-1 branch in onSuccess then replaces the list.
        page = 1;
        getEvaluationRecord(false);
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before the request; onError undoes this if the request fails.
        page = page + 1;
        getEvaluationRecord(false);
    }
}
