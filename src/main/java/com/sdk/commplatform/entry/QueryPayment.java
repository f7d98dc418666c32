package com.sdk.commplatform.entry;

/**
 * A query for the state of one charge, by its trade number.
 */
public class QueryPayment {
    private String tradeNo;
    private String thirdAppId;

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }
}
