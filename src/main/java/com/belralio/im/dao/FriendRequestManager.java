/*
 * Stores friend requests per account, matching each request to the other party through RevUid. One
 * shared DAO serves every call. Single-row lookups clear cached entities before querying.
 * buildRequest fills a request from a FriendInfo, reusing the stored row when one exists, but
 * leaves saving to the caller.
 */
package com.belralio.im.dao;

import com.belralio.im.database.FriendRequestInfoDao;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendRequestInfo;

import java.util.List;

/**
 * Singleton, obtained through getInstance and using the same double-checked locking as the other
 * managers.
 */
public class FriendRequestManager {

    private static volatile FriendRequestManager instance;
    private FriendRequestInfoDao requestDao = null;

    private FriendRequestManager() {
        requestDao = DatabaseManager.getInstance().getDaoSession().getFriendRequestInfoDao();
    }

    public static FriendRequestManager getInstance() {
        if (instance == null) {
            synchronized (FriendRequestManager.class) {
                if (instance == null) {
                    instance = new FriendRequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Always returns true; a null request is ignored.
     */
    public boolean deleteRequest(FriendRequestInfo request) {
        if(request != null){
            requestDao.delete(request);
        }
        return true;
    }

    /**
     * The existence check runs inside the transaction, so the choice between insert and
     * insert-or-replace sees the same state as the write.
     */
    public boolean saveRequest(final FriendRequestInfo request) {
        requestDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                if(getRequest(request.getRevUid(), request.getUserId()) == null){
                    requestDao.insert(request);
                }else{
                    requestDao.insertOrReplace(request);
                }


            }
        });
        return false;
    }

    /**
     * Writes all requests in one transaction, replacing rows that share a key.
     */
    public boolean saveRequests(final List<FriendRequestInfo> requests) {
        requestDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                requestDao.insertOrReplaceInTx(requests);
            }
        });
        return false;
    }

    /**
     * 根据用户id查询好友信息
     *
     * @param revUid 好友id
     * @return FriendRequest
     */
    public FriendRequestInfo getRequestByUserId(String revUid) {
        // The match is on RevUid alone, across all accounts; unique() expects at most one such
        // row.
        return requestDao.queryBuilder()
                .where(FriendRequestInfoDao.Properties.RevUid.eq(revUid))
                .unique();
    }

    /**
     * Returns the request between this account and requestUid, or null; the cache is cleared
     * first, so callers get the stored values.
     */
    public FriendRequestInfo getRequest(long requestUid, long userId) {
        requestDao.detachAll();
        return requestDao.queryBuilder()
                .where(FriendRequestInfoDao.Properties.RevUid.eq(requestUid), FriendRequestInfoDao.Properties.UserId.eq(userId))
                .unique();
    }

    /**
     * Returns all of the account's requests, newest Id first.
     */
    public List<FriendRequestInfo> getRequestList(long userId) {
        requestDao.detachAll();
        return requestDao.queryBuilder().where(FriendRequestInfoDao.Properties.UserId.eq(userId)).orderDesc(FriendRequestInfoDao.Properties.Id).list();
    }

    public FriendRequestInfo getRequestBySender(long requestUid, long userId) {
        requestDao.detachAll();
        return requestDao.queryBuilder()
                .where(FriendRequestInfoDao.Properties.UserId.eq(userId), FriendRequestInfoDao.Properties.RevUid.eq(requestUid))
                .unique();
    }

    /**
     * Counts requests that are still at status 0 and have not been ignored, i.e. Ignore is 0.
     */
    public long countPendingRequests(long userId) {
        requestDao.detachAll();
        return requestDao.queryBuilder().where(FriendRequestInfoDao.Properties.UserId.eq(userId), FriendRequestInfoDao.Properties.Status.eq(0),
                FriendRequestInfoDao.Properties.Ignore.eq(0)).count();
    }

    /**
     * userId must be a numeric string, or Long.parseLong throws. Verification and status are set
     * only when isRev is 1; otherwise a reused row keeps its stored values and a new row keeps
     * defaults. The result is not saved here.
     */
    public FriendRequestInfo buildRequest(FriendInfo info,String userId, String validateMsg, int isRev, int status) {
        FriendRequestInfo request = FriendRequestManager.getInstance().getRequest(info.getRevUid(),Long.parseLong(userId));
        if(request == null){
            request = new FriendRequestInfo();
            request.setUserId(Long.parseLong(userId));
        }
        if(isRev == 1){
            request.setVerification(validateMsg);
            request.setStatus(status);
        }
        request.setIsRev(isRev);
        request.setRevUid(info.getRevUid());
        request.setCountryName(info.getCountryName());
        request.setCreateTime(info.getCreateTime());
        request.setHeadImg(info.getHeadImg());
        // The mini head image is filled from the full head image, because FriendInfo supplies only
        // one image.
        request.setHeadImg_mini(info.getHeadImg());
        request.setNickName(info.getNickName());
        request.setIgnore(info.getIgnore());
        request.setGender(info.getGender());
        request.setLetter(info.getLetter());
        request.setUpdateTime(info.getUpdateTime());
        request.setType(info.getType());
        request.setFriendsRemarks(info.getFriendsRemarks());
        request.setSignature(info.getSignature());
        return  request;
    }
}
