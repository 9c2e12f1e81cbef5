package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getSystemConfig(). */
public class SystemConfigInfo extends DataModel<SystemConfigInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String value;

        public String getValue() { return value; }
        public void setValue(String value) { this.value = value; }
    }
}
