package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Group business card: the JSON a card message carries in cardName, and ApiRequests.getGroupCard(). */
public class CardGroupInfo extends DataModel<CardGroupInfo.Datas> {

    /** Card without the manager list. */
    public static class Datas2 implements Serializable {
        private String userCount;
        private String headImg;
        private String groupName;
        private String groupId;
        private String isFee;
        private String code;

        public String getUserCount() { return userCount; }
        public void setUserCount(String userCount) { this.userCount = userCount; }
        public String getHeadImg() { return headImg; }
        public void setHeadImg(String headImg) { this.headImg = headImg; }
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
        public String getGroupId() { return groupId; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public String getIsFee() { return isFee; }
        public void setIsFee(String isFee) { this.isFee = isFee; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
    }

    public static class Datas extends Datas2 {
        private List<CardGroupBean> manager;

        public List<CardGroupBean> getManager() { return manager; }
        public void setManager(List<CardGroupBean> manager) { this.manager = manager; }
    }

    /** Owner (type "0") or manager of the group. */
    public static class CardGroupBean implements Serializable {
        private String headImg;
        private String type;

        public String getHeadImg() { return headImg; }
        public void setHeadImg(String headImg) { this.headImg = headImg; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }
    }
}
