package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getMembershipXin(). */
public class CreateGroupXinInfo extends DataModel<CreateGroupXinInfo.DataBean> {

    public static class DataBean implements Serializable {
        private int verifyStatus;
        private String msg;

        public int getVerifyStatus() { return verifyStatus; }
        public void setVerifyStatus(int verifyStatus) { this.verifyStatus = verifyStatus; }
        public String getMsg() { return msg; }
        public void setMsg(String msg) { this.msg = msg; }
    }
}
