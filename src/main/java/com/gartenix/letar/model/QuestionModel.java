/*
 * A three-level reply. data holds problems, each problem holds its id, its text and
 * problem_answers, and each answer pairs an option label with its content. Only getters exist. A
 * list missing from the reply stays null, so check getProblems() and getProblem_answers() before
 * looping.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the questions of a test paper.
 */
public class QuestionModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ProblemsBean> problems;

        public List<ProblemsBean> getProblems() {
            return problems;
        }

        public static class ProblemsBean {
            /**
             * problem_id is an int, so a missing id reads as 0 rather than null.
             */
            private int problem_id;
            private String problem_name;
            private List<ProblemAnswersBean> problem_answers;

            public int getProblem_id() {
                return problem_id;
            }

            public String getProblem_name() {
                return problem_name;
            }

            public List<ProblemAnswersBean> getProblem_answers() {
                return problem_answers;
            }

            public static class ProblemAnswersBean {
                private String option;
                private String content;

                public String getOption() {
                    return option;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
