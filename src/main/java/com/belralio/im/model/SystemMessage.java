/*
 * Holds one system message record that links a sender, a receiver and a group with their names, a
 * timestamp, a type, a status and a read flag, and makes it Parcelable for passing between Android
 * components. The full constructor and the setters only store values. writeToParcel and the
 * protected Parcel constructor must keep the same field order, and CREATOR relies on that order to
 * rebuild copies.
 */
package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SystemMessage implements Parcelable {
    /**
     * Boxed Long so it can hold null; it is parceled with writeValue, unlike the primitive ids,
     * which use writeLong.
     */
    private Long id;
    private long userId;
    private long fromUid;
    private long revUid;
    private long groupId;
    private String formUserName;
    private String toUserName;
    private String groupName;
    private Date updateTime;
    private int type;
    private int stasus;
    /**
     * An int rather than a boolean, so any value can be stored; nothing here limits it to 0 and 1.
     */
    private int isRead; //是否是已读

    /**
     * Takes isRead last, after stasus, which matches the parcel order; every argument is stored as
     * given.
     */
    public SystemMessage(Long id, long userId, long fromUid, long revUid, long groupId, String formUserName, String toUserName, String groupName, Date updateTime, int type, int stasus,int isRead) {
        this.id = id;
        this.userId = userId;
        this.fromUid = fromUid;
        this.revUid = revUid;
        this.groupId = groupId;
        this.formUserName = formUserName;
        this.toUserName = toUserName;
        this.groupName = groupName;
        this.updateTime = updateTime;
        this.type = type;
        this.stasus = stasus;
        this.isRead=isRead;
    }

    public SystemMessage() {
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

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public long getRevUid() {
        return revUid;
    }

    public void setRevUid(long revUid) {
        this.revUid = revUid;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getFormUserName() {
        return formUserName;
    }

    public void setFormUserName(String formUserName) {
        this.formUserName = formUserName;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStasus() {
        return stasus;
    }

    public void setStasus(int stasus) {
        this.stasus = stasus;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is the wire format: id, userId, fromUid, revUid, groupId, the three names,
        // updateTime, type, stasus, isRead. The Parcel constructor reads the same sequence, so a
        // field added on one side only shifts every later read.
        dest.writeValue(this.id);
        dest.writeLong(this.userId);
        dest.writeLong(this.fromUid);
        dest.writeLong(this.revUid);
        dest.writeLong(this.groupId);
        dest.writeString(this.formUserName);
        dest.writeString(this.toUserName);
        dest.writeString(this.groupName);
        // A null updateTime is written as -1 and read back as null, so a Date at exactly -1 ms
        // also comes back as null.
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
        dest.writeInt(this.type);
        dest.writeInt(this.stasus);
        dest.writeInt(this.isRead);
    }

    protected SystemMessage(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.userId = in.readLong();
        this.fromUid = in.readLong();
        this.revUid = in.readLong();
        this.groupId = in.readLong();
        this.formUserName = in.readString();
        this.toUserName = in.readString();
        this.groupName = in.readString();
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        this.type = in.readInt();
        this.stasus = in.readInt();
        this.isRead=in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR; createFromParcel calls the protected
     * constructor, and newArray allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<SystemMessage> CREATOR = new Parcelable.Creator<SystemMessage>() {
        @Override
        public SystemMessage createFromParcel(Parcel source) {
            return new SystemMessage(source);
        }

        @Override
        public SystemMessage[] newArray(int size) {
            return new SystemMessage[size];
        }
    };
}
