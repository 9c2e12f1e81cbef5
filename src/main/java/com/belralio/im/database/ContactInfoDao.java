package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.belralio.im.model.ContactInfo;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CONTACT_INFO". The @-mention id list is kept as a JSON array text.
 */
public class ContactInfoDao extends AbstractDao<ContactInfo, Long> {

    public static final String TABLENAME = "CONTACT_INFO";

    /** Properties of entity ContactInfo; the names are the ones the queries use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property userId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property revId = new Property(2, long.class, "revId", false, "REV_ID");
        public final static Property friendId = new Property(3, long.class, "friendId", false, "FRIEND_ID");
        public final static Property groupId = new Property(4, long.class, "groupId", false, "GROUP_ID");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property lastMsg = new Property(7, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property tmpInput = new Property(8, String.class, "tmpInput", false, "TMP_INPUT");
        public final static Property unreadCount = new Property(9, int.class, "unreadCount", false, "UNREAD_COUNT");
        public final static Property atMark = new Property(10, long.class, "atMark", false, "AT_MARK");
        public final static Property atIds = new Property(11, String.class, "atIds", false, "AT_IDS");
        public final static Property topSort = new Property(12, long.class, "topSort", false, "TOP_SORT");
        public final static Property createTime = new Property(13, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property updateTime = new Property(14, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property lastTime = new Property(15, Date.class, "lastTime", false, "LAST_TIME");
    }

    public ContactInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CONTACT_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"REV_ID\" INTEGER NOT NULL ," + // 2: revId
                "\"FRIEND_ID\" INTEGER NOT NULL ," + // 3: friendId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 4: groupId
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"LAST_MSG\" TEXT ," + // 7: lastMsg
                "\"TMP_INPUT\" TEXT ," + // 8: tmpInput
                "\"UNREAD_COUNT\" INTEGER NOT NULL ," + // 9: unreadCount
                "\"AT_MARK\" INTEGER NOT NULL ," + // 10: atMark
                "\"AT_IDS\" TEXT ," + // 11: atIds
                "\"TOP_SORT\" INTEGER NOT NULL ," + // 12: topSort
                "\"CREATE_TIME\" INTEGER ," + // 13: createTime
                "\"UPDATE_TIME\" INTEGER ," + // 14: updateTime
                "\"LAST_TIME\" INTEGER);"); // 15: lastTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getRevId());
        stmt.bindLong(4, entity.getFriendId());
        stmt.bindLong(5, entity.getGroupId());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(8, lastMsg);
        }
        String tmpInput = entity.getTmpInput();
        if (tmpInput != null) {
            stmt.bindString(9, tmpInput);
        }
        stmt.bindLong(10, entity.getUnreadCount());
        stmt.bindLong(11, entity.getAtMark());
        java.util.List<String> atIds = entity.getAtIds();
        if (atIds != null) {
            stmt.bindString(12, JSON.toJSONString(atIds));
        }
        stmt.bindLong(13, entity.getTopSort());
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(14, createTime.getTime());
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(15, updateTime.getTime());
        }
        Date lastTime = entity.getLastTime();
        if (lastTime != null) {
            stmt.bindLong(16, lastTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ContactInfo readEntity(Cursor cursor, int offset) {
        return new ContactInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // revId
            cursor.getLong(offset + 3), // friendId
            cursor.getLong(offset + 4), // groupId
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // lastMsg
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // tmpInput
            cursor.getInt(offset + 9), // unreadCount
            cursor.getLong(offset + 10), // atMark
            cursor.isNull(offset + 11) ? null : JSON.parseArray(cursor.getString(offset + 11), String.class), // atIds
            cursor.getLong(offset + 12), // topSort
            cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)), // createTime
            cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)), // updateTime
            cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)) // lastTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, ContactInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setRevId(cursor.getLong(offset + 2));
        entity.setFriendId(cursor.getLong(offset + 3));
        entity.setGroupId(cursor.getLong(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setLastMsg(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTmpInput(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnreadCount(cursor.getInt(offset + 9));
        entity.setAtMark(cursor.getLong(offset + 10));
        entity.setAtIds(cursor.isNull(offset + 11) ? null : JSON.parseArray(cursor.getString(offset + 11), String.class));
        entity.setTopSort(cursor.getLong(offset + 12));
        entity.setCreateTime(cursor.isNull(offset + 13) ? null : new Date(cursor.getLong(offset + 13)));
        entity.setUpdateTime(cursor.isNull(offset + 14) ? null : new Date(cursor.getLong(offset + 14)));
        entity.setLastTime(cursor.isNull(offset + 15) ? null : new Date(cursor.getLong(offset + 15)));
    }

    @Override
    protected final Long updateKeyAfterInsert(ContactInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ContactInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
