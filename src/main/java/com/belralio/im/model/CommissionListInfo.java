package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getCommissionList(). */
public class CommissionListInfo extends DataModel<CommissionListInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String rawMoneyTime;
            private String amount;
            private String desc;
            private String status;

            public String getRawMoneyTime() { return rawMoneyTime; }
            public void setRawMoneyTime(String rawMoneyTime) { this.rawMoneyTime = rawMoneyTime; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
