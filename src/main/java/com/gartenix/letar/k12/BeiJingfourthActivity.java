/*
 * Shows a paged course list for one category, filtered by subject and textbook version. init reads
 * the title and categoryId from the launching intent and requests the subject list. The subject
 * response fills buttonNames and the version dropdown, then addview builds one radio button per
 * subject, and setting up the first button starts the first course request. geneItems1 sends page,
 * subjectId and versionId and passes each parsed page to a main-looper handler: message 1 replaces
 * the adapter rows and message 0 appends them. Refresh, a subject click and a version pick reset
 * page to 1, while load-more increments it.
 */
package com.gartenix.letar.k12;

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

import com.gartenix.hgapp.adapter.V2Adapter;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.DensityUtils;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.SpinerPopWindow;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.etity.V2CourseList;
import com.gartenix.letar.etity.V2getSubject;
import com.gartenix.letar.ui.course.FourMiddleSchoolCourseDesActivity;
import com.gartenix.letar.xlistview.XListView;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 作业布置
 */
@ContentView(R.layout.activity_zuoye)
    public class BeiJingfourthActivity extends BaseKtActivity    {

    /**
     * Passed to the V2Adapter at construction and appended to by each course response;
     * handleMessage reassigns it to the page just received, so later clear() calls act on that
     * page list.
     */
    private List<V2CourseList.DataBean> items = new ArrayList<>();
    private TextView  back;
    private TextView tv_title;
    private TextView tvValue;
    private String title;
    /**
     * Posts the delayed refresh and load-more runnables; handler below is replaced in init by a
     * main-looper handler that applies course pages.
     */
    private Handler mHandler = new Handler();
    private Handler handler = new Handler();

    public V2Adapter v2Adapter;
    private int mIndex = 0;
    private int mRefreshIndex = 0;
    private Message message = null;// handle的消息
    private RadioGroup radiogroup;
    private XListView mListView;
    private LinearLayout mLlEmpty;
    private TextView mTvEmptyContent;
    private List<String> buttonNames = new ArrayList<>();
    private V2getSubject v2getSubject;
    /**
     * One-based subject number sent to the server: the radio button with id n sets it to n + 1,
     * and the version picker reads getData().get(subjectId - 1), so id 1 gives subjectId 2 and
     * data index 1.
     */
    private int subjectId = 1;
    private String versionId;
    /**
     * Page number for getCourseList, which is asked for 10 rows per page.
     */
    private int page = 1;
    private int nianji = 0;
    /**
     * Cleared on a row tap and set again in onPause, so only one detail screen opens per visit.
     */
    private boolean go = true;
    private String categoryId;
    public int bookId;
    public String bookname;
    /**
     * 标签弹框
     */
    private SpinerPopWindow<String> mSpinerPopWindow;
    /**
     * Version abbreviations shown in the dropdown; it holds one empty entry until the subject
     * response clears and refills it.
     */
    private List<String> list = new ArrayList<>();

    @Override
    protected void init(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        // Reads the key "tile", falling back to the default when the extra is absent.
        title = bundle.getString("tile", "初一");
        categoryId = bundle.getString("categoryId");

        // The callback of this request uses tvValue, radiogroup and list, which are assigned
        // further down in this method.
        geneItems();//分类请求访问

        list.add("");

        back = (TextView)findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView)findViewById(R.id.tile);
        tv_title.setText(title);
        tvValue = (TextView)findViewById(R.id.tv_value23);
        tvValue.setOnClickListener(clickListener);
        mSpinerPopWindow = new SpinerPopWindow<>(this, list, itemClickListener);
        mSpinerPopWindow.setOnDismissListener(dismissListener);
        radiogroup = (RadioGroup)findViewById(R.id.rgroup);
        mListView = (XListView) findViewById(R.id.list_view);
        mLlEmpty = (LinearLayout)findViewById(R.id.empty_view);
        mTvEmptyContent = (TextView)findViewById(R.id.tv_empty_content);

        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.setAutoLoadEnable(true);

        v2Adapter = new V2Adapter(BeiJingfourthActivity.this,R.layout.vw_list_item,items);
        mListView.setAdapter(v2Adapter);

        // Course pages are handled on the main looper, so adapter updates from the network
        // callbacks run on the UI thread.
        handler = new Handler(this.getMainLooper()) {

            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        // Appends each entry of the received page to the adapter; items now refers
                        // to that page list.
                        items = (List<V2CourseList.DataBean>) msg.obj;
                        if (items != null && items.size() != 0) {
                            for (V2CourseList.DataBean entity:items) {
                                v2Adapter.addAll(entity);
                            }
                        }
                        break;

                    case 1:
                        // A refresh replaces the rows even with an empty page, so a version without
                        // courses shows none.
                        items = (List<V2CourseList.DataBean>) msg.obj;
                        v2Adapter.refresh(items);
                        break;
                }

            }
        };

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Waits 2500 ms, then restarts at page 1; onLoad stops the header as soon as the
                // request is sent, not when its response arrives.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIndex = ++mRefreshIndex;
                        items.clear();
                        page = 1;
                        geneItems1(true);
                        onLoad();
                    }
                }, 2500);
            }
            @Override
            public void onLoadMore() {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Moves to the next page and requests it with isflush false, so the
                        // response is appended rather than replacing the rows.
                        page++;
                        geneItems1(false);
                        v2Adapter.notifyDataSetChanged();
                        onLoad();
                    }
                }, 2500);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (go){
                    go = false;
                    // position is offset by one from the adapter index. The course id is parsed
                    // with Integer.valueOf, which throws NumberFormatException for a non-numeric
                    // id.
                    bookId =  Integer.valueOf(v2Adapter.getItem(position-1).getCourseId());
                    bookname = v2Adapter.getItem(position-1).getCourseName();

                                    Bundle bundle = new Bundle();
                                    bundle.putInt("course_id", bookId);
                                    bundle.putString("course_name", bookname);
                                    switchToActivity(FourMiddleSchoolCourseDesActivity.class, bundle);
                }
            }

        });
    }
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Closing the dropdown by any means restores the down arrow and full window opacity.
            setTextImage(R.drawable.icon_down);
            backgroundAlpha(1f);
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindow.dismiss();
            backgroundAlpha(1f);
            // A pick before the subject data has arrived only closes the popup.
            if (v2getSubject == null) {
                return;
            }
            tvValue.setText(list.get(position));
            // Picks the version at the tapped position within the current subject; with subjectId
            // 2 and position 1 it reads getData().get(1).getVersionList().get(1).
            versionId = v2getSubject.getData().get(subjectId-1).getVersionList().get(position).getVersionId();
            items.clear();
            page=1;
            geneItems1(true);
            v2Adapter.notifyDataSetChanged();
        }

    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_value23:
                    // The window is dimmed to 0.6 while the dropdown, sized to tvValue's width, is
                    // open.
                    backgroundAlpha(0.6f);
                    mSpinerPopWindow.setWidth(tvValue.getWidth());
                    mSpinerPopWindow.showAsDropDown(tvValue);
                    setTextImage(R.drawable.icon_up);
                    break;
            }

        }

    };
    /**
     * 动态添加radiogroup
     */
    public void addview(RadioGroup linearLayout){
        // Button ids run 0, 1, 2 in buttonNames order, which matches the subject data order, so an
        // id indexes v2getSubject.getData().
        int id = 0;
        for (String bean:buttonNames) {
            RadioButton myRadioButton = new RadioButton(this);
            setRaidBtnAttribute(myRadioButton,bean,id++);
            linearLayout.addView(myRadioButton);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) myRadioButton.getLayoutParams();
            // Sets the right margin to 0 dp, so the buttons sit edge to edge.
            lp.setMargins(0,0, DensityUtils.dp2px(this,0),0);
            myRadioButton.setLayoutParams(lp);

        }

    }
    /**
     * 给动态添加的内容定义一个方法。
     */
    private void setRaidBtnAttribute(RadioButton myRadioButton,String text, final int id) {
        if (myRadioButton == null)
            return;
        myRadioButton.setBackgroundResource(R.drawable.lan_hei_select);
        myRadioButton.setTextColor(getResources().getColorStateList(R.color.lan_hei_text_color_selector));
        myRadioButton.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        myRadioButton.setTextSize(16);
        /**
         *  获取id，用于判断是单选的哪一步
         */
        myRadioButton.setId(id);
        // The first subject's button starts checked and fetches page 1 with the default subjectId
        // 1 and the versionId chosen in geneItems.
        if (id==0){
            myRadioButton.setChecked(true);
            geneItems1(true);
        }

        myRadioButton.setText(text);
        myRadioButton.setPadding(40, 0,40, 0);
        myRadioButton.setGravity(Gravity.CENTER);
        myRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching subject resets paging, rebuilds the version list from this subject and
                // fetches page 1 again.
                subjectId = id + 1;
                page = 1;
                items.clear();
                list.clear();
                // A null version list leaves the dropdown empty instead of throwing.
                for (nianji=0;v2getSubject.getData().get(id).getVersionList() != null && nianji< v2getSubject.getData().get(id).getVersionList().size();nianji++){
                    list.add(v2getSubject.getData().get(id).getVersionList().get(nianji).getAbbreviation());
                }
                // A subject with no versions hides the picker; versionId then keeps its previous
                // value and is still sent.
                if (v2getSubject.getData().get(id).getVersionList() != null && v2getSubject.getData().get(id).getVersionList().size() != 0){
                    versionId = v2getSubject.getData().get(id).getVersionList().get(0).getVersionId();

                    tvValue.setVisibility(View.VISIBLE);
                    tvValue.setText(v2getSubject.getData().get(id).getVersionList().get(0).getAbbreviation());
                }else {
                    tvValue.setVisibility(View.GONE);
                }
                geneItems1(true);
                // A fresh adapter over items is set right after the request is sent; the response
                // later refreshes it through the handler.
                v2Adapter = new V2Adapter(BeiJingfourthActivity.this,R.layout.vw_list_item,items);
                mListView.setAdapter(v2Adapter);
                onLoad();
            }
        });
        myRadioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(this,30)));


    }

    /**
     * Requests the subjects of categoryId with the current session id.
     */
    private void geneItems() {
        HashMap hashMap = new HashMap<>();
        hashMap.put("s", PacketUtil.session_id);
        hashMap.put("categoryId", categoryId);
        OkhttpUtil.okHttpGet(Api.INSTANCE.getBASE_URL() + "/apiV2/Etiantian/getSubject", hashMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(BeiJingfourthActivity.this,"当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                // Success is judged by the substring "200" appearing anywhere in the body.
                if (response.contains("200")) {
                    Gson gson = new Gson();
                    v2getSubject = gson.fromJson(response, V2getSubject.class);
                    list.clear();
                    for (int i = 0; i < v2getSubject.getData().size(); i++) {
                        // buttonNames is only appended to; each successful response adds one name
                        // per subject.
                        buttonNames.add(v2getSubject.getData().get(i).getSubjectName());
                    }
                    //获取第一个科目的版本到标签
                    for (nianji=0;nianji< v2getSubject.getData().get(0).getVersionList().size();nianji++){
                        list.add(v2getSubject.getData().get(0).getVersionList().get(nianji).getAbbreviation());
                    }
                    versionId = v2getSubject.getData().get(0).getVersionList().get(0).getVersionId();
                    tvValue.setText(v2getSubject.getData().get(0).getVersionList().get(0).getAbbreviation());
                    addview(radiogroup);
                }
            }
        });
    }
    /**
     * 课程列表1请求
     */
    private void geneItems1(Boolean isflush) {
        // Sends the current page, subjectId, versionId and categoryId, so callers set these fields
        // before calling.
        HashMap hashMap = new HashMap<>();
        hashMap.put("s", PacketUtil.session_id);
        hashMap.put("limit", "10");
        hashMap.put("page", String.valueOf(page));
        hashMap.put("categoryId", categoryId);
        hashMap.put("subjectId", String.valueOf(subjectId));
        hashMap.put("versionId", versionId);
        OkhttpUtil.okHttpGet(Api.INSTANCE.getBASE_URL() + "/apiV2/Etiantian/getCourseList", hashMap, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(BeiJingfourthActivity.this,"当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                if (response.contains("200")) {
                    Gson gson = new Gson();
                    V2CourseList v2CourseList = gson.fromJson(response, V2CourseList.class);
                    // The page is added to items here, and the same page object is then sent to
                    // the handler.
                    items.addAll(v2CourseList.getData());
                    // true selects message 1, which replaces the rows; false selects 0, which
                    // appends them.
                    if (isflush){
                        message = handler.obtainMessage();
                        message.what = 1; // 标志消息的标志
                        message.obj = v2CourseList.getData();// 消息的数据
                        handler.sendMessage(message);
                    }else {
                        message = handler.obtainMessage();
                        message.what = 0; // 标志消息的标志
                        message.obj = v2CourseList.getData();// 消息的数据
                        handler.sendMessage(message);
                    }

                    // With no rows collected, the empty view is shown with "暂无数据".
                    if (items.size() == 0) {
                        mTvEmptyContent.setText("暂无数据");
                        mLlEmpty.setVisibility(View.VISIBLE);
                        mListView.setEmptyView(mLlEmpty);
                    }
                    v2Adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Ends both the refresh and load-more indicators and stamps the header with the current time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime(TimeUtil.getTime());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Returning from the detail screen allows the next row tap again.
        go = true;
    }
    private void setTextImage(int id) {
        // setCompoundDrawables draws nothing without bounds, so bounds are set to the drawable's
        // minimum size before placing it on the right.
        Drawable drawable = this.getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        tvValue.setCompoundDrawables(null, null, drawable, null);
    }
}
