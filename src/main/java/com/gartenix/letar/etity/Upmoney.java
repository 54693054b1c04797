package com.gartenix.letar.etity;

/**
 * Reply of applying a coupon: the coupon used, its value and the price left to pay.
 */
public class Upmoney {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String coupon_id;
        private String coupon_price;
        private String order_price;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getCoupon_price() {
            return coupon_price;
        }

        public String getOrder_price() {
            return order_price;
        }
    }
}
