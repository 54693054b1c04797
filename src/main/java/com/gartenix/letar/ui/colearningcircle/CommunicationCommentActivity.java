/*
 * The chosen picture paths live in images, which both the grid adapter and publish read. The
 * grid's cell after the pictures opens the multi-select picker, and its result replaces the list.
 * publish checks the input, uploads the pictures through sendFiles, collects the returned file ids
 * and hands them to submit, which posts the text as JSON. done clears the sending flag and the
 * progress dialog on each ending path, so a failed attempt can be retried. Without pictures the
 * upload is skipped and img_ids is sent empty.
 */
package com.gartenix.letar.ui.colearningcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.ui.colearningcircle.adapter.ImageCommunicationCommentAdapter;
import com.gartenix.letar.ui.course.ImageSelectActivity;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.model.FileListResponseQuery;
import com.gartenix.openapi.model.RequestQuery;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.PacketUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Publishes a post (text and up to six pictures) in a course's co-learning circle (extra
 * "course_id"). Pictures are uploaded first (Base/UploadFiles), then /api/Course/CourseAddPost
 * gets the text and the uploaded file ids.
 */
@ContentView(R.layout.activity_communication_comment)
public class CommunicationCommentActivity extends BaseKtActivity {

    /**
     * MAX_IMAGES caps both the picker's count and the paths kept from its result; REQUEST_IMAGES
     * matches the picker's result in onActivityResult.
     */
    private static final int MAX_IMAGES = 6;
    private static final int MAX_CHARS = 500;
    private static final int REQUEST_IMAGES = 31;

    private final ArrayList<String> images = new ArrayList<>();
    private ImageCommunicationCommentAdapter adapter;
    private EditText etContent;
    private String courseId;
    /**
     * True from the start of a publish until done runs, so repeated taps on the publish button
     * send nothing more.
     */
    private boolean sending;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("发布交流");
        setRightBtnText("发布");
        setRightBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        courseId = getIntent().getStringExtra("course_id");
        etContent = (EditText) findViewById(R.id.et_communication_content);
        final TextView tvCount = (TextView) findViewById(R.id.tv_communication_count);
        tvCount.setText("0/" + MAX_CHARS);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Pasted text over 500 characters is cut to 500; the delete fires this watcher
                // again, which then only updates the counter.
                if (s.length() > MAX_CHARS) {
                    s.delete(MAX_CHARS, s.length());
                }
                tvCount.setText(s.length() + "/" + MAX_CHARS);
            }
        });
        GridView grid = (GridView) findViewById(R.id.gv_communication_image);
        adapter = new ImageCommunicationCommentAdapter(this, images);
        adapter.setMaxImages(MAX_IMAGES);
        adapter.setOnItemDeleteClickListener(new ImageCommunicationCommentAdapter.onItemDeleteListener() {
            @Override
            public void onDeleteClick(int position) {
                // The path is removed by position and the adapter is refreshed with the same list.
                images.remove(position);
                adapter.refresh(images);
            }
        });
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on position images.size opens the picker; e.g. with two pictures the
                // cell at position 2 does, while taps on picture cells do nothing here.
                if (position == images.size()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt(ImageSelectActivity.Companion.getEXTRA_SELECT_MODE(), ImageSelectActivity.Companion.getMODE_MULTI());
                    bundle.putInt(ImageSelectActivity.Companion.getEXTRA_SELECT_COUNT(), MAX_IMAGES);
                    // The picker gets a copy of the current paths.
                    bundle.putStringArrayList(ImageSelectActivity.Companion.getEXTRA_IMAGES(), new ArrayList<>(images));
                    switchToActivityForResult(ImageSelectActivity.class, bundle, REQUEST_IMAGES);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_IMAGES || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(ImageSelectActivity.Companion.getEXTRA_RESULT());
        if (paths != null) {
            // The result replaces the whole list and anything past six is dropped, e.g. eight
            // paths keep the first six.
            images.clear();
            for (String p : paths) {
                if (images.size() < MAX_IMAGES) {
                    images.add(p);
                }
            }
            adapter.refresh(images);
        }
    }

    private void publish() {
        String content = etContent.getText().toString().trim();
        if (sending) {
            return;
        }
        if (TextUtils.isEmpty(courseId)) {
            toast(this, "共学圈不存在");
            return;
        }
        // Either text or one picture is enough; text of only spaces counts as empty after the
        // trim.
        if (TextUtils.isEmpty(content) && images.isEmpty()) {
            toast(this, "请输入交流内容");
            return;
        }
        sending = true;
        progressDialogShow();
        if (images.isEmpty()) {
            submit(content, "");
            return;
        }
        // The upload form holds "action" followed by image0, image1 and so on, kept in insertion
        // order by the LinkedHashMap.
        LinkedHashMap<String, Object> parts = new LinkedHashMap<>();
        parts.put("action", "1");
        for (int i = 0; i < images.size(); i++) {
            parts.put("image" + i, new File(images.get(i)));
        }
        RequestQuery query = new RequestQuery();
        query.setDir("Base");
        query.setNamespace("UploadFiles");
        query.setAction(AIIAction.ONE);
        final String text = content;
        App.Companion.getAiiRequest().sendFiles(query, parts, new AIIResponse<FileListResponseQuery>(this, false) {
            @Override
            public void onSuccess(FileListResponseQuery response, int index) {
                super.onSuccess(response, index);
                List<String> ids = new ArrayList<>();
                // A response with no files gives no ids, which ends the flow with a failure toast
                // and no post.
                if (response.getFiles() != null) {
                    for (com.gartenix.openapi.model.File f : response.getFiles()) {
                        ids.add(String.valueOf(f.getId()));
                    }
                }
                if (ids.isEmpty()) {
                    done();
                    toast(CommunicationCommentActivity.this, "图片上传失败");
                } else {
                    // Ids are joined by commas, e.g. ids 12 and 15 give "12,15".
                    submit(text, TextUtils.join(",", ids));
                }
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                // Service errors and failures of the upload end the flow here, with done resetting
                // the state.
                done();
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                done();
            }
        });
    }

    private void done() {
        sending = false;
        progressDialogDismiss();
    }

    private void submit(String content, String imageIds) {
        JSONObject body = new JSONObject();
        try {
            body.put("n", "CourseAddPost");
            // The post carries the current session id from PacketUtil.
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("course_id", courseId);
            q.put("content", content);
            q.put("img_ids", imageIds);
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(Api.INSTANCE.getBASE_URL() + "/api/Course/CourseAddPost", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject reply = new JSONObject(data);
                    // optString turns a numeric code into text as well, so both 200 and "200"
                    // count as success; only then is RESULT_OK set and the screen closed.
                    if ("200".equals(reply.optString("code"))) {
                        toast(CommunicationCommentActivity.this, "发布成功");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // The server's msg is shown, or a default text when it has none.
                        toast(CommunicationCommentActivity.this, reply.optString("msg", "发布失败"));
                    }
                } catch (JSONException e) {
                    toast(CommunicationCommentActivity.this, "发布失败");
                }
            }

            @Override
            public void onError(String msg) {
                toast(CommunicationCommentActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                // done runs from HttpUtils' finish callback, so sending is reset once the post
                // ends.
                done();
            }
        });
    }
}
