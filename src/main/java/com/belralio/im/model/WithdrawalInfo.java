package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.withdraw(). */
public class WithdrawalInfo extends DataModel<WithdrawalInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String orderId;

        public String getOrderId() { return orderId; }
        public void setOrderId(String orderId) { this.orderId = orderId; }
    }
}
