package com.gartenix.letar.model;

/**
 * Reply with the withdrawal terms: balance, fee rate, minimum, rules text and the recommended way
 * (1 bank card, 2 Alipay).
 */
public class WithdrawalInfoModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String balance;
        private String rate;
        private String limit;
        private String title;
        private String explain;
        private String recommend;

        public String getBalance() {
            return balance;
        }

        public String getRate() {
            return rate;
        }

        public String getLimit() {
            return limit;
        }

        public String getTitle() {
            return title;
        }

        public String getExplain() {
            return explain;
        }

        public String getRecommend() {
            return recommend;
        }
    }
}
