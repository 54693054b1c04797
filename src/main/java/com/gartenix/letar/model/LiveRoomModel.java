/*
 * Carries everything a live room screen needs for one chapter. It holds the main and auxiliary
 * stream addresses, the chat group and sign-in data, teacher and user pictures, a share card, and
 * lists of test papers and materials. Gson fills the fields by name, so each field name must match
 * its JSON key unless a SerializedName says otherwise.
 */
package com.gartenix.letar.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of Live/liveCourse: the live room of a chapter with its streams, chat group, people, share
 * card, test papers and materials.
 */
public class LiveRoomModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String chapter_title;
        /**
         * open_aux_screen is a string flag that goes with live_url_aux. It is kept as sent, so
         * whether the second stream is shown depends on comparing this string.
         */
        private String open_aux_screen;
        private ImInfoBean im_info;
        /**
         * The main and auxiliary streams share LiveUrlBean, so each is read the same way through
         * getFlv; either can be null if its key is absent.
         */
        private LiveUrlBean live_url_main;
        private LiveUrlBean live_url_aux;
        private TeacherInfoBean teacher_info;
        private UserInfoBean user_info;
        /**
         * share holds the fields for a share card; it is null when the reply has no share key.
         */
        private ShareBean share;
        /**
         * test_paper and materials can be null or empty; nothing here initialises them.
         */
        private List<TestPaperBean> test_paper;
        private List<MaterialsBean> materials;

        public String getChapter_title() {
            return chapter_title;
        }

        public String getOpen_aux_screen() {
            return open_aux_screen;
        }

        public ImInfoBean getIm_info() {
            return im_info;
        }

        public LiveUrlBean getLive_url_main() {
            return live_url_main;
        }

        public LiveUrlBean getLive_url_aux() {
            return live_url_aux;
        }

        public TeacherInfoBean getTeacher_info() {
            return teacher_info;
        }

        public UserInfoBean getUser_info() {
            return user_info;
        }

        public ShareBean getShare() {
            return share;
        }

        public List<TestPaperBean> getTest_paper() {
            return test_paper;
        }

        public List<MaterialsBean> getMaterials() {
            return materials;
        }

        /**
         * The chat group of the room and the user's chat sign-in.
         */
        public static class ImInfoBean {
            /**
             * With no SerializedName, Gson maps this field by its exact name, so renaming it
             * leaves the value null.
             */
            private String gourp_id;
            private String identifier;
            /**
             * user_sig is the user's chat sign-in value and goes with identifier; both are strings
             * passed on as they are.
             */
            private String user_sig;

            public String getGourp_id() {
                return gourp_id;
            }

            public String getIdentifier() {
                return identifier;
            }

            public String getUser_sig() {
                return user_sig;
            }
        }

        /**
         * Address of one stream.
         */
        public static class LiveUrlBean {
            /**
             * Only the flv address of a stream is kept; other formats in the reply are dropped.
             */
            private String flv;

            public String getFlv() {
                return flv;
            }
        }

        public static class TeacherInfoBean {
            private String nickname;
            private String thumb;

            public String getNickname() {
                return nickname;
            }

            public String getThumb() {
                return thumb;
            }
        }

        public static class UserInfoBean {
            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }

        public static class ShareBean {
            private String title;
            /**
             * abstract is a Java keyword and cannot name a field, so the JSON key "abstract" is
             * mapped onto abstractX.
             */
            @SerializedName("abstract")
            private String abstractX;
            private String url;
            /**
             * wimagePath is the share card's picture address, kept as a plain string.
             */
            private String wimagePath;

            public String getTitle() {
                return title;
            }

            public String getAbstractX() {
                return abstractX;
            }

            public String getUrl() {
                return url;
            }

            public String getWimagePath() {
                return wimagePath;
            }
        }

        /**
         * is_answer is "0" until the user has answered.
         */
        public static class TestPaperBean {
            private String test_paper_id;
            private String test_paper_name;
            /**
             * is_answer is a string, so test for "0" with equals.
             */
            private String is_answer;

            public String getTest_paper_id() {
                return test_paper_id;
            }

            public String getTest_paper_name() {
                return test_paper_name;
            }

            public String getIs_answer() {
                return is_answer;
            }
        }

        /**
         * type 1 docx, 2 ppt, 3 pdf.
         */
        public static class MaterialsBean {
            private String name;
            private String url;
            /**
             * type is an int, so a missing key reads as 0, which matches none of the listed kinds.
             */
            private int type;

            public String getName() {
                return name;
            }

            public String getUrl() {
                return url;
            }

            public int getType() {
                return type;
            }
        }
    }
}
