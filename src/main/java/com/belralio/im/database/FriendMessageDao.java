package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.FriendMessage;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_MESSAGE". The queries name createTime Time, friendInfoId (the peer) Fid,
 * localId ContentKey, type (the pulled message type) SourceType and transferId Tag.
 */
public class FriendMessageDao extends AbstractDao<FriendMessage, Long> {

    public static final String TABLENAME = "FRIEND_MESSAGE";

    /** Properties of entity FriendMessage; the names are the ones the queries use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property UserId = new Property(2, long.class, "UserId", false, "USER_ID");
        public final static Property FromUid = new Property(3, long.class, "fromUid", false, "FROM_UID");
        public final static Property Msg = new Property(4, String.class, "msg", false, "MSG");
        public final static Property MiniImg = new Property(5, String.class, "miniImg", false, "MINI_IMG");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgStatus = new Property(7, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property Time = new Property(8, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property Fid = new Property(9, long.class, "friendInfoId", false, "FRIEND_INFO_ID");
        public final static Property CardName = new Property(10, String.class, "cardName", false, "CARD_NAME");
        public final static Property Duration = new Property(11, String.class, "duration", false, "DURATION");
        public final static Property Ac = new Property(12, int.class, "ac", false, "AC");
        public final static Property Amount = new Property(13, String.class, "amount", false, "AMOUNT");
        public final static Property Token = new Property(14, String.class, "token", false, "TOKEN");
        public final static Property ContentKey = new Property(15, long.class, "localId", false, "LOCAL_ID");
        public final static Property SourceType = new Property(16, int.class, "type", false, "TYPE");
        public final static Property UnReadMark = new Property(17, int.class, "unReadMark", false, "UN_READ_MARK");
        public final static Property Mine = new Property(18, int.class, "mine", false, "MINE");
        public final static Property Tag = new Property(19, long.class, "transferId", false, "TRANSFER_ID");
    }

    public FriendMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FRIEND_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: UserId
                "\"FROM_UID\" INTEGER NOT NULL ," + // 3: fromUid
                "\"MSG\" TEXT ," + // 4: msg
                "\"MINI_IMG\" TEXT ," + // 5: miniImg
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 6: msgType
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 7: msgStatus
                "\"CREATE_TIME\" INTEGER ," + // 8: createTime
                "\"FRIEND_INFO_ID\" INTEGER NOT NULL ," + // 9: friendInfoId
                "\"CARD_NAME\" TEXT ," + // 10: cardName
                "\"DURATION\" TEXT ," + // 11: duration
                "\"AC\" INTEGER NOT NULL ," + // 12: ac
                "\"AMOUNT\" TEXT ," + // 13: amount
                "\"TOKEN\" TEXT ," + // 14: token
                "\"LOCAL_ID\" INTEGER NOT NULL ," + // 15: localId
                "\"TYPE\" INTEGER NOT NULL ," + // 16: type
                "\"UN_READ_MARK\" INTEGER NOT NULL ," + // 17: unReadMark
                "\"MINE\" INTEGER NOT NULL ," + // 18: mine
                "\"TRANSFER_ID\" INTEGER NOT NULL);"); // 19: transferId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getFromUid());
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(5, msg);
        }
        String miniImg = entity.getMiniImg();
        if (miniImg != null) {
            stmt.bindString(6, miniImg);
        }
        stmt.bindLong(7, entity.getMsgType());
        stmt.bindLong(8, entity.getMsgStatus());
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime.getTime());
        }
        stmt.bindLong(10, entity.getFriendInfoId());
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(11, cardName);
        }
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(12, duration);
        }
        stmt.bindLong(13, entity.getAc());
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(14, amount);
        }
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(15, token);
        }
        stmt.bindLong(16, entity.getLocalId());
        stmt.bindLong(17, entity.getType());
        stmt.bindLong(18, entity.getUnReadMark());
        stmt.bindLong(19, entity.getMine());
        stmt.bindLong(20, entity.getTransferId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendMessage readEntity(Cursor cursor, int offset) {
        return new FriendMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // UserId
            cursor.getLong(offset + 3), // fromUid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // miniImg
            cursor.getInt(offset + 6), // msgType
            cursor.getInt(offset + 7), // msgStatus
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // createTime
            cursor.getLong(offset + 9), // friendInfoId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cardName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // duration
            cursor.getInt(offset + 12), // ac
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // amount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // token
            cursor.getLong(offset + 15), // localId
            cursor.getInt(offset + 16), // type
            cursor.getInt(offset + 17), // unReadMark
            cursor.getInt(offset + 18), // mine
            cursor.getLong(offset + 19) // transferId
        );
    }

    @Override
    public void readEntity(Cursor cursor, FriendMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setFromUid(cursor.getLong(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMiniImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setMsgStatus(cursor.getInt(offset + 7));
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setFriendInfoId(cursor.getLong(offset + 9));
        entity.setCardName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAc(cursor.getInt(offset + 12));
        entity.setAmount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToken(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalId(cursor.getLong(offset + 15));
        entity.setType(cursor.getInt(offset + 16));
        entity.setUnReadMark(cursor.getInt(offset + 17));
        entity.setMine(cursor.getInt(offset + 18));
        entity.setTransferId(cursor.getLong(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FriendMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
