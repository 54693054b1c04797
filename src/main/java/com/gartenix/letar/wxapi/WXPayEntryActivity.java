package com.gartenix.letar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartenix.entitylibary.request.UserDetailsRequestQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.WXUtils;
import com.gartenix.openapi.net.AIIRequest;
import com.gartenix.openapi.net.AIIResponse;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the WeChat Pay result (the SDK looks for this name in the wxapi package). The client's
 * word is not proof of payment: on success only the user is reloaded from the server and the
 * paying screens are told to close ("success"); what was bought is whatever the server then
 * reports. Cancel and failure are shown as a toast.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (WXUtils.wxApi == null) {
            finish();
            return;
        }
        WXUtils.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (WXUtils.wxApi != null) {
            WXUtils.wxApi.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            finish();
            return;
        }
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                BaseUtil.showToast("支付完成，正在确认订单");
                EventBus.getDefault().post("success");
                reloadUser();
                return;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                BaseUtil.showToast("支付已取消");
                break;
            default:
                BaseUtil.showToast("支付失败");
                break;
        }
        finish();
    }

    private void reloadUser() {
        AIIRequest request = App.Companion.getAiiRequest();
        if (request == null) {
            finish();
            return;
        }
        UserDetailsRequestQuery query = new UserDetailsRequestQuery();
        query.setDir("Cis");
        query.setId(0L);
        request.send(query, new AIIResponse<UserDetailsResponseQuery>(this, false) {
            @Override
            public void onSuccess(UserDetailsResponseQuery response, int index) {
                super.onSuccess(response, index);
                if (response.getUserInfo() != null) {
                    Constants.INSTANCE.setUserInfo(response.getUserInfo());
                }
            }

            @Override
            public void onFinish(int index) {
                super.onFinish(index);
                finish();
            }
        });
    }
}
