/*
 * Runs the SMS sign-in as a chain of asynchronous callbacks, where each success starts the next
 * interactor call: verify code, then login or bind depending on openId, then user details. The
 * only mutable state is the view field. Every report checks it for null, so results that arrive
 * after onDestroy reach no screen. The user-details success still stores the signed-in user before
 * that check. Progress is shown when verification starts and is hidden only by an error exit or a
 * user-details failure. Verify and login errors go to onCodeErrorResponse; bind errors go to
 * onBindError.
 */
package com.gartenix.crocodilesecret.mvp.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gartenix.entitylibary.model.UserInfo;
import com.gartenix.entitylibary.response.SmsCodeResponseQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.entitylibary.response.UserLoginResponseQuery;
import com.gartenix.letar.base.Constants;
import com.gartenix.letar.ui.MainActivity;
import com.gartenix.openapi.cache.AiiFileCache;
import com.gartenix.openapi.constant.AIIConstant;
import com.gartenix.openapi.model.ResponseQuery;
import com.gartenix.openapi.net.AIIResponse;
import com.gartenix.openapi.utils.AiiUtil;
import com.gartenix.openapi.utils.PacketUtil;
import com.microquation.linkedme.android.LinkedME;

/**
 * SMS sign-in: send code → verify code (smsKey) → UserLogin, or UserBindingSubmit for a
 * third-party account → UserDetails → MainActivity. Results go to the view; after onDestroy
 * nothing more is reported.
 */
public class LoginPresenterImpl implements LoginPresenter {

    private Context context;
    private LoginInteractorImpl interactor;
    /**
     * Set to null by onDestroy, and checked before every call on it.
     */
    private ILoginView view;

    public LoginPresenterImpl(Context context, LoginInteractorImpl interactor, ILoginView view) {
        this.context = context;
        this.interactor = interactor;
        this.view = view;
    }

    @Override
    public void requestSendCode(String phone, int type) {
        interactor.sendCode(phone, type, new AIIResponse<SmsCodeResponseQuery>(context, false) {
            @Override
            public void onSuccess(SmsCodeResponseQuery response, int index) {
                super.onSuccess(response, index);
                if (view != null) {
                    // The view must keep this id and pass it back to requestVerifyCode, which
                    // sends it along with the typed code.
                    view.onSendCodeSuccResponse(response.getSmscodeId());
                }
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                if (view != null) {
                    view.onCodeErrorResponse(content);
                }
            }
        });
    }

    @Override
    public void requestVerifyCode(String code, final String phone, int smscodeId, int type, final String openId, final int partner) {
        if (view != null) {
            view.showProgress();
        }
        interactor.verifyCode(phone, code, smscodeId, type, new AIIResponse<SmsCodeResponseQuery>(context, false) {
            @Override
            public void onSuccess(SmsCodeResponseQuery response, int index) {
                super.onSuccess(response, index);
                // An empty or null openId means a plain phone sign-in; any other value binds the
                // verified phone. For example, openId "" leads to login, while openId "abc" with
                // partner 2 leads to bind("abc", 2).
                if (TextUtils.isEmpty(openId)) {
                    login(phone, response.getSmsKey());
                } else {
                    bind(phone, response.getSmsKey(), openId, partner);
                }
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                // A verification error takes the code-error path (bind=false) even in binding
                // mode, so a wrong code during binding still reaches onCodeErrorResponse.
                fail(content, false);
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                fail(content, false);
            }
        });
    }

    private void login(String phone, String smsKey) {
        interactor.login(phone, smsKey, new AIIResponse<UserLoginResponseQuery>(context, false) {
            @Override
            public void onSuccess(UserLoginResponseQuery response, int index) {
                super.onSuccess(response, index);
                // The login reply's content is not read. The user is loaded by a separate
                // UserDetails call.
                loadUser();
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                fail(content, false);
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                fail(content, false);
            }
        });
    }

    private void bind(String phone, String smsKey, String openId, int partner) {
        interactor.bindPhone(phone, smsKey, openId, partner, new AIIResponse<ResponseQuery>(context, false) {
            @Override
            public void onSuccess(ResponseQuery response, int index) {
                super.onSuccess(response, index);
                loadUser();
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                // bind=true sends bind refusals to onBindError, which keeps them apart from
                // wrong-code and login errors.
                fail(content, true);
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                fail(content, true);
            }
        });
    }

    private void loadUser() {
        interactor.userDetails(new AIIResponse<UserDetailsResponseQuery>(context, false) {
            @Override
            public void onSuccess(UserDetailsResponseQuery response, int index) {
                super.onSuccess(response, index);
                UserInfo userInfo = response.getUserInfo();
                // A missing user, or an id of zero or less, counts as a failure even though the
                // call succeeded. In that case nothing is stored and MainActivity is not opened.
                if (userInfo == null || userInfo.getId() <= 0) {
                    if (view != null) {
                        view.hideProgress();
                        view.onUserDetailFailResponse();
                    }
                    return;
                }
                // Global user state, user id, cache directory and the saved login flag are all
                // written before the view check, so the sign-in is kept even if the screen was
                // destroyed while the request ran.
                Constants.INSTANCE.setUserInfo(userInfo);
                AIIConstant.USER_ID = userInfo.getId();
                AiiFileCache.changeDir(PacketUtil.getCacheDir(context));
                AiiUtil.putBoolean(context, "isUserLogin", true);
                LinkedME.getInstance().removeJumpConstraint();
                // After onDestroy the user stays stored but MainActivity is not started.
                if (view == null) {
                    return;
                }
                context.startActivity(new Intent(context, MainActivity.class));
                // No IM sign-in follows in this app, so the chain ends here.
                view.onGetImSuccResponse();
            }

            @Override
            public void onServiceError(String content, int status, int index) {
                super.onServiceError(content, status, index);
                if (view != null) {
                    view.hideProgress();
                    view.onUserDetailFailResponse();
                }
            }

            @Override
            public void onFailure(String content, int index) {
                super.onFailure(content, index);
                if (view != null) {
                    view.hideProgress();
                    view.onUserDetailFailResponse();
                }
            }
        });
    }

    /**
     * Shared error exit for verify, login and bind. It hides progress and turns a null message
     * into an empty string, so the view always gets a non-null text.
     */
    private void fail(String content, boolean bind) {
        if (view == null) {
            return;
        }
        view.hideProgress();
        String msg = content == null ? "" : content;
        if (bind) {
            view.onBindError(msg);
        } else {
            view.onCodeErrorResponse(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks that are still pending keep running after this, but they report nothing.
        view = null;
    }
}
