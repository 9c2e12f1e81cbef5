package com.belralio.im.model;

/** Payment order handed over by a web page. */
public class OrderInfo {
    private String appId;
    private String outTradeNo;
    private String redirectUrl;
    private int totalFee;
    private int couponFee;
    private int settlementTotalFee;

    public String getAppId() { return appId; }
    public String getOutTradeNo() { return outTradeNo; }
    public String getRedirectUrl() { return redirectUrl; }
    public int getTotalFee() { return totalFee; }
    public int getCouponFee() { return couponFee; }
    public int getSettlementTotalFee() { return settlementTotalFee; }
}
