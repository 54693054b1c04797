package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the analysis of an answered test paper: per question the user's option, the right
 * option and the explanation.
 */
public class AnalysisQuestionModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<UserAnswersBean> user_answers;

        public List<UserAnswersBean> getUser_answers() {
            return user_answers;
        }

        public static class UserAnswersBean {
            private String problem_name;
            private String user_option;
            private String true_option;
            private String analysis;
            private List<ProblemAnswersBean> problem_answers;

            public String getProblem_name() {
                return problem_name;
            }

            public String getUser_option() {
                return user_option;
            }

            public String getTrue_option() {
                return true_option;
            }

            public String getAnalysis() {
                return analysis;
            }

            public List<ProblemAnswersBean> getProblem_answers() {
                return problem_answers;
            }

            /**
             * One option; optionState is set on the device (1 chosen and wrong, 2 right but not
             * chosen, 3 neither, 4 chosen and right).
             */
            public static class ProblemAnswersBean {
                private String option;
                private String content;
                private int optionState;

                public String getOption() {
                    return option;
                }

                public String getContent() {
                    return content;
                }

                public int getOptionState() {
                    return optionState;
                }

                public void setOptionState(int optionState) {
                    this.optionState = optionState;
                }
            }
        }
    }
}
