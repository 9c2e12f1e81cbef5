package com.belralio.im.model;

/** Stored member of a group, per logged-in user (table GROUP_MEMBER, see GroupMemberDao). */
public class GroupMember {
    private Long id;
    private long userId;
    private long groupId;
    private long memberId;
    private String nickname;
    private String remarks;
    private String headImg;
    private String headImgMini;
    private int status;

    public GroupMember() {
    }

    public GroupMember(Long id, long userId, long groupId, long memberId, String nickname, String remarks, String headImg, String headImgMini, int status) {
        this.id = id;
        this.userId = userId;
        this.groupId = groupId;
        this.memberId = memberId;
        this.nickname = nickname;
        this.remarks = remarks;
        this.headImg = headImg;
        this.headImgMini = headImgMini;
        this.status = status;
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

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgMini() {
        return headImgMini;
    }

    public void setHeadImgMini(String headImgMini) {
        this.headImgMini = headImgMini;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
