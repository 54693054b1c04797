package com.gartenix.letar.etity;

/**
 * Reply of Coupon/IndexCoupon: the new-user coupon offered on the home page.
 */
public class Bean1 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String coupon_id;
        private String image_url;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}
