package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getAgentPerformList(). */
public class GroupAgentPerformInfo extends DataModel<GroupAgentPerformInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String nickName;
            private String gradeTitle;
            private String amount;
            private String createTime;

            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            public String getGradeTitle() { return gradeTitle; }
            public void setGradeTitle(String gradeTitle) { this.gradeTitle = gradeTitle; }
            public String getAmount() { return amount; }
            public void setAmount(String amount) { this.amount = amount; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
        }
    }
}
