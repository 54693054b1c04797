/*
 * Wraps one page of orders as data.data, each a DataBean holding the order name, type name, price,
 * teacher, creation time and is_bill. Every field is read-only here, so the entries stay as they
 * were parsed.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Orders for which an invoice can be asked, one page at a time.
 */
public class Invoice {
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
            private String order_name;
            private String order_type_name;
            private String order_price;
            private String teacher_name;
            private String created_at;
            /**
             * A String like every other field here, so a caller checking it must compare text, not
             * a number.
             */
            private String is_bill;

            public String getOrder_name() {
                return order_name;
            }

            public String getOrder_type_name() {
                return order_type_name;
            }

            public String getOrder_price() {
                return order_price;
            }

            public String getTeacher_name() {
                return teacher_name;
            }

            public String getCreated_at() {
                return created_at;
            }

            public String getIs_bill() {
                return is_bill;
            }
        }
    }
}
