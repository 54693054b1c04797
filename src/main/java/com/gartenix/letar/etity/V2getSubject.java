/*
 * Holds a top-level list of subjects, each with a name and a list of textbook versions. Each
 * version has a versionId and an abbreviation. Everything is read-only text.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply of apiV2 Etiantian/getSubject: the subjects of a category with their textbook versions.
 */
public class V2getSubject {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String subjectName;
        /**
         * Null when the reply leaves it out, so a subject may have no list to iterate.
         */
        private List<VersionListBean> versionList;

        public String getSubjectName() {
            return subjectName;
        }

        public List<VersionListBean> getVersionList() {
            return versionList;
        }

        public static class VersionListBean {
            private String versionId;
            private String abbreviation;

            public String getVersionId() {
                return versionId;
            }

            public String getAbbreviation() {
                return abbreviation;
            }
        }
    }
}
