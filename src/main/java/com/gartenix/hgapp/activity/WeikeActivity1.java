/*
 * Shows micro-lessons grouped by subject. After a token, MicroCourse/getMcourseLesson returns the
 * groups; each group gets a radio button whose id is its index, and the grid shows the lessons of
 * the group last picked. Tapping a lesson saves its name in NAME and requests its video from
 * MicroCourse/getMcourseLessonVod. That request stores the address in the static src and starts
 * LiveActivity. The go flag blocks a second video request while one is still running, and every
 * ending of that request sets it back to true.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

/**
 * 知识微课: micro-lessons grouped by subject (HG MicroCourse/getMcourseLesson), one radio button
 * per group. A tapped lesson's video comes from MicroCourse/getMcourseLessonVod and plays in
 * LiveActivity. NAME, src and poster are the static hand-over to LiveActivity, which many
 * screens fill before starting it.
 */
public class WeikeActivity1 extends Activity {

    /**
     * NAME, src and poster are static, so the screen that last wrote them decides what
     * LiveActivity shows when it starts.
     */
    public static String NAME = "";
    public static String src = "";
    public static String poster = "";

    private GridView gridview;
    private RadioGroup radiogroup;
    private Kuaidu1Adapter adapter;
    /**
     * Passed to the grid's adapter as the list it is built on.
     */
    private final List<Kuaidu1.Data.Data1> items = new ArrayList<Kuaidu1.Data.Data1>();
    /**
     * Replaced as a whole by each successful lesson reply. Its index matches the ids of the radio
     * buttons.
     */
    private List<Kuaidu1.Data> groups = new ArrayList<Kuaidu1.Data>();
    /**
     * The 1-based number of the group on show, sent as the "sId" extra. For example, the third
     * group gives 3.
     */
    private int subjectId = 1;
    /**
     * False while a video request is running. Taps on the grid are ignored until the request
     * succeeds or fails.
     */
    private boolean go = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weike1);
        ((TextView) findViewById(R.id.tile_tx)).setText("知识微课");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gridview = (GridView) findViewById(R.id.gridview);
        radiogroup = (RadioGroup) findViewById(R.id.rgroup);
        adapter = new Kuaidu1Adapter(this, 0, items);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Kuaidu1.Data.Data1 lesson = adapter.getItem(position);
                if (!go) {
                    return;
                }
                // The name is saved before the request, so LiveActivity's title matches the lesson
                // that was tapped.
                NAME = lesson.getName();
                requestVideo(lesson.getId());
            }
        });
        requestLessons();
    }

    /** Gets a token, then hands it to next. */
    private void withToken(final TokenCallback next) {
        // The token request sends secretId and secretKey. A new map is then built for next,
        // holding secretId, timestamp and token, and callers add their own keys to it. Both
        // failure paths set go back to true so a failed video request frees the grid.
        HashMap<String, String> params = new HashMap<>();
        params.put("secretId", url.secretId + "");
        params.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", params, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                go = true;
                ToastUtils.showToast(WeikeActivity1.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Token t = new Gson().fromJson(response, Token.class);
                if (t == null || !"0".equals(t.getCode())) {
                    go = true;
                    ToastUtils.showToast(WeikeActivity1.this, t == null ? "授权失败" : String.valueOf(t.getMsg()));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("secretId", url.secretId + "");
                params.put("timestamp", TimeUtil.getTime(TimeUtil.getTime()));
                params.put("token", t.getToken() + "");
                next.run(params);
            }
        });
    }

    private interface TokenCallback {
        void run(HashMap<String, String> params);
    }

    private void requestLessons() {
        withToken(new TokenCallback() {
            @Override
            public void run(HashMap<String, String> params) {
                OkhttpUtil.okHttpGet(url.urlapi + "MicroCourse/getMcourseLesson", params, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(WeikeActivity1.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        Kuaidu1 st = new Gson().fromJson(response, Kuaidu1.class);
                        // The list is accepted only with code 0 and a non-null data; otherwise the
                        // server's msg, or "load failed", is shown.
                        if (st == null || st.getCode() != 0 || st.getData() == null) {
                            ToastUtils.showToast(WeikeActivity1.this, st == null ? "加载失败" : String.valueOf(st.getMsg()));
                            return;
                        }
                        groups = st.getData();
                        // Old buttons are removed first so a reload doesn't add a second set.
                        radiogroup.removeAllViews();
                        for (int i = 0; i < groups.size(); i++) {
                            radiogroup.addView(groupButton(groups.get(i).getName(), i));
                        }
                        // Group 0 is shown to match its button, which groupButton marks as
                        // checked.
                        showGroup(0);
                    }
                });
            }
        });
    }

    /**
     * Each button's id is its group index, so the ids run from 0 to n-1. Clicking a button shows
     * that group.
     */
    private RadioButton groupButton(String name, final int index) {
        RadioButton button = new RadioButton(this);
        button.setBackgroundResource(R.drawable.lan_hei_select);
        button.setTextColor(getResources().getColorStateList(R.color.lan_hei_text_color_selector));
        // A transparent drawable hides the radio circle, leaving only the text on its background,
        // which changes with the checked state.
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        button.setTextSize(16);
        button.setId(index);
        button.setText(name);
        button.setPadding(50, 0, 50, 0);
        button.setGravity(Gravity.CENTER);
        button.setChecked(index == 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(this, 30));
        lp.setMargins(2, 2, 2, 2);
        button.setLayoutParams(lp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGroup(index);
            }
        });
        return button;
    }

    private void showGroup(int index) {
        // This guards an index with no group, such as index 0 when the reply's list is empty.
        if (index >= groups.size()) {
            return;
        }
        // The group index is 0-based, while the subject number is 1-based. For example, index 0
        // gives subjectId 1.
        subjectId = index + 1;
        adapter.refresh(groups.get(index).getData());
    }

    private void requestVideo(final int lessonId) {
        if (!go) {
            return;
        }
        // go is cleared before the token request starts, so taps made while waiting for the token
        // are also ignored.
        go = false;
        withToken(new TokenCallback() {
            @Override
            public void run(HashMap<String, String> params) {
                params.put("lessonId", String.valueOf(lessonId));
                OkhttpUtil.okHttpGet(url.urlapi + "MicroCourse/getMcourseLessonVod", params, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        go = true;
                        ToastUtils.showToast(WeikeActivity1.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        // go is set back before the reply is checked, so a rejected reply frees
                        // the grid as well.
                        go = true;
                        Live live = new Gson().fromJson(response, Live.class);
                        if (live == null || live.getCode() != 0) {
                            ToastUtils.showToast(WeikeActivity1.this, live == null ? "加载失败" : String.valueOf(live.getMsg()));
                            return;
                        }
                        // src must be set before startActivity because LiveActivity reads it in
                        // its onCreate.
                        src = live.getSrc();
                        Intent intent = new Intent(WeikeActivity1.this, LiveActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("sId", subjectId);
                        bundle.putInt("Id", lessonId);
                        // The "userId" extra carries the lesson name from NAME, and "tepy" is put
                        // as the string "1".
                        bundle.putString("userId", NAME);
                        bundle.putString("tepy", "1");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }
        });
    }
}
