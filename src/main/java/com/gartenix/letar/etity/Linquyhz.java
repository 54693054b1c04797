package com.gartenix.letar.etity;

/**
 * Reply of Coupon/ReceiveCoupon; msg is the server's message.
 */
public class Linquyhz {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
