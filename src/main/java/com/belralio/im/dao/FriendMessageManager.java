/*
 * Provides a process-wide store for chat messages exchanged with friends, each row scoped by the
 * owning account's UserId. A single shared DAO, obtained once from DatabaseManager's session,
 * serves every call. Most reads clear the DAO's cached entities first, so they build objects from
 * the stored rows. Update helpers find one row through a lookup method, change a field and write
 * the row back with insert-or-replace. The search methods turn a whitespace-separated query into
 * one SQL LIKE pattern, and the paging method accounts for unread messages.
 */
package com.belralio.im.dao;

import android.database.Cursor;

import com.belralio.im.database.FriendMessageDao;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.tools.ChatType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton; obtain it through getInstance, because the constructor is private.
 */
public class FriendMessageManager {

    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully constructed instance.
     */
    private static volatile FriendMessageManager instance;
    private FriendMessageDao messageDao = null;

    /**
     * Needs DatabaseManager's DAO session to exist already, because the DAO is fetched here once
     * and kept for the life of the singleton.
     */
    private FriendMessageManager() {
        messageDao = DatabaseManager.getInstance().getDaoSession().getFriendMessageDao();
    }

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the locked re-check
     * stops two threads racing on the first call from each building an instance.
     */
    public static FriendMessageManager getInstance() {
        if (instance == null) {
            synchronized (FriendMessageManager.class) {
                if (instance == null) {
                    instance = new FriendMessageManager();
                }
            }
        }
        return instance;
    }

    /**
     * Writes the message inside a session transaction, replacing any row with the same key; the
     * cache is cleared first, so a stale copy of that row is not handed out later.
     */
    public boolean saveMessage(final FriendMessage message) {
        messageDao.detachAll();
        messageDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                messageDao.insertOrReplaceInTx(message);
            }
        });
        return false;
    }

    public boolean saveMessages(final List<FriendMessage> messages) {
        messageDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                messageDao.insertOrReplaceInTx(messages);
            }
        });
        return true;
    }



    /**
     * Returns the matching row with the highest Id. The friendInfoId_key argument is compared
     * against the MsgId column, and the result is null when nothing matches.
     */
    public FriendMessage getLatestMessage(long friendInfoId_key, long userId){
        messageDao.detachAll();
        return messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId), FriendMessageDao.Properties.MsgId.eq(friendInfoId_key)).
                limit(1).orderDesc(FriendMessageDao.Properties.Id).unique();
    }

    /**
     * Like getLatestMessage, but the row is selected by its Tag column instead of MsgId.
     */
    public FriendMessage getLatestMessageByTag(long tag, long userId){
        messageDao.detachAll();
        return messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId), FriendMessageDao.Properties.Tag.eq(tag)).
                limit(1).orderDesc(FriendMessageDao.Properties.Id).unique();
    }


    public void updateCardName(long t, String cardName, long userId){
        FriendMessage friendMessage = getLatestMessageByTag(t, userId);
        if(friendMessage != null){
            friendMessage.setCardName(cardName);
            messageDao.insertOrReplace(friendMessage);
        }
    }


    /**
     * Overwrites the unread mark on the latest message from getLatestMessage with msgCount;
     * nothing is written when no row matches.
     */
    public void updateUnReadMark(long friendInfoId, int msgCount, long userId){
        FriendMessage friendMessage = getLatestMessage(friendInfoId, userId);
        if(friendMessage != null){
            friendMessage.setUnReadMark(msgCount);
            messageDao.insertOrReplace(friendMessage);
        }
    }

    /**
     * Keeps only the message with the highest MsgId for the account, sets its status to 3, and
     * deletes every other row of that account. For example, rows with MsgId 4, 7 and 9 leave only
     * row 9, with status 3.
     */
    public void markLatestMessageRead(long uid){
        List<FriendMessage> messageList = messageDao.queryBuilder().orderAsc(FriendMessageDao.Properties.MsgId).where(FriendMessageDao.Properties.UserId.eq(uid)).list();
        if(messageList != null && ! messageList.isEmpty()){
            if(messageList.size() == 1){
                messageList.get(0).setMsgStatus(3);
                messageDao.insertOrReplace(messageList.get(0));
            }else{
                FriendMessage friendMessage = messageList.get(messageList.size() -1);
                friendMessage.setMsgStatus(3);
                messageDao.insertOrReplace(friendMessage);

                // The kept row must leave the list before deleteInTx, or it would be deleted along
                // with the older rows.
                messageList.remove(friendMessage);
                messageDao.deleteInTx(messageList);
            }
        }

    }


    /**
     * Returns the account's messages of type 13, newest Id first.
     */
    public List<FriendMessage> getCardMessages(long userId){
        return messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId),FriendMessageDao.Properties.MsgType.eq(13)).orderDesc(FriendMessageDao.Properties.Id).list();
    }



    /**
     * Query must not be null. Whitespace splits it into keys, which are joined as %key1%key2%, so
     * "red car" matches any text containing "red" followed later by "car". Only type-0 messages
     * from sender fuid are searched, newest Id first.
     */
    public List<FriendMessage> searchMessages(String query, long fuid, long userId){
        String[] keys  = query.split("\\s+");
        // split never returns null. It does return an empty array for a whitespace-only query, so
        // that query yields null rather than matching everything.
        if(keys == null || keys.length == 0){
            return null;
        }

        StringBuilder keySB = new StringBuilder();
        for(String s : keys){
            keySB.append("%").append(s);
        }
        keySB.append("%");
        return messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId),FriendMessageDao.Properties.Msg.like(keySB.toString()),
                FriendMessageDao.Properties.FromUid.eq(fuid),FriendMessageDao.Properties.MsgType.eq(0)
                ).orderDesc(FriendMessageDao.Properties.Id).list();
    }



    /**
     * Counts matching type-0 messages per sender with one grouped raw query, then runs
     * searchMessages once per sender. Senders that FriendInfoManager cannot resolve are left out
     * of the result.
     */
    public HashMap<FriendInfo, List<FriendMessage>> searchMessagesBySender(String query, long userId){
        String[] keys  = query.split("\\s+");
        if(keys == null || keys.length == 0){
            return null;
        }

        StringBuilder keySB = new StringBuilder();
        for(String s : keys){
            keySB.append("%").append(s);
        }
        keySB.append("%");

        HashMap<FriendInfo, Integer> map = new HashMap<>();
        HashMap<FriendInfo, List<FriendMessage>> forFriend = new HashMap<>();

        // userId is a long and is concatenated into the SQL, while the user's LIKE pattern is
        // bound through the ? parameter.
        final String QUERY_SENDER_MESSAGES_COUNT =
                "select " + FriendMessageDao.Properties.FromUid.columnName  + ", count(*) from " + messageDao.getTablename() + " where " + FriendMessageDao.Properties.UserId.columnName  + " = "  + userId + " and "
                        + FriendMessageDao.Properties.Msg.columnName + " like ? and (" + FriendMessageDao.Properties.MsgType.columnName+ " = 0" + ") group by " + FriendMessageDao.Properties.FromUid.columnName;

        Cursor cursor = messageDao.getDatabase().rawQuery(QUERY_SENDER_MESSAGES_COUNT, new String[]{keySB.toString()});
        while (cursor.moveToNext()){
            // Reads the column by the literal name "FROM_UID", so this only works while FromUid's
            // columnName has that exact name.
            long fuid = cursor.getLong(cursor.getColumnIndex("FROM_UID"));
            int count = cursor.getInt(cursor.getColumnIndex("count(*)"));
            FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(fuid, userId);
            if(friendInfo != null){
                map.put(friendInfo,count);
                // The pattern built here has no whitespace, so searchMessages wraps it again:
                // "%red%car%" becomes "%%red%car%%", which matches the same text.
                forFriend.put(friendInfo, searchMessages(keySB.toString(), fuid, userId));
            }
        }
        cursor.close();
        return forFriend;
    }



    public void clearUnReadMark(long friendInfoId, long userId) {
        FriendMessage friendMessage = getLatestMessage(friendInfoId, userId);
        if(friendMessage != null){
            friendMessage.setUnReadMark(0);
            messageDao.insertOrReplace(friendMessage);
        }
    }



    /**
     * The id argument is passed to getLatestMessage and so is compared against MsgId. The unread
     * mark is set to 1 only when unRead is true; otherwise it keeps its stored value.
     */
    public void updateMessageText(String msg, long id, boolean unRead, long userId) {
        FriendMessage message = getLatestMessage(id, userId);
        if(message != null){
            message.setMsg(msg);
            if(unRead){
                message.setUnReadMark(1);
            }
            messageDao.insertOrReplace(message);
        }

    }

    public void updateMessageContent(String content, long contentKey, long userId) {
        FriendMessage message = getMessageByContentKey(contentKey, userId);
        if(message != null){
            message.setMsg(content);
            messageDao.insertOrReplace(message);
        }
    }

    /**
     * Returns the newest row (highest Id) with this content key, or null.
     */
    public FriendMessage getMessageByContentKey(long contentKey, long userId) {
        messageDao.detachAll();
        return messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId),
                FriendMessageDao.Properties.ContentKey.eq(contentKey)
        ).limit(1).orderDesc(FriendMessageDao.Properties.Id).unique();
    }

    /**
     * localId is the table row id. After the unread mark is cleared, ContactInfoManager is told so
     * that the contact's unread total can drop as well.
     */
    public void markMessageAsRead(long localId, long userId) {
        FriendMessage message = (FriendMessage) messageDao.loadByRowId(localId);
        if(message != null){
            message.setUnReadMark(0);
            messageDao.update(message);
            ContactInfoManager.getInstance().decrementFriendUnread(message, userId);
        }
    }

    /**
     * Returns the most recent message from this friend with status 0, ordered by Time, or null.
     */
    public FriendMessage getLatestPendingMessage(long friendUid, long uid) {
        messageDao.detachAll();
        return messageDao.queryBuilder().orderDesc(FriendMessageDao.Properties.Time).where(FriendMessageDao.Properties.UserId.eq(uid), FriendMessageDao.Properties.FromUid.eq(friendUid),
                FriendMessageDao.Properties.MsgStatus.eq(0)
        ).limit(1).unique();
    }

    /**
     * The lookup goes by content key first; if that fails, the same key is tried as the primary
     * key. The status is set to 3, and the row is returned, or null if neither lookup found one.
     */
    public FriendMessage markMessageSent(ChatType chatType, long key, long userId) {
        FriendMessage message = getMessageByContentKey(key, userId);
        if(message == null){
            message = (FriendMessage) messageDao.load(key);
        }

        if(message != null){
            message.setMsgStatus(3);
            messageDao.save(message);
        }
        return message;
    }

    /**
     * Same pruning as markLatestMessageRead, but limited to the messages from sender fuid; the row
     * with the highest MsgId is kept with status 3.
     */
    public void keepOnlyLatestMessage(long fuid, long userId) {
        messageDao.detachAll();
        List<FriendMessage> friendMessageList = messageDao.queryBuilder().orderAsc(FriendMessageDao.Properties.MsgId).where(
                FriendMessageDao.Properties.UserId.eq(userId), FriendMessageDao.Properties.FromUid.eq(fuid)).list();
        if(friendMessageList != null && ! friendMessageList.isEmpty()){
            if(friendMessageList.size() == 1){
                friendMessageList.get(0).setMsgStatus(3);
                messageDao.saveInTx(friendMessageList);
            }else{
                FriendMessage friendMessage = friendMessageList.get(friendMessageList.size() -1);
                if(friendMessage != null){
                    friendMessage.setMsgStatus(3);
                    messageDao.saveInTx(friendMessage);
                }

                friendMessageList.remove(friendMessage);
                messageDao.deleteInTx(friendMessageList);
            }
        }
    }




    /**
     * Sets status 3 on every message from this friend and writes all of them in a single
     * transaction; an empty result writes nothing.
     */
    public void markAllMessagesSent(long friendUid, long userId) {
        List<FriendMessage> messageList = messageDao.queryBuilder().where(FriendMessageDao.Properties.FromUid.eq(friendUid), FriendMessageDao.Properties.UserId.eq(userId)
        ).list();
        if(messageList != null){
            for(FriendMessage message : messageList){
                message.setMsgStatus(3);
            }
            messageDao.saveInTx(messageList);
        }
    }




    /**
     * Returns the largest MsgId stored for the account, or 0 when it has no messages.
     */
    public long getLatestMsgId(long userId) {
        messageDao.detachAll();
        FriendMessage message = messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId)).limit(1).orderDesc(FriendMessageDao.Properties.MsgId).unique();
        return message == null ? 0 : message.getMsgId();
    }



    /**
     * Same as getLatestMsgId, but only rows with SourceType 5 are considered.
     */
    public long getLatestMsgIdOfType5(long userId) {
        messageDao.detachAll();
        FriendMessage message = messageDao.queryBuilder().where(FriendMessageDao.Properties.UserId.eq(userId),
                FriendMessageDao.Properties.SourceType.eq(5)).limit(1).orderDesc(FriendMessageDao.Properties.MsgId).unique();
        return message == null ? 0 : message.getMsgId();
    }

    public void updateMessage(FriendMessage message) {
        messageDao.save(message);
    }

    /**
     * Pages are 1-based, and rows are filtered to statuses 0, 2, 4 and 5. When unReadCount exceeds
     * count, page 1 widens to hold all unread rows and later pages shift past them. For example,
     * with count 20 and 35 unread, page 1 returns rows 0–34 and page 2 starts at offset 35.
     */
    public List<FriendMessage> getMessagePage(int page, int count, long fid, int unReadCount, long userId) {
        int offset =  (page -1) * count;
        // when there are more unread messages than a page holds, the first page takes all of them
        if(unReadCount > count){
            if(page == 1){
                offset = 0;
                count = unReadCount;
            }else{
                offset = (page -2) * count + unReadCount;
            }
        }
        messageDao.detachAll();
        // The query takes the newest rows by Time; they are reversed below, so each page comes
        // back oldest first for display.
        List<FriendMessage> messageList = messageDao.queryBuilder().orderDesc(FriendMessageDao.Properties.Time).where(FriendMessageDao.Properties.UserId.eq(userId), FriendMessageDao.Properties.Fid.eq(fid),
                FriendMessageDao.Properties.MsgStatus.in(0, 2, 4, 5)
        ).offset(offset).limit(count).list();
        Collections.reverse(messageList);

        List<FriendMessage> result = new ArrayList<>();
        for(int j = 0; j < messageList.size(); j++){
            if(j < count){
                result.add(messageList.get(j));
            }
        }
        return result;
    }

    /**
     * Returns the newest row with status 0, 2, 4 or 5 from sender fuid, ordered by Id and then
     * MsgId, or null.
     */
    public FriendMessage getLatestVisibleMessage(long fuid, long userId) {
        messageDao.detachAll();
        return messageDao.queryBuilder().orderDesc(FriendMessageDao.Properties.Id).where(FriendMessageDao.Properties.UserId.eq(userId), FriendMessageDao.Properties.FromUid.eq(fuid),
                FriendMessageDao.Properties.MsgStatus.in(0, 2, 4, 5)
        ).limit(1).orderDesc(FriendMessageDao.Properties.MsgId).unique();
    }
}
