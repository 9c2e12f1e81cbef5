/*
 * Pairs a double money amount with a share URL string in a plain mutable holder; nothing here
 * checks or formats either value.
 */
package com.belralio.im.model;

public class QrcodeInfo {
    private double money;
    private String shareUrl;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
