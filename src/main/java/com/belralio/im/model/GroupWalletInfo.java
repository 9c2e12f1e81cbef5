package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getGroupWalletList(). */
public class GroupWalletInfo extends DataModel<GroupWalletInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String surplus;
        private String outcome;
        private String intransit;
        private List<ListBean> list;

        public String getSurplus() { return surplus; }
        public void setSurplus(String surplus) { this.surplus = surplus; }
        public String getOutcome() { return outcome; }
        public void setOutcome(String outcome) { this.outcome = outcome; }
        public String getIntransit() { return intransit; }
        public void setIntransit(String intransit) { this.intransit = intransit; }
        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean implements Serializable {
            private String billId;
            private String icon;
            private String username;
            private String gradeTitle;
            private String createTime;
            private String priceStr;
            private String status;

            public String getBillId() { return billId; }
            public void setBillId(String billId) { this.billId = billId; }
            public String getIcon() { return icon; }
            public void setIcon(String icon) { this.icon = icon; }
            public String getUsername() { return username; }
            public void setUsername(String username) { this.username = username; }
            public String getGradeTitle() { return gradeTitle; }
            public void setGradeTitle(String gradeTitle) { this.gradeTitle = gradeTitle; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
            public String getPriceStr() { return priceStr; }
            public void setPriceStr(String priceStr) { this.priceStr = priceStr; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
        }
    }
}
