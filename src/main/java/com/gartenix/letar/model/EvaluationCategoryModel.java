/*
 * Carries the test-paper categories as id and name pairs.
 */
package com.gartenix.letar.model;

import java.util.List;

/**
 * Reply with the categories of test papers.
 */
public class EvaluationCategoryModel {
    private List<EvaluationCategory> data;

    public List<EvaluationCategory> getData() {
        return data;
    }

    public static class EvaluationCategory {
        /**
         * Unlike most ids in these replies, this is an int, so a missing key reads as 0.
         */
        private int category_id;
        private String name;

        public int getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }
    }
}
