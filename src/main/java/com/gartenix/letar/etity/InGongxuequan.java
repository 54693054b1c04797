package com.gartenix.letar.etity;

/**
 * Reply of joining a co-learning circle; code "200" means success.
 */
public class InGongxuequan {
    private String code;

    public String getCode() {
        return code;
    }
}
