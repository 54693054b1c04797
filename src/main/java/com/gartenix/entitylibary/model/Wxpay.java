/*
 * Plain bean of seven string fields, each with a getter and a setter. The parser fills them by
 * field name, except for the one key mapped explicitly below.
 */
package com.gartenix.entitylibary.model;

import com.gartenix.openapi.json.annotation.JSONField;
import com.gartenix.openapi.model.Entity;

/**
 * The signed WeChat Pay order a payment reply carries (PaySubmit "wxPay"), as WXUtils.pay hands it
 * to the WeChat SDK. All values are strings, as the SDK takes them.
 */
public class Wxpay extends Entity {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /**
     * package is a reserved word in Java, so the field is named packager and the annotation binds
     * it to the reply's "package" key. Changing the annotation's name would leave this value
     * unparsed.
     */
    @JSONField(name = "package")
    private String packager;
    /**
     * The server's signature over the order. Any other field changed after parsing no longer
     * matches it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPackager() {
        return packager;
    }

    public void setPackager(String packager) {
        this.packager = packager;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
