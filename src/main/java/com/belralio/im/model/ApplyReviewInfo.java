package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getShopAccountList(). */
public class ApplyReviewInfo extends DataModel<List<ApplyReviewInfo.DataBean>> {

    public static class DataBean implements Serializable {
        private String shopName;
        private String phone;
        private String userArea;
        private int approvalStatus;

        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
        public String getUserArea() { return userArea; }
        public void setUserArea(String userArea) { this.userArea = userArea; }
        public int getApprovalStatus() { return approvalStatus; }
        public void setApprovalStatus(int approvalStatus) { this.approvalStatus = approvalStatus; }
    }
}
