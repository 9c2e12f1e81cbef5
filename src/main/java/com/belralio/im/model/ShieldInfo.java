package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.checkShield(). */
public class ShieldInfo extends DataModel<ShieldInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String payLock;

        public String getPayLock() { return payLock; }
        public void setPayLock(String payLock) { this.payLock = payLock; }
    }
}
