package com.gartenix.stubserver;

/** A refused request: status for the AII envelope, code for the "code" replies. */
final class Fail extends RuntimeException {
    private static final long serialVersionUID = 1L;
    final int status;
    final String code;

    Fail(int status, String code, String msg) {
        super(msg);
        this.status = status;
        this.code = code;
    }

    static Fail of(String msg) {
        return new Fail(1, "400", msg);
    }

    static Fail code(String code, String msg) {
        return new Fail(1, code, msg);
    }

    static Fail login() {
        return new Fail(2, "401", "请先登录");
    }
}
