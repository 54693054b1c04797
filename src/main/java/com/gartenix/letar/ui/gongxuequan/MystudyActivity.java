/*
 * Loads the user's circles each time the screen comes to the foreground, normalises and orders
 * them with sort, and hands the shared circles list to SortAdapter. The adapter calls back through
 * SortAdapter.CallBack with a row position. topItem, dowmItem and deleteItem look that row up in
 * circles and post one request through postThenReload. A reply then re-runs requestCircles, so the
 * list shows the server's new state. Every request body is built by body, carrying the call name
 * and the current PacketUtil session id.
 */
package com.gartenix.letar.ui.gongxuequan;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * My co-learning circles (/api/Cis/UserColearningList), pinned ones first under a "置顶" tag and
 * the rest grouped by initial. Swipe actions pin / unpin (/api/Cis/UserColearningStick) or leave
 * the circle (/api/Cis/UserAddColearning toggles membership); a tap on the name opens the circle.
 */
@ContentView(R.layout.activity_mystudy)
public class MystudyActivity extends BaseKtActivity implements SortAdapter.CallBack {

    /**
     * Tag that sort writes into the letters field of every pinned row in place of its initial.
     */
    private static final String PINNED = "置顶";

    /**
     * The one list the adapter shows; requestCircles clears and refills it in place, and the swipe
     * callbacks index into it by position.
     */
    private final List<SortModel> circles = new ArrayList<>();
    private SortAdapter adapter;
    private TextView tvEmpty;
    private HttpUtils httpUtils;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("我的共学圈");
        httpUtils = new HttpUtils();
        tvEmpty = (TextView) findViewById(R.id.tv_mystudy_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_mystudy);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SortAdapter(this, circles, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is requested here rather than in init, so it is fetched anew each time the
        // activity resumes, the first showing included.
        requestCircles();
    }

    /**
     * Builds the common request envelope: "n" holds the call name, "s" the session id and "q" the
     * call's parameters, left out when q is null as for the list call. A JSONException is only
     * printed, and whatever was put before it is still returned.
     */
    private JSONObject body(String n, JSONObject q) {
        JSONObject body = new JSONObject();
        try {
            body.put("n", n);
            body.put("s", PacketUtil.session_id);
            if (q != null) {
                body.put("q", q);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    private void requestCircles() {
        httpUtils.postJson(Api.INSTANCE.getBASE_URL() + "/api/Cis/UserColearningList", body("UserColearningList", null).toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                List<SortModel> rows = new ArrayList<>();
                try {
                    JSONObject reply = new JSONObject(data);
                    JSONArray array = reply.optJSONArray("data");
                    // A reply whose code is not "200", that lacks a data array, or that is not
                    // valid JSON leaves rows empty, so the shown list is cleared and the empty
                    // text appears.
                    if ("200".equals(reply.optString("code")) && array != null) {
                        rows.addAll(Arrays.asList(new Gson().fromJson(array.toString(), SortModel[].class)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                circles.clear();
                circles.addAll(sort(rows));
                adapter.updateList(circles);
                tvEmpty.setVisibility(circles.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(String msg) {
                // On a network error the previous list stays as it was.
                toast(MystudyActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
            }
        });
    }

    /** Pinned rows first (latest pin on top), then by initial; every row gets a non-empty tag. */
    static List<SortModel> sort(List<SortModel> rows) {
        // Normalises each row in place before sorting. A null is_stick becomes "0", and pinned
        // rows take the PINNED tag. Other rows keep the upper-cased first character of letters
        // when it is a letter, so "abc" gives "A". Otherwise, as with "3d" or an empty value, they
        // get "#".
        for (SortModel m : rows) {
            if (m.getIs_stick() == null) {
                m.setIs_stick("0");
            }
            if ("1".equals(m.getIs_stick())) {
                m.setLetters(PINNED);
            } else if (TextUtils.isEmpty(m.getLetters()) || !Character.isLetter(m.getLetters().charAt(0))) {
                m.setLetters("#");
            } else {
                m.setLetters(m.getLetters().substring(0, 1).toUpperCase());
            }
        }
        // Order: pinned rows before unpinned. Among pinned rows, stick_time is compared as text
        // and sorted descending, so "105" comes before "103". Among the rest, "#" goes last and
        // other tags ascend, giving A, B, then #.
        Collections.sort(rows, new Comparator<SortModel>() {
            @Override
            public int compare(SortModel a, SortModel b) {
                boolean pa = "1".equals(a.getIs_stick());
                boolean pb = "1".equals(b.getIs_stick());
                if (pa != pb) {
                    return pa ? -1 : 1;
                }
                if (pa) {
                    return String.valueOf(b.getStick_time()).compareTo(String.valueOf(a.getStick_time()));
                }
                if (a.getLetters().equals("#") != b.getLetters().equals("#")) {
                    return a.getLetters().equals("#") ? 1 : -1;
                }
                return a.getLetters().compareTo(b.getLetters());
            }
        });
        return rows;
    }

    @Override
    public void topItem(int i) {
        stick(i, "1");
    }

    @Override
    public void dowmItem(int i) {
        stick(i, "0");
    }

    /**
     * is_stick "1" pins and "0" unpins the circle at this position; a position at or past the
     * current size makes no request.
     */
    private void stick(int position, String isStick) {
        if (position >= circles.size()) {
            return;
        }
        JSONObject q = new JSONObject();
        try {
            q.put("colearning_id", circles.get(position).getColearning_id());
            q.put("is_stick", isStick);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postThenReload("/api/Cis/UserColearningStick", body("UserColearningStick", q));
    }

    @Override
    public void deleteItem(int i) {
        if (i >= circles.size()) {
            return;
        }
        JSONObject q = new JSONObject();
        try {
            // Keyed by the row's course_id, not by colearning_id as the pin call is.
            q.put("course_id", circles.get(i).getCourse_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postThenReload("/api/Cis/UserAddColearning", body("UserAddColearning", q));
    }

    /**
     * Shared by the pin and leave actions, and shows no progress dialog. A reply whose code is not
     * "200" shows the server's msg, or "操作失败" when msg is absent. The list is reloaded after any
     * reply, accepted or not. A network error only shows a toast and does not reload.
     */
    private void postThenReload(String path, JSONObject body) {
        httpUtils.postJson(Api.INSTANCE.getBASE_URL() + path, body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject reply = new JSONObject(data);
                    if (!"200".equals(reply.optString("code"))) {
                        toast(MystudyActivity.this, reply.optString("msg", "操作失败"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                requestCircles();
            }

            @Override
            public void onError(String msg) {
                toast(MystudyActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
            }
        });
    }
}
