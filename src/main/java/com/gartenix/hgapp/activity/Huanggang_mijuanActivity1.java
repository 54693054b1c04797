/*
 * Shows paper names in a list that refreshes on pull and loads more pages at the bottom. Each load
 * first fetches a token from Auth/getAuth and then asks Paper/getPaperList for the current page,
 * so the two requests always run in that order. The names and their urls go into two lists that
 * share the same index, so a tapped row finds its url. The page counter moves before the request
 * is sent and is set back whenever a load fails or brings nothing.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.gartenix.letar.xlistview.XListView;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 黄冈密卷 (VIP; callers check VIP first): paged list of exam papers from HG Paper/getPaperList
 * ({code, msg, data:[{id, name, url}]}); a paper opens in Huanggang_mijuanActivity2.
 */
public class Huanggang_mijuanActivity1 extends Activity {

    private XListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * This is the adapter's own backing list, so changes to it show after notifyDataSetChanged.
     */
    private final List<String> names = new ArrayList<>();
    /**
     * Runs parallel to names: urls.get(i) belongs to the row names.get(i). Both lists are only
     * cleared or appended together.
     */
    private final List<String> urls = new ArrayList<>();
    /**
     * The 1-based page that the latest load asked for. A refresh resets it to 1 and a load-more
     * raises it before sending.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mijuan1);
        ((TextView) findViewById(R.id.tile_tx)).setText("黄冈密卷");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (XListView) findViewById(R.id.list_view);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the list header takes position 0
                int index = position - 1;
                // Rows outside the loaded papers are ignored, such as the header at index -1 or
                // any row past the last paper.
                if (index < 0 || index >= urls.size()) {
                    return;
                }
                Intent intent = new Intent(Huanggang_mijuanActivity1.this, Huanggang_mijuanActivity2.class);
                Bundle bundle = new Bundle();
                // Huanggang_mijuanActivity2 reads these two keys, "weburl" and "tile", in its
                // onCreate.
                bundle.putString("weburl", urls.get(index));
                bundle.putString("tile", names.get(index));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestPapers(true);
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so the request sends the next page. Every
                // failure path in requestPapers lowers it again.
                page++;
                requestPapers(false);
            }
        });
        requestPapers(true);
    }

    /**
     * isRefresh decides two things: whether a failure rolls back page, and whether a good reply
     * replaces the rows or adds to them. A fresh token is fetched for every load.
     */
    private void requestPapers(final boolean isRefresh) {
        HashMap<String, String> auth = new HashMap<>();
        auth.put("secretId", url.secretId + "");
        auth.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", auth, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                stopLoading();
                if (!isRefresh) {
                    // This rolls the page back so the next load-more asks for the same page again.
                    // For example, with page 2 shown, a load-more sets it to 3; if that fails it
                    // returns to 2.
                    page--;
                }
                ToastUtils.showToast(Huanggang_mijuanActivity1.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Token t = new Gson().fromJson(response, Token.class);
                // The token reply counts as good only when its code is the string "0". Anything
                // else, including a body Gson maps to null, ends this load.
                if (t == null || !"0".equals(t.getCode())) {
                    stopLoading();
                    if (!isRefresh) {
                        page--;
                    }
                    ToastUtils.showToast(Huanggang_mijuanActivity1.this, t == null ? "授权失败" : String.valueOf(t.getMsg()));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("secretId", url.secretId + "");
                params.put("timestamp", TimeUtil.getTime(TimeUtil.getTime()));
                params.put("token", t.getToken() + "");
                OkhttpUtil.okHttpGet(url.urlapi + "Paper/getPaperList", params, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        stopLoading();
                        if (!isRefresh) {
                            page--;
                        }
                        ToastUtils.showToast(Huanggang_mijuanActivity1.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The spinners are stopped before parsing, so they stop even when the
                        // reply is rejected or malformed.
                        stopLoading();
                        showPapers(response, isRefresh);
                    }
                });
            }
        });
    }

    private void showPapers(String response, boolean isRefresh) {
        try {
            JSONObject reply = new JSONObject(response);
            // A missing code is read as -1, so the reply is treated as a failure and shows the
            // server's msg.
            if (reply.optInt("code", -1) != 0) {
                ToastUtils.showToast(this, reply.optString("msg"));
                if (!isRefresh) {
                    page--;
                }
                return;
            }
            // The rows are cleared only after the reply's code proves good, so a failed refresh
            // keeps the old rows on screen.
            if (isRefresh) {
                names.clear();
                urls.clear();
            }
            JSONArray data = reply.optJSONArray("data");
            // On a refresh, an empty data array just leaves the list empty. On a load-more it
            // lowers the page so the same page is tried again; for example, page 4 comes back
            // empty, so page goes back to 3.
            if (data == null || data.length() == 0) {
                if (!isRefresh) {
                    page--;
                    ToastUtils.showToast(this, "没有更多了");
                }
            } else {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject paper = data.getJSONObject(i);
                    names.add(paper.optString("name"));
                    urls.add(paper.optString("url"));
                }
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            ToastUtils.showToast(this, "数据解析失败");
        }
    }

    /**
     * Both indicators are stopped because the same path serves pull-refresh and load-more, and the
     * header's time is stamped with the current time.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(TimeUtil.getTime());
    }
}
