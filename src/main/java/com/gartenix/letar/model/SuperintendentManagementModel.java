/*
 * Sorts the relations under data into three lists, one each for patriarch, teacher and student
 * entries. Every bean carries inspector_id, nickname and profile. Parents add mobile and status,
 * teachers add appellation and status, and students add mobile but no status. All fields are
 * read-only Strings.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the user's supervision relations: parents, teachers and students; status "2" and "4"
 * mark relations that cannot be opened.
 */
public class SuperintendentManagementModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The reply may omit any of the three lists. An omitted list stays null, so null-check
         * each list before use.
         */
        private List<PatriarchBean> patriarch;
        private List<TeacherBean> teacher;
        private List<StudentBean> student;

        public List<PatriarchBean> getPatriarch() {
            return patriarch;
        }

        public List<TeacherBean> getTeacher() {
            return teacher;
        }

        public List<StudentBean> getStudent() {
            return student;
        }

        /**
         * A parent entry. status is a String, so the "2" and "4" checks must use text equality,
         * such as "2".equals(getStatus()).
         */
        public static class PatriarchBean {
            private String inspector_id;
            private String nickname;
            private String mobile;
            private String profile;
            private String status;

            public String getInspector_id() {
                return inspector_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProfile() {
                return profile;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * A teacher entry. appellation takes the place that mobile has in a parent entry, so a
         * cell shared by both kinds can't read a phone number here.
         */
        public static class TeacherBean {
            private String inspector_id;
            private String nickname;
            private String appellation;
            private String profile;
            private String status;

            public String getInspector_id() {
                return inspector_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAppellation() {
                return appellation;
            }

            public String getProfile() {
                return profile;
            }

            public String getStatus() {
                return status;
            }
        }

        /**
         * A student entry has no status field, so the rule on relations that can't be opened can
         * only be applied to parents and teachers.
         */
        public static class StudentBean {
            private String inspector_id;
            private String nickname;
            private String mobile;
            private String profile;

            public String getInspector_id() {
                return inspector_id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getProfile() {
                return profile;
            }
        }
    }
}
