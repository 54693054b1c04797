/*
 * One page of courses, nested as data.data: the outer DataBeanX wraps the list of DataBean
 * courses. Every course field, price and type included, is a read-only String. Type checks
 * therefore compare text such as "2" or "4", and price must be parsed before any arithmetic.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one page of a teacher's courses; type 2 VIP, 4 paid.
 */
public class TeacherCourseModel {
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
            private String id;
            private String name;
            private String newimage;
            private String teacher;
            private String price;
            /**
             * share_num is text too, and a missing value stays null rather than 0.
             */
            private String share_num;
            private String type;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getNewimage() {
                return newimage;
            }

            public String getTeacher() {
                return teacher;
            }

            public String getPrice() {
                return price;
            }

            public String getShare_num() {
                return share_num;
            }

            public String getType() {
                return type;
            }
        }
    }
}
