package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getPurseSum(). */
public class OpenPlatformTotalAmountInfo extends DataModel<OpenPlatformTotalAmountInfo.DataBean> {

    public static class DataBean implements Serializable {
        private double amount;

        public double getAmount() { return amount; }
        public void setAmount(double amount) { this.amount = amount; }
    }
}
