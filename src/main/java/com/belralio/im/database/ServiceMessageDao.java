/*
 * Maps ServiceMessage objects to SERVICE_MESSAGE rows for greenDAO's AbstractDao and keeps the
 * session it was built with, so each entity the base class attaches is handed that session.
 * createTable also builds a unique index over USER_ID and MSG_ID, so the table holds at most one
 * row per pair of those values. bindValues writes the nineteen fields in column order, storing
 * createTime as epoch milliseconds. The two readEntity methods read those columns back and turn
 * the stored milliseconds into a Date. Property ordinals, column positions, cursor offsets and
 * bind indexes minus one must stay aligned in every method.
 */
package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.ServiceMessage;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SERVICE_MESSAGE".
*/
public class ServiceMessageDao extends AbstractDao {

    public static final String TABLENAME = "SERVICE_MESSAGE";

    /**
     * Properties of entity ServiceMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * MsgId and UserId are the two columns the unique index in createTable covers, so together
         * they identify a row apart from the _id key.
         */
        public final static Property MsgId = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property UserId = new Property(2, long.class, "UserId", false, "USER_ID");
        public final static Property FromUid = new Property(3, long.class, "fromUid", false, "FROM_UID");
        public final static Property Msg = new Property(4, String.class, "msg", false, "MSG");
        public final static Property MiniImg = new Property(5, String.class, "miniImg", false, "MINI_IMG");
        public final static Property MsgType = new Property(6, int.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgStatus = new Property(7, int.class, "msgStatus", false, "MSG_STATUS");
        /**
         * Declared as Date but kept in an INTEGER column; bindValues and readEntity convert
         * through milliseconds since the epoch.
         */
        public final static Property CreateTime = new Property(8, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property FriendInfoId = new Property(9, long.class, "friendInfoId", false, "FRIEND_INFO_ID");
        public final static Property CardName = new Property(10, String.class, "cardName", false, "CARD_NAME");
        public final static Property Duration = new Property(11, String.class, "duration", false, "DURATION");
        public final static Property Ac = new Property(12, int.class, "ac", false, "AC");
        public final static Property Amount = new Property(13, String.class, "amount", false, "AMOUNT");
        public final static Property Token = new Property(14, String.class, "token", false, "TOKEN");
        /**
         * Here LocalId is a primitive long in a NOT NULL column, so it is always bound and never
         * read as null.
         */
        public final static Property LocalId = new Property(15, long.class, "localId", false, "LOCAL_ID");
        public final static Property UnReadMark = new Property(16, int.class, "unReadMark", false, "UN_READ_MARK");
        public final static Property Mine = new Property(17, int.class, "mine", false, "MINE");
        public final static Property TransferId = new Property(18, long.class, "transferId", false, "TRANSFER_ID");
    }

    /**
     * Saved from the constructor because attachEntity passes it to every entity the base class
     * attaches.
     */
    private DaoSession daoSession;


    public ServiceMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also guards the index statement below, so both statements do nothing
        // when rerun on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the TEXT columns and CREATE_TIME allow NULL, matching the null checks in
        // bindValues. The unique index that follows rejects a second row with, say, userId 7 and
        // msgId 100, but accepts userId 7 with msgId 101.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: UserId
                "\"FROM_UID\" INTEGER NOT NULL ," + // 3: fromUid
                "\"MSG\" TEXT," + // 4: msg
                "\"MINI_IMG\" TEXT," + // 5: miniImg
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 6: msgType
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 7: msgStatus
                "\"CREATE_TIME\" INTEGER," + // 8: createTime
                "\"FRIEND_INFO_ID\" INTEGER NOT NULL ," + // 9: friendInfoId
                "\"CARD_NAME\" TEXT," + // 10: cardName
                "\"DURATION\" TEXT," + // 11: duration
                "\"AC\" INTEGER NOT NULL ," + // 12: ac
                "\"AMOUNT\" TEXT," + // 13: amount
                "\"TOKEN\" TEXT," + // 14: token
                "\"LOCAL_ID\" INTEGER NOT NULL ," + // 15: localId
                "\"UN_READ_MARK\" INTEGER NOT NULL ," + // 16: unReadMark
                "\"MINE\" INTEGER NOT NULL ," + // 17: mine
                "\"TRANSFER_ID\" INTEGER NOT NULL );"); // 18: transferId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SERVICE_MESSAGE_USER_ID_DESC_MSG_ID_DESC ON \"SERVICE_MESSAGE\"" +
                " (\"USER_ID\" DESC,\"MSG_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Drops only the table; SQLite removes the table's index along with it.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object obj) {
        ServiceMessage serviceMessage = (ServiceMessage) obj;
 
        // Resets all parameters to NULL, so any nullable field skipped below is stored as NULL
        // rather than a value left from an earlier entity on the same statement.
        stmt.clearBindings();
 
        Long id = serviceMessage.getId();
        // A null id leaves parameter 1 NULL, letting SQLite pick the row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameters are the property ordinal plus one: msgId, ordinal 1, is parameter 2.
        stmt.bindLong(2, serviceMessage.getMsgId());
        stmt.bindLong(3, serviceMessage.getUserId());
        stmt.bindLong(4, serviceMessage.getFromUid());
 
        String msg = serviceMessage.getMsg();
        if (msg != null) {
            stmt.bindString(5, msg);
        }
 
        String miniImg = serviceMessage.getMiniImg();
        if (miniImg != null) {
            stmt.bindString(6, miniImg);
        }
        stmt.bindLong(7, serviceMessage.getMsgType());
        stmt.bindLong(8, serviceMessage.getMsgStatus());
 
        // A Date is stored as getTime() milliseconds, e.g. one 1000 ms after the epoch becomes
        // 1000; a null date leaves parameter 9 NULL, which readEntity turns back into null.
        Date createTime = serviceMessage.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime.getTime());
        }
        stmt.bindLong(10, serviceMessage.getFriendInfoId());
 
        String cardName = serviceMessage.getCardName();
        if (cardName != null) {
            stmt.bindString(11, cardName);
        }
 
        String duration = serviceMessage.getDuration();
        if (duration != null) {
            stmt.bindString(12, duration);
        }
        stmt.bindLong(13, serviceMessage.getAc());
 
        String amount = serviceMessage.getAmount();
        if (amount != null) {
            stmt.bindString(14, amount);
        }
 
        String token = serviceMessage.getToken();
        if (token != null) {
            stmt.bindString(15, token);
        }
        // The last four fields are primitives, always bound to the NOT NULL columns at parameters
        // 16 to 19.
        stmt.bindLong(16, serviceMessage.getLocalId());
        stmt.bindLong(17, serviceMessage.getUnReadMark());
        stmt.bindLong(18, serviceMessage.getMine());
        stmt.bindLong(19, serviceMessage.getTransferId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object obj) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must change together.
        ServiceMessage serviceMessage = (ServiceMessage) obj;
 
        stmt.clearBindings();
 
        Long id = serviceMessage.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, serviceMessage.getMsgId());
        stmt.bindLong(3, serviceMessage.getUserId());
        stmt.bindLong(4, serviceMessage.getFromUid());
 
        String msg = serviceMessage.getMsg();
        if (msg != null) {
            stmt.bindString(5, msg);
        }
 
        String miniImg = serviceMessage.getMiniImg();
        if (miniImg != null) {
            stmt.bindString(6, miniImg);
        }
        stmt.bindLong(7, serviceMessage.getMsgType());
        stmt.bindLong(8, serviceMessage.getMsgStatus());
 
        Date createTime = serviceMessage.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(9, createTime.getTime());
        }
        stmt.bindLong(10, serviceMessage.getFriendInfoId());
 
        String cardName = serviceMessage.getCardName();
        if (cardName != null) {
            stmt.bindString(11, cardName);
        }
 
        String duration = serviceMessage.getDuration();
        if (duration != null) {
            stmt.bindString(12, duration);
        }
        stmt.bindLong(13, serviceMessage.getAc());
 
        String amount = serviceMessage.getAmount();
        if (amount != null) {
            stmt.bindString(14, amount);
        }
 
        String token = serviceMessage.getToken();
        if (token != null) {
            stmt.bindString(15, token);
        }
        stmt.bindLong(16, serviceMessage.getLocalId());
        stmt.bindLong(17, serviceMessage.getUnReadMark());
        stmt.bindLong(18, serviceMessage.getMine());
        stmt.bindLong(19, serviceMessage.getTransferId());
    }

    /**
     * Called by the base class when it attaches an entity; after the base handling, the entity
     * receives the session saved by the constructor through its __setDaoSession method.
     */
    @Override
    protected final void attachEntity(Object entity) {
        super.attachEntity(entity);
        ((ServiceMessage) entity).__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0 and comes back null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public ServiceMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; nullable columns are tested with isNull so they
        // become null, and CREATE_TIME is rebuilt as a Date from its stored milliseconds.
        ServiceMessage entity = new ServiceMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // UserId
            cursor.getLong(offset + 3), // fromUid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // msg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // miniImg
            cursor.getInt(offset + 6), // msgType
            cursor.getInt(offset + 7), // msgStatus
            cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)), // createTime
            cursor.getLong(offset + 9), // friendInfoId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // cardName
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // duration
            cursor.getInt(offset + 12), // ac
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // amount
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // token
            cursor.getLong(offset + 15), // localId
            cursor.getInt(offset + 16), // unReadMark
            cursor.getInt(offset + 17), // mine
            cursor.getLong(offset + 18) // transferId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Object obj, int offset) {
        // Overwrites every field of an existing object from the row, e.g. to refresh one already
        // held in memory.
        ServiceMessage entity = (ServiceMessage) obj;
 
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setFromUid(cursor.getLong(offset + 3));
        entity.setMsg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMiniImg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMsgType(cursor.getInt(offset + 6));
        entity.setMsgStatus(cursor.getInt(offset + 7));
        // A NULL CREATE_TIME sets createTime to null instead of leaving the object's old date.
        entity.setCreateTime(cursor.isNull(offset + 8) ? null : new java.util.Date(cursor.getLong(offset + 8)));
        entity.setFriendInfoId(cursor.getLong(offset + 9));
        entity.setCardName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDuration(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setAc(cursor.getInt(offset + 12));
        entity.setAmount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setToken(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setLocalId(cursor.getLong(offset + 15));
        entity.setUnReadMark(cursor.getInt(offset + 16));
        entity.setMine(cursor.getInt(offset + 17));
        entity.setTransferId(cursor.getLong(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Object obj, long rowId) {
        // Stores the row id SQLite assigned on insert, e.g. rowId 42 sets id 42, so later hasKey
        // and getKey see it.
        ServiceMessage serviceMessage = (ServiceMessage) obj;
        serviceMessage.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Object obj) {
        ServiceMessage serviceMessage = (ServiceMessage) obj;
        // A null entity yields a null key instead of calling getId on null.
        if(serviceMessage != null) {
            return serviceMessage.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object obj) {
        ServiceMessage serviceMessage = (ServiceMessage) obj;
        // An entity whose id was never set or assigned reports no key.
        return serviceMessage.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated and
        // refreshed in place.
        return true;
    }
    
}
