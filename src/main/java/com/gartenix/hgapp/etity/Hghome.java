/*
 * Plain data holder for a nested structure. The top level carries two strings and a Q. Q carries
 * an int, two strings and a list of CourseList entries, and each entry describes one course by
 * title, poster, src and two int ids. Fields are reached only through getters and setters and
 * nothing here validates or fills them, so unset fields stay null or 0.
 */
package com.gartenix.hgapp.etity;

import java.util.List;

public class Hghome {
    private String n;
    private String s;
    private Q q;

    public void setN(String n) {
        this.n = n;
    }

    public String getN() {
        return n;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }

    public void setQ(Q q) {
        this.q = q;
    }

    public Q getQ() {
        return q;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing Hghome instance.
     */
    public class Q {
        /**
         * Declared int here, while the outer s is a String.
         */
        private int s;
        private String d;
        private String t;
        /**
         * The field shares the name of its element type; Java resolves the name by context. It
         * stays null until set.
         */
        private List<CourseList> CourseList;

        public void setS(int s) {
            this.s = s;
        }

        public int getS() {
            return s;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getD() {
            return d;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getT() {
            return t;
        }

        public void setCourseList(List<CourseList> CourseList) {
            this.CourseList = CourseList;
        }

        public List<CourseList> getCourseList() {
            return CourseList;
        }


        /**
         * Inner to Q, so creating an entry with new needs an enclosing Q instance.
         */
        public class CourseList {
            private String title;
            private String poster;
            private String src;
            private int course_id;
            private int subjectId;

            public void setPoster(String poster) {
                this.poster = poster;
            }

            public String getPoster() {
                return poster;
            }

            public void setSrc(String src) {
                this.src = src;
            }

            public String getSrc() {
                return src;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            @Override
            public String toString() {
                // Lists all five fields for logging, with the string values in quotes.
                return "CourseList{" +
                        "title='" + title + '\'' +
                        ", poster='" + poster + '\'' +
                        ", src='" + src + '\'' +
                        ", course_id=" + course_id +
                        ", subjectId=" + subjectId +
                        '}';
            }

            public void setSubjectId(int subjectId) {
                this.subjectId = subjectId;
            }

            public int getSubjectId() {
                return subjectId;
            }

            public int getCourse_id() {
                return course_id;
            }

            public void setCourse_id(int course_id) {
                this.course_id = course_id;
            }
        }

    }

}
