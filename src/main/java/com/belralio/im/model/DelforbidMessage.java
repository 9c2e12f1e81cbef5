package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getIgnoreList(). Chat settings of the user. */
public class DelforbidMessage extends DataModel<DelforbidMessage.DataBean> {

    public static class DataBean implements Serializable {
        private List<Long> collectedGroup;
        private int strangersChatWithoutFriend;
        private int clientToClientEncryption;

        public List<Long> getCollectedGroup() { return collectedGroup; }
        public void setCollectedGroup(List<Long> collectedGroup) { this.collectedGroup = collectedGroup; }
        public int getStrangersChatWithoutFriend() { return strangersChatWithoutFriend; }
        public void setStrangersChatWithoutFriend(int strangersChatWithoutFriend) { this.strangersChatWithoutFriend = strangersChatWithoutFriend; }
        public int getClientToClientEncryption() { return clientToClientEncryption; }
        public void setClientToClientEncryption(int clientToClientEncryption) { this.clientToClientEncryption = clientToClientEncryption; }
    }
}
