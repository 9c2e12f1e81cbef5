package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getGroupRedDetail(). */
public class GroupRedBagInfo extends DataModel<GroupRedBagInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String senderNickName;
        private String senderHeadImg;
        private String senderRedText;
        private String selfPrice;
        private int redNum;
        private int redNumSur;
        private int redType;
        private List<ItemBean> item;

        public String getSenderNickName() { return senderNickName; }
        public void setSenderNickName(String senderNickName) { this.senderNickName = senderNickName; }
        public String getSenderHeadImg() { return senderHeadImg; }
        public void setSenderHeadImg(String senderHeadImg) { this.senderHeadImg = senderHeadImg; }
        public String getSenderRedText() { return senderRedText; }
        public void setSenderRedText(String senderRedText) { this.senderRedText = senderRedText; }
        public String getSelfPrice() { return selfPrice; }
        public void setSelfPrice(String selfPrice) { this.selfPrice = selfPrice; }
        public int getRedNum() { return redNum; }
        public void setRedNum(int redNum) { this.redNum = redNum; }
        public int getRedNumSur() { return redNumSur; }
        public void setRedNumSur(int redNumSur) { this.redNumSur = redNumSur; }
        public int getRedType() { return redType; }
        public void setRedType(int redType) { this.redType = redType; }
        public List<ItemBean> getItem() { return item; }
        public void setItem(List<ItemBean> item) { this.item = item; }

        public static class ItemBean implements Serializable {
            private String revNickName;
            private String revHeadImg;
            private String revPrice;
            private String revTime;
            private String lucky;

            public String getRevNickName() { return revNickName; }
            public void setRevNickName(String revNickName) { this.revNickName = revNickName; }
            public String getRevHeadImg() { return revHeadImg; }
            public void setRevHeadImg(String revHeadImg) { this.revHeadImg = revHeadImg; }
            public String getRevPrice() { return revPrice; }
            public void setRevPrice(String revPrice) { this.revPrice = revPrice; }
            public String getRevTime() { return revTime; }
            public void setRevTime(String revTime) { this.revTime = revTime; }
            public String getLucky() { return lucky; }
            public void setLucky(String lucky) { this.lucky = lucky; }
        }
    }
}
