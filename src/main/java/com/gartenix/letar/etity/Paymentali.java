package com.gartenix.letar.etity;

/**
 * Reply of a pay submit with Alipay: the signed order string.
 */
public class Paymentali {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String aliPay;

        public String getAliPay() {
            return aliPay;
        }
    }
}
