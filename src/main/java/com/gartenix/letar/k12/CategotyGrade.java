/*
 * Holds a String code and data.grade, a list of grades each with a read-only id and name. Compare
 * code as text, e.g. equals("200"), because it is a String, not an int.
 */
package com.gartenix.letar.k12;

import java.util.List;

/**
 * Reply of Cms/K12ThreeCategotyGrade: the grades of a category; code "200" means success.
 */
public class CategotyGrade {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<GradeBean> grade;

        public List<GradeBean> getGrade() {
            return grade;
        }

        public static class GradeBean {
            private String grade_id;
            private String name;

            public String getGrade_id() {
                return grade_id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
