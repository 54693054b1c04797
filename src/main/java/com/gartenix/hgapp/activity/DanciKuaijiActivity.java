/*
 * Shows word-course categories as a row of generated radio buttons, with the courses of the
 * selected category in a list. geneItems first requests an auth token, then sends that token with
 * a timestamp to fetch the course tree into st. The category names in that tree become buttons,
 * and the tree is posted to the main-looper handler. The handler, reached both from the request
 * and from each button click, picks the category whose name equals radioButtonName and refreshes
 * the adapter with its courses. Tapping a course opens DanciKuaijiActivity2 with the course id
 * under "webid" and its name under "tile", and the go flag blocks further launches until this
 * screen pauses.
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

public class DanciKuaijiActivity extends Activity {

    private RadioGroup radiogroup;
    private XListView mListView;

    private TextView back;
    private TextView tile;
    private String name;

    /**
     * Replaced in onCreate by a handler bound to the main looper; the callbacks and click
     * listeners read this field at the moment they post.
     */
    private Handler handler = new Handler();
    private Message message = null;
    private List<String> buttonNames = new ArrayList<String>();
    /**
     * The adapter wraps this list; category data reaches the list only through
     * tingli1Adapter.refresh.
     */
    private List<Tingli.Data.Data1> items = new ArrayList<>();

    private Tingli1Adapter tingli1Adapter;
    /**
     * Last parsed course tree. Buttons are only added after it is assigned, so a click can always
     * re-post its data.
     */
    private Tingli st;

    private int ID;

    private String token="";
    /**
     * Set to the clicked button id plus one: the button with id 2 gives 3.
     */
    private int subjectId=1;
    /**
     * Public and static, so it keeps the last clicked 0-based button id across instances of this
     * screen.
     */
    public static int page;
    /**
     * Default selection, replaced by the first category name when the buttons are built;
     * handleMessage shows only the category whose name matches this.
     */
    private String radioButtonName="小学";
    /**
     * Guards the item click: it is cleared when a course is opened and set again in onPause.
     */
    private boolean go=true;

    /**
     * Query parameters: the first map is used for the token request and the second for the course
     * request.
     */
    HashMap<String ,String> paramsMap=new HashMap<String, String>();
    HashMap<String ,String> paramsMap2=new HashMap<String, String>();
    HashMap<String ,String> paramsMap3=new HashMap<String, String>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danci1);

        mListView= (XListView) findViewById(R.id.list_view);           // 获取ListView组件
        // Pull-to-refresh, load-more and auto-load are all off, so rows come only from the
        // requests started in geneItems.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(false);
        radiogroup= (RadioGroup) findViewById(R.id.rgroup);

        back= (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts the token and course requests; their results come back through the callbacks
        // defined in geneItems.
        geneItems();                              // 获取数据源
        tingli1Adapter = new Tingli1Adapter(this, 0, items);       // 创建适配器
        mListView.setAdapter(tingli1Adapter);            // 设置适配器


        // Only messages with what 0 are handled; they carry the category list taken from st.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    List<Tingli.Data> mTingli = (List<Tingli.Data>) msg.obj;
                    if (mTingli != null && mTingli.size() != 0) { // 数据源不为空，且长度不为0
                        // 只显示第一个与所选按钮同名的分类
                        for (Tingli.Data tl : mTingli) {
                            if (tl.getName().equals(radioButtonName)){
                                tingli1Adapter.refresh(tl.getData());
                                break;
                            }
                        }
                    }
                }
            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (go){
                    go=false;
                    // The tapped position is shifted down by one before indexing the adapter, so
                    // position 1 reads item 0.
                    int i=position-1;
                    ID=tingli1Adapter.getItem(i).getId();//获取ID
                    name=tingli1Adapter.getItem(i).getName();
                    Intent intent=new Intent(DanciKuaijiActivity.this,DanciKuaijiActivity2.class);
                    Bundle bundle=new Bundle();
                    bundle.putInt("webid",ID);
                    bundle.putString("tile",name);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }


            }
        });
    }

    //添加RadioGroup
    public void addview(RadioGroup r1) {

        // Button ids are 0-based indices in buttonNames, which follows the order of st.getData().
        // The click handler relies on this.
        int i = 0;
        // Each name becomes one button, and because i starts at 0 the first button gets id 0.
        for (String s : buttonNames) {
            RadioButton r2 = new RadioButton(this);
            setRaidBtnAttribute(r2, s, i);
            r1.addView(r2);
            // The params set in setRaidBtnAttribute are read back after addView so that every
            // button gets 2-pixel margins on each side.
            LinearLayout.LayoutParams param = ((LinearLayout.LayoutParams) r2
                    .getLayoutParams());
            param.setMargins(2, 2, 2, 2);
            r2.setLayoutParams(param);
            i++;
        }
    }
    /**
     * 针对代码创建的单选按钮进行属性设置
     *
     * @param codeBtn
     *            要处理的单项按钮
     * @param name
     *            按钮名字
     */
    private void setRaidBtnAttribute(final RadioButton codeBtn, String name, final int i) {
        //如果单选按钮是空，不处理
        if(codeBtn==null)  return;

        //更改默认的单选按钮为自定义图片背景
        codeBtn.setBackgroundResource(R.drawable.lan_hei_select);

        //文本颜色设置
        codeBtn.setTextColor(getResources().getColorStateList(R.color.lan_hei_text_color_selector));


        //更改默认的单选按钮为无
        codeBtn.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));

        //文本字体大小设置
        codeBtn.setTextSize(16);

        //按钮id号设置
        codeBtn.setId(i);
        // Only the button with id 0 starts checked, and its name replaces the default
        // radioButtonName so that the first category is shown.
        if (codeBtn.getId()==0){
            codeBtn.setChecked(true);
            radioButtonName=name;
        }

        //按钮显示的名字
        codeBtn.setText(name);


        codeBtn.setPadding(80, 0, 80, 0);//需要这句（尤其左右padding）
        codeBtn.setGravity(Gravity.CENTER);

        //按钮的点击事件
        codeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the third button has id 2, giving subjectId 3 and page 2. The stored
                // tree is then re-posted, so the handler switches category without making a new
                // request.
                subjectId=codeBtn.getId();
                subjectId=subjectId+1;
                page=codeBtn.getId();
                radioButtonName=codeBtn.getText().toString();
                message = handler.obtainMessage();
                message.what = 0;
                message.obj = st.getData();
                handler.sendMessage(message);

            }
        });
        //设置RadioButton的宽高
        LinearLayout.LayoutParams LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(this , 30));
        // Height is 30 dp converted to pixels and width wraps the text; these params are set
        // before the button is added to the group.
        codeBtn.setLayoutParams(LayoutParams);
    }

    /**
     * Chains two requests. The token from Auth/getAuth is a parameter of Words/getWordsCourse, so
     * the second request is only sent from the first one's response callback.
     */
    private void geneItems() {
        paramsMap.put("secretId",""+url.secretId);
        paramsMap.put("secretKey",""+url.secretKey);
        OkhttpUtil.okHttpGet(url.urlapi+"Auth/getAuth",paramsMap,new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(DanciKuaijiActivity.this,"当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Gson gson=new Gson();
                Token token1=gson.fromJson(response,Token.class);
                token=token1.getToken();
                // The token code is compared as a string. A non-zero code only shows the server
                // message, and the course request is still sent with the token as parsed.
                if (!token1.getCode().equals("0")){
                    ToastUtils.showToast(DanciKuaijiActivity.this,token1.getMsg().toString());
                }
                //获取单词课程目录
                paramsMap2.put("secretId",""+url.secretId);
                //获取时间戳
                String date=TimeUtil.getTime();
                String dateTime=TimeUtil.getTime(date);
                paramsMap2.put("timestamp",String.valueOf(dateTime));
                paramsMap2.put("token",""+token);
                OkhttpUtil.okHttpGet(url.urlapi+"Words/getWordsCourse",paramsMap2,new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(DanciKuaijiActivity.this,"当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        //转换json
                        Gson gson = new Gson();
                        st = gson.fromJson(response,Tingli.class);
                        // Here a non-zero code stops the flow, so no buttons are built and the
                        // list stays empty.
                        if (st.getCode() != 0){
                            ToastUtils.showToast(DanciKuaijiActivity.this,st.getMsg().toString());
                            return;
                        }
                        // Each response appends its names, and addview builds one button per entry
                        // in buttonNames.
                        for (int i = 0; i < st.getData().size();i++){
                            buttonNames.add(st.getData().get(i).getName());
                        }
                        // Buttons are built only after st is set, because their click handlers
                        // re-post st.getData().
                        addview(radiogroup);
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
        // Re-arms the click guard whenever the screen pauses, such as when the opened course
        // screen covers it, so a tap after returning opens a course again.
        go=true;
    }
}
