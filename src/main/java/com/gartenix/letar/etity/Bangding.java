/*
 * Holder for strings n and s and a nested Q object with fields s, d and t. Every field is private
 * and reached through a plain getter and setter pair.
 */
package com.gartenix.letar.etity;

public class Bangding {


    private String n;
    private Q q;
    private String s;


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
     * Q is a non-static inner class, so each Q must be created from an enclosing Bangding
     * instance, for example with outer.new Q().
     */
    public class Q {

        private int s;
        private String d;
        private String t;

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

        @Override
        public String toString() {
            // Unset strings print as null. With s 1, d "a" and t unset, this returns Q{s=1, d='a',
            // t='null'}.
            return "Q{" +
                    "s=" + s +
                    ", d='" + d + '\'' +
                    ", t='" + t + '\'' +
                    '}';
        }
    }


}
