package com.belralio.im.model;

/** Notice that a group was handed to a new owner. */
public class GroupTransferMsgInfo {
    private String groupId;
    private String groupName;
    private long formUid;
    private String formUserName;
    private long toUid;
    private String toUserName;

    public String getGroupId() { return groupId; }
    public String getGroupName() { return groupName; }
    public long getFormUid() { return formUid; }
    public String getFormUserName() { return formUserName; }
    public long getToUid() { return toUid; }
    public String getToUserName() { return toUserName; }
}
