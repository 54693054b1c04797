package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the days of a study plan: number of videos, done and reminder flags ("1" = yes).
 */
public class SuperintendentModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String date;
        private String total;
        private String is_accomplish;
        private String is_remind;

        public String getDate() {
            return date;
        }

        public String getTotal() {
            return total;
        }

        public String getIs_accomplish() {
            return is_accomplish;
        }

        public String getIs_remind() {
            return is_remind;
        }

        public void setIs_remind(String is_remind) {
            this.is_remind = is_remind;
        }
    }
}
