package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getUserChildren(). */
public class GroupRelationshipInfo extends DataModel<GroupRelationshipInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        /** One user of the share tree. */
        public static class ListBean implements Serializable {
            private String userNo;
            private String parentNo;
            private String groupNo;
            private String gradeNo;
            private String gradeTitle;
            private String nickname;
            private String headImage;

            public String getUserNo() { return userNo; }
            public void setUserNo(String userNo) { this.userNo = userNo; }
            public String getParentNo() { return parentNo; }
            public void setParentNo(String parentNo) { this.parentNo = parentNo; }
            public String getGroupNo() { return groupNo; }
            public void setGroupNo(String groupNo) { this.groupNo = groupNo; }
            public String getGradeNo() { return gradeNo; }
            public void setGradeNo(String gradeNo) { this.gradeNo = gradeNo; }
            public String getGradeTitle() { return gradeTitle; }
            public void setGradeTitle(String gradeTitle) { this.gradeTitle = gradeTitle; }
            public String getNickname() { return nickname; }
            public void setNickname(String nickname) { this.nickname = nickname; }
            public String getHeadImage() { return headImage; }
            public void setHeadImage(String headImage) { this.headImage = headImage; }
        }
    }
}
