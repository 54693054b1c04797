/*
 * Receives the WeChat SDK's callbacks and turns a granted authorization code into either an
 * account-binding request or a partner login. onCreate and onNewIntent pass the incoming intent to
 * the shared API object, which reports back through onReq or onResp. onResp picks a path by error
 * code, then by response type, then by the echoed state string. A login first sends the code to
 * the server. It then either loads the user's details and opens the main screen, or routes to
 * phone binding. A progress dialog shown in onCreate stays up until one of these paths dismisses
 * it, and each path ends by finishing the activity.
 */
package com.gartenix.letar.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.entitylibary.request.UserDetailsRequestQuery;
import com.gartenix.entitylibary.request.UserLoginRequestQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.entitylibary.response.UserLoginResponseQuery;
import com.gartenix.letar.base.App;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.mvp.login.BindPhoneActivity;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.letar.utils.BaseUtil;
import com.gartenix.letar.utils.WXUtils;
import com.gartenix.openapi.cache.AiiFileCache;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.model.ResponseQuery;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.LogUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.gartenix.openapi.utils.ToastUtil;
import com.gartenix.widgets.CustomProgressDialog;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The state value a request must carry for its returned code to go to the bind request instead
     * of login; any other state takes the login path.
     */
    private final static String RETURN_MSG_TYPE_BIND = "letar_weixin_bind_authorization";
    /**
     * Compared with BaseResp.getType(); in the SDK, 1 marks authorization (SendAuth) responses and
     * 2 marks message-send responses.
     */
    private static final int RETURN_MSG_TYPE_LOGIN = 1; //登录

    private final static int RETURN_MSG_TYPE_SHARE = 2; //分享

    private CustomProgressDialog customProgressDialog;
    /**
     * Set to the live activity in onCreate and cleared in onDestroy only while it still refers to
     * that activity, so an older instance's teardown cannot clear a newer one.
     */
    private static WXEntryActivity instance;

    /**
     * Returns the activity last registered by onCreate or, when none is registered, an object made
     * directly with the constructor.
     */
    public static WXEntryActivity getInstance() {
        if (instance == null) {
            instance = new WXEntryActivity();
        }
        return instance;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Lets the SDK parse the launch intent and report it to onReq or onResp on this handler.
        WXUtils.wxApi.handleIntent(getIntent(), this);
        customProgressDialog = new CustomProgressDialog(this);
        // Back press and outside touches can hide the dialog while a request is still running.
        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(true);
        customProgressDialog.setMessage("请稍后...");
        customProgressDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() current; the SDK then dispatches it the same
        // way as in onCreate.
        setIntent(intent);
        WXUtils.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.d("WXEntry", "微信的回调信息：" + resp.errCode);
        // Only ERR_OK goes on to inspect the response type; every other branch closes the screen.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK://用户同意
                int type = resp.getType();
                switch (type) {
                    case RETURN_MSG_TYPE_LOGIN://登录成功
                        // The cast matches type 1, which authorization responses carry; state
                        // echoes the value set on the original request and decides binding versus
                        // login.
                        SendAuth.Resp resp2 = (SendAuth.Resp) resp;
                        final String code = resp2.code;
                        LogUtil.d("WXEntry", "code: " + code);
                        String state = resp2.state;
                        if (state.equals(RETURN_MSG_TYPE_BIND)) {
                            requestUserChangeBind(code);
                        } else {
                            requestUserPartnerLoginProtocol(code);
                        }
                        break;
                    // A completed share needs no server call; the dialog is dismissed by onDestroy
                    // after finish.
                    case RETURN_MSG_TYPE_SHARE://分享成功
                        finish();
                        break;
                }
                break;

            case BaseResp.ErrCode.ERR_COMM://一般错误
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                finish();
                break;

            // finish runs before dismiss here, and onDestroy also dismisses a showing dialog.
            case BaseResp.ErrCode.ERR_USER_CANCEL://用户取消
                finish();
                if (customProgressDialog != null) {
                    customProgressDialog.dismiss();
                }
                break;

            case BaseResp.ErrCode.ERR_UNSUPPORT://当前应用不支持微信登录
                BaseUtil.showToast("当前应用不支持微信登录");
                finish();
                break;
            // Other error codes dismiss the dialog and close this screen.
            default:
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                finish();
                break;
        }
    }

    /**
     * 调用第三方登录接口
     */
    private void requestUserPartnerLoginProtocol(final String code) {
        UserLoginRequestQuery userLoginRequestQuery = new UserLoginRequestQuery();
        userLoginRequestQuery.setDir("Cis");
        userLoginRequestQuery.setAction(AIIAction.TWO);
        userLoginRequestQuery.setCode(code);
        // Unlike the bind request, this one sets no namespace; both use action TWO and directory
        // Cis.
        App.Companion.getAiiRequest().send(userLoginRequestQuery, new AIIResponse<UserLoginResponseQuery>(this, false) {
            @Override
            public void onSuccess(UserLoginResponseQuery response, int total) {
                super.onSuccess(response, total);
                customProgressDialog.dismiss();
                // Per the inline note, 2 means a phone number is already bound. Any other value,
                // such as 0 or 1, opens BindPhoneActivity with the authorization code under the
                // extra key openid and show set to false.
                if (response.isBindMobile() == 2) { //已经绑定手机号, 即成功登录
                    requestUserDetails();
                } else { //未绑定手机号
                    Intent intent = new Intent(WXEntryActivity.this, BindPhoneActivity.class);
                    intent.putExtra("openid", code);
                    intent.putExtra("show",false);
                    startActivity(intent);
                    finish();
                    LogUtil.d("WXEntry", "openid: " + code);
                }
            }

            @Override
            public void onFinish(int total) {
                // Dismisses the dialog and finishes here too, not only in onSuccess.
                customProgressDialog.dismiss();
                finish();
                super.onFinish(total);
            }
        });
    }

    /**
     * Sends the authorization code under the UserChangeBind namespace; success shows a
     * bind-succeeded toast and closes.
     */
    private void requestUserChangeBind(final String code) {
        UserLoginRequestQuery userLoginRequestQuery = new UserLoginRequestQuery();
        userLoginRequestQuery.setDir("Cis");
        userLoginRequestQuery.setNamespace("UserChangeBind");
        userLoginRequestQuery.setAction(AIIAction.TWO);
        userLoginRequestQuery.setCode(code);
        App.Companion.getAiiRequest().send(userLoginRequestQuery, new AIIResponse<ResponseQuery>(this, false) {
            @Override
            public void onSuccess(ResponseQuery response, int total) {
                super.onSuccess(response, total);
                // The null and showing checks keep the later dismiss in onFinish harmless.
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                ToastUtil.show(WXEntryActivity.this, "绑定成功");
                finish();
            }

            @Override
            public void onFinish(int total) {
                super.onFinish(total);
                if (customProgressDialog != null && customProgressDialog.isShowing()) {
                    customProgressDialog.dismiss();
                }
                finish();
                LogUtil.w("结束");
            }
        });
    }


    /**
     * 个人信息
     */
    private void requestUserDetails() {
        UserDetailsRequestQuery requestQuery = new UserDetailsRequestQuery();
        requestQuery.setDir("Cis");
        // The request carries id 0, and the details returned are stored as the current user.
        requestQuery.setId(0L);
        App.Companion.getAiiRequest().send(requestQuery, new AIIResponse<UserDetailsResponseQuery>(this, false) {

            @Override
            public void onSuccess(UserDetailsResponseQuery responseQuery, int total) {
                super.onSuccess(responseQuery, total);
                final UserInfo userInfo = responseQuery.getUserInfo();
                // Stored even when null; only a non-null user updates the global id, the cache
                // directory and the analytics sign-in.
                Constants.INSTANCE.setUserInfo(userInfo);
                if (null != userInfo) {
                    AIIConstant.USER_ID = userInfo.getId();
                    // changeUser, called just below with the same id, repeats these two steps.
                    AiiFileCache.changeDir(PacketUtil.getCacheDir(WXEntryActivity.this));
                    MobclickAgent.onProfileSignIn(String.valueOf(userInfo.getId()));
                    changeUser(userInfo.getId());
                }

                // The login flag and the MainActivity launch happen whether or not userInfo was
                // null.
                AiiUtil.putBoolean(WXEntryActivity.this, "isUserLogin", true);
                startActivity(new Intent(WXEntryActivity.this, MainActivity.class));
                finish();
                customProgressDialog.dismiss();
            }

        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // Covers paths that finish without dismissing the dialog themselves, such as share success
        // and the unsupported-app case.
        if(customProgressDialog!=null&&customProgressDialog.isShowing()){
            customProgressDialog.dismiss();
        }
    }

    /**
     * Points the global user id and the file cache directory at the given user; the cache path
     * comes from PacketUtil for this context.
     */
    private void changeUser(long userId) {
        AIIConstant.USER_ID = userId;
        AiiFileCache.changeDir(PacketUtil.getCacheDir(this));
    }

}
