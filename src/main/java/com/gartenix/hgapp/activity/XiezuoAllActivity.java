/*
 * Shows a paged, pull-to-refresh list of articles for one of two subject ids passed in the
 * launching intent, and opens XiezuoAllActivity2 for a tapped row. Each load in geneItems first
 * fetches a token from Auth/getAuth, then requests Article/getArticleLesson for the current
 * subjectId and page. It hands the parsed rows to a main-looper handler, tagged with the subjectId
 * they were requested for. The handler appends them only if that tag still matches subjectId, so
 * switching radio buttons drops replies for the other subject. Refresh and load-more reset or
 * advance page before calling geneItems, and a failed request steps page back.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.hgapp.adapter.Xiezuo1Adapter;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.etity.Xiezuo;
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

public class XiezuoAllActivity extends Activity {
    private TextView back, tile_tx;
    private RadioButton rb1, rb2;
    private RadioGroup rg1;
    /**
     * tile4 and tile5 are the subject ids for rb1 and rb2; ID holds the id of the last tapped row.
     */
    private int tile4, tile5, ID;
    private Handler handler = new Handler();
    private Message message = null;
    private List<String> buttonNames = new ArrayList<>();
    private XListView mListView;
    private Xiezuo st;
    private List<Xiezuo.Data> items = new ArrayList<>();
    private String name, token = "", tile = "", tile2 = "", tile3 = "";
    /**
     * The default is replaced by tile4 in onCreate before any request is made.
     */
    private int subjectId = 20;
    /**
     * One-based page number, shared by the refresh and load-more listeners and by the network
     * callbacks that roll it back.
     */
    public int page = 1;
    private String radioButtonName = "小学";
    private LinearLayout HScrolView;
    private Xiezuo1Adapter xiezuo1Adapter;
    /**
     * Gates item taps so a quick second tap cannot start a second detail screen; onPause sets it
     * back to true.
     */
    private boolean go = true;
    /**
     * These maps are reused for every request, so each put simply overwrites the same keys.
     */
    HashMap<String, String> paramsMap = new HashMap<>();
    HashMap<String, String> paramsMap2 = new HashMap<>();
    HashMap<String, String> paramsMap3 = new HashMap<>();
    private Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiezuoall);
        // The intent must carry extras, and tile must be non-null because it is compared with
        // equals below.
        Bundle bundle = this.getIntent().getExtras();
        tile = bundle.getString("tile");
        tile2 = bundle.getString("tile2");
        tile3 = bundle.getString("tile3");
        tile4 = bundle.getInt("tile4");
        tile5 = bundle.getInt("tile5");
        subjectId = tile4;
        tile_tx = (TextView) findViewById(R.id.tile_tx);
        tile_tx.setText(tile);
        rb1 = (RadioButton) findViewById(R.id.rb1);//横向滚动栏
        rb1.setText(tile2);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb2.setText(tile3);
        HScrolView = (LinearLayout) findViewById(R.id.HScrolView);
        // When tile equals this literal the horizontal button bar is hidden. Either way the change
        // is posted to run on a later turn of the main loop.
        if (tile.equals("话题作文")) {//如果进入的是话题作文就不显示横向滚动栏
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HScrolView.setVisibility(View.GONE);
                }
            });
        } else {//不是话题作文就显示
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HScrolView.setVisibility(View.VISIBLE);
                }
            });
        }
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);//启动刷新
        mListView.setAutoLoadEnable(true);
        rg1 = (RadioGroup) findViewById(R.id.rg1);
        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // subjectId is set before geneItems so the request captures the new id. The shared
                // items list is cleared and wrapped in a fresh adapter.
                if (rb1.getId() == checkedId) {//刷新数据
                    subjectId = tile4;
                    page = 1;
                    items.clear();
                    geneItems();
                    xiezuo1Adapter = new Xiezuo1Adapter(XiezuoAllActivity.this, R.layout.vw_list_item, items);
                    mListView.setAdapter(xiezuo1Adapter);
                } else if (rb2.getId() == checkedId) {
                    subjectId = tile5;
                    page = 1;
                    items.clear();
                    geneItems();
                    xiezuo1Adapter = new Xiezuo1Adapter(XiezuoAllActivity.this, R.layout.vw_list_item, items);
                    mListView.setAdapter(xiezuo1Adapter);
                }
            }
        });


        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonNames.clear();
                finish();
            }
        });
        geneItems();
        xiezuo1Adapter = new Xiezuo1Adapter(XiezuoAllActivity.this, 0, items);
        mListView.setAdapter(xiezuo1Adapter);
        // The handler is replaced after the first geneItems call; each response reads this field
        // when it arrives.
        handler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Example: a request sent while rb1 was checked carries tile4 in arg1. If the user
                // has since switched to rb2, subjectId is tile5, so that stale page is ignored.
                if (msg.what == 0 && msg.arg1 == subjectId) {
                    // The page just received is appended. An empty or null page adds nothing.
                    List<Xiezuo.Data> pageItems = (List<Xiezuo.Data>) msg.obj;
                    if (pageItems == null || pageItems.size() == 0) {
                        return;
                    }
                    for (Xiezuo.Data item : pageItems) {
                        // Rows are added to the adapter one at a time.
                        xiezuo1Adapter.addAll(item);
                    }
                }
            }
        };


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first tap passes until the activity pauses.
                if (go) {
                    go = false;
                    // The position is shifted down by one before indexing the adapter, so a tap at
                    // position 1 reads item 0.
                    ID = xiezuo1Adapter.getItem(position - 1).getId();
                    name = xiezuo1Adapter.getItem(position - 1).getName();
                    Intent it = new Intent(XiezuoAllActivity.this, XiezuoAllActivity2.class);
                    Bundle bundle = new Bundle();
                    // The detail screen uses subjectId as its courseId and webid as its lessonId.
                    bundle.putInt("subjectId", subjectId);
                    bundle.putInt("webid", ID);
                    bundle.putString("tile", name);
                    it.putExtras(bundle);
                    startActivity(it);
                }

            }
        });
        //上拉下啦加载更多
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // After a 2500 ms delay the adapter is emptied and loading restarts from page 1.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xiezuo1Adapter.clear();
                        page = 1;
                        geneItems();
                        onLoad();
                    }
                }, 2500);
            }

            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advances to the next page; if the request fails, the failure callbacks
                        // step page back.
                        page = page + 1;
                        geneItems();
                        xiezuo1Adapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 2500);
            }
        });
    }

    /**
     * Two chained GETs: the token reply triggers the article request, whose result goes to
     * handler.
     */
    private void geneItems() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Undoes the load-more increment: a failed page 3 leaves page at 2, while page 1
                // stays 1.
                if (page > 1) {
                    page--;
                }
                ToastUtils.showToast(XiezuoAllActivity.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson2 = new Gson();
                Token tt = gson2.fromJson(response, Token.class);
                token = tt.getToken();
                // A non-"0" code only shows the server message; the article request still goes out
                // with whatever token was parsed.
                if (!tt.getCode().equals("0")) {
                    ToastUtils.showToast(XiezuoAllActivity.this, tt.getMsg().toString());
                }
                // Captured now so the reply is tagged with the subject it was asked for, even if
                // subjectId changes before it returns.
                final int requestSubjectId = subjectId;
                paramsMap2.put("courseId", requestSubjectId + "");
                paramsMap2.put("secretId", url.secretId + "");
                paramsMap2.put("page", page + "");
                String time = TimeUtil.getTime(TimeUtil.getTime());
                paramsMap2.put("timestamp", String.valueOf(time));
                paramsMap2.put("token", token + "");
                OkhttpUtil.okHttpGet(url.urlapi + "Article/getArticleLesson", paramsMap2, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        if (page > 1) {
                            page--;
                        }
                        ToastUtils.showToast(XiezuoAllActivity.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {

                        Gson gson = new Gson();
                        st = gson.fromJson(response, Xiezuo.class);
                        // Even with a non-zero code the data is still posted; the handler returns
                        // early if it is null or empty.
                        if (st.getCode() != 0) {
                            ToastUtils.showToast(XiezuoAllActivity.this, st.getMsg().toString());
                        }
                        message = handler.obtainMessage();
                        message.what = 0;
                        message.arg1 = requestSubjectId;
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
        // Re-enables item taps when the user leaves, for example for the detail screen.
        go = true;
    }

    //下拉上拉控件
    private void onLoad() {
        // Both indicators are stopped, because the same method ends either a refresh or a
        // load-more.
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }

}
