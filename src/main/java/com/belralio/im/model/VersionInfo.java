package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.checkVersion(). */
public class VersionInfo extends DataModel<VersionInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String version;
        private String description;
        private String url;
        private int updateType;

        public String getVersion() { return version; }
        public void setVersion(String version) { this.version = version; }
        public String getDescription() { return description; }
        public void setDescription(String description) { this.description = description; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
        public int getUpdateType() { return updateType; }
        public void setUpdateType(int updateType) { this.updateType = updateType; }
    }
}
