/*
 * Stores group members per account, keyed by group id and member id. One shared DAO serves every
 * call. searchMembers matches names or remarks and groups the hits by the GroupInfo that
 * GroupInfoManager looks up. The update helpers change one member across every group it appears
 * in. ensureMember finds or creates a stored member from a FriendInfo, while buildGroupMember only
 * builds one from a GroupUserInfo.
 */
package com.belralio.im.dao;

import android.support.annotation.NonNull;

import com.belralio.im.database.GroupMemberDao;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.GroupUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton, obtained through getInstance.
 */
public class GroupMemberManager {

    private static volatile GroupMemberManager instance;
    private GroupMemberDao memberDao = null;

    private GroupMemberManager() {
        memberDao = DatabaseManager.getInstance().getDaoSession().getGroupMemberDao();
    }

    public static GroupMemberManager getInstance() {
        if (instance == null) {
            synchronized (GroupMemberManager.class) {
                if (instance == null) {
                    instance = new GroupMemberManager();
                }
            }
        }
        return instance;
    }

    public boolean saveMember(final GroupMember member) {
        memberDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                memberDao.insertOrReplaceInTx(member);
            }
        });
        return false;
    }

    public boolean saveMembers(final List<GroupMember> members) {
        memberDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                memberDao.insertOrReplaceInTx(members);
            }
        });
        return false;
    }

    /**
     * Returns the member memberId in this group for account uid, or null; the cache is cleared
     * first.
     */
    public GroupMember getMember(long groupId, long memberId, long uid) {
        memberDao.detachAll();
        return memberDao.queryBuilder()
                .where(GroupMemberDao.Properties.UserId.eq(uid),GroupMemberDao.Properties.GroupId.eq(groupId),GroupMemberDao.Properties.MemberId.eq(memberId)).limit(1).unique();
    }

    /**
     * The groupId argument is compared against the MemberId column. The row with the highest Id
     * wins.
     */
    public GroupMember getMemberOfGroup(long groupId, long userId) {
        memberDao.detachAll();
        return memberDao.queryBuilder()
                .where(GroupMemberDao.Properties.UserId.eq(userId),GroupMemberDao.Properties.MemberId.eq(groupId)).limit(1).orderDesc(GroupMemberDao.Properties.Id).unique();
    }

    /**
     * Query must not be null, and a whitespace-only query returns null. The account filter is
     * ANDed with an OR of Nickname LIKE and Remarks LIKE, using the same %key1%key2% pattern.
     */
    public HashMap<GroupInfo, List<GroupMember>> searchMembers(String query, long userId) {
        String[] keys  = query.split("\\s+");
        if(keys == null || keys.length == 0){
            return null;
        }

        StringBuilder keySB = new StringBuilder();
        for(String s : keys){
            keySB.append("%").append(s);
        }
        keySB.append("%");
        List<GroupMember> groupMembers = memberDao.queryBuilder()
                .where(GroupMemberDao.Properties.UserId.eq(userId))
                .whereOr(GroupMemberDao.Properties.Nickname.like(keySB.toString())
                        , GroupMemberDao.Properties.Remarks.like(keySB.toString()))
                .list();

        // Returns an empty map when no member matches; members whose group is not found are left out.
        HashMap<GroupInfo, List<GroupMember>> forGroups = new HashMap<>();
        if(groupMembers != null && !groupMembers.isEmpty()){
            // Members are bucketed by group id first, so each group is fetched only once, however
            // many of its members matched.
            HashMap<Long, List<GroupMember>> byGroup = new HashMap<>();
            for(GroupMember m : groupMembers){
                List<GroupMember> list = byGroup.get(m.getGroupId());
                if(list == null){
                    list = new ArrayList<>();
                    byGroup.put(m.getGroupId(), list);
                }
                list.add(m);
            }
            for(Long groupId : byGroup.keySet()){
                GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(groupId, userId);
                if(groupInfo != null){
                    forGroups.put(groupInfo, byGroup.get(groupId));
                }
            }
        }
        return forGroups;
    }

    /**
     * Sets both the full and the mini head image for this member in every group of the account, in
     * one transaction.
     */
    public void updateMemberHeadImg(String headImg, String userId, long uid) {
        memberDao.detachAll();
        List<GroupMember> members = memberDao.queryBuilder().where(GroupMemberDao.Properties.MemberId.eq(userId),GroupMemberDao.Properties.UserId.eq(uid)).list();
        if(members != null && members.size() > 0){
            for(GroupMember m : members){
                m.setHeadImgMini(headImg);
                m.setHeadImg(headImg);
            }
            memberDao.saveInTx(members);
        }
    }

    /**
     * Updates the member's remarks in every group of the account, in one transaction.
     */
    public void updateMemberRemarks(String remark, String userId, long uid) {
        memberDao.detachAll();
        List<GroupMember> members = memberDao.queryBuilder().where(GroupMemberDao.Properties.MemberId.eq(userId),GroupMemberDao.Properties.UserId.eq(uid)).list();
        if(members != null && members.size() > 0){
            for(GroupMember m : members){
                m.setRemarks(remark);
            }
            memberDao.saveInTx(members);
        }
    }

    @NonNull
    public GroupMember ensureMember(long groupId, FriendInfo info, String userId) {
        GroupMember oldMember = GroupMemberManager.getInstance().getMember(groupId, info.getRevUid(), Long.parseLong(userId));
        GroupMember groupMember;
        if(oldMember == null){
            groupMember = new GroupMember();
            groupMember.setHeadImg(info.getHeadImg());
            groupMember.setHeadImgMini(info.getHeadImg());
            groupMember.setMemberId(info.getRevUid());
            groupMember.setNickname(info.getNickName());
            groupMember.setRemarks(info.getFriendsRemarks());
            groupMember.setUserId(Long.parseLong(userId));
            groupMember.setGroupId(groupId);
            GroupMemberManager.getInstance().saveMember(groupMember);
        }else{
            groupMember = oldMember;
        }

        // Runs on both branches, so a new member is written twice and an existing one is re-saved
        // as is.
        GroupMemberManager.getInstance().saveMember(groupMember);
        return groupMember;
    }

    @NonNull
    public GroupMember buildGroupMember(long groupId, GroupUserInfo user, String userId) {

        GroupMember groupMember;
        groupMember = new GroupMember();
        groupMember.setHeadImg(user.getHeadImg());
        groupMember.setHeadImgMini(user.getHeadImg());
        groupMember.setMemberId(Long.parseLong(user.getRevUid()));
        groupMember.setNickname(user.getNickName());
        groupMember.setRemarks(user.getFriendsRemarks());
        groupMember.setUserId(Long.parseLong(userId));
        groupMember.setGroupId(groupId);
        return groupMember;
    }
}
