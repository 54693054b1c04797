/*
 * Shows one inspected person's study plan for a course as a list and lets the user send a reminder
 * from a row. init reads the nickname, course id and inspector id from the launch bundle, builds
 * the list, then fetches the plan with refresh set, so the first successful reply replaces the
 * list contents. A tap on a row's remind button posts that row's date to the remind endpoint; a
 * "200" reply flips the row's is_remind flag, which changes how later taps on that row behave.
 * Both requests share one HttpUtils instance and the same envelope of request name, session id and
 * query object.
 */
package com.gartenix.letar.ui.superintendent;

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
import com.gartenix.letar.model.SuperintendentModel;
import com.gartenix.letar.ui.superintendent.adapter.SuperintendentAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.LinearSpaceItemDecoration;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_superintendent)
public class SuperintendentActivity extends BaseKtActivity implements XRecyclerView.LoadingListener {

    private android.widget.TextView tvNoData;
    private HttpUtils httpUtils;
    private com.jcodecraeer.xrecyclerview.XRecyclerView xRecyclerView;
    private List<SuperintendentModel.DataBean> superintendentModelList;
    private SuperintendentAdapter superintendentAdapter;
    /**
     * Reset to 0 by onRefresh and incremented by onLoadMore; the request built in getLearningPlan
     * carries only the inspector and course ids, not this value.
     */
    private int pageIndex = 0;
    private android.widget.LinearLayout include_empty;
    /**
     * Filled from the launch bundle in initView; Bundle.getInt returns 0 for a missing key, and
     * that 0 is then sent in both requests.
     */
    private int coursId;
    private int inspectorId;
    private String nickName;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        httpUtils = new HttpUtils();
        initView();
        // refresh is true here, so a successful reply clears the list before adding, and an empty
        // reply shows the empty placeholder rather than a toast.
        getLearningPlan(true);
    }

    private void initView() {
        nickName = getBundle().getString("nick_name");
        coursId = getBundle().getInt("course_id");
        inspectorId = getBundle().getInt("inspector_id");
        setColumnTitle(nickName);
        superintendentModelList = new ArrayList<>();
        superintendentAdapter = new SuperintendentAdapter(this, superintendentModelList);
        xRecyclerView = findViewById(R.id.xrv_superintendent);
        // Both the pull-to-refresh and load-more gestures are turned off; the listener set below
        // still routes onRefresh and onLoadMore to getLearningPlan if they fire.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setLoadingListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.addItemDecoration(new LinearSpaceItemDecoration(30));
        xRecyclerView.setAdapter(superintendentAdapter);
        superintendentAdapter.setOnViewInItemClickListener(new CommonRecyclerViewAdapter.OnViewInItemClickListener() {
            @Override
            public void onViewInItemClick(View view, int pos) {
                // XRecyclerView counts its refresh header row in the reported position, so pos 1
                // maps to list index 0. is_remind must be a numeric string for parseInt. Only the
                // value 1 sends a reminder, so a row set to "0" by a successful remind ignores
                // further taps.
                if (Integer.parseInt(superintendentModelList.get(pos-1).getIs_remind()) == 1) {
                    remind(pos-1);
                }

            }
        }, R.id.tv_learning_plan_remind);
        include_empty = findViewById(R.id.include_empty);
        tvNoData = findViewById(R.id.tv_no_data);
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        getLearningPlan(false);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        getLearningPlan(false);
    }

    /**
     * 学习计划
     */
    private void getLearningPlan(final boolean refresh) {
        String path = Api.INSTANCE.getBASE_URL() + "/api/Cis/studyPlan";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "studyPlan");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject json = new JSONObject();
            json.put("id", inspectorId);
            json.put("course_id", coursId);
            jsonObject.put("q", json);
            httpUtils.postJson(path, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String json) {
                    progressDialogDismiss();
                    SuperintendentModel superintendentModel = new Gson().fromJson(json, SuperintendentModel.class);
                    // With refresh set, the old rows are dropped only once a reply arrives, so
                    // they stay on screen while the request is running.
                    if (refresh) {
                        superintendentModelList.clear();
                    }
                    // A null model adds nothing; the adapter is still notified and the loading
                    // indicators are still ended below.
                    if (superintendentModel != null) {
                        if (superintendentModel.getData() != null && superintendentModel.getData().size() > 0) {
                                superintendentModelList.addAll(superintendentModel.getData());
                        } else {
                            // An empty reply on the first load swaps the list for the empty view
                            // with the no-data text. On a later load it keeps the list visible and
                            // only toasts that there is nothing more.
                            if (refresh) {
                                xRecyclerView.setVisibility(View.GONE);
                                tvNoData.setText("还没有数据");
                                include_empty.setVisibility(View.VISIBLE);
                            } else {
                                xRecyclerView.setVisibility(View.VISIBLE);
                                include_empty.setVisibility(View.GONE);
                                ToastUtil.show(SuperintendentActivity.this, "没有更多数据了");
                            }
                        }
                    }
                    superintendentAdapter.notifyDataSetChanged();
                    loadFinish();
                }

                @Override
                public void onError(String error) {
                    progressDialogDismiss();
                    loadFinish();
                    // The failure placeholder replaces the list only on the first load when there
                    // are no rows yet; otherwise the existing rows stay and only the toast
                    // appears.
                    if (refresh && superintendentModelList.isEmpty()) {
                        xRecyclerView.setVisibility(View.GONE);
                        tvNoData.setText("加载失败");
                        include_empty.setVisibility(View.VISIBLE);
                    }
                    ToastUtil.show(SuperintendentActivity.this, "加载失败");
                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新、加载更多
     */
    private void loadFinish() {
        xRecyclerView.loadMoreComplete();
        xRecyclerView.refreshComplete();
    }

    /**
     * 提醒
     */
    private void remind(final int pos) {
        String path = Api.INSTANCE.getBASE_URL() + "/api/Cis/remind";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("n", "remind");
            jsonObject.put("s", PacketUtil.session_id);
            JSONObject json = new JSONObject();
            json.put("id", inspectorId);
            json.put("course_id", coursId);
            json.put("date", superintendentModelList.get(pos).getDate());
            jsonObject.put("q", json);
            httpUtils.postJson(path, jsonObject.toString(), new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String json) {
                    progressDialogDismiss();
                    try {
                        JSONObject jsonObject1 = new JSONObject(json);
                        // code is read as a string and compared with "200"; any other code shows
                        // the server's msg. A reply lacking code or msg throws a JSONException
                        // that is only printed, so no toast appears.
                        if ("200".equals(jsonObject1.getString("code"))) {
                            ToastUtil.show(SuperintendentActivity.this, "提醒成功");
                            // The flag change is local only and is redrawn through
                            // notifyDataSetChanged; from then on the click handler skips this row.
                            superintendentModelList.get(pos).setIs_remind("0");
                            superintendentAdapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.show(SuperintendentActivity.this, jsonObject1.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(String error) {
                    // A failed request only closes the dialog; the row keeps is_remind 1, so the
                    // user can tap again.
                    progressDialogDismiss();
                }

                @Override
                public void onFinsh() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
