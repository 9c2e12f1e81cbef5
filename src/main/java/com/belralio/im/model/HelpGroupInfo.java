package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getHelpGroupInfo(). */
public class HelpGroupInfo extends DataModel<HelpGroupInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String groupId;
        private String groupName;
        private String groupCode;
        private String headerImg;
        private String groupMemberCnt;
        private String isInGroup;

        public String getGroupId() { return groupId; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
        public String getGroupCode() { return groupCode; }
        public void setGroupCode(String groupCode) { this.groupCode = groupCode; }
        public String getHeaderImg() { return headerImg; }
        public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
        public String getGroupMemberCnt() { return groupMemberCnt; }
        public void setGroupMemberCnt(String groupMemberCnt) { this.groupMemberCnt = groupMemberCnt; }
        public String getIsInGroup() { return isInGroup; }
        public void setIsInGroup(String isInGroup) { this.isInGroup = isInGroup; }
    }
}
