/*
 * Maps ShareKey objects to SHARE_KEY rows for greenDAO's AbstractDao: each row holds a uid and two
 * optional text values, pubKey and shareKey. createTable declares UID UNIQUE, so the table holds
 * at most one row per uid. bindValues writes fields in column order, and the two readEntity
 * methods read them back from a cursor row at a given offset. Ordinals, column positions, offsets
 * and bind indexes minus one must stay aligned.
 */
package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.ShareKey;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SHARE_KEY".
*/
public class ShareKeyDao extends AbstractDao {

    public static final String TABLENAME = "SHARE_KEY";

    /**
     * Properties of entity ShareKey.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Uid is a primitive long in a NOT NULL UNIQUE column, so it is always bound and read
         * directly.
         */
        public final static Property Uid = new Property(1, long.class, "uid", false, "UID");
        public final static Property PubKey = new Property(2, String.class, "pubKey", false, "PUB_KEY");
        public final static Property ShareKey = new Property(3, String.class, "shareKey", false, "SHARE_KEY");
    }


    public ShareKeyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // With UID UNIQUE, a second plain insert with uid 5 fails with a constraint error and the
        // first row stays.
        db.execSQL("CREATE TABLE " + constraint + "\"SHARE_KEY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" INTEGER NOT NULL UNIQUE ," + // 1: uid
                "\"PUB_KEY\" TEXT," + // 2: pubKey
                "\"SHARE_KEY\" TEXT);"); // 3: shareKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHARE_KEY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Object obj) {
        ShareKey entity = (ShareKey) obj;
 
        // Resets every parameter to NULL, so a null pubKey or shareKey skipped below is stored as
        // NULL rather than a value left from an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, letting SQLite assign the row id on insert.
            stmt.bindLong(1, id);
        }
        // uid has ordinal 1 and is bound to parameter 2.
        stmt.bindLong(2, entity.getUid());
 
        String pubKey = entity.getPubKey();
        if (pubKey != null) {
            stmt.bindString(3, pubKey);
        }
 
        String shareKey = entity.getShareKey();
        if (shareKey != null) {
            stmt.bindString(4, shareKey);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Object obj) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; both
        // must change together.
        ShareKey entity = (ShareKey) obj;
 
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUid());
 
        String pubKey = entity.getPubKey();
        if (pubKey != null) {
            stmt.bindString(3, pubKey);
        }
 
        String shareKey = entity.getShareKey();
        if (shareKey != null) {
            stmt.bindString(4, shareKey);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is at offset+0 and comes back null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    public ShareKey readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull so they become null; uid is read directly.
        ShareKey entity = new ShareKey(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pubKey
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // shareKey
        );
        return entity;
    }
     
    /** @inheritdoc */
    public void readEntity(Cursor cursor, Object obj, int offset) {
        // Overwrites all four fields of an existing object from the row.
        ShareKey entity = (ShareKey) obj;
 
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getLong(offset + 1));
        entity.setPubKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShareKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Object obj, long rowId) {
        ShareKey entity = (ShareKey) obj;
        // Stores the row id SQLite assigned on insert so that hasKey and getKey see it.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Object obj) {
        ShareKey entity = (ShareKey) obj;
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Object obj) {
        ShareKey entity = (ShareKey) obj;
        // An entity whose id was never set or assigned reports no key.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated and
        // refreshed in place.
        return true;
    }
    
}
