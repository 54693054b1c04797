/*
 * Collects a teacher application with three photos and submits it as a chain of three calls, each
 * started from the previous call's success. First, the SMS code check returns an smsKey. Next, the
 * photos go up in one multipart request that returns file ids. Last, the registration sends the
 * form fields together with that key and those ids. sendCode has to succeed first so smscodeId
 * holds the id of the sent code, and onActivityResult fills the photo paths from the image picker.
 * The progress dialog opened in submit is closed on an error at any step or when register
 * finishes.
 */
package com.gartenix.letar.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gartenix.crocodilesecret.mvp.login.LoginHelper;
import com.gartenix.entitylibary.request.SmsCodeRequestQuery;
import com.gartenix.entitylibary.request.TeacherRegisterRequestQuery;
import com.gartenix.entitylibary.response.SmsCodeResponseQuery;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.ui.course.ImageSelectActivity;
import com.gartenix.letar.utils.SmscodeCountDown;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.model.FileListResponseQuery;
import com.gartenix.openapi.model.RequestQuery;
import com.gartenix.openapi.model.ResponseQuery;
import com.gartenix.openapi.net.AIIRequest;
import com.gartenix.openapi.net.AIIResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Teacher application, step 2 (after the agreement in BecomeTeacherOneActivity): personal data,
 * phone confirmed by SMS, ID card photo, qualification certificate and a teacher photo. Submits
 * SmsCode a2 (smsKey) → Base/UploadFiles (the three photos) → Cis/TeacherRegister; the account
 * becomes a teacher only once the server approves.
 */
@ContentView(R.layout.activity_become_teacher_two)
public class BecomeTeacherTwoActivity extends BaseKtActivity implements View.OnClickListener {

    /**
     * Each request code ties a picker result to one ImageView and one path field in
     * onActivityResult.
     */
    private static final int REQUEST_ID_IMAGE = 11;
    private static final int REQUEST_QUA_IMAGE = 12;
    private static final int REQUEST_TEACHER_IMAGE = 13;

    private EditText etName, etMobile, etCode, etEmail, etProfessional, etRecommend, etIdNum;
    private RadioGroup rgSex, rgQuaType;
    private ImageView ivIdImage, ivQuaImage, ivTeacherImage;
    /**
     * Drives the send-code button while the 60-second wait runs; started only after a code is sent
     * and cancelled in onDestroy.
     */
    private SmscodeCountDown countDown;
    /**
     * Local paths returned by the picker, each null until picked; submit refuses to start while
     * any of them is null.
     */
    private String idImagePath, quaImagePath, teacherImagePath;
    /**
     * Stays -1 until sendCode succeeds; submit passes whatever value it holds to the verification
     * call.
     */
    private int smscodeId = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("申请成为老师");
        etName = (EditText) findViewById(R.id.et_teacher_name);
        etMobile = (EditText) findViewById(R.id.et_teacher_mobile);
        etCode = (EditText) findViewById(R.id.et_teacher_code);
        etEmail = (EditText) findViewById(R.id.et_teacher_email);
        etProfessional = (EditText) findViewById(R.id.et_teacher_professional);
        etRecommend = (EditText) findViewById(R.id.et_teacher_recommend);
        etIdNum = (EditText) findViewById(R.id.et_teacher_id_num);
        rgSex = (RadioGroup) findViewById(R.id.rg_teacher_sex);
        rgQuaType = (RadioGroup) findViewById(R.id.rg_teacher_qua_type);
        ivIdImage = (ImageView) findViewById(R.id.iv_teacher_id_image);
        ivQuaImage = (ImageView) findViewById(R.id.iv_teacher_qua_image);
        ivTeacherImage = (ImageView) findViewById(R.id.iv_teacher_photo);
        TextView tvSend = (TextView) findViewById(R.id.tv_teacher_send_code);
        // 60000 ms in total, ticking every 1000 ms: 60 ticks.
        countDown = new SmscodeCountDown(60000L, 1000L);
        countDown.setSmscodeBtn(tvSend);
        tvSend.setOnClickListener(this);
        ivIdImage.setOnClickListener(this);
        ivQuaImage.setOnClickListener(this);
        ivTeacherImage.setOnClickListener(this);
        findViewById(R.id.btn_teacher_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_teacher_send_code:
                sendCode();
                break;
            case R.id.iv_teacher_id_image:
                pickImage(REQUEST_ID_IMAGE);
                break;
            case R.id.iv_teacher_qua_image:
                pickImage(REQUEST_QUA_IMAGE);
                break;
            case R.id.iv_teacher_photo:
                pickImage(REQUEST_TEACHER_IMAGE);
                break;
            case R.id.btn_teacher_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void pickImage(int requestCode) {
        Bundle bundle = new Bundle();
        // Single mode, a limit of one image and an empty preselection, so the picker opens with
        // nothing chosen.
        bundle.putInt(ImageSelectActivity.Companion.getEXTRA_SELECT_MODE(), ImageSelectActivity.Companion.getMODE_SINGLE());
        bundle.putInt(ImageSelectActivity.Companion.getEXTRA_SELECT_COUNT(), 1);
        bundle.putStringArrayList(ImageSelectActivity.Companion.getEXTRA_IMAGES(), new ArrayList<String>());
        // The request code comes back in onActivityResult and tells which photo slot was picked.
        switchToActivityForResult(ImageSelectActivity.class, bundle, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here, leaving the earlier path and preview in place.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> paths = data.getStringArrayListExtra(ImageSelectActivity.Companion.getEXTRA_RESULT());
        if (paths == null || paths.isEmpty()) {
            return;
        }
        // Only the first path is used, matching the single-image request in pickImage.
        String path = paths.get(0);
        ImageView target;
        if (requestCode == REQUEST_ID_IMAGE) {
            idImagePath = path;
            target = ivIdImage;
        } else if (requestCode == REQUEST_QUA_IMAGE) {
            quaImagePath = path;
            target = ivQuaImage;
        } else if (requestCode == REQUEST_TEACHER_IMAGE) {
            teacherImagePath = path;
            target = ivTeacherImage;
        } else {
            // Results for other request codes are ignored, so they cannot overwrite a photo slot.
            return;
        }
        // Shows the picked file as the preview in the slot that was tapped.
        Glide.with(this).load(new File(path)).into(target);
    }

    /**
     * Returns the shared AIIRequest from App, or null after a network-error toast; every caller
     * has to check for null.
     */
    private AIIRequest request() {
        AIIRequest request = App.Companion.getAiiRequest();
        if (request == null) {
            toast(this, "网络异常");
        }
        return request;
    }

    private void sendCode() {
        String mobile = etMobile.getText().toString().trim();
        AIIRequest request = request();
        if (!LoginHelper.verifyPhone(mobile) || request == null) {
            return;
        }
        SmsCodeRequestQuery query = new SmsCodeRequestQuery();
        query.setDir("Base");
        // Action ONE with type 1 asks the server to send a code, and submit verifies it with
        // action TWO and the same type.
        query.setAction(AIIAction.ONE);
        query.setMobile(mobile);
        query.setType(1);
        request.send(query, new AIIResponse<SmsCodeResponseQuery>(this, false) {
            @Override
            public void onSuccess(SmsCodeResponseQuery response, int index) {
                super.onSuccess(response, index);
                // The id of the code just sent; submit passes it back so the server can match the
                // code the user enters.
                smscodeId = response.getSmscodeId();
                toast(BecomeTeacherTwoActivity.this, "验证码发送成功");
                // The countdown starts only once the server confirms the send.
                countDown.start();
            }
        });
    }

    private int checkedSex() {
        // The female button maps to 2; any other choice, including none, maps to 1.
        return rgSex.getCheckedRadioButtonId() == R.id.rb_teacher_female ? 2 : 1;
    }

    private int checkedQuaType() {
        // The "other" qualification button maps to 2; anything else, including no choice, maps to
        // 1.
        return rgQuaType.getCheckedRadioButtonId() == R.id.rb_qua_other ? 2 : 1;
    }

    private void submit() {
        final String name = etName.getText().toString().trim();
        final String mobile = etMobile.getText().toString().trim();
        final String code = etCode.getText().toString().trim();
        // Uppercased so that a lowercase x check character is checked, and later sent, in the same
        // form; register applies the same transformation.
        final String idNum = etIdNum.getText().toString().trim().toUpperCase();
        String recommend = etRecommend.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            toast(this, "请输入真实姓名");
            return;
        }
        if (!LoginHelper.verifyPhoneAndCode(mobile, code)) {
            return;
        }
        if (!ShimingrenzhengActivity.isIdCard(idNum)) {
            toast(this, "请输入正确的身份证号");
            return;
        }
        // The recommender's phone is optional and is checked only when one is entered.
        if (!TextUtils.isEmpty(recommend) && !LoginHelper.verifyPhone(recommend)) {
            return;
        }
        // All three photos are required, and this is checked before any network call starts.
        if (idImagePath == null || quaImagePath == null || teacherImagePath == null) {
            toast(this, "请上传身份证、资格证书和个人照片");
            return;
        }
        AIIRequest request = request();
        if (request == null) {
            return;
        }
        // Opened once for the whole chain. The success paths pass it on without closing it, so
        // only the error callbacks and register's onFinish dismiss it.
        progressDialogShow();
        SmsCodeRequestQuery query = new SmsCodeRequestQuery();
        query.setDir("Base");
        query.setAction(AIIAction.TWO);
        query.setMobile(mobile);
        query.setCode(code);
        query.setType(1);
        query.setSmscodeId(smscodeId);
        request.send(query, new AIIResponse<SmsCodeResponseQuery>(this, false) {
            @Override
            public void onSuccess(SmsCodeResponseQuery response, int index) {
                super.onSuccess(response, index);
                // The smsKey returned by verification is carried through the upload into the
                // registration request.
                uploadImages(response.getSmsKey());
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                progressDialogDismiss();
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                progressDialogDismiss();
            }
        });
    }

    /** The three photos go up in one request, in the order ID card, certificate, teacher photo. */
    private void uploadImages(final String smsKey) {
        // LinkedHashMap keeps insertion order, which the index-based read of the returned files in
        // onSuccess depends on.
        LinkedHashMap<String, Object> parts = new LinkedHashMap<>();
        parts.put("action", "1");
        parts.put("id_image", new File(idImagePath));
        parts.put("qua_image", new File(quaImagePath));
        parts.put("teacher_image", new File(teacherImagePath));
        RequestQuery query = new RequestQuery();
        query.setDir("Base");
        query.setNamespace("UploadFiles");
        query.setAction(AIIAction.ONE);
        App.Companion.getAiiRequest().sendFiles(query, parts, new AIIResponse<FileListResponseQuery>(this, false) {
            @Override
            public void onSuccess(FileListResponseQuery response, int index) {
                super.onSuccess(response, index);
                List<com.gartenix.openapi.model.File> files = response.getFiles();
                // Fewer than three returned files means not every photo got an id, so the chain
                // stops here.
                if (files == null || files.size() < 3) {
                    progressDialogDismiss();
                    toast(BecomeTeacherTwoActivity.this, "图片上传失败");
                    return;
                }
                // Indices 0, 1 and 2 follow the insertion order of the parts: ID card,
                // certificate, teacher photo.
                register(smsKey, String.valueOf(files.get(0).getId()), String.valueOf(files.get(1).getId()),
                        String.valueOf(files.get(2).getId()));
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                progressDialogDismiss();
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                progressDialogDismiss();
            }
        });
    }

    private void register(String smsKey, String idImageId, String quaImageId, String teacherImageId) {
        TeacherRegisterRequestQuery query = new TeacherRegisterRequestQuery();
        query.setDir("Cis");
        // The form fields are read from the views again here instead of being passed along from
        // submit.
        query.setName(etName.getText().toString().trim());
        query.setMobile(etMobile.getText().toString().trim());
        query.setEmail(etEmail.getText().toString().trim());
        query.setSex(checkedSex());
        query.setProfessional(etProfessional.getText().toString().trim());
        query.setRecommendMobile(etRecommend.getText().toString().trim());
        query.setSmsKey(smsKey);
        // Same trim and uppercase as in submit, so the value sent is the one that passed isIdCard.
        query.setIdNum(etIdNum.getText().toString().trim().toUpperCase());
        query.setQuaType(checkedQuaType());
        query.setIdImages(idImageId);
        query.setQuaImage(quaImageId);
        query.setQuaTeacherImage(teacherImageId);
        App.Companion.getAiiRequest().send(query, new AIIResponse<ResponseQuery>(this, false) {
            @Override
            public void onSuccess(ResponseQuery response, int index) {
                super.onSuccess(response, index);
                toast(BecomeTeacherTwoActivity.this, "申请已提交，请等待审核");
                finish();
            }

            @Override
            public void onFinish(int index) {
                super.onFinish(index);
                progressDialogDismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown together with the activity.
        countDown.cancel();
    }
}
