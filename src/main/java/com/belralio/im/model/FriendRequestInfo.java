/*
 * Holds one friend request as a flat data object that Android can move between components as a
 * Parcelable. It is built either empty and then filled through setters, or by the full
 * constructor. To rebuild it from a Parcel, CREATOR calls the protected Parcel constructor placed
 * at the end of the class. writeToParcel and that constructor share one positional layout of all
 * nineteen fields, and two nullable dates are encoded as -1.
 */
package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 好友申请对象
 */
public class FriendRequestInfo implements Parcelable {
    /**
     * Boxed Long so it can be null; it is sent with writeValue, while every other number is sent
     * as a primitive.
     */
    private Long id;

    private long revUid;//接收好友申请者用户ID
    private long userId;//请求申请者用户ID
    private String nickName;//请求申请者昵称
    private String headImg;//请求申请者头像
    private  String headImg_mini;
    private int gender;
    private String countryName;
    private String signature;
    private String friendsRemarks;
    private String labelId;
    private String verification;//请求验证语
    private int type;
    private int isRev;
    private int status;
    private int ignore;
    private String letter;
    private Date createTime;//创建时间
    private Date updateTime;//更新时间

    /**
     * Assigns all nineteen fields one to one, with no checks, so any of the String or Date
     * arguments may be null.
     */
    public FriendRequestInfo(Long id, long revUid, long userId, String nickName,
            String headImg, String headImg_mini, int gender, String countryName,
            String signature, String friendsRemarks, String labelId, String verification,
            int type, int isRev, int status, int ignore, String letter, Date createTime,
            Date updateTime) {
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
        this.isRev = isRev;
        this.status = status;
        this.ignore = ignore;
        this.letter = letter;
        this.createTime = createTime;
        this.updateTime = updateTime;
    }

    /**
     * Leaves numbers at 0 and references at null; this is the starting point for filling the
     * object through setters.
     */
    public FriendRequestInfo() {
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

    public String getLetter() {
        return letter;
    }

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the value with its type so a null id can be told apart from a real one
        // on the reading side.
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
        // isRev sits between type and status in the layout, and the Parcel constructor reads it at
        // that same position.
        dest.writeInt(this.isRev);
        dest.writeInt(this.status);
        dest.writeInt(this.ignore);
        dest.writeString(this.letter);
        // createTime and updateTime each get their own -1 marker for null. They are written create
        // first, then update, and the reader must take them in that order.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.updateTime != null ? this.updateTime.getTime() : -1);
    }

    /**
     * Android finds this public static field by name. createFromParcel delegates to the protected
     * constructor at the bottom of the class.
     */
    public static final Creator<FriendRequestInfo> CREATOR = new Creator<FriendRequestInfo>() {
        @Override
        public FriendRequestInfo createFromParcel(Parcel in) {
            return new FriendRequestInfo(in);
        }

        @Override
        public FriendRequestInfo[] newArray(int size) {
            return new FriendRequestInfo[size];
        }
    };

    /**
     * Its accessors are declared apart from the others, but isRev is still part of the full
     * constructor and of the parcel layout.
     */
    public int getIsRev() {
        return isRev;
    }

    public void setIsRev(int isRev) {
        this.isRev = isRev;
    }

    /**
     * Mirrors writeToParcel read for read. A change to one method without the same change at the
     * same position in the other misreads every field after it.
     */
    protected FriendRequestInfo(Parcel in) {
        // readValue returns null here when a null id was written.
        id = (Long) in.readValue(Long.class.getClassLoader());
        revUid = in.readLong();
        userId = in.readLong();
        nickName = in.readString();
        headImg = in.readString();
        headImg_mini = in.readString();
        gender = in.readInt();
        countryName = in.readString();
        signature = in.readString();
        friendsRemarks = in.readString();
        labelId = in.readString();
        verification = in.readString();
        type = in.readInt();
        isRev = in.readInt();
        status = in.readInt();
        ignore = in.readInt();
        letter = in.readString();
        // -1 turns back into null. Any other value becomes a Date at that many epoch milliseconds,
        // for example 1000 becomes new Date(1000).
        long tmpCreateTime = in.readLong();
        createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        // Read strictly after createTime, matching the write order.
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
    }
}
