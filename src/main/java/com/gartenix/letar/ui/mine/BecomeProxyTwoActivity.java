/*
 * Collects an agent application and posts it as a JSON envelope. init prefills name and phone from
 * the cached UserInfo. submit checks name, phone and area in that order, stopping at the first
 * failure, and leaves the remark optional. A reply whose code reads "200" closes the screen; any
 * other reply shows the server's msg or a fallback.
 */
package com.gartenix.letar.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.gartenix.crocodilesecret.mvp.login.LoginHelper;
import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.Api;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.utils.HttpUtils;
import com.gartenix.openapi.utils.PacketUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Agent application form (name, phone, region, reason), /api/Cis/applyAgent. The application is
 * reviewed on the server; the account becomes an agent only when it is approved there.
 */
@ContentView(R.layout.activity_become_proxy_two)
public class BecomeProxyTwoActivity extends BaseKtActivity {

    private EditText etName;
    private EditText etMobile;
    private EditText etArea;
    private EditText etRemark;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("申请成为代理");
        etName = (EditText) findViewById(R.id.et_proxy_name);
        etMobile = (EditText) findViewById(R.id.et_proxy_mobile);
        etArea = (EditText) findViewById(R.id.et_proxy_area);
        etRemark = (EditText) findViewById(R.id.et_proxy_remark);
        // Empty profile values are skipped, so those fields keep whatever the layout gives them.
        UserInfo userInfo = Constants.INSTANCE.getUserInfo();
        if (userInfo != null) {
            if (!TextUtils.isEmpty(userInfo.getRealname())) {
                etName.setText(userInfo.getRealname());
            }
            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                etMobile.setText(userInfo.getMobile());
            }
        }
        findViewById(R.id.btn_proxy_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        String name = etName.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String area = etArea.getText().toString().trim();
        // Each check returns at once, so only the first problem is reported per tap.
        if (TextUtils.isEmpty(name)) {
            toast(this, "请输入姓名");
            return;
        }
        if (!LoginHelper.verifyPhone(mobile)) {
            return;
        }
        if (TextUtils.isEmpty(area)) {
            toast(this, "请输入代理区域");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("n", "applyAgent");
            body.put("s", PacketUtil.session_id);
            JSONObject q = new JSONObject();
            q.put("name", name);
            q.put("mobile", mobile);
            q.put("area", area);
            // The remark is not validated and is sent as an empty string when left blank.
            q.put("remark", etRemark.getText().toString().trim());
            body.put("q", q);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpUtils().postJson(Api.INSTANCE.getBASE_URL() + "/api/Cis/applyAgent", body.toString(), new HttpUtils.HttpCallback() {
            @Override
            public void onStart() {
                progressDialogShow();
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject reply = new JSONObject(data);
                    // optString turns a numeric code into text, so both 200 and "200" in the reply
                    // count as success.
                    if ("200".equals(reply.optString("code"))) {
                        toast(BecomeProxyTwoActivity.this, "申请已提交，请等待审核");
                        finish();
                    } else {
                        // The fallback text is used when the reply has no msg key.
                        toast(BecomeProxyTwoActivity.this, reply.optString("msg", "提交失败"));
                    }
                } catch (JSONException e) {
                    // Reached when the reply body is not a JSON object at all.
                    toast(BecomeProxyTwoActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(String msg) {
                toast(BecomeProxyTwoActivity.this, "网络异常");
            }

            @Override
            public void onFinsh() {
                progressDialogDismiss();
            }
        });
    }
}
