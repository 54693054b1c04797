/*
 * Holds a card list nested two levels deep. The outer data is a DataBeanX, and its own data is the
 * list of DataBean cards, so callers reach a card through getData().getData(). Only getters exist,
 * and each field stays null until something outside the class fills it.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the user's bank cards; bank_type 1 is a savings card, 2 a credit card.
 */
public class MyBankCardListModel {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        public static class DataBean {
            private String bank_id;
            private String bank_name;
            /**
             * bank_type is a String, so a card kind is matched as the text "1" or "2", not as a
             * number.
             */
            private String bank_type;
            private String card_number;
            private String logoUrl;

            public String getBank_id() {
                return bank_id;
            }

            public String getBank_name() {
                return bank_name;
            }

            public String getBank_type() {
                return bank_type;
            }

            public String getCard_number() {
                return card_number;
            }

            public String getLogoUrl() {
                return logoUrl;
            }
        }
    }
}
