/*
 * Carries the WeChat Pay request parameters as data.wxPay, all of them read-only Strings.
 */
package com.gartenix.letar.etity;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of a pay submit with WeChat Pay: the parameters of the pay request.
 */
public class Paymentwx {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private WxPayBean wxPay;

        public WxPayBean getWxPay() {
            return wxPay;
        }

        public static class WxPayBean {
            private String appid;
            private String partnerid;
            private String prepayid;
            /**
             * package is a Java keyword, so the field is named packageX and Gson maps the JSON key
             * "package" to it; changing the annotation value would leave the field null after
             * parsing.
             */
            @SerializedName("package")
            private String packageX;
            private String noncestr;
            /**
             * Kept as text like the other parameters, so no number conversion happens between the
             * reply and the caller.
             */
            private String timestamp;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public String getPackageX() {
                return packageX;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public String getSign() {
                return sign;
            }
        }
    }
}
