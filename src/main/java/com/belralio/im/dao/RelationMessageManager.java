/*
 * Stores relation messages in one transaction per batch and reports the highest stored msgId for a
 * user. It works through a lazily created singleton wrapping the RelationMessageDao from
 * DatabaseManager's session.
 */
package com.belralio.im.dao;

import com.belralio.im.database.RelationMessageDao;
import com.belralio.im.model.RelationMessage;

import java.util.List;

public class RelationMessageManager {

    private static volatile RelationMessageManager instance = null;
    private RelationMessageDao dao = null;

    private RelationMessageManager() {
        dao = DatabaseManager.getInstance().getDaoSession().getRelationMessageDao();
    }


    public static RelationMessageManager getInstance() {
        if (instance == null) {
            synchronized (RelationMessageManager.class) {
                if (instance == null) {
                    instance = new RelationMessageManager();
                }
            }
        }
        return instance;
    }


    /**
     * All rows go in one transaction. The method returns true whenever runInTx returns, and a
     * failed write arrives as an exception.
     */
    public boolean saveMessages(final List<RelationMessage> msgs) {
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.insertOrReplaceInTx(msgs);
            }
        });
        return true;
    }

    public long getLatestMsgId(long uid) {
        // detachAll forces a fresh read. The method returns 0 when uid has no rows, and otherwise
        // the largest MsgId.
        dao.detachAll();
        RelationMessage msg = (RelationMessage) dao.queryBuilder().where(RelationMessageDao.Properties.UserId.eq(uid)).
                limit(1).orderDesc(RelationMessageDao.Properties.MsgId).unique();
        if (msg == null) {
            return 0;
        } else {
            return msg.getMsgId();
        }
    }


}
