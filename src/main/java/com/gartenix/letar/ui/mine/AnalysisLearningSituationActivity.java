/*
 * Loads the signed-in user's learning analysis one page at a time and shows it in a
 * pull-to-refresh list. init wires up the list and loads page 1. A refresh resets page to 1 and
 * replaces the rows, and a load-more increments page and appends. Each request posts a JSON
 * envelope and then fills the shared rows list, after which the adapter is notified. page is
 * rolled back only when a load-more returns nothing or fails, so it stays equal to the last page
 * that actually loaded.
 */
package com.gartenix.letar.ui.mine;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.model.AnalysisLearningSituationModel;
import com.gartenix.letar.ui.mine.adapter.AnalysisLearningSituationAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 学情分析: per bought course, progress, last lesson watched and an overall comment, for the
 * signed-in user, paged from /api/Cis/learningAnalysis.
 */
@ContentView(R.layout.activity_analysis_learning_situation)
public class AnalysisLearningSituationActivity extends BaseKtActivity implements XRecyclerView.LoadingListener {

    /**
     * Sent as "limit": each page holds up to 6 rows.
     */
    private static final int LIMIT = 6;

    /**
     * Handed to the adapter in init and final, so it is only cleared or appended to, never
     * replaced; every change is followed by notifyDataSetChanged.
     */
    private final List<AnalysisLearningSituationModel.DataBean> rows = new ArrayList<>();
    private AnalysisLearningSituationAdapter adapter;
    private XRecyclerView recyclerView;
    private TextView tvEmpty;
    private HttpUtils httpUtils;
    /**
     * 1-based number of the page last asked for, e.g. 3 after the first load and two load-mores;
     * lowered again when that page comes back empty or fails.
     */
    private int page = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("学情分析");
        httpUtils = new HttpUtils();
        tvEmpty = (TextView) findViewById(R.id.tv_analysis_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_analysis);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnalysisLearningSituationAdapter(this, rows);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        // The first load goes through the refresh path, so it shows the progress dialog and starts
        // from an empty list.
        request(true);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Clears the end-of-data flag an earlier empty load-more may have set; without this,
        // loading more would stay blocked after a refresh.
        recyclerView.setNoMore(false);
        request(true);
    }

    @Override
    public void onLoadMore() {
        // Raised before request() so the body carries the new page; onSuccess or onError undoes it
        // when nothing new arrives.
        page++;
        request(false);
    }

    private void request(final boolean isRefresh) {
        JSONObject body = new JSONObject();
        try {
            // The envelope carries the call name in n, the session in s and the paging arguments
            // in q.
            body.put("n", "learningAnalysis");
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("page", page);
            q.put("limit", LIMIT);
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.postJson(Api.INSTANCE.getBASE_URL() + "/api/Cis/learningAnalysis", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                // Only refreshes block with the dialog; onFinsh dismisses it for both kinds of
                // request.
                if (isRefresh) {
                    progressDialogShow();
                }
            }

            @Override
            public void onSuccess(String data) {
                AnalysisLearningSituationModel model = new Gson().fromJson(data, AnalysisLearningSituationModel.class);
                // Clearing waits for the reply, so old rows stay visible while a refresh is in
                // flight and remain if it fails.
                if (isRefresh) {
                    rows.clear();
                }
                if (model != null && model.getData() != null && model.getData().size() > 0) {
                    rows.addAll(model.getData());
                } else if (!isRefresh) {
                    page--;
                    recyclerView.setNoMore(true);
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg) {
                if (!isRefresh) {
                    // Undoes onLoadMore's increment so the next attempt asks for the same page
                    // again.
                    page--;
                }
                toast(AnalysisLearningSituationActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
                // Both completion calls run whichever way the request started, so whichever
                // indicator is active stops.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
