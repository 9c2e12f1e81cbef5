package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getGroupGradeList(). */
public class GroupGradeInfo extends DataModel<GroupGradeInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<ListBean> list;

        public List<ListBean> getList() { return list; }
        public void setList(List<ListBean> list) { this.list = list; }

        public static class ListBean implements Serializable {
            private String gradeNo;
            private String gradeTitle;

            public String getGradeNo() { return gradeNo; }
            public void setGradeNo(String gradeNo) { this.gradeNo = gradeNo; }
            public String getGradeTitle() { return gradeTitle; }
            public void setGradeTitle(String gradeTitle) { this.gradeTitle = gradeTitle; }
        }
    }
}
