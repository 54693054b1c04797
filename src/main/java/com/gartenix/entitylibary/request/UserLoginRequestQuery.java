package com.gartenix.entitylibary.request;

import com.gartenix.openapi.model.RequestQuery;

/**
 * Sign-in (Cis/UserLogin) and account binding (Cis/UserChangeBind): a phone with the smsKey of a
 * verified code, or a WeChat authorization code.
 */
public class UserLoginRequestQuery extends RequestQuery {

    private String mobile;
    private String smsKey;
    private String code;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSmsKey() {
        return smsKey;
    }

    public void setSmsKey(String smsKey) {
        this.smsKey = smsKey;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
