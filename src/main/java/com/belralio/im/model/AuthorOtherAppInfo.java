package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getAppInfo(). */
public class AuthorOtherAppInfo extends DataModel<AuthorOtherAppInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String app_name;
        private String app_icon;

        public String getApp_name() { return app_name; }
        public void setApp_name(String app_name) { this.app_name = app_name; }
        public String getApp_icon() { return app_icon; }
        public void setApp_icon(String app_icon) { this.app_icon = app_icon; }
    }
}
