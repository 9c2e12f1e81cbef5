/*
 * greenDAO data access object that maps SearchHistory entities to the SEARCH_HISTORY table, which
 * has three columns: a nullable Long primary key, a type string and a keyword string. The
 * AbstractDao overrides delegate to helper methods below. These bind entity fields to statements
 * by position and read them back from a cursor at a given column offset. After an insert,
 * updateKeyAfterInsert writes the generated row id back into the entity, so an entity inserted
 * without an id gains one.
 */
package com.daltenor.mechat.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.daltenor.mechat.entity.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class SearchHistoryDao extends AbstractDao<SearchHistory,Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";
    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        bindSQLiteStatement(stmt,entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        bindDatabaseStatement(stmt,entity);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        return readSearchHistory(cursor,offset);
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        readSearchHistoryFields(cursor,entity,offset);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return readIdValue(cursor,offset);
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        return updateId(entity,rowId);
    }

    @Override
    public Long getKey(SearchHistory entity) {
        return getIdOf(entity);
    }

    @Override
    public boolean hasKey(SearchHistory entity) {
        return hasId(entity);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    protected final void bindDatabaseStatement(DatabaseStatement stmt, SearchHistory entity) {
        // Statements are reused across inserts. Without clearing, a null id here would leave the
        // previous entity's id bound at index 1 instead of letting SQLite assign a new key.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id!=null){
            // Index 1 is bound only for a non-null id. Left unbound it stays NULL, which makes
            // SQLite generate the row id.
            stmt.bindLong(1, id);
        }
        // Type and keyword must be non-null, because Android's bindString rejects null values.
        stmt.bindString(2, entity.getType());
        stmt.bindString(3, entity.getKeyWord());
    }

    /**
     * Same binding as bindDatabaseStatement, but for the raw SQLiteStatement path.
     */
    protected final void bindSQLiteStatement(SQLiteStatement stmt, SearchHistory entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id!=null){
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getType());
        stmt.bindString(3, entity.getKeyWord());
    }

    public Long readIdValue(Cursor cursor, int offset) {
        // offset is the position of the entity's first column in the cursor row, so column k is
        // read at offset+k. For example, with offset 3 the id comes from column 3 and the keyword
        // from column 5.
        return cursor.isNull(offset+0)? null:cursor.getLong(offset+0);
    }

    public SearchHistory readSearchHistory(Cursor cursor, int offset){
        // Constructor arguments go in the order id, type, keyword, matching Properties ordinals 0,
        // 1 and 2.
        return new SearchHistory(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),cursor.getString(offset + 1),cursor.getString(offset+2));
    }


    /**
     * Refreshes an existing entity in place, using the same column layout as readSearchHistory.
     */
    public void readSearchHistoryFields(Cursor cursor, SearchHistory entity, int offset){
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getString(offset + 1));
        entity.setKeyWord(cursor.getString(offset + 2));
    }

    protected final Long updateId(SearchHistory entity, long rowId) {
        // rowId is the key SQLite assigned. Storing it makes later hasKey and update calls treat
        // the entity as saved.
        entity.setId(rowId);
        return rowId;
    }

    public Long getIdOf(SearchHistory entity) {
        return entity!=null?entity.getId():null;
    }

    public boolean hasId(SearchHistory entity) {
        // Unlike getIdOf, this calls a method on entity without a null check, so entity must be
        // non-null.
        return entity.getId()!=null;
    }


    /**
     * Column metadata given as ordinal, Java type, property name, primary-key flag and SQL column
     * name. Bind indexes are the ordinal plus one, and cursor offsets equal the ordinal.
     */
    public static class Properties {
        public final static Property id = new Property(0, Long.class, "id", true,"_id");
        public final static Property type = new Property(1, String.class, "type",false,"TYPE");
        public final static Property keyWord = new Property(2, String.class, "keyWord",false,"KEY_WORD");
    }
}
