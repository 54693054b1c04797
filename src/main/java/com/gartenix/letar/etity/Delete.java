package com.gartenix.letar.etity;

/**
 * Reply of the delete and like calls of the co-learning circle; code "200" means success.
 */
public class Delete {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
