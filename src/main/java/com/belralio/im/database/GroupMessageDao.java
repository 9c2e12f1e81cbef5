package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.GroupMessage;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_MESSAGE".
 */
public class GroupMessageDao extends AbstractDao<GroupMessage, Long> {

    public static final String TABLENAME = "GROUP_MESSAGE";

    /** Properties of entity GroupMessage; the names are the ones the queries use. */
    public static class Properties {
        public final static Property idProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property msgIdProperty = new Property(1, long.class, "msgId", false, "MSG_ID");
        public final static Property userIdProperty = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property groupSIdProperty = new Property(3, long.class, "groupSId", false, "GROUP_SID");
        public final static Property groupIdProperty = new Property(4, long.class, "groupId", false, "GROUP_ID");
        public final static Property fromUidProperty = new Property(5, long.class, "fromUid", false, "FROM_UID");
        public final static Property msgProperty = new Property(6, String.class, "msg", false, "MSG");
        public final static Property miniImgProperty = new Property(7, String.class, "miniImg", false, "MINI_IMG");
        public final static Property msgTypeProperty = new Property(8, int.class, "msgType", false, "MSG_TYPE");
        public final static Property msgStatusProperty = new Property(9, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property createTimeProperty = new Property(10, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property cardNameProperty = new Property(11, String.class, "cardName", false, "CARD_NAME");
        public final static Property durationProperty = new Property(12, String.class, "duration", false, "DURATION");
        public final static Property amountProperty = new Property(13, String.class, "amount", false, "AMOUNT");
        public final static Property localIdProperty = new Property(14, long.class, "localId", false, "LOCAL_ID");
        public final static Property unReadMarkProperty = new Property(15, int.class, "unReadMark", false, "UN_READ_MARK");
    }

    public GroupMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_ID\" INTEGER NOT NULL ," + // 1: msgId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"GROUP_SID\" INTEGER NOT NULL ," + // 3: groupSId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 4: groupId
                "\"FROM_UID\" INTEGER NOT NULL ," + // 5: fromUid
                "\"MSG\" TEXT ," + // 6: msg
                "\"MINI_IMG\" TEXT ," + // 7: miniImg
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 8: msgType
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 9: msgStatus
                "\"CREATE_TIME\" INTEGER ," + // 10: createTime
                "\"CARD_NAME\" TEXT ," + // 11: cardName
                "\"DURATION\" TEXT ," + // 12: duration
                "\"AMOUNT\" TEXT ," + // 13: amount
                "\"LOCAL_ID\" INTEGER NOT NULL ," + // 14: localId
                "\"UN_READ_MARK\" INTEGER NOT NULL);"); // 15: unReadMark
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgId());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getGroupSId());
        stmt.bindLong(5, entity.getGroupId());
        stmt.bindLong(6, entity.getFromUid());
        String msg = entity.getMsg();
        if (msg != null) {
            stmt.bindString(7, msg);
        }
        String miniImg = entity.getMiniImg();
        if (miniImg != null) {
            stmt.bindString(8, miniImg);
        }
        stmt.bindLong(9, entity.getMsgType());
        stmt.bindLong(10, entity.getMsgStatus());
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime.getTime());
        }
        String cardName = entity.getCardName();
        if (cardName != null) {
            stmt.bindString(12, cardName);
        }
        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(13, duration);
        }
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(14, amount);
        }
        stmt.bindLong(15, entity.getLocalId());
        stmt.bindLong(16, entity.getUnReadMark());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupMessage readEntity(Cursor cursor, int offset) {
        return new GroupMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // msgId
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // groupSId
            cursor.getLong(offset + 4), // groupId
            cursor.getLong(offset + 5), // fromUid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // msg
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // miniImg
            cursor.getInt(offset + 8), // msgType
            cursor.getInt(offset + 9), // msgStatus
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // createTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cardName
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // duration
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // amount
            cursor.getLong(offset + 14), // localId
            cursor.getInt(offset + 15) // unReadMark
        );
    }

    @Override
    public void readEntity(Cursor cursor, GroupMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setGroupSId(cursor.getLong(offset + 3));
        entity.setGroupId(cursor.getLong(offset + 4));
        entity.setFromUid(cursor.getLong(offset + 5));
        entity.setMsg(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMiniImg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgType(cursor.getInt(offset + 8));
        entity.setMsgStatus(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setCardName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDuration(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAmount(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setLocalId(cursor.getLong(offset + 14));
        entity.setUnReadMark(cursor.getInt(offset + 15));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GroupMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
