package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getWalletMoney(). */
public class GroupBalanceInfo extends DataModel<GroupBalanceInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String purse;

        public String getPurse() { return purse; }
        public void setPurse(String purse) { this.purse = purse; }
    }
}
