/*
 * Carries one test paper: the text and picture shown before starting, its access terms, and the
 * questions with their options. A paper reads as data.getQuestion(), then each question's
 * getOptions().
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with one test paper: its terms (type 1 free, 2 VIP, 3 paid), texts and questions.
 */
public class EvaluationDetailsModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String intro;
        private String imgurl;
        /**
         * All the terms are strings, so checks such as type "2" need equals; price also needs
         * parsing before any arithmetic.
         */
        private String type;
        private String price;
        private String isvip;
        private String isbuy;
        /**
         * quantity is a separate string from the question list, and nothing here keeps the two
         * equal, so count questions with the list itself when indexing.
         */
        private String quantity;
        private List<QuestionBean> question;

        public String getTitle() {
            return title;
        }

        public String getIntro() {
            return intro;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getType() {
            return type;
        }

        public String getPrice() {
            return price;
        }

        public String getIsvip() {
            return isvip;
        }

        public String getIsbuy() {
            return isbuy;
        }

        public String getQuantity() {
            return quantity;
        }

        public List<QuestionBean> getQuestion() {
            return question;
        }

        public static class QuestionBean {
            /**
             * question_id is an int, so a missing key reads as 0.
             */
            private int question_id;
            private String question;
            private List<OptionsBean> options;

            public int getQuestion_id() {
                return question_id;
            }

            public String getQuestion() {
                return question;
            }

            public List<OptionsBean> getOptions() {
                return options;
            }

            public static class OptionsBean {
                /**
                 * option_key and option are separate strings. Nothing here ties a key to a
                 * position in the options list, so look options up by key rather than by index.
                 */
                private String option_key;
                private String option;

                public String getOption_key() {
                    return option_key;
                }

                public String getOption() {
                    return option;
                }
            }
        }
    }
}
