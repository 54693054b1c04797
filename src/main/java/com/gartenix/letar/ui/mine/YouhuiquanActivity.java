/*
 * Shows a paged list fetched by posting a JSON body to the server's /api/Coupon/MyCoupon endpoint,
 * with three tabs that choose the type sent and an XListView offering pull-to-refresh and
 * load-more. Both request helpers send the same body, built from the session id, hpage and page,
 * and each parses its reply into the field t on OkHttp's background thread. Replies reach the
 * main-thread handler as messages: what 2 replaces the adapter's rows, and what 0 appends them and
 * sets whether more pages can load. Refresh and tab clicks restart at page 1, and load-more reads
 * t to decide whether to fetch the next page.
 */
package com.gartenix.letar.ui.mine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Keyouhuiquan;
import com.gartenix.letar.ui.mine.adapter.KeyouhuiquanAdapter;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class YouhuiquanActivity extends Activity {
    /**
     * Page number sent with each request. It stays 0 until a refresh or tab click sets it to 1, so
     * the request made during onCreate asks for page 0. onLoadMore raises it by one.
     */
    private int page;
    private RelativeLayout list;
    private TextView tx_ic;
    private TextView back;
    /**
     * Type sent in every request body, set to 1, 2 or 3 by the three tabs. Because it is static,
     * the last chosen tab carries over to later instances of this screen.
     */
    public static int hpage = 1;
    private TextView dw1;
    private TextView dw2;
    private TextView dw3;
    /**
     * Replaced in onCreate by a handler bound to the main looper, which receives the parsed
     * replies and runs the visibility updates posted from network callbacks.
     */
    private Handler handler = new Handler();
    private LinearLayout firstLinearLayout;
    private LinearLayout secondLinearLayout;
    private LinearLayout threeLinearLayout;
    /**
     * Last reply parsed by either parseJSONWithGSON or parseJSONWithGSON2. onRefresh and
     * onLoadMore read its page_info, and it is null until the first reply arrives.
     */
    private Keyouhuiquan t;
    private Message message = null;
    private KeyouhuiquanAdapter keyouhuiquanAdapter;
    private XListView mListView;
    /**
     * Used only to delay refresh and load-more work by 2000 ms.
     */
    private Handler mHandler = new Handler();
    /**
     * List first handed to the adapter; the handler later points this field at each reply's data
     * list.
     */
    private List<Keyouhuiquan.Data> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuiquan);
        StatusBarUtil.setWhiteStatusBar(this);
        items.clear();
        list = (RelativeLayout) findViewById(R.id.list);
        dw1 = (TextView) findViewById(R.id.dw1);
        dw2 = (TextView) findViewById(R.id.dw2);
        dw3 = (TextView) findViewById(R.id.dw3);
        back = (TextView) findViewById(R.id.back);
        // Only enqueues the request, so nothing is shown yet; the reply comes back later through
        // handler as a what 0 message that appends rows.
        geneItems1();
        tx_ic = (TextView) findViewById(R.id.tx_ic);
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a what 0 message reports another page in arg1.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        mListView.setDivider(null);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MineFragment.Companion.setCouponsViewOnly(false);
                finish();
            }
        });
        keyouhuiquanAdapter = new KeyouhuiquanAdapter(YouhuiquanActivity.this, R.layout.vw_list_item, items);
        mListView.setAdapter(keyouhuiquanAdapter);
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 2 comes from parseJSONWithGSON2 and replaces the rows, while case 0 comes
                // from parseJSONWithGSON and appends them. Other values are ignored.
                switch (msg.what) {
                    case 2:
                        items = (List<Keyouhuiquan.Data>) msg.obj;
                        // Rows are only touched when the reply carries data, so a null or empty
                        // list leaves the adapter's current rows in place.
                        if (items != null && items.size() != 0) {
                            for (Keyouhuiquan.Data data : items) {
                                keyouhuiquanAdapter.refresh(items);
                            }
                        }
                        break;
                    case 0:
                        items = (List<Keyouhuiquan.Data>) msg.obj;
                        if (items != null && items.size() != 0) {
                            for (Keyouhuiquan.Data data : items) {
                                keyouhuiquanAdapter.addAll(data);
                            }
                        }
                        // arg1 is 1 when has_next is anything other than "0". For example,
                        // has_next "1" turns on both pull and automatic load-more, while "0" turns
                        // both off.
                        if (msg.arg1 == 1) {//有下一页
                            mListView.setPullLoadEnable(true);
                            mListView.setAutoLoadEnable(true);
                        } else {
                            mListView.setPullLoadEnable(false);
                            mListView.setAutoLoadEnable(false);
                        }
                        break;
                }
            }
        };
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // After a 2000 ms delay the page is reset to 1 and geneItems2 is enqueued, and its
                // reply replaces the rows. onLoad then stops the spinner without waiting for that
                // reply.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        items.clear();
                        page = 1;
                        geneItems2();
                        onLoad();
                        // With no reply parsed yet, the visibility update is left to
                        // parseJSONWithGSON2 when the reply arrives.
                        if (t == null) {
                            return;
                        }
                        // A total of "0" hides both the list container and the list and shows
                        // tx_ic; any other total shows the list and hides tx_ic.
                        if (t.getPage_info().getTotal().equals("0") || t.getPage_info().getTotal() == "0") {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.setVisibility(View.GONE);
                                    mListView.setVisibility(View.GONE);
                                    tx_ic.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    list.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.VISIBLE);
                                    tx_ic.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore() {
                // Uses has_next from t, the most recent parsed reply. A value of "0" ends loading
                // at once and shows a no-more-data toast.
                if (t.getPage_info().getHas_next().equals("0")) {
                    onLoad();
                    YouhuiquanActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(YouhuiquanActivity.this, "没有更多数据", Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Page advances before geneItems1 builds its body. For example, page 1
                            // becomes 2, and the reply for page 2 is appended through a what 0
                            // message.
                            page = page + 1;
                            geneItems1();
                            keyouhuiquanAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    }, 2000);
                }
            }
        });

        firstLinearLayout = (LinearLayout) findViewById(R.id.firstLinearLayout);
        firstLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tab sets its own type (1, 2 or 3), restarts at page 1 and fetches through
                // geneItems2, so the reply replaces the previous tab's rows. Setting the adapter
                // again points the list view back at it.
                hpage = 1;
                page = 1;
                items.clear();
                geneItems2();
                mListView.setAdapter(keyouhuiquanAdapter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the first tab by showing only dw1.
                        dw1.setVisibility(View.VISIBLE);
                        dw2.setVisibility(View.INVISIBLE);
                        dw3.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        secondLinearLayout = (LinearLayout) findViewById(R.id.secondLinearLayout);
        secondLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hpage = 2;
                page = 1;
                items.clear();
                geneItems2();
                mListView.setAdapter(keyouhuiquanAdapter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the second tab by showing only dw2.
                        dw1.setVisibility(View.INVISIBLE);
                        dw2.setVisibility(View.VISIBLE);
                        dw3.setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
        threeLinearLayout = (LinearLayout) findViewById(R.id.threeLinearLayout);
        threeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hpage = 3;
                page = 1;
                items.clear();
                geneItems2();
                mListView.setAdapter(keyouhuiquanAdapter);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the third tab by showing only dw3.
                        dw1.setVisibility(View.INVISIBLE);
                        dw2.setVisibility(View.INVISIBLE);
                        dw3.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the header with
     * TimeUtil.getTime(). Callers invoke it right after enqueueing a request, so the indicator
     * stops before the data arrives.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }

    /**
     * Enqueues a POST for the current hpage and page; a successful reply goes to
     * parseJSONWithGSON, which appends rows.
     */
    private void geneItems1() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The body is built by string concatenation, so the session id, type and page are all sent
        // as JSON strings. For example, hpage 2 and page 3 give "type" : "2" and "page" : "3".
        String strJson = "{" +
                "\"n\" : \"ArticleDetails\"," +
                "\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"type\" : \"" + hpage + "\"," +
                "\"page\" : \"" + page + "\"" +
                "}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, strJson);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Coupon/MyCoupon";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // Callbacks run on an OkHttp background thread, so UI work goes through runOnUiThread or
        // handler.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any I/O failure shows a network-error toast and leaves the list and t unchanged.
                YouhuiquanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YouhuiquanActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    // string() reads the whole body into memory, and parsing then happens on this
                    // background thread before the results are handed to handler.
                    String responseData = response.body().string();
                    parseJSONWithGSON(responseData);
                } else {
                    // A non-success status is dropped without any message, and closing the
                    // response releases its connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Parses the reply into t, posts the empty-state change, then sends a what 0 message so the
     * handler appends the data.
     */
    private void parseJSONWithGSON(String jsonData) {
        Gson gson = new Gson();
        Keyouhuiquan reply = gson.fromJson(jsonData, Keyouhuiquan.class);
        t = reply;
        // A total of "0" shows tx_ic and sets the velocity scale to 8; otherwise tx_ic is hidden
        // and the scale is 0.
        if (t.getPage_info().getTotal() == "0" || t.getPage_info().getTotal().equals("0")) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setVelocityScale(8);
                    tx_ic.setVisibility(View.VISIBLE);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mListView.setVelocityScale(0);
                    tx_ic.setVisibility(View.GONE);
                }
            });
        }
        // The message is local here, unlike parseJSONWithGSON2, which reuses the message field.
        Message message = handler.obtainMessage();
        message.what = 0;
        message.obj = reply.getData();
        message.arg1 = (reply.getPage_info().getHas_next() != "0" && !reply.getPage_info().getHas_next().equals("0")) ? 1 : 0;
        handler.sendMessage(message);
    }

    /**
     * Sends the same request as geneItems1, but its reply goes to parseJSONWithGSON2, whose what 2
     * message replaces the adapter's rows instead of appending.
     */
    private void geneItems2() {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        String strJson = "{" +
                "\"n\" : \"ArticleDetails\"," +
                "\"s\" : \"" + PacketUtil.session_id + "\"," +
                "\"type\" : \"" + hpage + "\"," +
                "\"page\" : \"" + page + "\"" +
                "}";
        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(mediaType, strJson);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Coupon/MyCoupon";
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                YouhuiquanActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(YouhuiquanActivity.this, "网络异常", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String responseData = response.body().string();
                    parseJSONWithGSON2(responseData);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Empty-state handling here also hides the list container and list view, while
     * parseJSONWithGSON only toggles tx_ic. No has_next flag is sent, so the load-more settings
     * stay as they were.
     */
    private void parseJSONWithGSON2(String jsonData) {
        Gson gson = new Gson();
        t = gson.fromJson(jsonData, Keyouhuiquan.class);
        if (t.getPage_info().getTotal().equals("0") || t.getPage_info().getTotal() == "0") {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    list.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    tx_ic.setVisibility(View.VISIBLE);
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    list.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.VISIBLE);
                    tx_ic.setVisibility(View.GONE);
                }
            });
        }
        // What 2 routes the data to the handler's replace branch.
        message = handler.obtainMessage();
        message.what = 2;
        message.obj = t.getData();
        handler.sendMessage(message);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each time the window regains focus, for example on return from another screen, the list
        // view is asked to auto-refresh.
        if (hasFocus) {
            mListView.autoRefresh();
        }
    }
}
