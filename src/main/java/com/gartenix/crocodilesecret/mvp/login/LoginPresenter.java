package com.gartenix.crocodilesecret.mvp.login;

import com.gartenix.letar.mvp.base.IBasePresenter;

public interface LoginPresenter extends IBasePresenter {

    /** Sends an SMS code of the given type (1 = login / register) to phone. */
    void requestSendCode(String phone, int type);

    /**
     * Verifies the SMS code, then signs in with the phone, or, when openId is not empty, binds the
     * phone to that third-party account (partner = its source). Ends by loading the user.
     */
    void requestVerifyCode(String code, String phone, int smscodeId, int type, String openId, int partner);
}
