/*
 * Describes one chat group as a data object that Android can pass between components as a
 * Parcelable. Besides simple fields for identity, names, counts and timestamps, it holds a block
 * of integer settings and fee values, a list of strings and three trailing strings. An instance is
 * built empty and filled through setters, built all at once by the full constructor at the bottom,
 * or rebuilt from a Parcel through CREATOR. writeToParcel and the Parcel constructor share one
 * positional layout of thirty-one fields. In that layout a null date is sent as -1 and the string
 * list goes through the Parcel list helpers.
 */
package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

public class GroupInfo implements Parcelable {
    /**
     * Boxed Long so it can be null; it is the only field written with writeValue.
     */
    private Long id;
    private long userId;//用户ID
    private long groupId;//群ID
    private String groupName;//群名称
    private long masterUid;//群主用户ID
    private String masterNick;//群主昵称
    private String icon;//群头像
    private String notice;//群公告
    private String intro;//群简介
    /**
     * Plain stored count; nothing in this class compares it with the size of headImg.
     */
    private int groupMemberCnt;//群成员数
    private Date createTime;//创建时间
    private Date updateTime;//更新时间
    /**
     * These and the following int fields up to isNoShareOtherGroup are stored and sent as raw
     * ints, with no range or unit checks in this class.
     */
    private int status;
    private int ignore;
    private int added;
    private int noVoice;
    private int isOnlyShowOrder;
    private int isAutoGroupFee;
    private int groupManageFee;
    private int groupAgentFee;
    private int addGroupMember;
    private int eachOtherAdd;
    private int openGroupFee;
    private int fistInFee;
    private int feeCycleType;
    private int cycleFee;
    private int isNoShareOtherGroup;
    /**
     * Can be null. It crosses the parcel with writeStringList and createStringArrayList, so a
     * rebuilt object always holds an ArrayList or null.
     */
    private List<String> headImg;
    /**
     * Separate single String, independent of the headImg list, with its own slot near the end of
     * the layout.
     */
    private String headerImg;
    private String groupType;
    private String groupCuteNumber;
    /**
     * All numbers start at 0 and all references at null until set.
     */
    public GroupInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them. The Parcel carries no names, so
     * any field added, dropped or moved on only one side shifts every later read onto the wrong
     * bytes.
     */
    protected GroupInfo(Parcel in) {
        // readValue returns null when a null id was written.
        id = (Long) in.readValue(Long.class.getClassLoader());
        userId = in.readLong();
        groupId = in.readLong();
        groupName = in.readString();
        masterUid = in.readLong();
        masterNick = in.readString();
        icon = in.readString();
        notice = in.readString();
        intro = in.readString();
        groupMemberCnt = in.readInt();
        // -1 marks a null date and anything else is epoch milliseconds; createTime is read before
        // updateTime, just as they are written.
        long tmpCreateTime = in.readLong();
        createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        long tmpUpdateTime = in.readLong();
        updateTime = tmpUpdateTime == -1 ? null : new Date(tmpUpdateTime);
        status = in.readInt();
        ignore = in.readInt();
        added = in.readInt();
        noVoice = in.readInt();
        isOnlyShowOrder = in.readInt();
        isAutoGroupFee = in.readInt();
        groupManageFee = in.readInt();
        // The remaining int settings follow in the same sequence as the writes, from groupAgentFee
        // through isNoShareOtherGroup.
        groupAgentFee=in.readInt();
        addGroupMember=in.readInt();
        eachOtherAdd=in.readInt();
        openGroupFee=in.readInt();
        fistInFee=in.readInt();
        feeCycleType=in.readInt();
        cycleFee=in.readInt();
        isNoShareOtherGroup=in.readInt();
        // Returns null for a list that was written as null, and otherwise a new ArrayList with the
        // same strings in the same order.
        headImg = in.createStringArrayList();
        // The three trailing strings are read last, in the order headerImg, groupType,
        // groupCuteNumber.
        headerImg=in.readString();
        groupType=in.readString();
        groupCuteNumber=in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild GroupInfo objects and typed arrays
     * from a Parcel.
     */
    public static final Creator<GroupInfo> CREATOR = new Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel in) {
            return new GroupInfo(in);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getGroupId() {
        return this.groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getMasterUid() {
        return this.masterUid;
    }

    public void setMasterUid(long masterUid) {
        this.masterUid = masterUid;
    }

    public String getMasterNick() {
        return this.masterNick;
    }

    public void setMasterNick(String masterNick) {
        this.masterNick = masterNick;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getNotice() {
        return this.notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getIntro() {
        return this.intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getGroupMemberCnt() {
        return this.groupMemberCnt;
    }

    public void setGroupMemberCnt(int groupMemberCnt) {
        this.groupMemberCnt = groupMemberCnt;
    }

    public Date getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Date getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIgnore() {
        return this.ignore;
    }

    public void setIgnore(int ignore) {
        this.ignore = ignore;
    }



    public int getAdded() {
        return this.added;
    }

    public void setAdded(int added) {
        this.added = added;
    }

    public int getNoVoice() {
        return this.noVoice;
    }

    public void setNoVoice(int noVoice) {
        this.noVoice = noVoice;
    }

    public int getIsOnlyShowOrder() {
        return this.isOnlyShowOrder;
    }

    public void setIsOnlyShowOrder(int isOnlyShowOrder) {
        this.isOnlyShowOrder = isOnlyShowOrder;
    }

    public int getIsAutoGroupFee() {
        return this.isAutoGroupFee;
    }

    public void setIsAutoGroupFee(int isAutoGroupFee) {
        this.isAutoGroupFee = isAutoGroupFee;
    }

    public int getGroupManageFee() {
        return this.groupManageFee;
    }

    public void setGroupManageFee(int groupManageFee) {
        this.groupManageFee = groupManageFee;
    }

    public int getGroupAgentFee() {
        return groupAgentFee;
    }

    public void setGroupAgentFee(int groupAgentFee) {
        this.groupAgentFee = groupAgentFee;
    }

    public int getAddGroupMember() {
        return addGroupMember;
    }

    public void setAddGroupMember(int addGroupMember) {
        this.addGroupMember = addGroupMember;
    }

    public int getEachOtherAdd() {
        return eachOtherAdd;
    }

    public void setEachOtherAdd(int eachOtherAdd) {
        this.eachOtherAdd = eachOtherAdd;
    }

    public int getOpenGroupFee() {
        return openGroupFee;
    }

    public void setOpenGroupFee(int openGroupFee) {
        this.openGroupFee = openGroupFee;
    }

    public int getFistInFee() {
        return fistInFee;
    }

    public void setFistInFee(int fistInFee) {
        this.fistInFee = fistInFee;
    }

    public int getFeeCycleType() {
        return feeCycleType;
    }

    public void setFeeCycleType(int feeCycleType) {
        this.feeCycleType = feeCycleType;
    }

    public int getCycleFee() {
        return cycleFee;
    }

    public void setCycleFee(int cycleFee) {
        this.cycleFee = cycleFee;
    }

    public int getIsNoShareOtherGroup() {
        return isNoShareOtherGroup;
    }

    public void setIsNoShareOtherGroup(int isNoShareOtherGroup) {
        this.isNoShareOtherGroup = isNoShareOtherGroup;
    }

    /**
     * Returns the stored list itself, so a caller that changes the returned list changes this
     * object's data.
     */
    public List<String> getHeadImg() {
        return this.headImg;
    }

    /**
     * Keeps the given reference as is; later edits to the caller's list show through this object.
     */
    public void setHeadImg(List<String> headImg) {
        this.headImg = headImg;
    }

    /**
     * 0 declares that no file descriptors or other special objects are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty-one values. The Parcel constructor must read them back in this exact order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A type tag precedes the value, which lets a null id round-trip.
        dest.writeValue(id);
        dest.writeLong(userId);
        dest.writeLong(groupId);
        dest.writeString(groupName);
        dest.writeLong(masterUid);
        dest.writeString(masterNick);
        dest.writeString(icon);
        dest.writeString(notice);
        dest.writeString(intro);
        dest.writeInt(groupMemberCnt);
        // Dates become epoch milliseconds. A null date is written as -1, for example a missing
        // updateTime writes -1 and reads back as null.
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(updateTime != null ? updateTime.getTime() : -1);
        dest.writeInt(status);
        dest.writeInt(ignore);
        dest.writeInt(added);
        dest.writeInt(noVoice);
        dest.writeInt(isOnlyShowOrder);
        dest.writeInt(isAutoGroupFee);
        dest.writeInt(groupManageFee);
        dest.writeInt(groupAgentFee);
        dest.writeInt(addGroupMember);
        dest.writeInt(eachOtherAdd);
        dest.writeInt(openGroupFee);
        dest.writeInt(fistInFee);
        dest.writeInt(feeCycleType);
        dest.writeInt(cycleFee);
        dest.writeInt(isNoShareOtherGroup);
        // writeStringList writes the element count followed by each string; a null list is written
        // as a count of -1.
        dest.writeStringList(headImg);
        // The three String fields close the layout. A new field needs a matching write and read at
        // the same position in both methods.
        dest.writeString(headerImg);
        dest.writeString(groupType);
        dest.writeString(groupCuteNumber);
    }

    /**
     * Returns the single headerImg string, which is separate from the headImg list.
     */
    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getGroupCuteNumber() {
        return groupCuteNumber;
    }

    public void setGroupCuteNumber(String groupCuteNumber) {
        this.groupCuteNumber = groupCuteNumber;
    }

    /**
     * Assigns all thirty-one fields in the same order as the parcel layout. The headImg reference
     * is kept rather than copied.
     */
    public GroupInfo(Long id, long userId, long groupId, String groupName, long masterUid, String masterNick, String icon, String notice, String intro, int groupMemberCnt, Date createTime, Date updateTime, int status, int ignore, int added, int noVoice, int isOnlyShowOrder, int isAutoGroupFee, int groupManageFee, int groupAgentFee, int addGroupMember, int eachOtherAdd, int openGroupFee, int fistInFee, int feeCycleType, int cycleFee, int isNoShareOtherGroup, List<String> headImg, String headerImg, String groupType, String groupCuteNumber) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.masterUid = masterUid;
        this.masterNick = masterNick;
        this.icon = icon;
        this.notice = notice;
        this.intro = intro;
        this.groupMemberCnt = groupMemberCnt;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.status = status;
        this.ignore = ignore;
        this.added = added;
        this.noVoice = noVoice;
        this.isOnlyShowOrder = isOnlyShowOrder;
        this.isAutoGroupFee = isAutoGroupFee;
        this.groupManageFee = groupManageFee;
        this.groupAgentFee = groupAgentFee;
        this.addGroupMember = addGroupMember;
        this.eachOtherAdd = eachOtherAdd;
        this.openGroupFee = openGroupFee;
        this.fistInFee = fistInFee;
        this.feeCycleType = feeCycleType;
        this.cycleFee = cycleFee;
        this.isNoShareOtherGroup = isNoShareOtherGroup;
        this.headImg = headImg;
        this.headerImg = headerImg;
        this.groupType = groupType;
        this.groupCuteNumber = groupCuteNumber;
    }
}
