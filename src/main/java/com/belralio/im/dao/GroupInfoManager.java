/*
 * Stores group records per account. One shared DAO serves every call, and writes use
 * insert-or-replace inside a transaction. updateGroupFlags marks groups from three id lists,
 * loading each group at most once. The loaded groups are then saved in one batch. searchGroups
 * matches group names with the same whitespace-to-LIKE pattern that the message search uses.
 */
package com.belralio.im.dao;

import com.belralio.im.database.GroupInfoDao;
import com.belralio.im.model.GroupInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton, obtained through getInstance.
 */
public class GroupInfoManager {

    private static volatile GroupInfoManager instance;
    private GroupInfoDao groupDao = null;

    private GroupInfoManager() {
        groupDao = DatabaseManager.getInstance().getDaoSession().getGroupInfoDao();
    }

    public static GroupInfoManager getInstance() {
        if (instance == null) {
            synchronized (GroupInfoManager.class) {
                if (instance == null) {
                    instance = new GroupInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 删除群
     *
     * @param group GroupInfo
     */
    public boolean deleteGroup(GroupInfo group) {
        if(group != null){
            groupDao.delete(group);
        }
        return true;
    }

    /**
     * 添加或更新群
     *
     * @param group GroupInfo
     */
    public boolean saveGroup(final GroupInfo group) {

        groupDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                groupDao.insertOrReplaceInTx(group);
            }
        });
        return false;
    }

    /**
     * Replaces or inserts every group in one transaction. The return value is always false and
     * carries no result.
     */
    public boolean saveGroups(final List<GroupInfo> groups) {
        groupDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                groupDao.insertOrReplaceInTx(groups);
            }
        });
        return false;
    }

    /**
     * Looks up by a string group id without filtering by account; unique() expects at most one
     * match.
     */
    public GroupInfo getGroupByGroupId(String groupId) {
        return groupDao.queryBuilder().where(GroupInfoDao.Properties.GroupId.eq(groupId)).unique();
    }

    /**
     * Returns the account's group with this id, or null; the cache is cleared first, so each call
     * returns a fresh object.
     */
    public GroupInfo getGroup(long groupId, long userId) {

        groupDao.detachAll();
        return groupDao.queryBuilder().where(GroupInfoDao.Properties.UserId.eq(userId),GroupInfoDao.Properties.GroupId.eq(groupId)).limit(1).orderDesc(GroupInfoDao.Properties.GroupId).unique();
    }

    /**
     * Sets Ignore, IsOnlyShowOrder or IsAutoGroupFee to 1 for each listed group; flags are never
     * cleared here. For example, a group listed in both ignoreGroupIds and orderOnlyIds ends up
     * with Ignore 1 and IsOnlyShowOrder 1. Ids whose group is missing are skipped.
     */
    public void updateGroupFlags(List<Long> ignoreGroupIds, List<Long> orderOnlyIds, List<Long> orderProtectIds, long uid) {
        List<GroupInfo> groupInfoList = new ArrayList<>();
        // The cache is needed because getGroup clears the DAO cache and returns a new object each
        // time. Without it, a later list's object would lack the flags set earlier, and saving it
        // would undo them.
        Map<Long, GroupInfo> loaded = new HashMap<>();

        for(Long groupId : ignoreGroupIds){
            GroupInfo groupInfo = loadOnce(loaded, groupId, uid);
            if(groupInfo != null){
                groupInfo.setIgnore(1);
                groupInfoList.add(groupInfo);
            }
        }

        for(Long groupId : orderOnlyIds){
            GroupInfo groupInfo = loadOnce(loaded, groupId, uid);
            if(groupInfo != null){
                groupInfo.setIsOnlyShowOrder(1);
                groupInfoList.add(groupInfo);
            }
        }

        for(Long groupId : orderProtectIds){
            GroupInfo groupInfo = loadOnce(loaded, groupId, uid);
            if(groupInfo != null){
                groupInfo.setIsAutoGroupFee(1);
                groupInfoList.add(groupInfo);
            }
        }

        saveGroups(groupInfoList);
    }

    /**
     * The cache stores null too, since it checks containsKey, so a missing group is queried only
     * once.
     */
    private GroupInfo loadOnce(Map<Long, GroupInfo> loaded, Long groupId, long uid) {
        if (!loaded.containsKey(groupId)) {
            loaded.put(groupId, getGroup(groupId, uid));
        }
        return loaded.get(groupId);
    }

    /**
     * Query must not be null, and a whitespace-only query returns null. Otherwise "a b" becomes
     * "%a%b%", matched against GroupName for this account.
     */
    public List<GroupInfo> searchGroups(String query, long userId) {
        String[] keys  = query.split("\\s+");
        if(keys == null || keys.length == 0){
            return null;
        }

        StringBuilder keySB = new StringBuilder();
        for(String s : keys){
            keySB.append("%").append(s);
        }
        keySB.append("%");
        return groupDao.queryBuilder().where(GroupInfoDao.Properties.UserId.eq(userId),GroupInfoDao.Properties.GroupName.like(keySB.toString())).list();
    }

    /**
     * Does nothing when the account has no group with this id.
     */
    public void updateGroupName(long gId, long uid, String groupName) {
        GroupInfo groupInfo = getGroup(gId, uid);
        if(groupInfo != null){
            groupInfo.setGroupName(groupName);
            saveGroup(groupInfo);
        }
    }
}
