/*
 * Shows a paged list of recitation lessons in a pull-to-refresh XListView. geneItems fetches a
 * token and then one page of lessons, and the main-looper handler adds every returned entry to the
 * adapter. Pull-to-refresh resets to page 1 with a fresh adapter, and load-more asks for the next
 * page. Both wait 2.5s and then stop the list's indicators. Tapping an entry opens
 * LangsongActivity2 with its id and name, and go blocks repeat taps until onPause.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartenix.hgapp.adapter.Langsong1Adapter;
import com.gartenix.hgapp.etity.Langsong;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.gartenix.letar.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class LangsongActivity1 extends Activity {
    private int ID;
    private Langsong st;
    private XListView mListView;
    private TextView back;
    private String name;
    /**
     * Starts at 1 and is lowered after a failed request while above 1, so the next load-more asks
     * for the same page again. Example: loading page 3 fails, page becomes 2, and the next
     * load-more requests 3 again.
     */
    private int page = 1;
    private String token = "";
    private Handler handler = new Handler();
    private Message message = null;
    private Langsong1Adapter langsong1Adapter;
    private List<Langsong.Data> items = new ArrayList<Langsong.Data>();
    private boolean go = true;
    /**
     * Used only to delay the refresh and load-more runnables.
     */
    private Handler mHandler = new Handler();

    HashMap<String, String> paramsMap = new HashMap<>();
    HashMap<String, String> paramsMap2 = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.langsong1);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts before mListView and the adapter exist; results arrive later through the handler.
        geneItems();
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);

        langsong1Adapter = new Langsong1Adapter(this, 0, items);
        mListView.setAdapter(langsong1Adapter);

        handler = new Handler(this.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    List<Langsong.Data> received = (List<Langsong.Data>) msg.obj;
                    if (received == null || received.size() == 0)
                        return;
                    // items now refers to the received list, so a later items.clear() in onRefresh
                    // clears this list, not the one first passed to the adapter.
                    items = received;
                    for (Langsong.Data data : items) {
                        langsong1Adapter.addAll(data);
                    }
                }
            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // go is set back to true only in onPause, which runs once LangsongActivity2 covers
                // this screen.
                if (go) {
                    go = false;
                    // the list header takes position 0
                    ID = langsong1Adapter.getItem(position - 1).getId();
                    name = langsong1Adapter.getItem(position - 1).getName();
                    Intent intent = new Intent(LangsongActivity1.this, LangsongActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("webid", ID);
                    bundle.putString("tile", name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

            }
        });
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // The 2500ms delay runs before the request is even sent; onLoad then stops the
                // indicator without waiting for the response.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        page = 1;
                        geneItems();
                        // A new adapter is built on the cleared items, so entries from earlier
                        // pages disappear and page 1's results are added to it when they arrive.
                        langsong1Adapter = new Langsong1Adapter(LangsongActivity1.this, R.layout.vw_list_item, items);
                        mListView.setAdapter(langsong1Adapter);

                        onLoad();
                    }
                }, 2500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = page + 1;
                        geneItems();
                        langsong1Adapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 2500);
            }
        });
    }

    private void geneItems() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");

        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                // Undoes the load-more increment when the token request fails.
                if (page > 1) {
                    page--;
                }
                ToastUtils.showToast(LangsongActivity1.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson sogson = new Gson();
                Token u = sogson.fromJson(response, Token.class);
                token = u.getToken();

                // A non-zero code only shows a toast; the lesson request still goes out.
                if (!u.getCode().equals("0")) {
                    ToastUtils.showToast(LangsongActivity1.this, u.getMsg().toString());
                }


                // The page number is read when the token response arrives, so it reflects any
                // change made during the delay.
                paramsMap2.put("page", "" + page);
                paramsMap2.put("secretId", url.secretId + "");
                String b = TimeUtil.getTime(TimeUtil.getTime());

                paramsMap2.put("timestamp", String.valueOf(b));

                paramsMap2.put("token", token + "");


                OkhttpUtil.okHttpGet(url.urlapi + "Declaim/getDeclaimLesson", paramsMap2, new CallBackUtil.CallBackString() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showToast(LangsongActivity1.this, "当前网络不可用");

                    }

                    @Override
                    public void onResponse(String response) {
                        Gson sogson = new Gson();
                        st = sogson.fromJson(response, Langsong.class);

                        // A non-zero code still posts st.getData(); the handler ignores a null or
                        // empty list.
                        if (st.getCode() != 0) {

                            ToastUtils.showToast(LangsongActivity1.this, st.getMsg().toString());
                        }

                        message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = st.getData();
                        handler.sendMessage(message);

                    }
                });
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        go = true;
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // Shows the current time as the last refresh time in the list header.
        mListView.setRefreshTime(TimeUtil.getTime());
    }

}
