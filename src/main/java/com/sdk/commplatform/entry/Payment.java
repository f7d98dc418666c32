package com.sdk.commplatform.entry;

/**
 * One charge: what is bought, for how much, and the game's own trade number.
 */
public class Payment {
    private String tradeNo;
    private String productId;
    private String subject;
    private String desc;
    private String currency;
    private String note;
    private String thirdAppId;
    private String thirdAppName;
    private String thirdAppPkgname;
    private String notifyURL;
    private double amount;

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getThirdAppId() {
        return thirdAppId;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public String getThirdAppName() {
        return thirdAppName;
    }

    public void setThirdAppName(String thirdAppName) {
        this.thirdAppName = thirdAppName;
    }

    public String getThirdAppPkgname() {
        return thirdAppPkgname;
    }

    public void setThirdAppPkgname(String thirdAppPkgname) {
        this.thirdAppPkgname = thirdAppPkgname;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    @Override
    public String toString() {
        return "Payment [tradeNo=" + tradeNo + ", productId=" + productId + ", subject=" + subject
                + ", desc=" + desc + ", amount=" + amount + ", currency=" + currency + ", note=" + note
                + ", thirdAppId=" + thirdAppId + ", thirdAppName=" + thirdAppName
                + ", thirdAppPkgname=" + thirdAppPkgname + ", notifyURL=" + notifyURL + "]";
    }
}
