/*
 * Shows one workbook using two list views on the same screen, with only one visible at a time. The
 * sections load on create; tapping a section loads its questions, changes the title to the
 * section's name and swaps the lists. Both loads go through request, which fetches a token and
 * then calls the given path with the static TongbuzuoyeActivity.bookId. request checks the reply's
 * code and that data is not empty before handing the array on. Back, whether from the button or
 * the system, leaves the questions first and returns to the sections with the book's name as the
 * title.
 */
package com.gartenix.hgapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartenix.hgapp.adapter.ZuoyeAdapter2;
import com.gartenix.hgapp.adapter.ZuoyeAdapter3;
import com.gartenix.hgapp.etity.Token;
import com.gartenix.hgapp.etity.Zuoye2;
import com.gartenix.hgapp.etity.Zuoye3;
import com.gartenix.hgapp.tools.CallBackUtil;
import com.gartenix.hgapp.tools.OkhttpUtil;
import com.gartenix.hgapp.tools.TimeUtil;
import com.gartenix.hgapp.tools.ToastUtils;
import com.gartenix.hgapp.tools.url;
import com.gartenix.letar.R;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * One workbook (TongbuzuoyeActivity.bookId / bookname): its sections (HG
 * Workbooks/getWorkbooksChapter, rows page / name / num) and, for a tapped section, its questions
 * with answers to reveal (Workbooks/getWorkbooksQuestion, rows serial / question / answer).
 * Back from the questions returns to the sections.
 */
public class Tongbu_zuoyeActivity2 extends Activity {

    private ListView lvChapter;
    private ListView lvQuestion;
    private TextView tvTitle;
    private ZuoyeAdapter2 chapterAdapter;
    private ZuoyeAdapter3 questionAdapter;
    /**
     * Passed to chapterAdapter as the list it is built on.
     */
    private final List<Zuoye2.Data> chapters = new ArrayList<Zuoye2.Data>();
    /**
     * Passed to questionAdapter as the list it is built on.
     */
    private final List<Zuoye3.Data> questions = new ArrayList<Zuoye3.Data>();
    /**
     * Kept here so the title can be set back to the book's name when leaving the questions.
     */
    private String bookname;

    /**
     * Runs only for a reply whose code is 0 and whose data array has at least one row.
     */
    private interface Reply {
        void onData(JSONArray data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuoye2);
        // The book name is read once, here. A null name becomes an empty title.
        bookname = TongbuzuoyeActivity.bookname == null ? "" : TongbuzuoyeActivity.bookname;
        tvTitle = (TextView) findViewById(R.id.tile_tx);
        tvTitle.setText(bookname);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen back button goes through onBackPressed, so it leaves the questions
                // first, just like the system back key.
                onBackPressed();
            }
        });
        lvChapter = (ListView) findViewById(R.id.lv_zuoye_chapter);
        lvQuestion = (ListView) findViewById(R.id.lv_zuoye_question);
        chapterAdapter = new ZuoyeAdapter2(this, 0, chapters);
        questionAdapter = new ZuoyeAdapter3(this, 0, questions);
        lvChapter.setAdapter(chapterAdapter);
        lvQuestion.setAdapter(questionAdapter);
        lvQuestion.setVisibility(View.GONE);
        lvChapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Zuoye2.Data chapter = chapterAdapter.getItem(position);
                // A section is asked for by its page number. Its name becomes the title once the
                // questions arrive.
                requestQuestions(String.valueOf(chapter.getPage()), chapter.getName());
            }
        });
        request("Workbooks/getWorkbooksChapter", null, new Reply() {
            @Override
            public void onData(JSONArray data) {
                // Gson maps the array into Zuoye2.Data objects, and Arrays.asList wraps them in a
                // list of fixed size.
                chapterAdapter.refresh(Arrays.asList(new Gson().fromJson(data.toString(), Zuoye2.Data[].class)));
            }
        });
    }

    private void requestQuestions(String page, final String name) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("page", page);
        request("Workbooks/getWorkbooksQuestion", extra, new Reply() {
            @Override
            public void onData(JSONArray data) {
                // The lists swap only after questions arrive, so an error, or a section with no
                // questions, leaves the sections on screen.
                questionAdapter.refresh(Arrays.asList(new Gson().fromJson(data.toString(), Zuoye3.Data[].class)));
                tvTitle.setText(name);
                lvChapter.setVisibility(View.GONE);
                lvQuestion.setVisibility(View.VISIBLE);
            }
        });
    }

    /** Token first, then path with bookId (and extra) ; data is the reply's "data" array. */
    private void request(final String path, final HashMap<String, String> extra, final Reply reply) {
        // The token request sends secretId and secretKey. The second request sends the extra keys
        // first, then bookId, secretId, timestamp and token, so an extra key with any of those
        // names is overwritten. For example, extra {page=12} gives page, bookId, secretId,
        // timestamp and token.
        HashMap<String, String> auth = new HashMap<>();
        auth.put("secretId", url.secretId + "");
        auth.put("secretKey", url.secretKey + "");
        OkhttpUtil.okHttpGet(url.urlapi + "Auth/getAuth", auth, new CallBackUtil.CallBackString() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast(Tongbu_zuoyeActivity2.this, "当前网络不可用");
            }

            @Override
            public void onResponse(String response) {
                Token t = new Gson().fromJson(response, Token.class);
                // A token counts as good only when its code is the string "0".
                if (t == null || !"0".equals(t.getCode())) {
                    ToastUtils.showToast(Tongbu_zuoyeActivity2.this, t == null ? "授权失败" : String.valueOf(t.getMsg()));
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                if (extra != null) {
                    params.putAll(extra);
                }
                // bookId is read from the static field at the moment of each call.
                params.put("bookId", String.valueOf(TongbuzuoyeActivity.bookId));
                params.put("secretId", url.secretId + "");
                params.put("timestamp", TimeUtil.getTime(TimeUtil.getTime()));
                params.put("token", t.getToken() + "");
                OkhttpUtil.okHttpGet(url.urlapi + path, params, new CallBackUtil.CallBackString() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        ToastUtils.showToast(Tongbu_zuoyeActivity2.this, "当前网络不可用");
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject body = new JSONObject(response);
                            if (body.optInt("code", -1) != 0) {
                                ToastUtils.showToast(Tongbu_zuoyeActivity2.this, body.optString("msg"));
                                return;
                            }
                            JSONArray data = body.optJSONArray("data");
                            // An empty array shows "no content" and skips the reply, so the
                            // current view stays as it is.
                            if (data == null || data.length() == 0) {
                                ToastUtils.showToast(Tongbu_zuoyeActivity2.this, "暂无内容");
                                return;
                            }
                            reply.onData(data);
                        } catch (JSONException e) {
                            ToastUtils.showToast(Tongbu_zuoyeActivity2.this, "数据解析失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the questions are visible, back only swaps the lists and restores the book title;
        // it does not close the screen.
        if (lvQuestion.getVisibility() == View.VISIBLE) {
            lvQuestion.setVisibility(View.GONE);
            lvChapter.setVisibility(View.VISIBLE);
            tvTitle.setText(bookname);
        } else {
            super.onBackPressed();
        }
    }
}
