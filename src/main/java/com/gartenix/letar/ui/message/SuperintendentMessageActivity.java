/*
 * Shows a paged list of superintendent messages and lets the user accept or refuse one, or open
 * the course a message points to. initData posts the page number and page size with the session
 * id. Its callback either replaces the shared list (refresh) or appends to it (load more), then
 * notifies the adapter; on failure it shows an empty or error view. The list object is the one
 * handed to the adapter, so each change to it must be followed by a notify call. isAccept posts a
 * decision for one item and updates that item's is_read in place, so the row redraws without a
 * reload.
 */
package com.gartenix.letar.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.adapter.CommonRecyclerViewAdapter;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.event.Event;
import com.gartenix.letar.model.SuperintendentMessageModel;
import com.gartenix.letar.ui.course.CourseDetailActivity;
import com.gartenix.letar.ui.message.adapter.SuperintendentMessageAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the XRecyclerView loading callbacks so pull-to-refresh and scroll-to-end drive
 * onRefresh and onLoadMore.
 */
@ContentView(R.layout.activity_superintendent_message)
public class SuperintendentMessageActivity extends BaseKtActivity implements XRecyclerView.LoadingListener {
    private XRecyclerView rvSuperintendentMessage;
    private SuperintendentMessageAdapter superintendentMessageAdapter;
    private List<SuperintendentMessageModel.DataBean> superintendentMessageModels;
    private HttpUtils httpUtils;
    /**
     * Page numbers start at 1. onLoadMore raises this value before requesting, and onError lowers
     * it again, so a failed page is asked for again on the next load.
     */
    private int pageIndex = 1;
    /**
     * Page size sent to the server as "limit".
     */
    private int limit = 6;
    /**
     * These views are looked up only in onNoData and onServerError, so they stay null until first
     * needed; the null checks there depend on this.
     */
    private View llEmpeyView;
    private View llServerErrorView;
    private Button btnRefresh;
    private TextView tvEmptyContent;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        // initView must run first because initData's callbacks use the adapter, the list and
        // httpUtils that it creates.
        initView();
        initData(true);
        setListener();
    }

    private void initView() {
        setColumnTitle(R.string.superintendent);
        // Created once and never reassigned, since the adapter holds this same list and only sees
        // clear and addAll calls made on it.
        superintendentMessageModels = new ArrayList<>();
        superintendentMessageAdapter = new SuperintendentMessageAdapter(this, superintendentMessageModels);
        rvSuperintendentMessage = findViewById(R.id.rv_superintendent_message);
        rvSuperintendentMessage.setLayoutManager(new LinearLayoutManager(this));
        rvSuperintendentMessage.setAdapter(superintendentMessageAdapter);
        httpUtils = new HttpUtils();
    }

    /**
     * Builds the request for the current pageIndex. isRefresh decides whether a non-empty result
     * replaces the list or is appended to it.
     */
    private void initData(final boolean isRefresh) {
        String requestUrl = Api.INSTANCE.getBASE_URL() + "/api/Cis/inspectorMsgList";
        JSONObject requestBody = new JSONObject();
        try {
            // Body shape is {"n": name, "s": session, "q": {"page": pageIndex, "limit": limit}};
            // for example the second page is sent as page 2, limit 6.
            requestBody.put("n", "inspectorMsgList");
            requestBody.put("s", PacketUtil.session_id);
            JSONObject qJsonObject = new JSONObject();
            qJsonObject.put("page", pageIndex);
            qJsonObject.put("limit", limit);
            requestBody.put("q", qJsonObject);
            String params = requestBody.toString();
            httpUtils.postJson(requestUrl, params, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String response) {
                    progressDialogDismiss();
                    // If Gson yields null, both branches below are skipped and no message is
                    // shown, but the change event is still posted.
                    SuperintendentMessageModel superintendentMessageModel = new Gson().fromJson(response, SuperintendentMessageModel.class);
                    if (superintendentMessageModel != null && superintendentMessageModel.getCode().equals("200")) {
                        if (superintendentMessageModel.getData() != null && superintendentMessageModel.getData().size() > 0) {
                            // The list is cleared only once a non-empty page has arrived, so old
                            // rows stay visible until they are replaced.
                            if (isRefresh) {
                                superintendentMessageModels.clear();
                            }
                            superintendentMessageModels.addAll(superintendentMessageModel.getData());
                            superintendentMessageAdapter.notifyDataSetChanged();
                        } else {
                            // An empty page on refresh empties the list and shows the empty view.
                            // On load more the list is left alone and a fixed toast is shown,
                            // while pageIndex stays advanced.
                            if (isRefresh) {
                                superintendentMessageModels.clear();
                                superintendentMessageAdapter.notifyDataSetChanged();
                                onNoData();
                            } else
                                ToastUtil.show(SuperintendentMessageActivity.this, "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                        }

                    } else if (superintendentMessageModel != null) {
                        ToastUtil.show(SuperintendentMessageActivity.this, superintendentMessageModel.getMsg());
                    }

                    // Posted after every parsed response, including non-200 codes, so EventBus
                    // subscribers for this tag hear of each reload.
                    postMessageChangeEvent();
                }

                @Override
                public void onError(String error) {
                    progressDialogDismiss();
                    // Undoes onLoadMore's increment, so the next load asks for the same page
                    // again.
                    if (!isRefresh) {
                        pageIndex--;
                    }
                    onServerError();
                }

                @Override
                public void onFinsh() {
                    // Runs after the request ends so that the refresh and load-more indicators
                    // both stop.
                    onFinishView();
                }
            });

        } catch (JSONException e) {
            // If building the JSON fails, only a stack trace is printed: no request is sent and
            // the indicators are not reset.
            e.printStackTrace();
        }

    }

    private void setListener() {
        // One listener serves three child views in each row. It tells them apart by view id in
        // onViewInItemClick.
        superintendentMessageAdapter.setOnViewInItemClickListener(onViewInItemClickListener, R.id.ll_superintendent_message_container,
                R.id.tv_superintendent_message_accept, R.id.rl_superintendent_message_refuse);
        rvSuperintendentMessage.setLoadingListener(this);
    }


    private CommonRecyclerViewAdapter.OnViewInItemClickListener onViewInItemClickListener = new CommonRecyclerViewAdapter.OnViewInItemClickListener() {
        @Override
        public void onViewInItemClick(View view, int position) {
            int id = view.getId();
            switch (id) {
                case R.id.ll_superintendent_message_container: {
                    // The position handed in is one more than the list index, so position 1 means
                    // element 0. Only type "1" opens a course. target_id and msg_id must be
                    // numeric or the parse calls throw.
                    if (superintendentMessageModels.get(position - 1).getType() != null && superintendentMessageModels.get(position - 1).getType().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putLong(Constants.INSTANCE.getCOURSE_ID(), Long.parseLong(superintendentMessageModels.get(position - 1).getTarget_id()));
                        bundle.putInt("message_id", Integer.parseInt(superintendentMessageModels.get(position - 1).getMsg_id()));
                        switchToActivity(CourseDetailActivity.class, bundle);
                    }
                    break;
                }
                case R.id.tv_superintendent_message_accept: {
                    // Accept and refuse both go through isAccept with the list index, differing
                    // only in the status they send.
                    isAccept(true, position - 1);
                    break;
                }
                case R.id.rl_superintendent_message_refuse: {
                    isAccept(false, position - 1);
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        // Each return to this screen reloads page 1, so a message handled in CourseDetailActivity
        // appears in its new state.
        pageIndex = 1;
        initData(true);
        super.onResume();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        initData(true);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request because initData reads pageIndex when it builds
        // the body.
        pageIndex++;
        initData(false);
    }

    private void onNoData() {
        llEmpeyView = findViewById(R.id.ll_empty_view);
        tvEmptyContent = findViewById(R.id.tv_empty_content);

        // The empty view is attached only when the list is really empty and the layout holds the
        // text view.
        if (tvEmptyContent != null && superintendentMessageModels != null && superintendentMessageModels.isEmpty()) {
            rvSuperintendentMessage.setEmptyView(llEmpeyView);
        }

        if (llServerErrorView != null) {
            llServerErrorView.setVisibility(View.GONE);
        }
        tvEmptyContent.setText(R.string.system_message_no_data);
        llEmpeyView.setVisibility(View.VISIBLE);
    }


    private void onServerError() {
        llServerErrorView = findViewById(R.id.ll_server_error_view);
        btnRefresh = (Button) findViewById(R.id.btn_server_error_refresh);

        // The full-screen error view appears only when there is nothing to show; otherwise a fixed
        // toast appears and the loaded rows stay.
        if (superintendentMessageModels != null && superintendentMessageModels.isEmpty()) {
            rvSuperintendentMessage.setEmptyView(llServerErrorView);

            if (llEmpeyView != null) {
                llEmpeyView.setVisibility(View.GONE);
            }
            llServerErrorView.setVisibility(View.VISIBLE);

            // A new click listener replaces the old one on each error. The retry refreshes with
            // the current pageIndex.
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData(true);
                }
            });
        } else {
            ToastUtil.show(this, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25");
        }
    }


    private void onFinishView() {
        // Both indicators are ended because the shared callback does not track whether a refresh
        // or a load more ran.
        rvSuperintendentMessage.refreshComplete();
        rvSuperintendentMessage.loadMoreComplete();
    }

    /**
     * Sends the accept or refuse decision for the item at list index position. The index must
     * still point to the same item when the reply arrives, because the reply is applied by index.
     */
    private void isAccept(final boolean yesOrNo, final int position) {
        String requestUrl = Api.INSTANCE.getBASE_URL() + "/api/Cis/inspectorMsgDispose";
        JSONObject requestBody = new JSONObject();
        try {
            requestBody.put("n", "inspectorMsgDispose");
            requestBody.put("s", PacketUtil.session_id);
            final JSONObject qJsonObject = new JSONObject();
            // The server identifies the message by its msg_id, not by its place in the list.
            qJsonObject.put("id", superintendentMessageModels.get(position).getMsg_id());
            if (yesOrNo) {
                qJsonObject.put("status", 1); //1为接受
            } else {
                qJsonObject.put("status", 2);//2为拒绝
            }
            requestBody.put("q", qJsonObject);
            String params = requestBody.toString();
            httpUtils.postJson(requestUrl, params, new HttpUtils.HttpCallback() {
                @Override
                public void onStart() {
                    progressDialogShow();
                }

                @Override
                public void onSuccess(String response) {
                    progressDialogDismiss();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("200".equals(jsonObject.getString("code"))) {
                            ToastUtil.show(SuperintendentMessageActivity.this, "\u6210\u529f");
                            // Copies the sent status into is_read, so accepting sets "1" and the
                            // adapter swaps the buttons for the accepted label on the next bind.
                            superintendentMessageModels.get(position).setIs_read(String.valueOf(qJsonObject.getInt("status")));
                            superintendentMessageAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.show(SuperintendentMessageActivity.this, jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    progressDialogDismiss();
                    // On failure the error text is shown and the item's state is left unchanged.
                    ToastUtil.show(SuperintendentMessageActivity.this, error);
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
     * Sends an OnMessageChangeEvent tagged with the message-change key on the default EventBus.
     */
    private void postMessageChangeEvent() {
        Event.OnMessageChangeEvent event = new Event.OnMessageChangeEvent();
        event.setTag(Constants.INSTANCE.getKEY_FOR_MESSAGE_CHAGE());
        EventBus.getDefault().post(event);
    }
}
