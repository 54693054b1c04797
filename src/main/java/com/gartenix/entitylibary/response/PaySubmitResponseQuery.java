package com.gartenix.entitylibary.response;

import com.gartenix.entitylibary.model.Wxpay;
import com.gartenix.openapi.model.ResponseQuery;

/**
 * The order of Oms/PaySubmit: the signed WeChat Pay order (payment 2) or the Alipay order string
 * (payment 1). A balance payment (3) carries neither.
 */
public class PaySubmitResponseQuery extends ResponseQuery {

    private Wxpay wxPay;
    private String aliPay;

    public Wxpay getWxPay() {
        return wxPay;
    }

    public String getAliPay() {
        return aliPay;
    }
}
