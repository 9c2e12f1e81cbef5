package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getUserRelationMap(). The user's place in the share tree. */
public class UserRelationMapInfo extends DataModel<UserRelationMapInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<ParentBean> parent;
        private SelfBean self;
        private List<ChildrenBean> children;

        public List<ParentBean> getParent() { return parent; }
        public void setParent(List<ParentBean> parent) { this.parent = parent; }
        public SelfBean getSelf() { return self; }
        public void setSelf(SelfBean self) { this.self = self; }
        public List<ChildrenBean> getChildren() { return children; }
        public void setChildren(List<ChildrenBean> children) { this.children = children; }

        public static class ParentBean extends GroupRelationshipInfo.DataBean.ListBean {
        }

        public static class SelfBean extends GroupRelationshipInfo.DataBean.ListBean {
        }

        public static class ChildrenBean extends GroupRelationshipInfo.DataBean.ListBean {
        }
    }
}
