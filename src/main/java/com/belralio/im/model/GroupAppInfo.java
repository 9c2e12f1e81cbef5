package com.belralio.im.model;

/** Mini app shown in a group. */
public class GroupAppInfo {
    private String appName;
    private String logoUrl;
    private String url;

    public String getAppName() { return appName; }
    public String getLogoUrl() { return logoUrl; }
    public String getUrl() { return url; }
}
