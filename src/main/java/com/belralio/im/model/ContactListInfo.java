package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getContacts(). Phone-book entries matched with users. */
public class ContactListInfo extends DataModel<List<ContactListInfo.DataBean>> {

    public static class DataBean extends SortModel implements Serializable {
        private long id;
        private long friendId;
        private String friendImg;
        private String firstName;
        private String lastName;
        private String phoneNumber;
        private String remark;
        private boolean friend;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public long getFriendId() { return friendId; }
        public void setFriendId(long friendId) { this.friendId = friendId; }
        public String getFriendImg() { return friendImg; }
        public void setFriendImg(String friendImg) { this.friendImg = friendImg; }
        public String getFirstName() { return firstName; }
        public void setFirstName(String firstName) { this.firstName = firstName; }
        public String getLastName() { return lastName; }
        public void setLastName(String lastName) { this.lastName = lastName; }
        public String getPhoneNumber() { return phoneNumber; }
        public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
        public String getRemark() { return remark; }
        public void setRemark(String remark) { this.remark = remark; }
        public boolean isFriend() { return friend; }
        public void setFriend(boolean friend) { this.friend = friend; }
    }
}
