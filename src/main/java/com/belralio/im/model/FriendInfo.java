/*
 * Friend record that extends SortModel and can be passed between Android components as a
 * Parcelable. It is filled in one of three ways: the all-arguments constructor, the setters after
 * the empty constructor, or the Parcel constructor through CREATOR. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, because a Parcel carries no field
 * names. The letter accessors override SortModel's and use this class's own field. Both dates
 * travel as epoch milliseconds, with -1 standing for a null date.
 */
package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class FriendInfo extends SortModel implements Parcelable {


    /**
     * Boxed so the id can be null, which a primitive cannot; writeToParcel uses writeValue to keep
     * that null.
     */
    private Long id;
    private long revUid;    //好友的uid
    private long userId;    //添加好友的用户id（为自己uid）
    private String nickName;
    private String headImg;
    private String headImg_mini;
    private int gender;
    private String countryName;
    private String signature;
    private String friendsRemarks;
    private String labelId;
    private String verification;    //验证消息
    private int type;   //好友标识
    /**
     * Set to 0 explicitly, the same default that every other int field gets from the empty
     * constructor.
     */
    private int strangersChatWithoutFriend = 0;
    private int status;
    private int ignore;
    private String letter;
    //用户的cn
    private String cuteNumber;
    private int friendType;
    /**
     * Null means unset; in a Parcel it is written as -1.
     */
    private Date createTime;
    private Date updateTime;


    public int getStrangersChatWithoutFriend() {
        return strangersChatWithoutFriend;
    }

    public void setStrangersChatWithoutFriend(int strangersChatWithoutFriend) {
        this.strangersChatWithoutFriend = strangersChatWithoutFriend;
    }

    /**
     * The parameter order differs from the field order (friendType follows type, and
     * strangersChatWithoutFriend comes last), so callers must follow this signature. Many
     * neighbouring parameters share a type, so two swapped Strings or ints still compile and
     * silently land in the wrong fields.
     */
    public FriendInfo( Long id, long revUid, long userId, String nickName, String headImg, String headImg_mini, int gender, String countryName, String signature, String friendsRemarks, String labelId, String verification, int type, int friendType, int status, int ignore, String letter, String cuteNumber,Date createTime, Date updateTime, int strangersChatWithoutFriend) {
        this.id = id;
        this.revUid = revUid;
        this.userId = userId;
        this.nickName = nickName;
        this.headImg = headImg;
        this.headImg_mini = headImg_mini;
        this.gender = gender;
        this.countryName = countryName;
        this.signature = signature;
        this.friendsRemarks = friendsRemarks;
        this.labelId = labelId;
        this.verification = verification;
        this.type = type;
        this.friendType = friendType;
        this.status = status;
        this.ignore = ignore;
        this.letter = letter;
        this.cuteNumber = cuteNumber;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.strangersChatWithoutFriend = strangersChatWithoutFriend;
    }

    /**
     * Leaves every reference field null and every number 0, so the object can be built empty and
     * then filled through setters.
     */
    public FriendInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRevUid() {
        return revUid;
    }

    public void setRevUid(long revUid) {
        this.revUid = revUid;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImg_mini() {
        return headImg_mini;
    }

    public void setHeadImg_mini(String headImg_mini) {
        this.headImg_mini = headImg_mini;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFriendsRemarks() {
        return friendsRemarks;
    }

    public void setFriendsRemarks(String friendsRemarks) {
        this.friendsRemarks = friendsRemarks;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public String getVerification() {
        return verification;
    }

    public void setVerification(String verification) {
        this.verification = verification;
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

    public int getIgnore() {
        return ignore;
    }

    public void setIgnore(int ignore) {
        this.ignore = ignore;
    }

    /**
     * Because this overrides SortModel's accessor, code holding a SortModel reference reads this
     * class's letter field.
     */
    @Override
    public String getLetter() {
        return letter;
    }

    @Override
    public void setLetter(String letter) {
        this.letter = letter;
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

    /**
     * Each field starts on its own line; strangersChatWithoutFriend, cuteNumber and friendType are
     * not printed.
     */
    @Override
    public String toString() {
        return "\nFriendInfo{" +
                "\nid=" + id +
                "\n, revUid=" + revUid +
                "\n, userId=" + userId +
                "\n, nickName='" + nickName + '\'' +
                "\n, headImg='" + headImg + '\'' +
                "\n, headImg_mini='" + headImg_mini + '\'' +
                "\n, gender=" + gender +
                "\n, countryName='" + countryName + '\'' +
                "\n, signature='" + signature + '\'' +
                "\n, friendsRemarks='" + friendsRemarks + '\'' +
                "\n, labelId='" + labelId + '\'' +
                "\n, verification='" + verification + '\'' +
                "\n, type=" + type +
                "\n, status=" + status +
                "\n, ignore=" + ignore +
                "\n, letter='" + letter + '\'' +
                "\n, createTime=" + createTime +
                "\n, updateTime=" + updateTime +
                '}';
    }

    public String getCuteNumber() {
        return cuteNumber;
    }

    public void setCuteNumber(String cuteNumber) {
        this.cuteNumber = cuteNumber;
    }

    public int getFriendType() {
        return friendType;
    }

    public void setFriendType(int friendType) {
        this.friendType = friendType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the Parcel layout: the Parcel constructor reads the same 21 values in the
     * same order, so adding, removing or moving a field means changing both methods together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type, so a null id reads back as null instead of as a
        // number.
        dest.writeValue(this.id);
        dest.writeLong(this.revUid);
        dest.writeLong(this.userId);
        dest.writeString(this.nickName);
        dest.writeString(this.headImg);
        dest.writeString(this.headImg_mini);
        dest.writeInt(this.gender);
        dest.writeString(this.countryName);
        dest.writeString(this.signature);
        dest.writeString(this.friendsRemarks);
        dest.writeString(this.labelId);
        dest.writeString(this.verification);
        dest.writeInt(this.type);
        dest.writeInt(this.friendType);
        dest.writeInt(this.status);
        dest.writeInt(this.ignore);
        dest.writeInt(this.strangersChatWithoutFriend);
        dest.writeString(this.letter);
        dest.writeString(this.cuteNumber);
        // A null date is written as -1, and a set date as its epoch milliseconds, for example 1000
        // for one second after the epoch; a date whose time is exactly -1 reads back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
    }

    /**
     * Android finds this public static field by name when it rebuilds FriendInfo objects from a
     * Parcel; it delegates to the protected Parcel constructor.
     */
    public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {
        @Override
        public FriendInfo createFromParcel(Parcel source) {
            return new FriendInfo(source);
        }

        @Override
        public FriendInfo[] newArray(int size) {
            // Only allocates the array; every slot starts null.
            return new FriendInfo[size];
        }
    };

    /**
     * Reads the values back in exactly the order writeToParcel wrote them; any mismatch shifts
     * every later field onto the wrong value.
     */
    protected FriendInfo(Parcel in) {
        // Long's class loader lets readValue resolve the boxed type, and the cast gives null when
        // a null id was written.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.revUid = in.readLong();
        this.userId = in.readLong();
        this.nickName = in.readString();
        this.headImg = in.readString();
        this.headImg_mini = in.readString();
        this.gender = in.readInt();
        this.countryName = in.readString();
        this.signature = in.readString();
        this.friendsRemarks = in.readString();
        this.labelId = in.readString();
        this.verification = in.readString();
        this.type = in.readInt();
        this.friendType = in.readInt();
        this.status = in.readInt();
        this.ignore = in.readInt();
        this.strangersChatWithoutFriend = in.readInt();
        this.letter = in.readString();
        this.cuteNumber = in.readString();
        // -1 maps back to null; any other value, such as 1000, becomes new Date(1000).
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        this.updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
    }
}
