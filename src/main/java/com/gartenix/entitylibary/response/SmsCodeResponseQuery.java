package com.gartenix.entitylibary.response;

import com.gartenix.openapi.model.ResponseQuery;

/**
 * Base/SmsCode: action 1 (send) answers the smscodeId of the code sent, action 2 (verify) the
 * one-time smsKey that proves the phone.
 */
public class SmsCodeResponseQuery extends ResponseQuery {

    private String smsKey;
    private int smscodeId;

    public String getSmsKey() {
        return smsKey;
    }

    public int getSmscodeId() {
        return smscodeId;
    }
}
