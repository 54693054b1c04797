package com.gartenix.entitylibary.response;

import com.gartenix.openapi.model.ResponseQuery;

/**
 * Cis/UserLogin. isBindMobile is 2 when the account already has a phone.
 */
public class UserLoginResponseQuery extends ResponseQuery {

    private int isBindMobile;

    public int isBindMobile() {
        return isBindMobile;
    }
}
