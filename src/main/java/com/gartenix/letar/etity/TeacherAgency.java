/*
 * Reads the teacher list from q.data, not from a data object as most replies here do. Each entry
 * holds a nickname, mobile number, head image address and creation time, all read-only text.
 */
package com.gartenix.letar.etity;

import java.util.List;

/**
 * Reply with the teachers of an agency.
 */
public class TeacherAgency {
    private Q q;

    public Q getQ() {
        return q;
    }

    public static class Q {
        /**
         * Nothing here supplies an empty list, so this is null when the reply leaves it out.
         */
        private List<Data> data;

        public List<Data> getData() {
            return data;
        }

        public static class Data {
            private String nickname;
            private String mobile;
            private String head_img;
            private String created_time;

            public String getNickname() {
                return nickname;
            }

            public String getMobile() {
                return mobile;
            }

            public String getHead_img() {
                return head_img;
            }

            public String getCreated_time() {
                return created_time;
            }
        }
    }
}
