package com.gartenix.hgapp.etity;

/**
 * Reply of the HG Auth/getAuth call: code is the string "0" on success, token goes with every
 * later content request.
 */
public class Token {

    private String code;
    private String msg;
    private String token;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }
}
