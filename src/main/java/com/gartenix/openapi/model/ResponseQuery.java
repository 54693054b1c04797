package com.gartenix.openapi.model;

import com.gartenix.openapi.json.annotation.JSONField;

/**
 * The "q" object of a reply: status "s" (0 = success), message "d", and "total"
 * for list replies. Subclasses add the payload fields.
 */
public class ResponseQuery {

    @JSONField(name = "s")
    private int status;

    @JSONField(name = "d")
    private String message;

    private int total;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public int getTotal() {
        return total;
    }
}
