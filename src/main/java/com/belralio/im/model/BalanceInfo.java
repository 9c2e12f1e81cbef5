package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getUserBalance(). */
public class BalanceInfo extends DataModel<BalanceInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String balance;

        public String getBalance() { return balance; }
        public void setBalance(String balance) { this.balance = balance; }
    }
}
