package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the courses that can be supervised; selected is set on the device.
 */
public class SuperintendentCourseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String course_id;
        private String name;
        private boolean selected;

        public String getCourse_id() {
            return course_id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
