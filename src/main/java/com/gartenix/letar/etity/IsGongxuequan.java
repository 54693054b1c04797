package com.gartenix.letar.etity;

/**
 * Reply telling the co-learning circle of a course, its number of members and whether the user
 * has joined it.
 */
public class IsGongxuequan {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private CourseBean course;
        private String join_total;
        private boolean is_join;

        public CourseBean getCourse() {
            return course;
        }

        public String getJoin_total() {
            return join_total;
        }

        public boolean getIs_join() {
            return is_join;
        }

        public static class CourseBean {
            private String course_name;
            private String image;

            public String getCourse_name() {
                return course_name;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
