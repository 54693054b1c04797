package com.gartenix.hgapp.etity;

/**
 * Exercise entries of a workbook (one element of the "data" array of Workbooks/getWorkbooksChapter):
 * name, page and number of questions.
 */
public class Zuoye2 {

    public static class Data {
        private String name;
        private int num;
        private int page;

        public String getName() {
            return name;
        }

        public int getNum() {
            return num;
        }

        public int getPage() {
            return page;
        }
    }
}
