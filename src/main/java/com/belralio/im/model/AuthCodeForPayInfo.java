package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getAuthCodeForPay(). */
public class AuthCodeForPayInfo extends DataModel<AuthCodeForPayInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String code;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
    }
}
