package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.searchGroupForManage(). Fee settings of a group. */
public class GroupInfoForManage extends DataModel<List<GroupInfoForManage.DataBean>> {

    public static class DataBean implements Serializable {
        private String headerImg;
        private String defaultGradeNo;
        private String groupManageFee;
        private String groupAgentFee;
        private String openGroupFee;
        private String fistInFee;
        private String cycleFee;
        private int feeCycleType;

        public String getHeaderImg() { return headerImg; }
        public void setHeaderImg(String headerImg) { this.headerImg = headerImg; }
        public String getDefaultGradeNo() { return defaultGradeNo; }
        public void setDefaultGradeNo(String defaultGradeNo) { this.defaultGradeNo = defaultGradeNo; }
        public String getGroupManageFee() { return groupManageFee; }
        public void setGroupManageFee(String groupManageFee) { this.groupManageFee = groupManageFee; }
        public String getGroupAgentFee() { return groupAgentFee; }
        public void setGroupAgentFee(String groupAgentFee) { this.groupAgentFee = groupAgentFee; }
        public String getOpenGroupFee() { return openGroupFee; }
        public void setOpenGroupFee(String openGroupFee) { this.openGroupFee = openGroupFee; }
        public String getFistInFee() { return fistInFee; }
        public void setFistInFee(String fistInFee) { this.fistInFee = fistInFee; }
        public String getCycleFee() { return cycleFee; }
        public void setCycleFee(String cycleFee) { this.cycleFee = cycleFee; }
        public int getFeeCycleType() { return feeCycleType; }
        public void setFeeCycleType(int feeCycleType) { this.feeCycleType = feeCycleType; }
    }
}
