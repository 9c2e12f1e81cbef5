/*
 * Persists and queries group chat messages through a greenDAO GroupMessageDao taken once from the
 * shared DatabaseManager session, with callers reaching it only through the lazily created
 * singleton. Most queries filter by the uid argument, and many call detachAll first so rows are
 * read fresh from the database rather than returned as cached entity instances. Writes go through
 * insertOrReplace, save or their transactional batch forms. The trim methods collapse a set of
 * rows down to one kept row whose status is set to 3. Keyword search builds one LIKE pattern and
 * can group the hits per group through GroupInfoManager.
 */
package com.belralio.im.dao;

import android.database.Cursor;

import com.belralio.im.database.GroupMessageDao;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.tools.ChatType;
import com.belralio.im.tools.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class GroupMessageManager {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile GroupMessageManager instance = null;
    private GroupMessageDao dao = null;

    /**
     * DatabaseManager's session must be ready before the first getInstance call, because the DAO
     * is fetched once here and kept for the life of the singleton.
     */
    private GroupMessageManager() {
        dao = DatabaseManager.getInstance().getDaoSession().getGroupMessageDao();
    }


    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static GroupMessageManager getInstance() {
        if (instance == null) {
            synchronized (GroupMessageManager.class) {
                if (instance == null) {
                    instance = new GroupMessageManager();
                }
            }
        }
        return instance;
    }

    /*
    *  save a message
    */

    public boolean saveMessage(GroupMessage msg) {
        // insertOrReplace writes the row whether or not its key already exists; any exception is
        // printed and reported as false instead of being thrown.
        try {
            dao.insertOrReplace(msg);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }


    /**
     * Writes the whole batch inside one session transaction. The result is true whenever runInTx
     * returns, and a failed write reaches the caller as an exception rather than as false.
     */
    public boolean saveMessages(final List<GroupMessage> msgs) {
        dao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                dao.insertOrReplaceInTx(msgs);
            }
        });
        return true;
    }

    /*
    *  find latest message by localid
    */

    public GroupMessage findLatestMessage(long localid, long uid) {
        // detachAll empties the DAO's identity scope, so the query builds new entity objects from
        // the database instead of returning cached ones that may hold stale fields.
        dao.detachAll();
        // When several rows share the localId, ordering by id descending with limit 1 picks the
        // most recently inserted one; unique returns null if nothing matches.
        return dao.queryBuilder().
                where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.localIdProperty.eq(localid)).
                limit(1).orderDesc(GroupMessageDao.Properties.idProperty).unique();
    }

    public GroupMessage findMessage(long localid, long groupId, long uid) {
        dao.detachAll();
        long msgid = 0;
        // A localid larger than the current time in milliseconds is treated as carrying a msgId,
        // e.g. localid 17000000000000000 gives msgid 1700000000000. Otherwise msgid stays 0, so
        // only rows whose msgId is 0 can match.
        if (localid > System.currentTimeMillis()) {
            msgid = localid / 10000;
        }
        return dao.queryBuilder().
                where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupId),
                        GroupMessageDao.Properties.msgIdProperty.eq(msgid),
                        GroupMessageDao.Properties.localIdProperty.eq(localid)).
                limit(1).orderDesc(GroupMessageDao.Properties.idProperty).unique();
    }

    public GroupMessage findLatestByMsgId(long msgid, long uid) {
        dao.detachAll();
        return dao.queryBuilder().
                where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.msgIdProperty.eq(msgid)).
                limit(1).orderDesc(GroupMessageDao.Properties.idProperty).unique();
    }

    public void updateUnReadMark(long msgid, int unReadMark, long uid) {
        // Updates only the newest row with this msgId for the user; when no such row exists the
        // call does nothing.
        GroupMessage msg = findLatestByMsgId(msgid, uid);
        if (msg != null) {
            msg.setUnReadMark(unReadMark);
            dao.insertOrReplace(msg);
        }
    }


    public void trimToLatest(long uid) {
        // Ascending msgId order puts the message with the highest msgId last, and that is the one
        // kept.
        List<GroupMessage> msgList = dao.queryBuilder().orderAsc(GroupMessageDao.Properties.msgIdProperty)
                .where(GroupMessageDao.Properties.userIdProperty.eq(uid)).list();
        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        // With a single row there is nothing to delete, so only its status is set to 3.
        if (msgList.size() == 1) {
            msgList.get(0).setMsgStatus(3);
            dao.insertOrReplace(msgList.get(0));

        } else {
            GroupMessage latestChat = msgList.get(msgList.size() - 1);
            latestChat.setMsgStatus(3);
            dao.insertOrReplace(latestChat);
            // The kept row is removed from the list first, so deleteInTx deletes every other row
            // of the user in one transaction.
            msgList.remove(latestChat);
            dao.deleteInTx(msgList);
        }
    }

    public List<GroupMessage> searchMessages(String keywords, long groupSessionId, long uid) {
        // Keywords are split on runs of whitespace and joined in order into one LIKE pattern, so
        // "red car" becomes %red%car% and matches text containing red followed later by car. A
        // string of only whitespace yields no words, and the method returns null.
        String[] wordArray = keywords.split("\\s+");
        if (wordArray == null || wordArray.length == 0) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (String word : wordArray) {
            s.append("%");
            s.append(word);
        }
        s.append("%");

        // Only rows with msgType 0 or 8 in the given group are searched, newest id first.
        return dao.queryBuilder().
                where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupSessionId),
                        GroupMessageDao.Properties.msgProperty.like(s.toString()),
                        GroupMessageDao.Properties.msgTypeProperty.in(0, 8)).
                orderDesc(GroupMessageDao.Properties.idProperty).
                list();
    }

    /**
     * Returns all of the user's messages with msgType 16 across every group, newest id first.
     */
    public List<GroupMessage> findByType(long uid) {
        return dao.queryBuilder().
                where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.msgTypeProperty.eq(16)).
                orderDesc(GroupMessageDao.Properties.idProperty).
                list();
    }

    /**
     * 搜索聊天内容，并根据部落信息进行分组
     *
     * @param keywords   关键词
     * @param curentUser 当前用户id
     * @return 返回部落信息为key，消息集为value的HashMap
     */
    public HashMap<GroupInfo, List<GroupMessage>> searchGroupedMessages(String keywords, long curentUser) {
        String[] wordArray = keywords.split("\\s+");
        if (wordArray == null || wordArray.length == 0) {
            return null;
        }
        StringBuilder s = new StringBuilder();
        for (String word : wordArray) {
            s.append("%");
            s.append(word);
        }
        s.append("%");
        // Groups the matching rows by group id and counts them per group. The uid is written into
        // the SQL while the pattern is bound through the ? argument. This query accepts msgType 0,
        // 8 or 14.
        Cursor cursor = dao.getDatabase().
                rawQuery("select " + GroupMessageDao.Properties.groupSIdProperty.columnName + ", count(*) from " + dao.getTablename() + " where "
                                + GroupMessageDao.Properties.userIdProperty.columnName + " = " + curentUser + " and "
                                + GroupMessageDao.Properties.msgProperty.columnName + " like ? and ("
                                + GroupMessageDao.Properties.msgTypeProperty.columnName + " = 0 or "
                                + GroupMessageDao.Properties.msgTypeProperty.columnName + " = 8 or "
                                + GroupMessageDao.Properties.msgTypeProperty.columnName + " = 14) group by "
                                + GroupMessageDao.Properties.groupSIdProperty.columnName
                        , new String[]{s.toString()});
        HashMap<GroupInfo, List<GroupMessage>> result = new HashMap<>();
        while (cursor.moveToNext()) {
            // Reads the group id from the GROUP_SID column; the count column is not read.
            long groupSid = cursor.getLong(cursor.getColumnIndex("GROUP_SID"));
            // Groups with no GroupInfo for this user are skipped, so the map can hold fewer
            // entries than the cursor has rows.
            GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(groupSid, curentUser);
            if (groupInfo != null) {
                // The already built pattern is passed back to searchMessages. It contains no
                // whitespace, so it is wrapped once more: %red%car% becomes %%red%car%%, which
                // matches the same text.
                result.put(groupInfo, searchMessages(s.toString(), groupInfo.getGroupId(), curentUser));
            }
        }
        cursor.close();
        return result;
    }


    public void markReadByRowId(long rowid, long uid) {
        // Loads by SQLite row id without a uid filter and clears the unread mark. It then updates
        // the row and has ContactInfoManager decrement the group's unread count for uid.
        GroupMessage message = dao.loadByRowId(rowid);
        if (message != null) {
            message.setUnReadMark(0);
            dao.update(message);
            ContactInfoManager.getInstance().decrementGroupUnread(message, uid);
        }
    }

    public GroupMessage markAsSent(ChatType chatType, long localid, long uid) {
        // First looks the message up by localId for uid; if that finds nothing, localid is tried
        // as the primary key through load. The found row gets status 3 and is saved, and null is
        // returned when both lookups fail.
        GroupMessage message = findLatestMessage(localid, uid);
        if (message == null) {
            message = dao.load(localid);
        }
        if (message != null) {
            message.setMsgStatus(3);
            dao.save(message);
        }
        return message;
    }


    /**
     * 清理相关信息
     */
    public void trimToLatestByGroup(long groupsessionid, long uid) {
        dao.detachAll();
        // Same collapse as trimToLatest but limited to one group: the highest-msgId row is kept
        // with status 3, and all other rows of that group for uid are deleted.
        List<GroupMessage> msgList = dao.queryBuilder().orderAsc(GroupMessageDao.Properties.msgIdProperty)
                .where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupsessionid)).list();

        if (msgList == null || msgList.isEmpty()) {
            return;
        }
        if (msgList.size() == 1) {
            msgList.get(0).setMsgStatus(3);
            // saveInTx writes the one-element list in a single transaction.
            dao.saveInTx(msgList);

        } else {
            GroupMessage latestChat = msgList.get(msgList.size() - 1);
            if (latestChat != null) {
                latestChat.setMsgStatus(3);
                dao.saveInTx(latestChat);
            }

            msgList.remove(latestChat);
            dao.deleteInTx(msgList);
        }
    }


    public void markAllAsSent(long fromUid, long uid) {
        // Sets status 3 on every message from fromUid stored for this user, then writes them all
        // in one transaction.
        List<GroupMessage> list = dao.queryBuilder().
                where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.fromUidProperty.eq(fromUid)).list();
        if (list != null) {
            for (GroupMessage message : list) {
                message.setMsgStatus(3);
            }

            dao.saveInTx(list);
        }
    }

    public long getLatestMsgId(long uid) {
        dao.detachAll();
        // Returns the highest msgId stored for uid, or 0 when the user has no group messages.
        GroupMessage msg = dao.queryBuilder().where(GroupMessageDao.Properties.userIdProperty.eq(uid)).
                limit(1).orderDesc(GroupMessageDao.Properties.msgIdProperty).unique();
        if (msg == null) {
            return 0;
        } else {
            return msg.getMsgId();
        }
    }

    public void deleteErroneousMessages(long uid) {
        dao.detachAll();
        // Deletes every row of uid whose msgId lies in the fixed inclusive range given to between,
        // after logging how many were found.
        List<GroupMessage> list = dao.queryBuilder().where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                GroupMessageDao.Properties.msgIdProperty.between(15646275260005664L, 15663720877365664L))
                .orderDesc(GroupMessageDao.Properties.msgIdProperty)
                .list();
        LogUtil.e("错误的群信息数量:" + list.size());
        dao.deleteInTx(list);
    }


    public void updateMessage(GroupMessage msg) {
        // save updates the row if the entity already has a key and inserts it otherwise.
        dao.save(msg);
    }

    /**
     * 方法说明：获取聊天记录的当前page
     * 获取策略：firstPageSize 大于 pageSize 时首页取 firstPageSize 条记录，之后从 (pageNo - 2) * pageSize + firstPageSize 开始
     */
    public List<GroupMessage> getMessagePage(int pageNo, int pageSize, long groupSid, int firstPageSize, long uid) {
        // Example with firstPageSize 30 and pageSize 20: page 1 is offset 0 with 30 rows, and page
        // 3 is offset (3-2)*20+30 = 50 with 20 rows. When firstPageSize is not larger, page 3 with
        // pageSize 20 starts at offset 40.
        int now, count;
        if (firstPageSize > pageSize) {
            if (pageNo == 1) {
                count = firstPageSize;
                now = 0;
            } else {
                count = pageSize;
                now = (pageNo - 2) * pageSize + firstPageSize;
            }
        } else {
            count = pageSize;
            now = (pageNo - 1) * pageSize;
        }
        dao.detachAll();
        // Sorting by newest createTime first makes offsets count back from the latest message.
        // Only statuses 0, 2, 4 and 5 are paged.
        List<GroupMessage> msgList = dao.queryBuilder().orderDesc(GroupMessageDao.Properties.createTimeProperty).
                where(
                        GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupSid),
                        GroupMessageDao.Properties.msgStatusProperty.in(0, 2, 4, 5)
                ).
                limit(count).offset(now).list();
        // Reversing turns the page into oldest-first order.
        Collections.reverse(msgList);
        List<GroupMessage> resultList = new ArrayList<>();
        // Copies at most count rows into a new list; since the query already used limit(count),
        // every fetched row is kept.
        for (int i = 0; i < msgList.size(); i++) {
            if (i < count) {
                resultList.add(msgList.get(i));
            } else {
                break;
            }
        }
        return resultList;
    }

    /**
     * 方法说明：获取最新的一条消息
     *
     * @param uid      当前用户id
     */
    public GroupMessage findLatestValidMessage(long groupSid, long uid) {
        dao.detachAll();
        // Returns the group's row with the highest msgId among statuses 0, 2, 4 or 5, or null if
        // there is none.
        GroupMessage msg = dao.queryBuilder().orderDesc(GroupMessageDao.Properties.msgIdProperty).
                where(
                        GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupSid),
                        GroupMessageDao.Properties.msgStatusProperty.in(0, 2, 4, 5)
                ).limit(1).unique();
        return msg;
    }

    /**
     * 方法说明：在最早的 size 条消息中只保留最后一条，其余删除
     *
     * @param size     处理的最早消息条数
     */
    public void trimMessages(long groupSid, long uid, int size) {
        // Takes the size rows with the lowest msgIds in the group. With size 5, the fifth row is
        // kept with status 3 and the other four are deleted. When fewer rows than size exist, the
        // same rule applies to the rows found.
        List<GroupMessage> msgList = dao.queryBuilder().orderAsc(GroupMessageDao.Properties.msgIdProperty)
                .where(GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupSid)
                ).limit(size).list();

        if (msgList == null || msgList.isEmpty()) {
            return;
        }

        if (msgList.size() == 1) {
            msgList.get(0).setMsgStatus(3);
            dao.insertOrReplace(msgList.get(0));

        } else {
            GroupMessage latestChat = msgList.get(msgList.size() - 1);
            latestChat.setMsgStatus(3);
            dao.insertOrReplace(latestChat);
            msgList.remove(latestChat);
            dao.deleteInTx(msgList);
        }
    }

    public long countValidMessages(long groupSid, long uid) {
        // Counts rows with the same status filter as getMessagePage and findLatestValidMessage, so
        // the result matches what paging can return; the orderDesc has no effect on a count.
        long count = dao.queryBuilder().orderDesc(GroupMessageDao.Properties.msgIdProperty).
                where(
                        GroupMessageDao.Properties.userIdProperty.eq(uid),
                        GroupMessageDao.Properties.groupSIdProperty.eq(groupSid),
                        GroupMessageDao.Properties.msgStatusProperty.in(0, 2, 4, 5)
                ).count();
        LogUtil.e("群消息数量：" + groupSid + " " + count);
        return count;
    }
}
