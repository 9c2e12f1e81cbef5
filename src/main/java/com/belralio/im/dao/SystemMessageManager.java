/*
 * Persists system notices and answers three kinds of query over them: the latest notice of a given
 * Type and group, all notices by update time, and a count of notices with IsRead 1 addressed to
 * the user. Writes use insertOrReplace or save on the DAO from DatabaseManager's session. Most
 * calls run detachAll first so entities come fresh from the database.
 */
package com.belralio.im.dao;

import com.belralio.im.database.SystemMessageDao;
import com.belralio.im.model.SystemMessage;

import java.util.List;

public class SystemMessageManager {

    private static volatile SystemMessageManager instance = null;
    private SystemMessageDao dao = null;

    private SystemMessageManager() {
        dao = DatabaseManager.getInstance().getDaoSession().getSystemMessageDao();
    }


    public static SystemMessageManager getInstance() {
        if (instance == null) {
            synchronized (SystemMessageManager.class) {
                if (instance == null) {
                    instance = new SystemMessageManager();
                }
            }
        }
        return instance;
    }

    public boolean saveMessage(final SystemMessage message) {
        // Clears cached entities, then inserts or replaces the single message in its own
        // transaction. The method returns false once that finishes, and a failed write throws from
        // runInTx.
        dao.detachAll();
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.insertOrReplaceInTx(message);
            }
        });
        return false;
    }


    public boolean saveMessages(final List<SystemMessage> messages) {
        // Batch version: all messages are written in one transaction, and the method returns true
        // whenever runInTx returns.
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.insertOrReplaceInTx(messages);
            }
        });
        return true;
    }

    public void updateMessage(SystemMessage msg) {
        // detachAll first drops cached copies; save then updates when the entity has a key and
        // inserts otherwise.
        dao.detachAll();
        dao.save(msg);
    }


    /**
     * 方法说明：找出指定群最新的一条 Type 为 0 的通知
     *
     * @param uid 当前用户id
     */
    public SystemMessage findLatestRequest(long gid, long uid) {
        dao.detachAll();
        // Among Type 0 rows of group gid for uid whose Status is 12, 13, 14, 15 or -12, the newest
        // Id is returned, or null when none match.
        return dao.queryBuilder().orderDesc(SystemMessageDao.Properties.Id).
                where(
                        SystemMessageDao.Properties.UserId.eq(uid),
                        SystemMessageDao.Properties.Type.eq(0),
                        SystemMessageDao.Properties.GroupId.eq(gid),
                        SystemMessageDao.Properties.Status.in(12, 14, 15, 13, -12)
                ).limit(1).
                unique();
    }

    /**
     * 方法说明：找出指定群最新的一条 Type 为 1 的通知
     *
     * @param uid 当前用户id
     */
    public SystemMessage findLatestNotice(long gid, long uid) {
        dao.detachAll();
        // Same lookup as findLatestRequest, but for Type 1 with Status 52 or 53.
        return dao.queryBuilder().orderDesc(SystemMessageDao.Properties.Id).
                where(
                        SystemMessageDao.Properties.UserId.eq(uid),
                        SystemMessageDao.Properties.Type.eq(1),
                        SystemMessageDao.Properties.GroupId.eq(gid),
                        SystemMessageDao.Properties.Status.in(52, 53)
                ).limit(1).
                unique();
    }

    /**
     * 方法说明：获取当前用户的通知消息，按更新时间倒序
     *
     * @param uid 当前用户id
     */
    public List<SystemMessage> findMessagesByUid(long uid) {
        dao.detachAll();
        // Returns every notice of uid of any Type or Status, most recently updated first.
        return dao.queryBuilder().orderDesc(SystemMessageDao.Properties.UpdateTime).
                where(SystemMessageDao.Properties.UserId.eq(uid)).list();
    }

    /**
     * 方法说明：统计当前用户收到的 IsRead 为 1 的消息数
     *
     * @param uid 当前用户id
     */
    public long countUnread(long uid) {
        dao.detachAll();
        // Both UserId and RevUid must equal uid, so notices stored for uid but addressed to
        // another receiver are not counted.
        long num = dao.queryBuilder().
                where(SystemMessageDao.Properties.UserId.eq(uid),
                        SystemMessageDao.Properties.IsRead.eq(1),
                        SystemMessageDao.Properties.RevUid.eq(uid)).count();
        return num;
    }

}
