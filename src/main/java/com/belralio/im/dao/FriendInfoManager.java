/*
 * Stores and queries friend records through the greenDAO FriendInfoDao taken from the shared
 * DatabaseManager session. Each record is scoped by a userId owner and a revUid peer. getInstance
 * uses double-checked locking on a volatile field. Its first call needs
 * DatabaseManager.initInstance to have run already. Writes use insertOrReplace or save, so a row
 * with an existing key is overwritten. Several lookups call detachAll first so entities are
 * reloaded from the database instead of the DAO's identity cache.
 */
package com.belralio.im.dao;

import com.belralio.im.database.FriendInfoDao;
import com.belralio.im.model.FriendInfo;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class FriendInfoManager {
    private static volatile FriendInfoManager instance;
    private FriendInfoDao friendInfoDao = null;

    private FriendInfoManager() {
        this.friendInfoDao = DatabaseManager.getInstance().getDaoSession().getFriendInfoDao();
    }

    public static FriendInfoManager getInstance() {
        if (instance == null) {
            synchronized (FriendInfoManager.class) {
                if (instance == null) {
                    instance = new FriendInfoManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null argument is ignored; the result is true either way.
     */
    public boolean delete(FriendInfo friendInfo) {
        if (friendInfo != null) {
            friendInfoDao.delete(friendInfo);
        }
        return true;
    }

    /**
     * 用于新增or修改好友
     *
     * @return 总是返回 true
     */
    public boolean saveFriend(final FriendInfo friend) {
        // The whole write runs inside one session transaction.
        friendInfoDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                friendInfoDao.insertOrReplaceInTx(friend);
            }
        });
        return true;
    }

    /**
     * 批量增加/修改好友
     *
     * @return 总是返回 true
     */
    public boolean saveFriends(final List<FriendInfo> friends) {
        friendInfoDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                friendInfoDao.insertOrReplaceInTx(friends);
            }
        });
        return true;
    }

    /**
     * Matches on revUid alone, across every user. greenDAO's unique() throws if more than one row
     * matches.
     */
    public FriendInfo findByRevUid(String revUid) {
        return friendInfoDao.queryBuilder().where(FriendInfoDao.Properties.revUid.eq(revUid)).unique();
    }

    /**
     * When several rows match, the first in list order is returned; null when none match.
     */
    public FriendInfo findFriend(long revUid, long userId) {
        friendInfoDao.detachAll();
        QueryBuilder queryBuilder = friendInfoDao.queryBuilder();
        List<FriendInfo> list = queryBuilder.where(FriendInfoDao.Properties.userId.eq(userId), FriendInfoDao.Properties.revUid.eq(revUid)).list();
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Unlike findFriend, no cache detach is done, and duplicate rows make unique() throw.
     */
    public FriendInfo findUniqueFriend(long revUid, long userId) {
        QueryBuilder queryBuilder = friendInfoDao.queryBuilder();
        return (FriendInfo) queryBuilder.where(FriendInfoDao.Properties.revUid.eq(revUid), FriendInfoDao.Properties.userId.eq(userId)).unique();
    }

    /**
     * Ids with no stored friend are skipped. The rest get ignore set to 1 and are written together
     * in one saveFriends call.
     */
    public void setIgnored(List<Long> revIds, long userId) {
        List<FriendInfo> list = new ArrayList<>();
        for (Long revId : revIds) {
            FriendInfo friendInfo = findFriend(revId, userId);
            if (friendInfo == null) continue;
            friendInfo.setIgnore(1);
            list.add(friendInfo);
        }
        saveFriends(list);
    }

    /**
     * 携带头像更新
     *
     * @param headImg mini
     * @param revUid  rev
     */
    public boolean updateHeadImg(String username, String headImg, long revUid, long userId) {
        friendInfoDao.detachAll();
        FriendInfo friendInfo = findFriend(revUid, userId);
        if (friendInfo != null && !friendInfo.getHeadImg().equals(headImg)) {
            friendInfo.setHeadImg_mini(headImg);
            friendInfo.setHeadImg(headImg);
            friendInfoDao.insertOrReplace(friendInfo);
            return true;
        }
        return false;
    }

    /**
     * The key is split on whitespace into an ordered LIKE pattern. For example, "tom lee" becomes
     * "%tom%lee%" and matches the owner's friends whose nickname or remarks contain "tom" followed
     * later by "lee".
     */
    public List<FriendInfo> searchFriends(String key, long userId) {
        String[] array = key.split("\\s+");
        if (array == null || array.length == 0) return null;
        StringBuilder sb = new StringBuilder();

        for (String a : array) {
            sb.append("%").append(a);
        }
        sb.append("%");
        return friendInfoDao.queryBuilder().where(FriendInfoDao.Properties.userId.eq(userId)).whereOr(FriendInfoDao.Properties.nickName.like(sb.toString()),
                FriendInfoDao.Properties.friendsRemarks.like(sb.toString())).list();
    }


    /**
     * Only rows with Type 0 are returned. page is 1-based: page 3 with pageSize 20 gives offset 40
     * and limit 20. isAll skips paging entirely.
     */
    public List<FriendInfo> getFriendPage(int page, int pageSize, boolean isAll, long userId) {
        friendInfoDao.detachAll();
        if (isAll) {
            return friendInfoDao.queryBuilder().where(FriendInfoDao.Properties.userId.eq(userId), FriendInfoDao.Properties.Type.eq(0)).list();
        } else {
            return friendInfoDao.queryBuilder().where(FriendInfoDao.Properties.userId.eq(userId), FriendInfoDao.Properties.Type.eq(0)).offset(page * pageSize - pageSize)
                    .limit(pageSize).list();
        }
    }


    /**
     * Returns false when no matching row exists. save updates the row found by its key.
     */
    public boolean updateRemarks(String revUid, String remarks, long userId) {
        FriendInfo friendInfo = (FriendInfo) friendInfoDao.queryBuilder().where(FriendInfoDao.Properties.userId.eq(userId), FriendInfoDao.Properties.revUid.eq(revUid))
                .unique();
        if (friendInfo != null) {
            friendInfo.setFriendsRemarks(remarks);
            friendInfoDao.save(friendInfo);
            return true;
        }
        return false;
    }
}
