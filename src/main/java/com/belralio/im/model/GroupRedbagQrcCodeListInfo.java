package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getGroupRedbagQrcList(). */
public class GroupRedbagQrcCodeListInfo extends DataModel<GroupRedbagQrcCodeListInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String url;
            private String redMoney;

            public String getUrl() { return url; }
            public void setUrl(String url) { this.url = url; }
            public String getRedMoney() { return redMoney; }
            public void setRedMoney(String redMoney) { this.redMoney = redMoney; }
        }
    }
}
