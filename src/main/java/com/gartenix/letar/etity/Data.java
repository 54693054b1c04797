/*
 * Holder for an image URL and a coupon id, both Strings, with a readable toString.
 */
package com.gartenix.letar.etity;

public class Data {
    private String image_url;
    private String coupon_id;

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
    public String getImage_url() {
        return image_url;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
    public String getCoupon_id() {
        return coupon_id;
    }

    @Override
    public String toString() {
        // Both values are wrapped in quotes. With only the image set, this gives
        // Data{image_url='x', coupon_id='null'}.
        return "Data{" +
                "image_url='" + image_url + '\'' +
                ", coupon_id='" + coupon_id + '\'' +
                '}';
    }
}
