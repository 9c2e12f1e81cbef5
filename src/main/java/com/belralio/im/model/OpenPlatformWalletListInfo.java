package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getOpenAppList(). */
public class OpenPlatformWalletListInfo extends DataModel<OpenPlatformWalletListInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private int id;
            private long platformId;
            private String appName;
            private String appImg;
            private double amount;
            private double inOrOutMoney;
            private boolean inOrOut;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public long getPlatformId() { return platformId; }
            public void setPlatformId(long platformId) { this.platformId = platformId; }
            public String getAppName() { return appName; }
            public void setAppName(String appName) { this.appName = appName; }
            public String getAppImg() { return appImg; }
            public void setAppImg(String appImg) { this.appImg = appImg; }
            public double getAmount() { return amount; }
            public void setAmount(double amount) { this.amount = amount; }
            public double getInOrOutMoney() { return inOrOutMoney; }
            public void setInOrOutMoney(double inOrOutMoney) { this.inOrOutMoney = inOrOutMoney; }
            public boolean isInOrOut() { return inOrOut; }
            public void setInOrOut(boolean inOrOut) { this.inOrOut = inOrOut; }
        }
    }
}
