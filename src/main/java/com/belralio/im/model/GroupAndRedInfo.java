package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getGroupAndRed(). */
public class GroupAndRedInfo extends DataModel<GroupAndRedInfo.DataBean> {

    public static class DataBean implements Serializable {
        private GroupBean group;
        private RedBean red;

        public GroupBean getGroup() { return group; }
        public void setGroup(GroupBean group) { this.group = group; }
        public RedBean getRed() { return red; }
        public void setRed(RedBean red) { this.red = red; }

        public static class GroupBean implements Serializable {
            private String groupName;
            private String headImg;
            private String userCount;

            public String getGroupName() { return groupName; }
            public void setGroupName(String groupName) { this.groupName = groupName; }
            public String getHeadImg() { return headImg; }
            public void setHeadImg(String headImg) { this.headImg = headImg; }
            public String getUserCount() { return userCount; }
            public void setUserCount(String userCount) { this.userCount = userCount; }
        }

        public static class RedBean implements Serializable {
            private String groupId;
            private double redMoney;

            public String getGroupId() { return groupId; }
            public void setGroupId(String groupId) { this.groupId = groupId; }
            public double getRedMoney() { return redMoney; }
            public void setRedMoney(double redMoney) { this.redMoney = redMoney; }
        }
    }
}
