package com.gartenix.hgapp.etity;

/**
 * Questions of an exercise (one element of the "data" array of Workbooks/getWorkbooksQuestion):
 * serial number, question and answer (both HTML).
 */
public class Zuoye3 {

    public static class Data {
        private int serial;
        private String question;
        private String answer;

        public int getSerial() {
            return serial;
        }

        public String getQuestion() {
            return question;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
