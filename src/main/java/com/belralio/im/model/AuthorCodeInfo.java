package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.authorize(). */
public class AuthorCodeInfo extends DataModel<AuthorCodeInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String code;
        private String state;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public String getState() { return state; }
        public void setState(String state) { this.state = state; }
    }
}
