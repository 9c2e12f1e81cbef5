package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.StatusMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STATUS_MESSAGE".
 */
public class StatusMessageDao extends AbstractDao<StatusMessage, Long> {

    public static final String TABLENAME = "STATUS_MESSAGE";

    /** Properties of entity StatusMessage; the names are the ones the queries use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property FromId = new Property(3, long.class, "fromId", false, "FROM_ID");
        public final static Property RevId = new Property(4, long.class, "revId", false, "REV_ID");
        public final static Property GroupId = new Property(5, long.class, "groupId", false, "GROUP_ID");
        public final static Property ChildType = new Property(6, int.class, "childType", false, "CHILD_TYPE");
        public final static Property MsgId = new Property(7, long.class, "msgId", false, "MSG_ID");
        public final static Property MsgType = new Property(8, int.class, "msgType", false, "MSG_TYPE");
    }

    public StatusMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"STATUS_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT ," + // 1: content
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"FROM_ID\" INTEGER NOT NULL ," + // 3: fromId
                "\"REV_ID\" INTEGER NOT NULL ," + // 4: revId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 5: groupId
                "\"CHILD_TYPE\" INTEGER NOT NULL ," + // 6: childType
                "\"MSG_ID\" INTEGER NOT NULL ," + // 7: msgId
                "\"MSG_TYPE\" INTEGER NOT NULL);"); // 8: msgType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STATUS_MESSAGE\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StatusMessage entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getFromId());
        stmt.bindLong(5, entity.getRevId());
        stmt.bindLong(6, entity.getGroupId());
        stmt.bindLong(7, entity.getChildType());
        stmt.bindLong(8, entity.getMsgId());
        stmt.bindLong(9, entity.getMsgType());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StatusMessage entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public StatusMessage readEntity(Cursor cursor, int offset) {
        return new StatusMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // fromId
            cursor.getLong(offset + 4), // revId
            cursor.getLong(offset + 5), // groupId
            cursor.getInt(offset + 6), // childType
            cursor.getLong(offset + 7), // msgId
            cursor.getInt(offset + 8) // msgType
        );
    }

    @Override
    public void readEntity(Cursor cursor, StatusMessage entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setFromId(cursor.getLong(offset + 3));
        entity.setRevId(cursor.getLong(offset + 4));
        entity.setGroupId(cursor.getLong(offset + 5));
        entity.setChildType(cursor.getInt(offset + 6));
        entity.setMsgId(cursor.getLong(offset + 7));
        entity.setMsgType(cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(StatusMessage entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(StatusMessage entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(StatusMessage entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
