package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getGroupMemberGradeList(). */
public class GroupMemberGradeInfo extends DataModel<GroupMemberGradeInfo.DataBean> {

    public static class DataBean implements Serializable {
        private int total;
        private List<RecordsBean> records;

        public int getTotal() { return total; }
        public void setTotal(int total) { this.total = total; }
        public List<RecordsBean> getRecords() { return records; }
        public void setRecords(List<RecordsBean> records) { this.records = records; }

        public static class RecordsBean implements Serializable {
            private String revUid;
            private String headImg;
            private String nickName;
            private String gradeNo;
            private String gradeTitle;

            public String getRevUid() { return revUid; }
            public void setRevUid(String revUid) { this.revUid = revUid; }
            public String getHeadImg() { return headImg; }
            public void setHeadImg(String headImg) { this.headImg = headImg; }
            public String getNickName() { return nickName; }
            public void setNickName(String nickName) { this.nickName = nickName; }
            public String getGradeNo() { return gradeNo; }
            public void setGradeNo(String gradeNo) { this.gradeNo = gradeNo; }
            public String getGradeTitle() { return gradeTitle; }
            public void setGradeTitle(String gradeTitle) { this.gradeTitle = gradeTitle; }
        }
    }
}
