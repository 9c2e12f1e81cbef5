package com.belralio.im.model;

import java.util.Date;
import java.util.List;

/** One conversation of the chat list, a friend (type 1) or a group (type 0) (table CONTACT_INFO, see ContactInfoDao). */
public class ContactInfo {
    private Long id;
    private long userId;
    private long revId;
    private long friendId;
    private long groupId;
    private int type;
    private int status;
    private String lastMsg;
    private String tmpInput;
    private int unreadCount;
    private long atMark;
    private List<String> atIds;
    private long topSort;
    private Date createTime;
    private Date updateTime;
    private Date lastTime;

    public ContactInfo() {
    }

    public ContactInfo(Long id, long userId, long revId, long friendId, long groupId, int type, int status, String lastMsg, String tmpInput, int unreadCount, long atMark, List<String> atIds, long topSort, Date createTime, Date updateTime, Date lastTime) {
        this.id = id;
        this.userId = userId;
        this.revId = revId;
        this.friendId = friendId;
        this.groupId = groupId;
        this.type = type;
        this.status = status;
        this.lastMsg = lastMsg;
        this.tmpInput = tmpInput;
        this.unreadCount = unreadCount;
        this.atMark = atMark;
        this.atIds = atIds;
        this.topSort = topSort;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.lastTime = lastTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getRevId() {
        return revId;
    }

    public void setRevId(long revId) {
        this.revId = revId;
    }

    public long getFriendId() {
        return friendId;
    }

    public void setFriendId(long friendId) {
        this.friendId = friendId;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public String getTmpInput() {
        return tmpInput;
    }

    public void setTmpInput(String tmpInput) {
        this.tmpInput = tmpInput;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getAtMark() {
        return atMark;
    }

    public void setAtMark(long atMark) {
        this.atMark = atMark;
    }

    public List<String> getAtIds() {
        return atIds;
    }

    public void setAtIds(List<String> atIds) {
        this.atIds = atIds;
    }

    public long getTopSort() {
        return topSort;
    }

    public void setTopSort(long topSort) {
        this.topSort = topSort;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getLastTime() {
        return lastTime;
    }

    public void setLastTime(Date lastTime) {
        this.lastTime = lastTime;
    }
}
