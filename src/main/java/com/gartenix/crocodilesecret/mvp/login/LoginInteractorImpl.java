/*
 * Builds one request object per server call, fills in its directory, action and fields from the
 * arguments, and passes it with the caller's callback to a shared send helper. The methods keep no
 * state of their own. The caller chains them: the smscodeId from a sendCode reply goes into
 * verifyCode, and the smsKey from a verifyCode reply goes into login or bindPhone. The helper
 * reads the app-wide request sender on every call, so a call made while that sender is missing is
 * dropped.
 */
package com.gartenix.crocodilesecret.mvp.login;

import com.gartenix.entitylibary.request.SmsCodeRequestQuery;
import com.gartenix.entitylibary.request.UserBindingSubmitRequestQuery;
import com.gartenix.entitylibary.request.UserDetailsRequestQuery;
import com.gartenix.entitylibary.request.UserLoginRequestQuery;
import com.gartenix.entitylibary.response.SmsCodeResponseQuery;
import com.gartenix.entitylibary.response.UserDetailsResponseQuery;
import com.gartenix.entitylibary.response.UserLoginResponseQuery;
import com.gartenix.letar.base.App;
import com.gartenix.openapi.json.enums.AIIAction;
import com.gartenix.openapi.model.ResponseQuery;
import com.gartenix.openapi.net.AIIRequest;
import com.gartenix.openapi.net.AIIResponse;

/**
 * The server calls of the SMS sign-in: SmsCode (a1 send, a2 verify → smsKey), Cis/UserLogin a1
 * (mobile + smsKey), Cis/UserBindingSubmit (bind a phone to a third-party account) and
 * Cis/UserDetails. Nothing is sent while App.aiiRequest is null.
 */
public class LoginInteractorImpl {

    public void sendCode(String phone, int type, AIIResponse<SmsCodeResponseQuery> response) {
        SmsCodeRequestQuery query = new SmsCodeRequestQuery();
        query.setDir("Base");
        query.setAction(AIIAction.ONE);
        query.setMobile(phone);
        query.setType(type);
        send(query, response);
    }

    /**
     * Action TWO carries the typed code together with the smscodeId that a sendCode reply
     * returned. A successful reply holds the smsKey that login and bindPhone send in place of the
     * code.
     */
    public void verifyCode(String phone, String code, int smscodeId, int type, AIIResponse<SmsCodeResponseQuery> response) {
        SmsCodeRequestQuery query = new SmsCodeRequestQuery();
        query.setDir("Base");
        query.setAction(AIIAction.TWO);
        query.setMobile(phone);
        query.setCode(code);
        query.setType(type);
        query.setSmscodeId(smscodeId);
        send(query, response);
    }

    public void login(String phone, String smsKey, AIIResponse<UserLoginResponseQuery> response) {
        UserLoginRequestQuery query = new UserLoginRequestQuery();
        query.setDir("Cis");
        query.setAction(AIIAction.ONE);
        query.setMobile(phone);
        query.setSmsKey(smsKey);
        send(query, response);
    }

    /**
     * No action is set here. The verified smsKey goes out as checkKey, and openId and partner name
     * the third-party account that gets the phone.
     */
    public void bindPhone(String phone, String smsKey, String openId, int partner, AIIResponse<ResponseQuery> response) {
        UserBindingSubmitRequestQuery query = new UserBindingSubmitRequestQuery();
        query.setDir("Cis");
        query.setMobile(phone);
        query.setCheckKey(smsKey);
        query.setOpenId(openId);
        query.setPartner(partner);
        send(query, response);
    }

    public void userDetails(AIIResponse<UserDetailsResponseQuery> response) {
        UserDetailsRequestQuery query = new UserDetailsRequestQuery();
        query.setDir("Cis");
        // Sends id 0 instead of a caller-supplied id. The presenter treats the returned user's id
        // as the signed-in user.
        query.setId(0L);
        send(query, response);
    }

    private void send(com.gartenix.openapi.model.RequestQuery query, AIIResponse<? extends ResponseQuery> response) {
        // The sender is read on each call rather than cached, so requests start going out once the
        // app sets it. While it is null, the call does nothing and no callback of the response
        // ever fires.
        AIIRequest request = App.Companion.getAiiRequest();
        if (request != null) {
            request.send(query, response);
        }
    }
}
