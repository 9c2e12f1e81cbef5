package com.belralio.im.model;

import java.io.Serializable;

/** Amount moved between the wallet and one open platform (ApiRequests.transferIn/transferOut). */
public class PlatformTransferInOrOutBean implements Serializable {
    private long platformId;
    private double amount;

    public long getPlatformId() { return platformId; }
    public void setPlatformId(long platformId) { this.platformId = platformId; }
    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }
}
