/*
 * Lists the lessons of one course and opens the page of a tapped lesson. The course id and title
 * come from the "webid" and "tile" extras. Loading fetches a token, then the lesson list, which
 * the main-looper handler passes whole to the adapter. A tap stores the lesson id in ID2, then
 * geneItems3 fetches a fresh token and the lesson content, reads data.url and opens
 * Huanggang_mijuanActivity2 with it as "weburl". The go flag allows one content request at a time
 * and is set back on each failure and on each reply.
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

import com.gartenix.hgapp.adapter.Tingli2Adapter;
import com.gartenix.hgapp.etity.Tingli2;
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
import org.json.JSONException;
import org.json.JSONObject;

/*
 *听力教室
 */
public class Tingli_jiaoshiActivity2 extends Activity {
    private XListView mListView;
    private TextView tile,back;
    /**
     * Replaced in onCreate by a handler on the main looper, which receives the lesson list.
     */
    private Handler handler = new Handler();
    private Message message = null;
    private Tingli2 st;
    private List<Tingli2.Data> items = new ArrayList<Tingli2.Data>();
    private String token = "";
    /**
     * ID is the course id from the extras; ID2 is the tapped lesson's id, read later inside the
     * content request's callback.
     */
    private int ID,ID2;
    /**
     * Blocks a second content request until the current one fails or returns.
     */
    private boolean go=true;
    private Tingli2Adapter tingli2Adapter;
    private int subjectId=1;
    /**
     * Page address from the latest content reply, passed on as "weburl".
     */
    private String weburl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoshi2);
        Bundle bundle = this.getIntent().getExtras();
        // getInt gives 0 when the "webid" key is absent.
        ID = bundle.getInt("webid");
        String name = bundle.getString("tile");
        mListView = (XListView) findViewById(R.id.list_view);
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        tile= (TextView) findViewById( R.id.tile );
        tile.setText(name);
        back= (TextView) findViewById( R.id.back );
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        geneItems();
        tingli2Adapter= new Tingli2Adapter(this,0,items);
        mListView.setAdapter(tingli2Adapter);
        handler = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                     // The reply list replaces items, and the adapter gets it whole with no
                     // filtering; a null or empty list leaves the view unchanged.
                     items= (List<Tingli2.Data>) msg.obj;
                    if (items!=null && items.size() != 0) {
                        for (Tingli2.Data datas : items) {

                                tingli2Adapter.refresh(items);

                        }
                    }
                }
            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int arg2, long arg3) {
                // The -1 skips XListView's header row at position 0. ID2 must be set before
                // geneItems3 runs, because its callback reads it.
                ID2 = tingli2Adapter.getItem(arg2 - 1).getId();
                geneItems3();
            }
        });
    }
    /**
     * Auth request first; the lesson-list request is sent from inside its reply, because it needs
     * the token.
     */
    private void geneItems() {
        paramsMap.put("secretId", url.secretId + "");
        paramsMap.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi+"Auth/getAuth", paramsMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(Tingli_jiaoshiActivity2.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                Token s = gson.fromJson(response, Token.class);
                token = s.getToken();

                if (s.getCode().equals("0")) {
                } else ToastUtils.showToast(Tingli_jiaoshiActivity2.this, s.getMsg().toString());

                // The course id from the extras picks which course's lessons come back.
                paramsMap2.put("courseId", ID + "");
                paramsMap2.put("secretId", url.secretId + "");
                String timeString = TimeUtil.getTime(TimeUtil.getTime());
                paramsMap2.put("timestamp", timeString + "");
                paramsMap2.put("token", token + "");
                OkhttpUtil.okHttpGet(url.urlapi+"Listen/getListenLesson", paramsMap2, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(Tingli_jiaoshiActivity2.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        st = gson.fromJson(response, Tingli2.class);
                        if (st.getCode() == 0) {
                        } else {
                            ToastUtils.showToast(Tingli_jiaoshiActivity2.this, st.getMsg().toString());
                        }
                        // The message is posted whatever the code; the handler's null and empty
                        // check decides whether the list changes.
                        message = handler.obtainMessage();
                        message.what = 0;
                        message.obj=st.getData();
                        handler.sendMessage(message);
                    }
                });
            }
        });
    }
    /**
     * Each request keeps its own parameter map. The maps live as long as the screen, so a later
     * tap overwrites the same keys.
     */
    HashMap<String, String> paramsMap = new HashMap<String, String>();
    HashMap<String, String> paramsMap2 = new HashMap<String, String>();
    HashMap<String, String> paramsMap3 = new HashMap<String, String>();
    HashMap<String, String> paramsMap4 = new HashMap<String, String>();
    HashMap<String, String> paramsMap5 = new HashMap<String, String>();
    /**
     * Content request for the tapped lesson, fetching a fresh token each time; while go is false,
     * further taps do nothing.
     */
    private void geneItems3() {
        if(go) {
            go=false;
            paramsMap4.put("secretId", url.secretId + "");
            paramsMap4.put("secretKey", url.secretKey + "");
            OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", paramsMap4, new CallBackUtil.CallBackString() {
                @Override
                public void onFailure(Call call, Exception e) {
                    go=true;
                    ToastUtils.showToast(Tingli_jiaoshiActivity2.this, "当前网络不可用");

                }

                @Override
                public void onResponse(String response) {
                    Gson gson = new Gson();
                    Token s = gson.fromJson(response, Token.class);
                    token = s.getToken();

                    // The content request is sent only when the auth code is "0". Any other code
                    // sets the guard back and shows the reply's message.
                    if (s.getCode().equals("0")) {
                        paramsMap5.put("courseId", ID + "");
                        paramsMap5.put("lessonId", ID2 + "");
                        paramsMap5.put("secretId", url.secretId);
                        String timeString = TimeUtil.getTime(TimeUtil.getTime());
                        paramsMap5.put("timestamp", timeString + "");
                        paramsMap5.put("token", token);
                        // Course and lesson ids together name the lesson whose content is fetched.
                        OkhttpUtil.okHttpGet(url.urlapi + "Listen/getListenLessonContent", paramsMap5, new CallBackUtil.CallBackString() {
                            @Override
                            public void onFailure(Call call, Exception e) {
                                go=true;
                                ToastUtils.showToast(Tingli_jiaoshiActivity2.this, "当前网络不可用");
                            }

                            @Override
                            public void onResponse(String response) {
                                // Released before the reply is read, so the guard is cleared
                                // on every exit below.
                                go=true;
                                // The page address is the reply's data.url. An error reply
                                // carries no data, and its message is shown instead.
                                try {
                                    JSONObject reply = new JSONObject(response);
                                    JSONObject data = reply.optJSONObject("data");
                                    if (data == null) {
                                        ToastUtils.showToast(Tingli_jiaoshiActivity2.this, reply.optString("msg"));
                                        return;
                                    }
                                    // getString throws JSONException when "url" is missing, which
                                    // the catch below turns into the network message. trim drops
                                    // spaces around the address.
                                    weburl = data.getString("url").trim();
                                } catch (JSONException e) {
                                    ToastUtils.showToast(Tingli_jiaoshiActivity2.this, "当前网络不可用");
                                    return;
                                }
                                // The next screen gets only the address, under the "weburl" key.
                                Intent intent = new Intent(Tingli_jiaoshiActivity2.this, Huanggang_mijuanActivity2.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("weburl", weburl);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        go=true;
                        ToastUtils.showToast(Tingli_jiaoshiActivity2.this, s.getMsg().toString());
                    }

                }
            });
        }
    }
    /**
     * Static field shared by all instances of this screen.
     */
    public static int page=0;
}
