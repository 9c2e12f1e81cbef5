package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getBillList(). */
public class BillListInfo extends DataModel<BillListInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String id;
            private String billTime;
            private String billPrice;
            private String billDesc;
            private int billStatus;
            private int billType;
            private int expenditure;

            public String getId() { return id; }
            public void setId(String id) { this.id = id; }
            public String getBillTime() { return billTime; }
            public void setBillTime(String billTime) { this.billTime = billTime; }
            public String getBillPrice() { return billPrice; }
            public void setBillPrice(String billPrice) { this.billPrice = billPrice; }
            public String getBillDesc() { return billDesc; }
            public void setBillDesc(String billDesc) { this.billDesc = billDesc; }
            public int getBillStatus() { return billStatus; }
            public void setBillStatus(int billStatus) { this.billStatus = billStatus; }
            public int getBillType() { return billType; }
            public void setBillType(int billType) { this.billType = billType; }
            public int getExpenditure() { return expenditure; }
            public void setExpenditure(int expenditure) { this.expenditure = expenditure; }
        }
    }
}
