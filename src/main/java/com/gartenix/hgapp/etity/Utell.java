/*
 * Plain data holder with the same outer shape as Hghome: two strings and a Q. Here Q carries an
 * int, two strings and one UserInfo holding mobile, vipStatus and superior_mobile strings. Values
 * move only through getters and setters and nothing is checked, so unset fields stay null or 0.
 */
package com.gartenix.hgapp.etity;

public class Utell {

    private String n;
    private String s;
    private Q q;

    public void setN(String n) {
        this.n = n;
    }

    public String getN() {
        return n;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getS() {
        return s;
    }

    public void setQ(Q q) {
        this.q = q;
    }

    public Q getQ() {
        return q;
    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing Utell instance.
     */
    public class Q {

        /**
         * Declared int here, while the outer s is a String.
         */
        private int s;
        private String d;
        private String t;
        /**
         * A single object rather than a list; it stays null until set.
         */
        private UserInfo userInfo;

        public void setS(int s) {
            this.s = s;
        }

        public int getS() {
            return s;
        }

        public void setD(String d) {
            this.d = d;
        }

        public String getD() {
            return d;
        }

        public void setT(String t) {
            this.t = t;
        }

        public String getT() {
            return t;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }


        /**
         * Inner to Q, so it in turn needs an enclosing Q to be constructed with new.
         */
        public class UserInfo {

            private String mobile;
            private String vipStatus;
            private String superior_mobile;

            public String getMobile() {
                return mobile;
            }

            public String getVipStatus() {
                return vipStatus;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setVipStatus(String vipStatus) {
                this.vipStatus = vipStatus;
            }

            @Override
            public String toString() {
                // Includes all three fields for logging, with each value in quotes.
                return "UserInfo{" +
                        "mobile='" + mobile + '\'' +
                        ", vipStatus='" + vipStatus + '\'' +
                        ", superior_mobile='" + superior_mobile + '\'' +
                        '}';
            }

            public void setSuperior_mobile(String superior_mobile) {
                this.superior_mobile = superior_mobile;
            }

            public String getSuperior_mobile() {
                return superior_mobile;
            }
        }

    }

}
