/*
 * A single-withdrawal reply, with msg beside data. pay_type is an int but status is a String, so
 * status checks compare text such as "3". Only getters exist, and absent fields stay null or 0.
 */
package com.gartenix.letar.model;

/**
 * Reply with one withdrawal: pay_type 1 bank card, 2 Alipay; status "1" pending, "2" done, "3"
 * refused.
 */
public class WithdrawalDetailModel {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int pay_type;
        private String card_number;
        private String ali_account;
        private String amount;
        private String status;
        private String failure_reason;

        public int getPay_type() {
            return pay_type;
        }

        public String getCard_number() {
            return card_number;
        }

        public String getAli_account() {
            return ali_account;
        }

        public String getAmount() {
            return amount;
        }

        public String getStatus() {
            return status;
        }

        public String getFailure_reason() {
            return failure_reason;
        }
    }
}
