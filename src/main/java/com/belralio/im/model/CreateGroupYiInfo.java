package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getMembershipYi(). */
public class CreateGroupYiInfo extends DataModel<CreateGroupYiInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String chargeGroupNum;
        private String freeGroupNum;

        public String getChargeGroupNum() { return chargeGroupNum; }
        public void setChargeGroupNum(String chargeGroupNum) { this.chargeGroupNum = chargeGroupNum; }
        public String getFreeGroupNum() { return freeGroupNum; }
        public void setFreeGroupNum(String freeGroupNum) { this.freeGroupNum = freeGroupNum; }
    }
}
