package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getRedList(). */
public class RedList extends DataModel<RedList.DataBean> {

    public static class DataBean implements Serializable {
        private double totalAmount;
        private String totalNum;
        private List<RedEnvelopeListBean> redEnvelopeList;

        public double getTotalAmount() { return totalAmount; }
        public void setTotalAmount(double totalAmount) { this.totalAmount = totalAmount; }
        public String getTotalNum() { return totalNum; }
        public void setTotalNum(String totalNum) { this.totalNum = totalNum; }
        public List<RedEnvelopeListBean> getRedEnvelopeList() { return redEnvelopeList; }
        public void setRedEnvelopeList(List<RedEnvelopeListBean> redEnvelopeList) { this.redEnvelopeList = redEnvelopeList; }

        public static class RedEnvelopeListBean implements Serializable {
            private String bagAmount;
            private int bagType;
            private int bagStatus;
            private long createTime;
            private long updateTime;

            public String getBagAmount() { return bagAmount; }
            public void setBagAmount(String bagAmount) { this.bagAmount = bagAmount; }
            public int getBagType() { return bagType; }
            public void setBagType(int bagType) { this.bagType = bagType; }
            public int getBagStatus() { return bagStatus; }
            public void setBagStatus(int bagStatus) { this.bagStatus = bagStatus; }
            public long getCreateTime() { return createTime; }
            public void setCreateTime(long createTime) { this.createTime = createTime; }
            public long getUpdateTime() { return updateTime; }
            public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
        }
    }
}
