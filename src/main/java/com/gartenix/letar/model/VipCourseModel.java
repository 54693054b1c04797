/*
 * A flat page: data is the course list itself, unlike the data.data nesting of TeacherCourseModel.
 * Each course is read-only text: id, name, newimage, share_num, video_url and c_type. Missing
 * fields stay null.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one page of VIP courses.
 */
public class VipCourseModel {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String newimage;
        private String share_num;
        private String video_url;
        private String c_type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getNewimage() {
            return newimage;
        }

        public String getShare_num() {
            return share_num;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getC_type() {
            return c_type;
        }
    }
}
