package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getDiscoveryFocus(). and getGroupFocus(). */
public class DiscoveryFocusInfo extends DataModel<DiscoveryFocusInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String appId;
            private String focusId;
            private String appType;
            private String appImg;
            private String appName;
            private String appUrl;

            public String getAppId() { return appId; }
            public void setAppId(String appId) { this.appId = appId; }
            public String getFocusId() { return focusId; }
            public void setFocusId(String focusId) { this.focusId = focusId; }
            public String getAppType() { return appType; }
            public void setAppType(String appType) { this.appType = appType; }
            public String getAppImg() { return appImg; }
            public void setAppImg(String appImg) { this.appImg = appImg; }
            public String getAppName() { return appName; }
            public void setAppName(String appName) { this.appName = appName; }
            public String getAppUrl() { return appUrl; }
            public void setAppUrl(String appUrl) { this.appUrl = appUrl; }
        }
    }
}
