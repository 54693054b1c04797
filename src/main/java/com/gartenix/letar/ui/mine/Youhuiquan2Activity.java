/*
 * Requests coupons from the AvailableCoupon endpoint for the type and price passed in the Intent,
 * one page per call, and shows them in a pull-to-refresh XListView. Each response is parsed on the
 * OkHttp thread into the field t. That parse toggles between the list and the empty label tx_ic,
 * then sends the data list to the main-thread handler as message 0. The handler fills or extends
 * the adapter and switches load-more on or off from page_info.has_next. Refresh and load-more
 * change the page field before calling AvailableCoupon again, and the chosen coupon travels
 * through the static coupon_id.
 */
package com.gartenix.letar.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartenix.letar.R;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.etity.Keyouhuiquan;
import com.gartenix.letar.ui.mine.adapter.KeyouhuiquanAdapter;
import com.gartenix.letar.utils.StatusBarUtil;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Lists coupons usable for the given type and price. Picking one either returns its id as a result
 * in the pay or VIP flow, or sets the static couponChosen flag.
 */
public class Youhuiquan2Activity extends Activity {
    private XListView mListView;
    private List<Keyouhuiquan.Data> items = new ArrayList<>();
    private Handler mHandler = new Handler();
    private KeyouhuiquanAdapter keyouhuiquanAdapter;
    /**
     * Last parsed response. Refresh and load-more read its page_info, so a reply must have arrived
     * before onLoadMore runs.
     */
    private Keyouhuiquan t;
    private Message message = null;
    private Handler handler = new Handler();
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    private TextView back;
    private RelativeLayout list;
    private Float vipPrice;
    private String type;
    /**
     * Sent as the page number. It is 0 for the request made in onCreate and 1 after a
     * pull-to-refresh.
     */
    private int page;
    private String price, tile;
    private boolean isPay = false;
    private boolean isOPenVip = false;
    private TextView tx_ic;
    public static String mg = "";
    /**
     * Static, so it outlives this activity. It is set whenever coupon_id is non-empty, either on a
     * tap outside pay or VIP mode or in onDestroy.
     */
    public static boolean couponChosen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhuiquan2);
        StatusBarUtil.setWhiteStatusBar(this);
        Bundle mBundle = getIntent().getExtras();
        type = mBundle.getString("type");
        vipPrice = mBundle.getFloat("price");
        // The default price text is the float's string form; for example, an extra of 99.5f gives
        // "99.5".
        price = String.valueOf(vipPrice);
        items.clear();
        isOPenVip = mBundle.getBoolean("is_open_vip", false);
        if (isOPenVip) {
            price = String.valueOf(mBundle.getFloat("price"));
        }
        isPay = mBundle.getBoolean("is_pay", false);
        // Pay mode reads price as a String extra and overrides the float value. If both flags are
        // set, the pay value wins because it is applied last.
        if (isPay) {
            price = mBundle.getString("price");
        }
        MineFragment.Companion.setCouponsViewOnly(false);

        tx_ic = findViewById(R.id.tx_ic);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Sent before the views and the replacement handler below are set up; the reply arrives
        // later on the worker thread.
        AvailableCoupon();

        list = findViewById(R.id.list);
        mListView = (XListView) findViewById(R.id.list_view);
        // 设置下拉刷新是否可见
        mListView.setPullRefreshEnable(true);
        // 设置是否可以上拉刷新 TRUE可以，，fslse不可以
        mListView.setPullLoadEnable(false);
        // 设置是否可以自动上拉刷新
        mListView.setAutoLoadEnable(false);
        mListView.setRefreshTime(getTime());
        mListView.setDivider(null);
        keyouhuiquanAdapter = new KeyouhuiquanAdapter(this, R.layout.vw_list_item, items);
        mListView.setAdapter(keyouhuiquanAdapter);
        // Replaces the field handler with one bound to the main looper. parseJSONWithGSON uses
        // whichever handler the field holds at the moment the reply is parsed.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                //发送过来的消息，如果是0
                if (msg.what == 0) {
                    // From here on the items field points at the list from the reply, not the list
                    // the adapter was built with.
                    items = (List<Keyouhuiquan.Data>) msg.obj;
                    if (items != null && items.size() != 0) {
                        for (Keyouhuiquan.Data Data :
                                items
                        ) {

                            // From page 2 onward each item is appended; page 0 or 1 replaces the
                            // adapter contents with the whole list.
                            if (page > 1) {
                                keyouhuiquanAdapter.addAll(Data);
                            } else {
                                keyouhuiquanAdapter.refresh(items);
                            }
                        }

                    }

                    // has_next equal to "0" turns off both manual and automatic load-more; any
                    // other value turns both on.
                    if (t.getPage_info().getHas_next() == "0" || t.getPage_info().getHas_next().equals("0")) {
                        mListView.setPullLoadEnable(false);
                        mListView.setAutoLoadEnable(false);


                    } else {
                        mListView.setPullLoadEnable(true);
                        mListView.setAutoLoadEnable(true);
                    }

                }

            }
        };

        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The block runs 2.5 s after the pull, then resets to page 1 and sends a
                        // fresh request.
                        mIndex = ++mRefreshIndex;
                        items.clear();
                        page = 1;
                        AvailableCoupon();

                        // A new adapter over the cleared items list is attached at once, so the
                        // list stays empty until the reply's message refills it.
                        keyouhuiquanAdapter = new KeyouhuiquanAdapter(Youhuiquan2Activity.this, R.layout.vw_list_item, items);
                        mListView.setAdapter(keyouhuiquanAdapter);
                        onLoad();
                        // The request just sent has not answered yet, so this visibility choice
                        // uses t from the previous reply; t is null if no reply has been parsed.
                        if (t != null && (t.getPage_info().getTotal().equals("0") || t.getPage_info().getTotal() == "0")) {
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
                }, 2500);
            }

            @Override
            public void onLoadMore() {
                // Load-more also waits 2.5 s and then asks for page plus one. When has_next is
                // "0", only a toast is shown and page is unchanged.
                if (!t.getPage_info().getHas_next().equals("0") && t.getPage_info().getHas_next() != "0") {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            page = page + 1;
                            AvailableCoupon();
                            keyouhuiquanAdapter.notifyDataSetChanged();
                            onLoad();
                        }
                    }, 2500);
                } else {
                    Toast.makeText(Youhuiquan2Activity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the adapter index, so position 1 maps to the
                // first coupon.
                coupon_id = ((Keyouhuiquan.Data) keyouhuiquanAdapter.getItem(position - 1)).getCoupon_id();
                // In pay or VIP mode, the id goes back to the caller as the coupon_id extra with
                // RESULT_OK.
                if (isPay || isOPenVip) {
                    Intent intent = new Intent();
                    intent.putExtra("coupon_id", coupon_id);
                    setResult(Activity.RESULT_OK, intent);
                } else {
                    // Outside pay or VIP mode no result is set. Instead, a non-empty id raises the
                    // static couponChosen flag.
                    if (!coupon_id.isEmpty()) {
                        Youhuiquan2Activity.couponChosen = true;
                        MineFragment.Companion.setCouponsViewOnly(false);

                    }
                }
                finish();
            }
        });
    }

    /**
     * Static and never cleared in this class, so an id picked earlier stays set for later
     * instances of this screen.
     */
    public static String coupon_id = "";

    private void AvailableCoupon() {
        /**
         * 可用优惠券
         */
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，
        String session_id = PacketUtil.session_id;
        // All values sit at the top level as strings. For example, type "1", price "99.5" and page
        // 2 produce "type" : "1","price" : "99.5","page" : "2".
        String json = "{\"n\" : \"ArticleDetails\",\"s\" : \"" + session_id + "\",\"type\" : \"" + type + "\",\"price\" : \"" + price + "\",\"page\" : \"" + page + "\"}";


        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, json);
        String url = Api.INSTANCE.getBASE_URL() + "/api/Coupon/AvailableCoupon";

        Request request = new Request.Builder()

                .url(url)
                .post(body)

                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Youhuiquan2Activity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                });
                Log.e("ElectionServiceUtil", "onFailure: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    //回调的方法执行在子线程。
                    final String responseData = response.body().string();
                    parseJSONWithGSON(responseData);
                } else {
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any remaining coupon_id, including one left from an earlier visit, raises couponChosen
        // when the screen is destroyed, also after a back press.
        if (!coupon_id.isEmpty()) {
            Youhuiquan2Activity.couponChosen = true;
            MineFragment.Companion.setCouponsViewOnly(false);
        }
    }

    //解析和处理JSON数据
    private void parseJSONWithGSON(String jsonData) {
        Gson gson = new Gson();
        t = gson.fromJson(jsonData, Keyouhuiquan.class);

        // A total of "0" hides the list and shows tx_ic. The data message below is still sent, so
        // the handler then runs with that reply's data.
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

        // Sent after the visibility runnable was posted to the same handler, so the main thread
        // runs the visibility change first and then the data update.
        message = handler.obtainMessage();
        message.what = 0;
        message.obj = t.getData();
        handler.sendMessage(message);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Each time the window gains focus, including its first showing, the list starts
            // another refresh.
            mListView.autoRefresh();
        }
    }


    /**
     * Stops both the refresh and the load-more indicators, whichever one was running, and stamps
     * the header time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(getTime());
    }


    private String getTime() {
        // Month-day and 24-hour hour:minute, shown as the list's last refresh time.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return format.format(new Date());
    }
}
