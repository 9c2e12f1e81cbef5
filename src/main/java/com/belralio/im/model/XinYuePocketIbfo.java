package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getXyPurse(). */
public class XinYuePocketIbfo extends DataModel<XinYuePocketIbfo.DataBean> {

    public static class DataBean implements Serializable {
        private String url;

        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
