/*
 * Shows lesson groups as a row of radio tabs above a grid of lessons, and opens a lesson's video
 * when a grid item is tapped. On create, geneItems fetches an auth token and then the lesson list.
 * It builds one tab per group and posts the groups to the main-looper handler, which fills the
 * grid with the group whose name equals radioButtonName. Tapping a tab posts the same stored list
 * again, so switching tabs makes no request. Tapping a grid item runs a second token-then-video
 * chain guarded by go, stores the video source in WeikeActivity1.src and starts LiveActivity.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.hgapp.adapter.Kuaidu1;
import com.gartenix.hgapp.adapter.Kuaidu1Adapter;
import com.gartenix.hgapp.etity.Live;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.DensityUtils;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class Kuaidu_kuaijiActivity1 extends Activity {
    private TextView back;
    private GridView gridview;
    private RadioGroup radiogroup;
    /**
     * Replaced in onCreate by a handler bound to the main looper; network callbacks read this
     * field when they run, so they use whichever handler it holds at that moment.
     */
    private Handler handler = new Handler();
    private Message message = null;
    private List<String> buttonNames = new ArrayList<String>();
    private List<Kuaidu1.Data.Data1> items = new ArrayList<Kuaidu1.Data.Data1>();
    private String token = "";
    /**
     * One more than the id of the last tapped tab, and sent as the "sId" extra; the start value 1
     * matches tab 0.
     */
    private int subjectId = 1;
    /**
     * The handler shows only the group whose name equals this value; setRaidBtnAttribute
     * overwrites it with the first tab's text.
     */
    private String radioButtonName = "快速阅读";
    private List<Object> list = new ArrayList<>();
    private Kuaidu1Adapter kuaidu1Adapter;
    private Kuaidu1 st;
    /**
     * Cleared by geneItems3 while its request chain runs, so extra grid taps are ignored.
     */
    private boolean go = true;
    private int ID;
    private String userId="0";
    /**
     * Static, so it keeps the last tapped tab's id across instances and can be read from outside
     * this activity.
     */
    public static int page=0;

    HashMap<String, String> paramsMap = new HashMap<>();
    HashMap<String, String> paramsMap2 = new HashMap<>();
    HashMap<Object, String> paramsMap3 = new HashMap<>();

    HashMap<String, String> paramsMap4 = new HashMap<>();
    HashMap<String, String> paramsMap5 = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuaiji1);
        gridview = (GridView) findViewById(R.id.gridview);
        radiogroup = (RadioGroup) findViewById(R.id.rgroup);
        back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });


        // Starts the requests before the adapter and the handler are set up; their results arrive
        // later through callbacks.
        geneItems();
        kuaidu1Adapter = new Kuaidu1Adapter(this, 0, items);
        gridview.setAdapter(kuaidu1Adapter);


        // Each message with what 0 carries the full List<Kuaidu1.Data>. Only the first group with
        // a matching name refreshes the adapter, and if no name matches, the grid keeps its
        // current items.
        handler = new Handler(this.getMainLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    List<Kuaidu1.Data> item = (List<Kuaidu1.Data>) msg.obj;
                    if (item == null || item.size() == 0) return;
                    for (Kuaidu1.Data data : item) {
                        if (data.getName().equals(radioButtonName)) {
                            kuaidu1Adapter.refresh(data.getData());
                            break;
                        }
                    }
                }
            }
        };


        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!go) return;
                ID = kuaidu1Adapter.getItem(position).getId();
                // userId receives the item's name rather than its id; it is later passed as the
                // "userId" extra.
                userId=kuaidu1Adapter.getItem(position).getName();
                WeikeActivity1.NAME=kuaidu1Adapter.getItem(position).getName();

                // Uses the ID and userId set just above, so these fields must be assigned before
                // the chain starts.
                geneItems3();

            }
        });




    }



    /**
     * Adds one button per name in buttonNames, with ids 0, 1, 2… in list order. A button's id is
     * therefore its group's index in st.getData().
     */
    public void addview(RadioGroup mGoodsTypeRadioGroup) {
        int i = 0;
        for (String typeInfo : buttonNames) {
            RadioButton typeBtn = new RadioButton(this);
            setRaidBtnAttribute(typeBtn, typeInfo, i);
            mGoodsTypeRadioGroup.addView(typeBtn);
            // Margins are applied after addView, reusing the LinearLayout params that
            // setRaidBtnAttribute already attached (wrap width, 30dp height).
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) typeBtn.getLayoutParams();
            lp.setMargins(2, 2, 2, 2);
            typeBtn.setLayoutParams(lp);
            i++;
        }

    }

    /**
     * Styles a tab and gives it id i; its click handler turns that id into subjectId and page,
     * then reshows the grid from st.
     */
    private void setRaidBtnAttribute(final RadioButton codeBtn, String tag,
                                     int i) {
        if (codeBtn == null) {
            return;
        }
        codeBtn.setBackgroundResource(R.drawable.lan_hei_select);
        codeBtn.setTextColor(getResources().getColorStateList(
                R.color.lan_hei_text_color_selector));
        codeBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        codeBtn.setTextSize(16);
        codeBtn.setId(i);
        // Only the first tab starts checked, and its text becomes radioButtonName, so the grid
        // shows the same group the checked tab names.
        if (codeBtn.getId() == 0) {
            codeBtn.setChecked(true);
            radioButtonName = tag;
        }
        codeBtn.setText(tag);
        codeBtn.setPadding(50, 0, 50, 0);
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: tapping the tab with id 2 sets subjectId to 3 and page to 2.
                subjectId=codeBtn.getId();
                subjectId = subjectId + 1;
                page=codeBtn.getId();


                radioButtonName = codeBtn.getText().toString();
                message = handler.obtainMessage();
                message.what = 0;
                // Reuses the list from the last lesson response; st is set before addview creates
                // any tab, so it is not null when a tab is clicked.
                message.obj = st.getData();
                handler.sendMessage(message);
            }

        });

        // The height is 30dp converted to pixels for this screen; the width follows the text plus
        // the 50px side padding.
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(Kuaidu_kuaijiActivity1.this, 30));
        codeBtn.setLayoutParams(clp);

    }

    /**
     * Two chained GETs: Auth/getAuth returns a token, then Memory/getMemoryLesson is called with
     * that token and a timestamp.
     */
    private void geneItems() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");

        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {

            @Override
            public void onFailure(Call call, Exception e) {

                ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson sogson = new Gson();
                Token u = sogson.fromJson(response, Token.class);
                token = u.getToken();

                // A non-zero auth code only shows a toast; the lesson request still goes out with
                // whatever token was parsed.
                if (!u.getCode().equals("0")) {
                    ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, u.getMsg().toString());
                }

                paramsMap2.put("secretId", url.secretId + "");
                String b = TimeUtil.getTime(TimeUtil.getTime());

                paramsMap2.put("timestamp", String.valueOf(b));

                paramsMap2.put("token", token + "");


                OkhttpUtil.okHttpGet(url.urlapi + "Memory/getMemoryLesson", paramsMap2, new CallBackUtil.CallBackString() {

                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, "当前网络不可用");

                    }

                    @Override
                    public void onResponse(String response) {
                        Gson sogson = new Gson();
                        st = sogson.fromJson(response, Kuaidu1.class);

                        // A non-zero code stops here, so neither buttonNames nor the tabs change.
                        if (st.getCode() != 0) {

                            ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, st.getMsg().toString());
                            return;
                        }

                        // Names are appended to buttonNames without clearing it first. Each
                        // response adds one more button per group.
                        for (int i = 0; i < st.getData().size(); i++)
                            buttonNames.add(st.getData().get(i).getName());


                        message = handler.obtainMessage();
                        message.what = 0;
                        message.obj = st.getData();
                        handler.sendMessage(message);

                        // Runs after st and buttonNames are filled, so every button's click
                        // handler can read st.getData().
                        addview(radiogroup);


                    }
                });
            }
        });
    }

    /**
     * The go flag ignores further taps until the request chain ends. It is set back to true on
     * each network failure, on a non-zero auth code and when the video response arrives.
     */
    private void geneItems3() {
        // Only one chain can run at a time; go returns to true on every failure path and when the
        // video response arrives.
        if (go) {
            go = false;
            paramsMap4.put("secretId", url.secretId + "");
            paramsMap4.put("secretKey", url.secretKey + "");

            OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap4, new CallBackUtil.CallBackString() {

                @Override
                public void onFailure(Call call, Exception e) {
                    go = true;

                    ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, "当前网络不可用");
                }

                @Override
                public void onResponse(String response) {
                    Gson sogson = new Gson();
                    Token u = sogson.fromJson(response, Token.class);
                    token = u.getToken();
                    // The auth code is compared as a string here, while the later responses
                    // compare an int code.
                    if (u.getCode().equals("0")) {

                        // ID comes from the last grid tap, read when the token response arrives.
                        paramsMap5.put("lessonId", String.valueOf(ID));
                        paramsMap5.put("secretId", url.secretId);
                        String b = TimeUtil.getTime(TimeUtil.getTime());

                        paramsMap5.put("timestamp", String.valueOf(b));

                        paramsMap5.put("token", token);

                        OkhttpUtil.okHttpGet(url.urlapi + "Memory/getMemoryLessonVod", paramsMap5, new CallBackUtil.CallBackString() {

                            @Override
                            public void onFailure(Call call, Exception e) {
                                go = true;
                                ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, "当前网络不可用");

                            }

                            @Override
                            public void onResponse(String response) {
                                // Reset before parsing, so a later tap can start a new chain
                                // whether this response succeeds or fails.
                                go = true;

                                Gson sogson1 = new Gson();
                                Live u = sogson1.fromJson(response, Live.class);
                                if (u.getCode() == 0) {
                                    // The video source is passed through a static field rather
                                    // than the intent; only the ids and flags go in the bundle.
                                    WeikeActivity1.src=u.getSrc();
                                    Intent intent = new Intent(Kuaidu_kuaijiActivity1.this, LiveActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("sId", subjectId);
                                    bundle.putInt("Id", ID);
                                    bundle.putString("userId", userId);
                                    bundle.putInt("fast", 1);

                                    bundle.putString("tepy","2");
                                    intent.putExtras(bundle);
                                    startActivity(intent);

                                } else {
                                    ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, u.getMsg().toString());
                                }
                            }
                        });


                    } else {
                        go = true;
                        ToastUtils.showToast(Kuaidu_kuaijiActivity1.this, u.getMsg().toString());
                    }
                }
            });
        }
    }
}
