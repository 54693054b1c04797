/*
 * Lists the lessons of the course whose id arrives under "webid", with the course name from "tile"
 * shown as the title. geneItems fetches an auth token and then sends it, with the course id and a
 * timestamp, to Words/getWordsLesson. The parsed lesson list is posted to the main-looper handler,
 * which refreshes the adapter. Tapping a lesson opens DanciKuaijiActivity3 with the lesson id as
 * "ID2", the course id as "ID" and the lesson name as "gotile".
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

public class DanciKuaijiActivity2 extends Activity {


    private XListView mListView;

    private Handler handler = new Handler();
    private Message message = null;
    private List<Tingli2.Data> items = new ArrayList<>();

    private Tingli2Adapter tingli2Adapter;
    private Tingli2 st;

    private int ID;//前志而转过来的ID
    private int ID2;
    private String gotile;
    private String json;

    private TextView back;
    private TextView tile;

    private String token="";
    private int subjectId=1;
    public static int page;
    private boolean go=true;

    HashMap<String ,String> paramsMap=new HashMap<String, String>();
    HashMap<String ,String> paramsMap2=new HashMap<String, String>();
    HashMap<String ,String> paramsMap3=new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiaoshi2);

        Bundle bundle=this.getIntent().getExtras();//获取前志而转过来的ID
        // The intent must carry extras, because the bundle is used without a null check; a missing
        // "webid" gives course id 0.
        ID=bundle.getInt("webid",0);
        String string=bundle.getString("tile");

        mListView= (XListView) findViewById(R.id.list_view);           // 获取ListView组件
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        tile= (TextView) findViewById(R.id.tile);
        tile.setText(string);
        back= (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Starts the token and lesson requests; their results come back through the callbacks in
        // geneItems.
        geneItems();                              // 获取数据源
        tingli2Adapter = new Tingli2Adapter(this, 0, items);       // 创建适配器
        mListView.setAdapter(tingli2Adapter);            // 设置适配器


        // Only messages with what 0 are handled; they carry the lesson list from st.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    // The field is replaced by the received list. The adapter is refreshed only
                    // for a non-null, non-empty list, so an empty result keeps the current rows.
                    items=(List<Tingli2.Data>) msg.obj;
                    if (items != null && items.size() != 0) { // 数据源不为空，且长度不为0
                        for (Tingli2.Data tl : items) {
                            tingli2Adapter.refresh(items);
                        }
                    }
                }
            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position is shifted down by one before indexing the adapter, so
                // position 1 reads item 0.
                int i=position-1;
                gotile=tingli2Adapter.getItem(i).getName();
                ID2=tingli2Adapter.getItem(i).getId();
                Intent intent=new Intent(DanciKuaijiActivity2.this,DanciKuaijiActivity3.class);
                Bundle bundle=new Bundle();
                // The course id is passed along with the lesson id, so the next screen receives
                // both levels of the selection.
                bundle.putInt("ID2",ID2);
                bundle.putInt("ID",ID);
                bundle.putString("gotile",gotile);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    /**
     * The lesson request is sent only from the token callback, because it needs the token; it also
     * uses the ID read in onCreate.
     */
    private void geneItems() {
        paramsMap.put("secretId",""+url.secretId);
        paramsMap.put("secretKey",""+url.secretKey);
        OkhttpUtil.okHttpGet(url.urlapi+"Auth/getAuth",paramsMap,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(DanciKuaijiActivity2.this,"当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                Token token1=gson.fromJson(response,Token.class);
                token=token1.getToken();
                // A non-zero token code only shows its message, and the lesson request still goes
                // out with the token as parsed.
                if (!token1.getCode().equals("0")){
                    ToastUtils.showToast(DanciKuaijiActivity2.this,token1.getMsg().toString());
                }
                //获取课程下的课时目录
                paramsMap2.put("courseId",String.valueOf(ID));
                paramsMap2.put("secretId",""+url.secretId);
                //获取时间戳
                String date=TimeUtil.getTime();
                String dateTime=TimeUtil.getTime(date);
                paramsMap2.put("timestamp",String.valueOf(dateTime));
                paramsMap2.put("token",""+token);
                OkhttpUtil.okHttpGet(url.urlapi+"Words/getWordsLesson",paramsMap2,new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(DanciKuaijiActivity2.this,"当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        //转换json
                        Gson gson = new Gson();
                        st = gson.fromJson(response,Tingli2.class);
                        // A non-zero code only shows the message here; the data is still posted to
                        // the handler, which skips a null or empty list.
                        if (st.getCode() != 0){
                            ToastUtils.showToast(DanciKuaijiActivity2.this,st.getMsg().toString());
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
}
