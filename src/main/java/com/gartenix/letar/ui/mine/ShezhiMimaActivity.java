/*
 * Checks a new password against its confirmation, RSA-encrypts it and posts it in an envelope of
 * method name n, session id s and query q. The reply is read with Gson as a Bangding. A q.s of 0
 * means success and closes the screen; any other reply shows q.d.
 */
package com.gartenix.letar.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.etity.Bangding;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.letar.utils.RSAUtils;
import com.gartenix.openapi.utils.PacketUtil;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets a login password for an account that has none yet (shown by AccountSecurityActivity when
 * has_password is 0): /api/Cis/UserSetPassword with only new_password, RSA-encrypted like the
 * change-password screen.
 */
@ContentView(R.layout.activity_shezhi_mima)
public class ShezhiMimaActivity extends BaseKtActivity {

    /**
     * Public key text handed to RSAUtils.encrypt, with its line breaks as part of the string.
     */
    private static final String PUCLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC8OKLFuVu3aUNZ+ECTgbZ9XMe8\n" +
            "SNkOvcRHLBjtGwXo4HvJkpWmBr3GuIA/FhHo1ElaXmLHnSkK+7bdYUoEfJ914FDC\n" +
            "Y6rv01G5+2kAERzleu7T4VvXcyda5oBVp27czxsbvN+cFgzLyoTkUfzV3cFKnKve\n" +
            "bM/O+egviOyzuU/jNwIDAQAB";

    private EditText etPassword;
    private EditText etConfirm;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("设置密码");
        etPassword = (EditText) findViewById(R.id.et_shezhi_password);
        etConfirm = (EditText) findViewById(R.id.et_shezhi_password_confirm);
        findViewById(R.id.tv_shezhi_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Both fields are trimmed. Only the password's length is checked, 6 to 18 inclusive: "12345"
     * is rejected and "123456" passes. The confirmation must then match it exactly.
     */
    private void submit() {
        String password = etPassword.getText().toString().trim();
        String confirm = etConfirm.getText().toString().trim();
        if (password.length() < 6 || password.length() > 18) {
            toast(this, "密码长度为6-18位");
            return;
        }
        if (!password.equals(confirm)) {
            toast(this, "两次密码不一致");
            return;
        }
        // If encryption fails, the method returns before any request is made.
        String encrypted;
        try {
            encrypted = RSAUtils.encrypt(PUCLIC_KEY, password);
        } catch (Exception e) {
            toast(this, "密码加密失败");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("n", "UserSetPassword");
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("new_password", encrypted);
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Posts the envelope to the set-password endpoint as a JSON string.
        new HttpUtils().postJson(Api.INSTANCE.getBASE_URL() + "/api/Cis/UserSetPassword", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                // Success is q.s equal to 0. Otherwise q.d is shown, or "设置失败" when the reply or
                // its q is missing.
                Bangding reply = new Gson().fromJson(data, Bangding.class);
                if (reply != null && reply.getQ() != null && reply.getQ().getS() == 0) {
                    toast(ShezhiMimaActivity.this, "密码设置成功");
                    finish();
                } else {
                    toast(ShezhiMimaActivity.this, reply == null || reply.getQ() == null ? "设置失败" : reply.getQ().getD());
                }
            }

            @Override
            public void onError(String msg) {
                toast(ShezhiMimaActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                // The progress dialog is closed here rather than in each branch above.
                progressDialogDismiss();
            }
        });
    }
}
