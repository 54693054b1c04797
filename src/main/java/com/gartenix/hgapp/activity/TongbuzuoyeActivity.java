/*
 * Shows a paged, pull-to-refresh list of workbooks filtered by a grade chosen from a drop-down and
 * a subject chosen from a row of radio buttons built at run time. On start, an auth token is
 * fetched and then the grade/subject table, which fills the subject names for the current grade
 * and builds the buttons. Building button 0 starts the first list load. Each list load gets a
 * fresh token and then requests one page. Results are posted to a main-looper handler that appends
 * them only if subject and grade still match. The fields subjectId, nianji and page are shared
 * state read by every request and changed by the buttons, the drop-down and the list's refresh and
 * load-more callbacks.
 */
package com.gartenix.hgapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.hgapp.adapter.ZuoyeAdapter;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.etity.Zuoye_libiao;
import com.gartenix.hgapp.etity.Zuoye_toubu;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.DensityUtils;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.SpinerPopWindow;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.xlistview.XListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

@ContentView(R.layout.activity_zuoye)
public class TongbuzuoyeActivity extends BaseKtActivity {


    private RadioGroup radiogroup;
    private TextView back;
    public ZuoyeAdapter zuoyeAdapter;
    private String type;
    private String title;
    /**
     * Backing list handed to each new ZuoyeAdapter; cleared on refresh, subject change and grade
     * change before the next page 1 is requested.
     */
    private List<Zuoye_libiao.Data> items = new ArrayList<>();
    private XListView mListView;
    /**
     * Only delays the refresh and load-more work; list results arrive through the separate handler
     * field, which init replaces with a main-looper handler.
     */
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();
    private Message message = null;
    /**
     * mIndex and mRefreshIndex only count refreshes in this file.
     */
    private int mIndex = 0;
    private int mRefreshIndex = 0;

    private String token = "";
    private List<String> buttonNames = new ArrayList<String>();
    /**
     * Subject id sent to the list API, from 1 to 10, set by the subject button clicks and reset to
     * 1 when a grade is picked.
     */
    private int subjectId = 1;
    private int page = 1;
    /**
     * Index into both the drop-down label list and the grade table from the server; the API grade
     * id is this plus 7.
     */
    private int nianji = 0;
    /**
     * Starts empty so getData() can be null until the grade/subject response arrives, which the
     * grade-pick loop checks for.
     */
    private Zuoye_toubu st = new Zuoye_toubu();
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    HashMap<String, String> paramsMap2 = new HashMap<String, String>();
    /**
     * The three parameter maps are reused across requests, so each put overwrites the previous
     * call's value for that key.
     */
    LinkedHashMap<String, String> paramsMap3 = new LinkedHashMap<String, String>();
    /**
     * Click latch: false after one item click until onPause, so fast repeated taps open only one
     * detail screen.
     */
    private boolean go = true;

    @Override
    protected void init(Bundle savedInstanceState) {
        // Requires extras with a "type" entry; type is compared with equals later and drives which
        // grade labels exist and whether item clicks navigate.
        Bundle bunde = getIntent().getExtras();
        type = bunde.getString("type");
        // The title extra is read under the key "tile", falling back to a fixed default string
        // when absent.
        title = bunde.getString("tile", "同步作业");
        // Starts the token-then-table request chain at once; its callbacks later build the subject
        // buttons, which in turn trigger the first list load.
        geneItems();
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tile);
        tv_title.setText(title);
        // Must run before the SpinerPopWindow below is built, since it creates the list the popup
        // shows.
        initData();
        tvValue = (TextView) findViewById(R.id.tv_value23);
        tvValue.setText(nj);
        tvValue.setOnClickListener(clickListener);
        mSpinerPopWindow = new SpinerPopWindow<String>(this, list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        radiogroup = (RadioGroup) findViewById(R.id.rgroup);
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);
        zuoyeAdapter = new ZuoyeAdapter(this, R.layout.vw_list_item, items);
        mListView.setAdapter(zuoyeAdapter);

        // Runs handleMessage on the main thread, so adapter changes from network results happen on
        // the UI thread.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Drops stale pages: if subject 1 was requested and the user switched to subject 2
                // before the reply, arg1 is 1, subjectId is 2, and nothing is appended.
                if (msg.what == 0 && msg.arg1 == subjectId && msg.arg2 == nianji) {
                    List<Zuoye_libiao.Data> data = (List<Zuoye_libiao.Data>) msg.obj;
                    if (data != null && data.size() != 0) {
                        for (Zuoye_libiao.Data m1 : data) {
                            zuoyeAdapter.addAll(m1);
                        }
                    }
                }
            }
        };
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Waits 2500 ms, then restarts at page 1 with an emptied list; onLoad stops the
                // spinner right away, and the data arrives later through the handler.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        items.clear();
                        page = 1;
                        geneItems1();
                        onLoad();
                    }
                }, 2500);
            }

            /**
             * 加载更多
             */
            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Advances the page before requesting it; failure callbacks in geneItems1
                        // step it back, so the same page is asked for on the next try.
                        page = page + 1;
                        geneItems1();
                        zuoyeAdapter.notifyDataSetChanged();

                        onLoad();
                    }
                }, 2500);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //表示如果在go为真则可以点击否则的话点击响应事件失效防止重复快速点击
                if (go) {
                    go = false;
                    // Subtracts one from the list position, treating row 0 as not an adapter item;
                    // the chosen book's id and name go into static fields before the next screen
                    // starts.
                    bookId = zuoyeAdapter.getItem(position - 1).getId();
                    bookname = zuoyeAdapter.getItem(position - 1).getName();
                    if (type.equals("1")) {
                        Intent intent = new Intent(TongbuzuoyeActivity.this, Tongbu_zuoyeActivity2.class);
                        startActivity(intent);
                    }

                }

            }
        });

    }

    /**
     * Adds one radio button per subject name in buttonNames, in list order.
     */
    public void addview(RadioGroup group) {

        // i becomes each button's id, so ids match indexes in buttonNames and id 0 is the first
        // subject.
        int i = 0;
        for (String str : buttonNames) {
            RadioButton codeBtn = new RadioButton(this);
            setRaidBtnAttribute(codeBtn, str, i);
            group.addView(codeBtn);
            // The cast holds because setRaidBtnAttribute already gave the button LinearLayout
            // params, and RadioGroup's own params extend LinearLayout's.
            LinearLayout.LayoutParams layotparam = (LinearLayout.LayoutParams) codeBtn.getLayoutParams();
            layotparam.setMargins(0, 0, DensityUtils.dp2px(TongbuzuoyeActivity.this, 0), 0);
            codeBtn.setLayoutParams(layotparam);
            i++;
        }
    }

    /**
     * Styles one subject button, checks and loads it when it is the first, and wires its click to
     * switch subject and reload from page 1.
     */
    private void setRaidBtnAttribute(RadioButton codeBtn, String str, int i) {
        if (codeBtn == null)
            return;
        codeBtn.setBackgroundResource(R.drawable.lan_hei_select);
        codeBtn.setTextColor(getResources().getColorStateList(R.color.lan_hei_text_color_selector));
        codeBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        codeBtn.setTextSize(16);
        // The button id is its index in buttonNames. Button 0 starts checked and triggers a list
        // load, so every rebuild of the group loads the first subject.
        codeBtn.setId(i);
        if (codeBtn.getId() == 0) {
            codeBtn.setChecked(true);
            geneItems1();
        }
        codeBtn.setText(str);
        codeBtn.setPadding(40, 0, 40, 0);
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Maps the button text to subjectId 1 to 10 by exact match; text outside the ten
                // names leaves subjectId as it was.
                if (codeBtn.getText().equals("语文")) {
                    subjectId = 1;
                } else if (codeBtn.getText().equals("数学")) {
                    subjectId = 2;
                } else if (codeBtn.getText().equals("英语")) {
                    subjectId = 3;
                } else if (codeBtn.getText().equals("物理")) {
                    subjectId = 4;
                } else if (codeBtn.getText().equals("化学")) {
                    subjectId = 5;
                } else if (codeBtn.getText().equals("政治")) {
                    subjectId = 6;
                } else if (codeBtn.getText().equals("历史")) {
                    subjectId = 7;
                } else if (codeBtn.getText().equals("地理")) {
                    subjectId = 8;
                } else if (codeBtn.getText().equals("生物")) {
                    subjectId = 9;
                } else if (codeBtn.getText().equals("科学")) {
                    subjectId = 10;
                }
                // Resets paging and the shared list before requesting; the reply is asynchronous,
                // so it lands in the adapter created just below.
                page = 1;
                items.clear();
                geneItems1();
                zuoyeAdapter = new ZuoyeAdapter(TongbuzuoyeActivity.this, R.layout.vw_list_item, items);
                mListView.setAdapter(zuoyeAdapter);
                onLoad();

            }
        });
        // Height is 30 dp converted to pixels, width wraps the text plus the 40 px side padding.
        codeBtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(TongbuzuoyeActivity.this, 30)));
    }

    /**
     * Static label of the last chosen grade, shared by all instances in the process and shown on
     * the drop-down at start.
     */
    public static String nj = "初中一年级";
    private TextView tvValue;

    private List<String> list;
    private SpinerPopWindow<String> mSpinerPopWindow;
    private TextView tv_title;

    /**
     * Whether the popup closes by outside touch or by an item pick, the arrow flips back down and
     * the screen dim is cleared.
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            setTextImage(R.drawable.icon_down);
            backgroundAlpha(1f);
        }
    };

    /**
     * Picking a grade rebuilds the subject buttons for that grade from the already loaded table
     * and starts an empty list on a fresh adapter.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            backgroundAlpha(1f);
            tvValue.setText(list.get(position));
            nj = list.get(position);
            buttonNames.clear();
            radiogroup.removeAllViews();
            // The item id is used as the grade index into both the label list and the grade table;
            // for example, the third label gives nianji 2 and API grade 9.
            nianji = (int) id;
            subjectId = 1;
            // Skipped while the grade table is not loaded; otherwise expects an entry at nianji.
            for (int k = 0; st.getData() != null && k < st.getData().get(nianji).getData().size(); k++) {
                buttonNames.add(st.getData().get(nianji).getData().get(k).getName());
            }
            // Rebuilding the buttons checks button 0 and triggers its list load, so no separate
            // load is started here.
            addview(radiogroup);
            items.clear();
            page = 1;
            zuoyeAdapter = new ZuoyeAdapter(TongbuzuoyeActivity.this, R.layout.vw_list_item, items);
            mListView.setAdapter(zuoyeAdapter);

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_value23:
                    // Dims the background to 0.6 while the popup is open, sizes the popup to the
                    // label's width and flips the arrow up.
                    backgroundAlpha(0.6f);
                    mSpinerPopWindow.setWidth(tvValue.getWidth());
                    mSpinerPopWindow.showAsDropDown(tvValue);
                    setTextImage(R.drawable.icon_up);
                    break;
            }
        }
    };

    /**
     * Two chained GETs: the first gets the auth token, and its success callback sends a second
     * request with that token for the grade/subject table.
     */
    private void geneItems() {

        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(TongbuzuoyeActivity.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String resmsg) {
                Gson gsonXML = new Gson();
                Token t = gsonXML.fromJson(resmsg, Token.class);
                token = t.getToken();
                // A non-zero auth code only shows the message; the table request still goes out
                // with whatever token was parsed.
                if (!t.getCode().equals("0")) {
                    ToastUtils.showToast(TongbuzuoyeActivity.this, t.getMsg().toString());
                }


                // The table request sends the id, a formatted timestamp and the token, but not the
                // secret key.
                paramsMap2.put("secretId", url.secretId + "");
                String Timestamp = TimeUtil.getTime(TimeUtil.getTime());
                paramsMap2.put("timestamp", String.valueOf(Timestamp));
                paramsMap2.put("token", token + "");
                OkhttpUtil.okHttpGet(url.urlapi + "Workbooks/getWorkbooksGradeSubject", paramsMap2, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(TongbuzuoyeActivity.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gsonXML = new Gson();
                        // Replaces the empty placeholder, which lets the grade-pick loop read
                        // subject names later.
                        st = gsonXML.fromJson(response, Zuoye_toubu.class);
                        if (st.getCode() != 0) {
                            ToastUtils.showToast(TongbuzuoyeActivity.this, st.getMsg().toString());
                            return;
                        }
                        // Fills subject names for the grade at nianji, normally 0 at startup, so
                        // the first grade's subjects appear first.
                        for (int k = 0; k < st.getData().get(nianji).getData().size(); k++) {
                            buttonNames.add(st.getData().get(nianji).getData().get(k).getName());
                        }
                        addview(radiogroup);
                    }
                });
            }
        });
    }

    /**
     * Loads one page for the current subject and grade: gets a fresh token, then requests the list
     * and posts the data to the handler.
     */
    private void geneItems1() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Any failure on this path steps page back, keeping it at 1 or more; for example,
                // a failed page 3 leaves page at 2, so the next load-more asks for 3 again.
                if (page > 1) {
                    page--;
                }
                ToastUtils.showToast(TongbuzuoyeActivity.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String resmsg) {
                Gson gsonXML = new Gson();
                Token t = gsonXML.fromJson(resmsg, Token.class);
                token = t.getToken();

                if (t.getCode().equals("0")) {
                    //接口的年级编号比年级列表的下标大7
                    final int requestSubjectId = subjectId, requestNianji = nianji;
                    // Subject and grade are captured when the token arrives, not when geneItems1
                    // was called, and are sent back in the message for the stale check.
                    paramsMap3.put("gradeId", String.valueOf(requestNianji + 7));
                    paramsMap3.put("subjectId", String.valueOf(requestSubjectId));
                    paramsMap3.put("page", String.valueOf(page));
                    paramsMap3.put("secretId", url.secretId + "");
                    String Timestamp = TimeUtil.getTime(TimeUtil.getTime());
                    paramsMap3.put("timestamp", String.valueOf(Timestamp));
                    paramsMap3.put("token", token + "");
                    OkhttpUtil.okHttpGet(url.urlapi + "Workbooks/getWorkbooksList", paramsMap3, new CallBackUtil.CallBackString() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            if (page > 1) {
                                page--;
                            }
                            ToastUtils.showToast(TongbuzuoyeActivity.this, "当前网络不可用");
                        }

                        @Override
                        public void onResponse(String infor) {
                            Gson gsonXML = new Gson();
                            Zuoye_libiao zl = gsonXML.fromJson(infor, Zuoye_libiao.class);
                            if (zl.getCode() == 0) {
                                // arg1 and arg2 carry the request's subject and grade, and obj the
                                // page's items, for the main-thread handler to check and append.
                                message = handler.obtainMessage();
                                message.what = 0;
                                message.arg1 = requestSubjectId;
                                message.arg2 = requestNianji;
                                message.obj = zl.getData();
                                handler.sendMessage(message);
                            } else {
                                // An error code from the list API is treated like a network
                                // failure: the page is rolled back and the server message is
                                // shown.
                                if (page > 1) {
                                    page--;
                                }
                                ToastUtils.showToast(TongbuzuoyeActivity.this, zl.getMsg().toString());
                            }
                        }
                    });
                } else {
                    if (page > 1) {
                        page--;
                    }
                    ToastUtils.showToast(TongbuzuoyeActivity.this, t.getMsg().toString());
                }
            }
        });
    }

    /**
     * Ends both the pull-refresh and load-more indicators and records the current time as the
     * list's refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Re-arms item clicks when the screen loses focus, for example after the detail screen
        // opens.
        go = true;
    }

    /**
     * Only type "1" gets the four grade labels; any other type leaves the drop-down list empty.
     */
    private void initData() {
        list = new ArrayList<>();
        if (type.equals("1")) {
            list.add("初中一年级");
            list.add("初中二年级");
            list.add("初中三年级");
            list.add("初中四年级");
        } else if (type.equals("3")) {

        }
    }

    /**
     * The bounds must be set because setCompoundDrawables draws at the drawable's bounds; the icon
     * goes on the label's right side.
     */
    private void setTextImage(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tvValue.setCompoundDrawables(null, null, drawable, null);
    }

    /**
     * Static fields hold the last clicked book across instances of this activity.
     */
    public static int bookId;
    public static String bookname;
}
