package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getOpenAppTradeBill(). */
public class PlatformBillInfo extends DataModel<PlatformBillInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String transferInApp;
            private String transferOutApp;
            private String amount;

            public String getTransferInApp() { return transferInApp; }
            public void setTransferInApp(String transferInApp) { this.transferInApp = transferInApp; }
            public String getTransferOutApp() { return transferOutApp; }
            public void setTransferOutApp(String transferOutApp) { this.transferOutApp = transferOutApp; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
        }
    }
}
