/*
 * Shows listening courses grouped into category tabs. It first fetches an auth token, then the
 * course list. Each group's name becomes a RadioButton, and the main-looper handler fills the list
 * with the data of the group whose name matches radioButtonName. The reply object st is shared by
 * the network callback and the button clicks; buttons exist only after st is set, so a click
 * always finds it. Tapping a row opens Tingli_jiaoshiActivity2 with that course's id and name, and
 * the go flag holds back further taps until onPause.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartenix.hgapp.adapter.Tingli1Adapter;
import com.gartenix.hgapp.etity.Tingli;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.DensityUtils;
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

/*
 *听力教室
 */
public class Tingli_jiaoshiActivity1 extends Activity {
    private XListView mListView;
    private TextView tile,back;
    /**
     * Replaced in onCreate by a handler on the main looper; the course reply and each tab click
     * post their data through it.
     */
    private Handler handler = new Handler();
    private Message message = null;
    private RadioGroup radiogroup;
    private Tingli st;
    /**
     * Group names in reply order; a name's position in this list becomes its button's id.
     */
    private List<String> buttonNames = new ArrayList<String>();
    private List<Tingli.Data.Data1> items = new ArrayList<Tingli.Data.Data1>();
    private String token = "";
    private int ID;
    private String name;
    /**
     * Set on each tab click to the button index plus one, so the third tab (id 2) gives 3.
     */
    private int subjectId=1;
    private Tingli1Adapter tingli1Adapter;
    /**
     * Picks which group the handler shows. It starts as a preset name and is then replaced by the
     * name of the first tab.
     */
    private String radioButtonName;
    /**
     * True while a tap may open the next screen; a tap sets it false and onPause sets it back.
     */
    private boolean go=true;
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    HashMap<String, String> paramsMap2 = new HashMap<String, String>();
    HashMap<String, String> paramsMap3 = new HashMap<String, String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoshi1);
        mListView = (XListView) findViewById(R.id.list_view);
        // Pull-to-refresh, load-more and auto-load are all off, since the whole list comes from
        // one request.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        radiogroup = (RadioGroup) findViewById(R.id.rgroup);
        back= (TextView) findViewById( R.id.back );
        radioButtonName = "小学";
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        geneItems();

        // The adapter starts on the empty items list and is refilled later through refresh.
        tingli1Adapter= new Tingli1Adapter(this,0,items);
        mListView.setAdapter(tingli1Adapter);
        handler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only the first group whose name equals radioButtonName is shown. With groups
                // named A and B and B selected, B's inner list goes to the adapter. A null or
                // empty list, or no matching name, leaves the view as it was.
                if (msg.what == 0) {
                    List<Tingli.Data> item= (List<Tingli.Data>) msg.obj;
                    if (item!=null && item.size() != 0) {
                        for (Tingli.Data datas : item) {
                            if(datas.getName().equals(radioButtonName)){
                                tingli1Adapter.refresh(datas.getData());
                                break;
                            }
                        }
                    }
                }
            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                // A second tap before this screen pauses is ignored, so only one lesson screen
                // opens.
                if(go) {
                    go=false;
                    // The -1 skips the header row that XListView puts at position 0, so the first
                    // course row (position 1) maps to adapter item 0.
                    ID = tingli1Adapter.getItem(arg2 - 1).getId();
                    name = tingli1Adapter.getItem(arg2 - 1).getName();
                    Intent intent = new Intent(Tingli_jiaoshiActivity1.this, Tingli_jiaoshiActivity2.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("webid", ID);
                    bundle.putString("tile", name);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Adds one button per name in buttonNames, with ids 0, 1, 2… in list order. The margins are
     * set after addView, on the params the button holds once it is in the group.
     */
    public void addview(RadioGroup n) {
        int index = 0;
        for (String size : buttonNames) {
            RadioButton codeBtn = new RadioButton(this);
            setRaidBtnAttribute(codeBtn, size, index);
            n.addView(codeBtn);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) codeBtn.getLayoutParams();
            params.setMargins(2, 2, 2, 2);
            codeBtn.setLayoutParams(params);
            index++;
        }
    }
    /**
     * Styles one tab. Index 0 is checked and sets radioButtonName, and every tab gets a click
     * listener that switches the list.
     */
    private void setRaidBtnAttribute(final RadioButton codeBtn, String size, int index) {
        if (codeBtn == null) {
            return;
        }
        codeBtn.setBackgroundResource(R.drawable.lan_hei_select);
        codeBtn.setTextColor(getResources().getColorStateList(R.color.lan_hei_text_color_selector));
        // 设置button的样式
        codeBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置button的文字大小
        codeBtn.setTextSize(16);
        // 设置button的id
        codeBtn.setId(index);
        // Only the button with index 0 starts checked, and its name replaces radioButtonName, which
        // chooses the list shown at first.
        if (codeBtn.getId() == 0) {
            codeBtn.setChecked(true);radioButtonName = size;
        }
        codeBtn.setText(size);
        codeBtn.setPadding(80,0,80,0);
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap records its index in subjectId (plus one) and in the static page, takes
                // its label as the new selection, and reposts st's groups so the handler shows the
                // chosen one.
                subjectId=codeBtn.getId();
                subjectId+=1;
                page=codeBtn.getId();
                radioButtonName = codeBtn.getText().toString();
                message = handler.obtainMessage();
                message.what = 0;
                message.obj = st.getData();
                handler.sendMessage(message);
            }
        });

        // Height is 30dp converted to pixels for this screen's density; width wraps the label.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this, 30));
        codeBtn.setLayoutParams(layoutParams);
    }

    /**
     * Two chained GET requests: the course request is only sent from inside the auth reply,
     * because it needs that reply's token.
     */
    private void geneItems() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(Tingli_jiaoshiActivity1.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Token s = gson.fromJson(response, Token.class);
                token = s.getToken();

                // A code other than "0" only shows the reply's message; the course request is
                // still sent with the token the reply carried.
                if (s.getCode().equals("0")) {
                } else ToastUtils.showToast(Tingli_jiaoshiActivity1.this, s.getMsg().toString());

                paramsMap2.put("secretId", url.secretId + "");
                // The current time, formatted by TimeUtil, goes out as the timestamp parameter.
                String timeString = TimeUtil.getTime(TimeUtil.getTime());
                paramsMap2.put("timestamp", timeString + "");
                paramsMap2.put("token", token + "");
                OkhttpUtil.okHttpGet(url.urlapi + "Listen/getListenCourse", paramsMap2, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(Tingli_jiaoshiActivity1.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        st = gson.fromJson(response, Tingli.class);
                        // A non-zero code shows the server message and stops before any tab is
                        // built.
                        if (st.getCode() == 0) {
                        } else {
                            ToastUtils.showToast(Tingli_jiaoshiActivity1.this, st.getMsg().toString());
                            return;
                        }
                        // Names are appended in reply order, so tab positions match group
                        // positions in st.
                        for (int i = 0; i < st.getData().size(); i++) {
                            buttonNames.add(st.getData().get(i).getName());
                        }
                        addview(radiogroup);
                        // addview has already set radioButtonName to the first tab's name, so this
                        // first message shows the first group.
                        message = handler.obtainMessage();
                        message.what = 0;
                        message.obj=st.getData();
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }
    @Override
    public void onPause() {
        super.onPause();
        // Coming back from the lesson screen passes through onPause, which lets a row be tapped
        // again.
        go=true;
    }
    /**
     * Index of the last tapped tab, kept in a static field shared by all instances.
     */
    public static int page=0;
}
