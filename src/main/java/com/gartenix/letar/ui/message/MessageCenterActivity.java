/*
 * init wires the two entry rows, sets up the XRecyclerView with its adapter over the shared
 * messages list, and loads page one. onRefresh and onLoadMore set page before calling
 * requestMessages, which reads page when it builds the body. The reply either replaces or extends
 * messages, and onFinsh ends whichever loading indicator was running. onResume redraws the system
 * unread badge from the cached user info each time the screen is shown.
 */
package com.gartenix.letar.ui.message;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.model.InteractionMessageModel;
import com.gartenix.letar.ui.message.adapter.InteractionMessageAdapter;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Message hub (bell on Home and Mine): entries for system notices (MessageListActivity, with the
 * unread count) and supervision messages (SuperintendentMessageActivity), and below them the
 * interaction messages (comments and replies on my circle posts), paged from
 * /api/Course/CourseInteractionMessageList.
 */
@ContentView(R.layout.activity_message_center)
public class MessageCenterActivity extends BaseKtActivity implements View.OnClickListener, XRecyclerView.LoadingListener {

    /**
     * Rows asked for per page.
     */
    private static final int LIMIT = 10;

    private XRecyclerView recyclerView;
    private TextView tvEmpty;
    private TextView tvSystemCount;
    private InteractionMessageAdapter adapter;
    private final List<InteractionMessageModel.DataBeanX.DataBean> messages = new ArrayList<>();
    private HttpUtils httpUtils;
    /**
     * 1-based number of the page last asked for. Load-more raises it before the request and lowers
     * it again when that page comes back empty or fails.
     */
    private int page = 1;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("消息中心");
        findViewById(R.id.rl_message_system).setOnClickListener(this);
        findViewById(R.id.rl_message_superintendent).setOnClickListener(this);
        tvSystemCount = (TextView) findViewById(R.id.tv_message_system_count);
        tvEmpty = (TextView) findViewById(R.id.tv_interaction_empty);
        recyclerView = (XRecyclerView) findViewById(R.id.xrv_interaction_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InteractionMessageAdapter(this, messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(this);
        httpUtils = new HttpUtils();
        requestMessages(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = Constants.INSTANCE.getUserInfo();
        // No cached user counts as zero unread. The badge hides at 0 and caps its text, so 150
        // shows "99+".
        int unread = userInfo == null ? 0 : userInfo.getMessages();
        tvSystemCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        tvSystemCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_message_system:
                switchToActivity(MessageListActivity.class);
                break;
            case R.id.rl_message_superintendent:
                switchToActivity(SuperintendentMessageActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        // Clears an earlier no-more state so loading more works again after a refresh.
        recyclerView.setNoMore(false);
        requestMessages(true);
    }

    @Override
    public void onLoadMore() {
        page++;
        requestMessages(false);
    }

    private void requestMessages(final boolean isRefresh) {
        JSONObject body = new JSONObject();
        try {
            // Paging goes under "ta": "pa" is the page number and "li" the page size.
            body.put("n", "CourseInteractionMessageList");
            body.put("s", PacketUtil.session_id);
            JSONObject ta = new JSONObject();
            ta.put("pa", page);
            ta.put("li", LIMIT);
            body.put("ta", ta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.postJson(Api.INSTANCE.getBASE_URL() + "/api/Course/CourseInteractionMessageList", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                InteractionMessageModel model = new Gson().fromJson(data, InteractionMessageModel.class);
                // A refresh replaces the list even if the reply is bad or empty, so the empty text
                // then shows.
                if (isRefresh) {
                    messages.clear();
                }
                List<InteractionMessageModel.DataBeanX.DataBean> rows = null;
                if (model != null && "200".equals(model.getCode()) && model.getData() != null) {
                    rows = model.getData().getData();
                }
                if (rows != null && rows.size() > 0) {
                    messages.addAll(rows);
                } else if (!isRefresh) {
                    page--;
                    recyclerView.setNoMore(true);
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg) {
                if (!isRefresh) {
                    // Undoing the increment lets the next load-more ask for the same page again; a
                    // failed refresh keeps the rows already shown.
                    page--;
                }
                tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFinsh() {
                // Both indicators are stopped, since one request method serves refresh and
                // load-more.
                recyclerView.refreshComplete();
                recyclerView.loadMoreComplete();
            }
        });
    }
}
