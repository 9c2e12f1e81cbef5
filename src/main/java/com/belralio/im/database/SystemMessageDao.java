package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.SystemMessage;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SYSTEM_MESSAGE".
 */
public class SystemMessageDao extends AbstractDao<SystemMessage, Long> {

    public static final String TABLENAME = "SYSTEM_MESSAGE";

    /** Properties of entity SystemMessage; the names are the ones the queries use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property FromUid = new Property(2, long.class, "fromUid", false, "FROM_UID");
        public final static Property RevUid = new Property(3, long.class, "revUid", false, "REV_UID");
        public final static Property GroupId = new Property(4, long.class, "groupId", false, "GROUP_ID");
        public final static Property FormUserName = new Property(5, String.class, "formUserName", false, "FORM_USER_NAME");
        public final static Property ToUserName = new Property(6, String.class, "toUserName", false, "TO_USER_NAME");
        public final static Property GroupName = new Property(7, String.class, "groupName", false, "GROUP_NAME");
        public final static Property UpdateTime = new Property(8, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Type = new Property(9, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(10, int.class, "stasus", false, "STATUS");
        public final static Property IsRead = new Property(11, int.class, "isRead", false, "IS_READ");
    }

    public SystemMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"SYSTEM_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"FROM_UID\" INTEGER NOT NULL ," + // 2: fromUid
                "\"REV_UID\" INTEGER NOT NULL ," + // 3: revUid
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 4: groupId
                "\"FORM_USER_NAME\" TEXT ," + // 5: formUserName
                "\"TO_USER_NAME\" TEXT ," + // 6: toUserName
                "\"GROUP_NAME\" TEXT ," + // 7: groupName
                "\"UPDATE_TIME\" INTEGER ," + // 8: updateTime
                "\"TYPE\" INTEGER NOT NULL ," + // 9: type
                "\"STATUS\" INTEGER NOT NULL ," + // 10: stasus
                "\"IS_READ\" INTEGER NOT NULL);"); // 11: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SYSTEM_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SystemMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getFromUid());
        stmt.bindLong(4, entity.getRevUid());
        stmt.bindLong(5, entity.getGroupId());
        String formUserName = entity.getFormUserName();
        if (formUserName != null) {
            stmt.bindString(6, formUserName);
        }
        String toUserName = entity.getToUserName();
        if (toUserName != null) {
            stmt.bindString(7, toUserName);
        }
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(8, groupName);
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(9, updateTime.getTime());
        }
        stmt.bindLong(10, entity.getType());
        stmt.bindLong(11, entity.getStasus());
        stmt.bindLong(12, entity.getIsRead());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SystemMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SystemMessage readEntity(Cursor cursor, int offset) {
        return new SystemMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // fromUid
            cursor.getLong(offset + 3), // revUid
            cursor.getLong(offset + 4), // groupId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // formUserName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toUserName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // groupName
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // updateTime
            cursor.getInt(offset + 9), // type
            cursor.getInt(offset + 10), // stasus
            cursor.getInt(offset + 11) // isRead
        );
    }

    @Override
    public void readEntity(Cursor cursor, SystemMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setFromUid(cursor.getLong(offset + 2));
        entity.setRevUid(cursor.getLong(offset + 3));
        entity.setGroupId(cursor.getLong(offset + 4));
        entity.setFormUserName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToUserName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGroupName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUpdateTime(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setType(cursor.getInt(offset + 9));
        entity.setStasus(cursor.getInt(offset + 10));
        entity.setIsRead(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(SystemMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SystemMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(SystemMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
