/*
 * Holds the list of coupons at the top level, not under a data object, with page_info beside it.
 * Each coupon is read-only text: id, title, price, instructions and expiry time.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply with one page of the user's coupons and its paging info.
 */
public class Keyouhuiquan {
    private List<Data> data;
    private PageInfoBean page_info;

    public List<Data> getData() {
        return data;
    }

    public PageInfoBean getPage_info() {
        return page_info;
    }

    public static class Data {
        private String coupon_id;
        private String title;
        private String price;
        private String instructions;
        private String expiry_time;

        public String getCoupon_id() {
            return coupon_id;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getInstructions() {
            return instructions;
        }

        public String getExpiry_time() {
            return expiry_time;
        }
    }

    public static class PageInfoBean {
        private String total;
        /**
         * A String, not a boolean, so checking for another page means comparing its text.
         */
        private String has_next;

        public String getTotal() {
            return total;
        }

        public String getHas_next() {
            return has_next;
        }
    }
}
