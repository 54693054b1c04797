/*
 * Binds a phone number through the shared LoginPresenter. Send validates the phone and requests an
 * SMS code, keeping the returned id. Submit checks openId, phone and code, disables itself and
 * asks the presenter to verify and bind. The presenter answers through the ILoginView callbacks
 * here. Code, bind and user-detail failures re-enable submit, and home navigation, including
 * either IM result, closes the screen.
 */
package com.gartenix.letar.mvp.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gartenix.crocodilesecret.mvp.login.ILoginView;
import com.gartenix.crocodilesecret.mvp.login.LoginHelper;
import com.gartenix.crocodilesecret.mvp.login.LoginInteractorImpl;
import com.gartenix.crocodilesecret.mvp.login.LoginPresenter;
import com.gartenix.crocodilesecret.mvp.login.LoginPresenterImpl;
import com.gartenix.letar.R;
import com.gartenix.letar.annotation.ContentView;
import com.gartenix.letar.base.BaseKtActivity;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.SmscodeCountDown;

/**
 * After a WeChat sign-in whose account has no phone yet: verify a phone by SMS and bind it
 * (Cis/UserBindingSubmit, partner 1 = WeChat, openId = the "openid" extra), then open the main
 * screen. Extra "show": whether the back arrow is shown.
 */
@ContentView(R.layout.activity_bind_phone)
public class BindPhoneActivity extends BaseKtActivity implements ILoginView, View.OnClickListener {

    private static final int PARTNER_WECHAT = 1;

    private LoginPresenter presenter;
    private SmscodeCountDown countDown;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvSubmit;
    private String openId;
    /**
     * Stays -1 until onSendCodeSuccResponse stores a sent code's id. Submit passes the value as it
     * stands, so submitting before any send passes -1.
     */
    private int smscodeId = -1;

    @Override
    protected void init(Bundle savedInstanceState) {
        addBaseStatusBarView();
        setColumnTitle("绑定手机号");
        // A missing "openid" extra leaves openId null. Submit then closes the screen instead of
        // binding.
        openId = getIntent().getStringExtra("openid");
        setLeftIconVisible(getIntent().getBooleanExtra("show", true));
        etPhone = (EditText) findViewById(R.id.et_bind_phone);
        etCode = (EditText) findViewById(R.id.et_bind_code);
        tvSubmit = (TextView) findViewById(R.id.tv_bind_submit);
        TextView tvSend = (TextView) findViewById(R.id.tv_bind_send_code);
        tvSend.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // A 60-second countdown in 1-second ticks, tied to the send button.
        countDown = new SmscodeCountDown(60000L, 1000L);
        countDown.setSmscodeBtn(tvSend);
        presenter = new LoginPresenterImpl(this, new LoginInteractorImpl(), this);
    }

    @Override
    public void onClick(View v) {
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_bind_send_code:
                if (LoginHelper.verifyPhone(phone)) {
                    presenter.requestSendCode(phone, 1);
                }
                break;
            case R.id.tv_bind_submit:
                String code = etCode.getText().toString().trim();
                // Checked before the phone and code, so a lost authorization ends the screen even
                // when the fields are empty.
                if (openId == null || openId.isEmpty()) {
                    BaseUtil.showToast("授权信息已失效，请重新登录");
                    finish();
                    return;
                }
                if (LoginHelper.verifyPhoneAndCode(phone, code)) {
                    // Disabled before the request so repeated taps can't send a second bind. The
                    // error callbacks below turn it back on.
                    tvSubmit.setEnabled(false);
                    presenter.requestVerifyCode(code, phone, smscodeId, 1, openId, PARTNER_WECHAT);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSendCodeSuccResponse(int smscodeId) {
        // A later successful send replaces this id with the newer one.
        this.smscodeId = smscodeId;
        BaseUtil.showToast("验证码发送成功");
        // The countdown starts only after a send succeeds.
        countDown.start();
    }

    @Override
    public void onCodeErrorResponse(String content) {
        tvSubmit.setEnabled(true);
    }

    @Override
    public void onBindError(String content) {
        tvSubmit.setEnabled(true);
    }

    @Override
    public void showProgress() {
        progressDialogShow();
    }

    @Override
    public void hideProgress() {
        progressDialogDismiss();
    }

    @Override
    public void navigateToHomeResponse() {
        // Dismisses the dialog itself before finishing, so closing doesn't depend on hideProgress
        // having run.
        progressDialogDismiss();
        finish();
    }

    @Override
    public void onGetImSuccResponse() {
        // Both IM outcomes lead to the same navigation, so an IM failure doesn't hold the user on
        // this screen.
        navigateToHomeResponse();
    }

    @Override
    public void onGetImFailResponse() {
        navigateToHomeResponse();
    }

    @Override
    public void onUserDetailFailResponse() {
        tvSubmit.setEnabled(true);
        BaseUtil.showToast("获取用户信息失败，请重试");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown from ticking against a destroyed screen, then hands shutdown to the
        // presenter.
        countDown.cancel();
        presenter.onDestroy();
    }
}
