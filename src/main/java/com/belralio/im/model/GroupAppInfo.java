package com.belralio.im.model;

/** Mini app shown in a group. */
public class GroupAppInfo {
    private String appName;
    private String logoUrl;
    private String url;

    public GroupAppInfo(String appName, String logoUrl, String url) {
        this.appName = appName;
        this.logoUrl = logoUrl;
        this.url = url;
    }

    public String getAppName() { return appName; }
    public String getLogoUrl() { return logoUrl; }
    public String getUrl() { return url; }
}
