package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getCommissionGroupList(). */
public class CommissionGroupListInfo extends DataModel<List<CommissionGroupListInfo.DataBean>> {

    public static class DataBean implements Serializable {
        private String groupId;
        private String groupName;

        public String getGroupId() { return groupId; }
        public void setGroupId(String groupId) { this.groupId = groupId; }
        public String getGroupName() { return groupName; }
        public void setGroupName(String groupName) { this.groupName = groupName; }
    }
}
