package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getBillDetail(). */
public class BillDetailInfo extends DataModel<BillDetailInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String ruleType;
        private String stage;
        private List<RecordsBean> records;

        public String getRuleType() { return ruleType; }
        public void setRuleType(String ruleType) { this.ruleType = ruleType; }
        public String getStage() { return stage; }
        public void setStage(String stage) { this.stage = stage; }
        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String createTime;
            private String amount;
            private String desc;
            private String status;

            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
            public String getDesc() { return desc; }
            public void setDesc(String desc) { this.desc = desc; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
