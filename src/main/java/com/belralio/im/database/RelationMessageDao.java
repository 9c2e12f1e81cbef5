/*
 * Maps RelationMessage objects to rows of the RELATION_MESSAGE SQLite table for greenDAO's
 * AbstractDao, which calls these overrides when it inserts, loads, refreshes and keys entities.
 * createTable and dropTable manage the schema. bindValues writes an entity's fields into a
 * compiled statement in column order, and the two readEntity methods rebuild those fields from a
 * cursor row, starting at a given offset. Every method relies on one column order: the Properties
 * ordinal, the CREATE TABLE position, the cursor offset and the bind index minus one must stay
 * aligned, so adding or moving a column means editing all of them together.
 */
package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.RelationMessage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "RELATION_MESSAGE".
*/
public class RelationMessageDao extends AbstractDao {

    /**
     * Must match the quoted table name written literally in createTable and dropTable, which do
     * not read this constant.
     */
    public static final String TABLENAME = "RELATION_MESSAGE";

    /**
     * Properties of entity RelationMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, so Id at 0 is read from cursor offset+0 and bound
         * to parameter 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Content = new Property(1, String.class, "content", false, "CONTENT");
        /**
         * The primitive long and int properties match NOT NULL columns in createTable and are
         * bound and read without null checks; Content and LocalId are nullable Strings.
         */
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property FromId = new Property(3, long.class, "fromId", false, "FROM_ID");
        public final static Property RevId = new Property(4, long.class, "revId", false, "REV_ID");
        public final static Property GroupId = new Property(5, long.class, "groupId", false, "GROUP_ID");
        public final static Property ChildType = new Property(6, int.class, "childType", false, "CHILD_TYPE");
        public final static Property MsgId = new Property(7, long.class, "msgId", false, "MSG_ID");
        public final static Property MsgType = new Property(8, int.class, "msgType", false, "MSG_TYPE");
        public final static Property LocalId = new Property(9, String.class, "localId", false, "LOCAL_ID");
    }


    public RelationMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }
    
    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // An INTEGER PRIMARY KEY AUTOINCREMENT lets SQLite assign the row id when the bound id is
        // NULL, and AUTOINCREMENT stops ids of deleted rows from being reused.
        db.execSQL("CREATE TABLE " + constraint + "\"RELATION_MESSAGE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTENT\" TEXT," + // 1: content
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"FROM_ID\" INTEGER NOT NULL ," + // 3: fromId
                "\"REV_ID\" INTEGER NOT NULL ," + // 4: revId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 5: groupId
                "\"CHILD_TYPE\" INTEGER NOT NULL ," + // 6: childType
                "\"MSG_ID\" INTEGER NOT NULL ," + // 7: msgId
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 8: msgType
                "\"LOCAL_ID\" TEXT);"); // 9: localId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RELATION_MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object obj) {
        RelationMessage relationMessage = (RelationMessage) obj;
 
        // Clearing resets every parameter to NULL, so a nullable field skipped below (id, content,
        // localId) is written as NULL instead of keeping a value bound for an earlier entity on
        // the same statement.
        stmt.clearBindings();
 
        Long id = relationMessage.getId();
        // A null id leaves parameter 1 NULL, so an insert gets a fresh row id from SQLite that
        // updateKeyAfterInsert then copies back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = relationMessage.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        // Bind indexes are 1-based: userId, ordinal 2, goes to parameter 3. The int fields
        // childType and msgType are widened to long by bindLong.
        stmt.bindLong(3, relationMessage.getUserId());
        stmt.bindLong(4, relationMessage.getFromId());
        stmt.bindLong(5, relationMessage.getRevId());
        stmt.bindLong(6, relationMessage.getGroupId());
        stmt.bindLong(7, relationMessage.getChildType());
        stmt.bindLong(8, relationMessage.getMsgId());
        stmt.bindLong(9, relationMessage.getMsgType());
 
        String localId = relationMessage.getLocalId();
        if (localId != null) {
            stmt.bindString(10, localId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object obj) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must change together.
        RelationMessage relationMessage = (RelationMessage) obj;
 
        stmt.clearBindings();
 
        Long id = relationMessage.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String content = relationMessage.getContent();
        if (content != null) {
            stmt.bindString(2, content);
        }
        stmt.bindLong(3, relationMessage.getUserId());
        stmt.bindLong(4, relationMessage.getFromId());
        stmt.bindLong(5, relationMessage.getRevId());
        stmt.bindLong(6, relationMessage.getGroupId());
        stmt.bindLong(7, relationMessage.getChildType());
        stmt.bindLong(8, relationMessage.getMsgId());
        stmt.bindLong(9, relationMessage.getMsgType());
 
        String localId = relationMessage.getLocalId();
        if (localId != null) {
            stmt.bindString(10, localId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; the key is at offset+0
        // and comes back null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public RelationMessage readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order; nullable columns are tested with isNull first so they
        // become null, while NOT NULL columns are read directly.
        RelationMessage entity = new RelationMessage(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // content
            cursor.getLong(offset + 2), // userId
            cursor.getLong(offset + 3), // fromId
            cursor.getLong(offset + 4), // revId
            cursor.getLong(offset + 5), // groupId
            cursor.getInt(offset + 6), // childType
            cursor.getLong(offset + 7), // msgId
            cursor.getInt(offset + 8), // msgType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // localId
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Object obj, int offset) {
        // Overwrites every field of an existing object from the row, so a null content or localId
        // column clears the old value.
        RelationMessage entity = (RelationMessage) obj;
 
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setFromId(cursor.getLong(offset + 3));
        entity.setRevId(cursor.getLong(offset + 4));
        entity.setGroupId(cursor.getLong(offset + 5));
        entity.setChildType(cursor.getInt(offset + 6));
        entity.setMsgId(cursor.getLong(offset + 7));
        entity.setMsgType(cursor.getInt(offset + 8));
        entity.setLocalId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Object obj, long rowId) {
        // Receives the row id SQLite assigned on insert; storing it means a later hasKey or getKey
        // sees the key, e.g. rowId 42 sets id to 42.
        RelationMessage relationMessage = (RelationMessage) obj;
        relationMessage.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Object obj) {
        RelationMessage relationMessage = (RelationMessage) obj;
        // A null entity yields a null key instead of calling getId on null.
        if(relationMessage != null) {
            return relationMessage.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object obj) {
        RelationMessage relationMessage = (RelationMessage) obj;
        // An entity whose id was never set or assigned reports no key.
        return relationMessage.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated and
        // refreshed in place.
        return true;
    }
    
}
