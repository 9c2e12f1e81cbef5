package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getThirdPartyApps()., getThirdPartyAppsGroup(), searchApps() and searchAppsGroup(). */
public class DiscoveryThirdAppInfo extends DataModel<DiscoveryThirdAppInfo.DataBean> {

    public static class DataBean implements Serializable {
        private int total;
        private List<RecordsBean> records;

        public int getTotal() { return total; }
        public void setTotal(int total) { this.total = total; }
        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String appId;
            private String appImg;
            private String appName;
            private String appUrl;
            private boolean focus;

            public String getAppId() { return appId; }
            public void setAppId(String appId) { this.appId = appId; }
            public String getAppImg() { return appImg; }
            public void setAppImg(String appImg) { this.appImg = appImg; }
            public String getAppName() { return appName; }
            public void setAppName(String appName) { this.appName = appName; }
            public String getAppUrl() { return appUrl; }
            public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
            public boolean isFocus() { return focus; }
            public void setFocus(boolean focus) { this.focus = focus; }
        }
    }
}
