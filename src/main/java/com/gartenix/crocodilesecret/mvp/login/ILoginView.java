package com.gartenix.crocodilesecret.mvp.login;

import com.gartenix.letar.mvp.base.IBaseView;

/**
 * What the login presenter reports back: code sent, code or login refused, bind refused, and the
 * end of the sign-in chain.
 */
public interface ILoginView extends IBaseView {

    void onSendCodeSuccResponse(int smscodeId);

    void onCodeErrorResponse(String content);

    void onBindError(String content);

    void navigateToHomeResponse();

    void onGetImSuccResponse();

    void onGetImFailResponse();

    void onUserDetailFailResponse();
}
