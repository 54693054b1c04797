/*
 * A paged list nested as data.data, with data.total beside the page. The withdrawal id, pay_type
 * and status are ints, while amount and created_at stay text. Only getters exist.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one page of the user's withdrawals and their total number.
 */
public class WithdrawRecordingModel {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        /**
         * total is an int, so a reply without it reads 0, the same as an empty history.
         */
        private int total;
        private List<DataBean> data;

        public int getTotal() {
            return total;
        }

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One withdrawal; pay_type 1 bank card, 2 Alipay.
         */
        public static class DataBean {
            private int withdrawal_id;
            private int pay_type;
            private int status;
            private String amount;
            private String created_at;

            public int getWithdrawal_id() {
                return withdrawal_id;
            }

            public int getPay_type() {
                return pay_type;
            }

            public int getStatus() {
                return status;
            }

            public String getAmount() {
                return amount;
            }

            public String getCreated_at() {
                return created_at;
            }
        }
    }
}
