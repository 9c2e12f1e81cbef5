package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getPayInfo(). */
public class ChargeBankInfo extends DataModel<ChargeBankInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String bankName;
        private String bankNo;
        private String accountName;

        public String getBankName() { return bankName; }
        public void setBankName(String bankName) { this.bankName = bankName; }
        public String getBankNo() { return bankNo; }
        public void setBankNo(String bankNo) { this.bankNo = bankNo; }
        public String getAccountName() { return accountName; }
        public void setAccountName(String accountName) { this.accountName = accountName; }
    }
}
