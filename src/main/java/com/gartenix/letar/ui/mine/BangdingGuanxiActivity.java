/*
 * Lets a user with no superior bind one by phone number. init reads the cached UserInfo. If a
 * superior is already set, it shows it and hides the input and button, returning before any
 * listener is attached. Otherwise submit checks the number, refuses the user's own number and
 * posts the bind call. On server status 0 it writes the number into the cached UserInfo and closes
 * the screen.
 */
package com.gartenix.letar.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.crocodilesecret.mvp.login.LoginHelper;
import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.etity.Bangding;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "绑定关系": binds the referrer (superior) by their phone, /api/Cis/UserBindSuperior. An account
 * that already has one only sees it; the binding cannot be changed here.
 */
@ContentView(R.layout.activity_bangding_guanxi)
public class BangdingGuanxiActivity extends BaseKtActivity {

    private EditText etMobile;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("绑定关系");
        etMobile = (EditText) findViewById(R.id.et_guanxi_mobile);
        TextView tvCurrent = (TextView) findViewById(R.id.tv_guanxi_current);
        View submit = findViewById(R.id.tv_guanxi_submit);
        UserInfo userInfo = Constants.INSTANCE.getUserInfo();
        // A missing UserInfo counts as unbound, so the form is shown.
        String superior = userInfo == null ? null : userInfo.getSuperior();
        if (!TextUtils.isEmpty(superior)) {
            tvCurrent.setText("已绑定：" + superior);
            etMobile.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            // Returning before the click listener is set means submit can never run for an account
            // that is already bound.
            return;
        }
        tvCurrent.setText("请输入推荐人的手机号");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String mobile = etMobile.getText().toString().trim();
        // A number that fails LoginHelper's check stops here, and no request is sent.
        if (!LoginHelper.verifyPhone(mobile)) {
            return;
        }
        UserInfo userInfo = Constants.INSTANCE.getUserInfo();
        // The trimmed input is compared exactly with the cached mobile. Without a cached user this
        // check is skipped and only the server decides.
        if (userInfo != null && mobile.equals(userInfo.getMobile())) {
            toast(this, "不能绑定自己");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("n", "UserBindSuperior");
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("mobile", mobile);
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(Api.INSTANCE.getBASE_URL() + "/api/Cis/UserBindSuperior", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                Bangding reply = new Gson().fromJson(data, Bangding.class);
                // Success is the nested q.s equal to 0. Any other value, or a reply with no q, is
                // treated as a failure.
                if (reply != null && reply.getQ() != null && reply.getQ().getS() == 0) {
                    UserInfo current = Constants.INSTANCE.getUserInfo();
                    if (current != null) {
                        // Updating the cached user means that reopening this screen takes the
                        // bound branch in init without reloading the profile.
                        current.setSuperior(mobile);
                    }
                    toast(BangdingGuanxiActivity.this, "绑定成功");
                    finish();
                } else {
                    // The server's text in q.d is shown when q exists; a fixed failure message is
                    // shown otherwise.
                    toast(BangdingGuanxiActivity.this, reply == null || reply.getQ() == null ? "绑定失败" : reply.getQ().getD());
                }
            }

            @Override
            public void onError(String msg) {
                toast(BangdingGuanxiActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
            }
        });
    }
}
