package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getComplainList(). and getComplainGroupList(). */
public class ComplainInfoList extends DataModel<List<ComplainInfoList.DataBean>> {

    public static class DataBean implements Serializable {
        private String id;
        private String desc;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public String getDesc() { return desc; }
        public void setDesc(String desc) { this.desc = desc; }
    }
}
