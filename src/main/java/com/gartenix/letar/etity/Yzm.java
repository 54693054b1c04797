package com.gartenix.letar.etity;

/**
 * Packet reply of the SMS code calls: s is 0 on success, d the message, smsKey identifies the
 * checked code.
 */
public class Yzm {
    private Q q;

    public Q getQ() {
        return q;
    }

    public static class Q {
        private int s;
        private String d;
        private String smsKey;

        public int getS() {
            return s;
        }

        public String getD() {
            return d;
        }

        public String getSmsKey() {
            return smsKey;
        }
    }
}
