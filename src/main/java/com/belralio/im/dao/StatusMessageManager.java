/*
 * Stores status messages in batch transactions and returns the highest stored msgId per user. It
 * works through a lazily created singleton around the StatusMessageDao from DatabaseManager's
 * session.
 */
package com.belralio.im.dao;

import com.belralio.im.database.StatusMessageDao;
import com.belralio.im.model.StatusMessage;

import java.util.List;

public class StatusMessageManager {

    private static volatile StatusMessageManager instance = null;
    private StatusMessageDao dao = null;

    private StatusMessageManager() {
        dao = DatabaseManager.getInstance().getDaoSession().getStatusMessageDao();
    }


    public static StatusMessageManager getInstance() {
        if (instance == null) {
            synchronized (StatusMessageManager.class) {
                if (instance == null) {
                    instance = new StatusMessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * One transaction covers the whole list. The method returns true whenever runInTx returns, and
     * a failed write throws instead.
     */
    public boolean saveMessages(final List<StatusMessage> msgs) {
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.insertOrReplaceInTx(msgs);
            }
        });
        return true;
    }

    public long getLatestMsgId(long uid) {
        // Fresh read of the newest MsgId for uid, or 0 when the user has no row.
        dao.detachAll();
        StatusMessage msg = dao.queryBuilder().where(StatusMessageDao.Properties.UserId.eq(uid)).
                limit(1).orderDesc(StatusMessageDao.Properties.MsgId).unique();
        if (msg == null) {
            return 0;
        } else {
            return msg.getMsgId();
        }
    }


}
