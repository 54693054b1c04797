package com.gartenix.letar.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.gartenix.entitylibary.model.Wxpay;
import com.gartenix.letar.R;
import com.gartenix.letar.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.utils.ILog;

/**
 * WeChat sign-in and pay through the WeChat open SDK. Sign-in requests go to WeChat for real.
 * Pay is a stand-in (billing is not served here, no money moves): the signed order is checked and
 * turned into a PayReq, but it is not sent; instead WXPayEntryActivity is started and receives a
 * failed (ERR_COMM) pay result, so every WeChat payment ends unpaid.
 */
public class WXUtils {

    private static final String TAG = "WXUtils";
    /** State of a bind request; WXEntryActivity treats it as "link WeChat to this account". */
    private static final String STATE_BIND = "letar_weixin_bind_authorization";
    private static final String STATE_LOGIN = "letar_weixin_login";
    /** Extra that marks an intent as carrying the stand-in pay result. */
    private static final String EXTRA_STAND_IN_PAY = "letar_stand_in_pay_prepay_id";

    public static IWXAPI wxApi;

    public static void initWX(Context context) {
        String appId = context.getString(R.string.weixinId);
        wxApi = new PayStandInApi(WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true));
        wxApi.registerApp(appId);
    }

    /** Asks WeChat to sign the user in; the answer arrives in WXEntryActivity. */
    public static void authorizationLogin() {
        sendAuth(STATE_LOGIN);
    }

    /** Asks WeChat to authorise binding it to the signed-in account. */
    public static void authorizationBind() {
        sendAuth(STATE_BIND);
    }

    private static void sendAuth(String state) {
        if (wxApi == null) {
            BaseUtil.showToast("微信未初始化");
            return;
        }
        if (!wxApi.isWXAppInstalled()) {
            BaseUtil.showToast("请先安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        wxApi.sendReq(req);
    }

    /** Starts a WeChat payment for the server's signed order; it always ends unpaid (see class). */
    public static void pay(Context context, Wxpay wxpay) {
        if (context == null) {
            return;
        }
        if (wxpay == null) {
            BaseUtil.showToast("支付失败");
            return;
        }
        PayReq req = new PayReq();
        req.appId = wxpay.getAppid();
        req.partnerId = wxpay.getPartnerid();
        req.prepayId = wxpay.getPrepayid();
        req.nonceStr = wxpay.getNoncestr();
        req.timeStamp = wxpay.getTimestamp();
        req.packageValue = wxpay.getPackager();
        req.sign = wxpay.getSign();
        Log.i(TAG, "WeChat Pay is not available: order " + req.prepayId + " left unpaid (checkArgs=" + req.checkArgs() + ")");
        Intent intent = new Intent(context, WXPayEntryActivity.class);
        intent.putExtra(EXTRA_STAND_IN_PAY, req.prepayId == null ? "" : req.prepayId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The SDK's IWXAPI with one change: an intent from {@link #pay} is answered with a failed
     * PayResp instead of being parsed as a WeChat callback.
     */
    private static class PayStandInApi implements IWXAPI {

        private final IWXAPI api;

        PayStandInApi(IWXAPI api) {
            this.api = api;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent != null && intent.hasExtra(EXTRA_STAND_IN_PAY)) {
                PayResp resp = new PayResp();
                resp.prepayId = intent.getStringExtra(EXTRA_STAND_IN_PAY);
                resp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp.errStr = "WeChat Pay is not available";
                if (handler != null) {
                    handler.onResp(resp);
                }
                return true;
            }
            return api.handleIntent(intent, handler);
        }

        @Override
        public boolean registerApp(String appId) {
            return !TextUtils.isEmpty(appId) && api.registerApp(appId);
        }

        @Override
        public boolean registerApp(String appId, long flags) {
            return !TextUtils.isEmpty(appId) && api.registerApp(appId, flags);
        }

        @Override
        public void unregisterApp() {
            api.unregisterApp();
        }

        @Override
        public boolean isWXAppInstalled() {
            return api.isWXAppInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            return api.getWXAppSupportAPI();
        }

        @Override
        public boolean openWXApp() {
            return api.openWXApp();
        }

        @Override
        public boolean sendReq(BaseReq req) {
            return api.sendReq(req);
        }

        @Override
        public boolean sendResp(BaseResp resp) {
            return api.sendResp(resp);
        }

        @Override
        public void detach() {
            api.detach();
        }

        @Override
        public void setLogImpl(ILog log) {
            api.setLogImpl(log);
        }
    }
}
