/*
 * Maps User objects to and from the USER table through greenDAO. Four parts must stay in step: the
 * Properties ordinals, the column order in createTable, the bind positions, and the cursor
 * offsets. Column ordinal i is bind parameter i+1 and cursor column offset+i. The key is the
 * nullable _id column. An entity with a null id gets its row id from SQLite on insert, and
 * updateKeyAfterInsert writes that id back into the object. Strings and Dates may be NULL. The int
 * and long fields map to NOT NULL columns, and binding and reading handle them without null
 * checks.
 */
package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER".
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * The DDL and DROP statements spell out "USER" themselves, so renaming the table means
     * changing it in all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used for binding and reading. Only id is marked
         * as the primary key, and it is stored in the "_id" column.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        /**
         * A primitive type here means the column is NOT NULL and is bound and read without a null
         * check.
         */
        public final static Property revUid = new Property(1, long.class, "rev_uid", false, "REV_UID");
        public final static Property nickName = new Property(2, String.class, "nick_name", false, "NICK_NAME");
        public final static Property account = new Property(3, String.class, "account", false, "ACCOUNT");
        public final static Property gender = new Property(4, int.class, "gender", false, "GENDER");
        public final static Property phone = new Property(5, String.class, "phone", false, "PHONE");
        public final static Property pwd = new Property(6, String.class, "pwd", false, "PWD");
        public final static Property headImg = new Property(7, String.class, "head_img", false, "HEAD_IMG");
        public final static Property miniImg = new Property(8, String.class, "miniImg", false, "MINI_IMG");
        public final static Property signature = new Property(9, String.class, "signature", false, "SIGNATURE");
        public final static Property countryName = new Property(10, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property userArea = new Property(11, int.class, "user_area", false, "USER_AREA");
        public final static Property status = new Property(12, int.class, "status", false, "STATUS");
        /**
         * Dates are stored as INTEGER milliseconds from Date.getTime(), and the read methods
         * rebuild them with new Date(long).
         */
        public final static Property createTime = new Property(13, java.util.Date.class, "create_time", false, "CREATE_TIME");
        public final static Property updateTime = new Property(14, java.util.Date.class, "update_time", false, "UPDATE_TIME");
    }


    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals. AUTOINCREMENT makes SQLite never
        // reuse the row id of a deleted row.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REV_UID\" INTEGER NOT NULL ," + // 1: rev_uid
                "\"NICK_NAME\" TEXT," + // 2: nick_name
                "\"ACCOUNT\" TEXT," + // 3: account
                "\"GENDER\" INTEGER NOT NULL ," + // 4: gender
                "\"PHONE\" TEXT," + // 5: phone
                "\"PWD\" TEXT," + // 6: pwd
                "\"HEAD_IMG\" TEXT," + // 7: head_img
                "\"MINI_IMG\" TEXT," + // 8: miniImg
                "\"SIGNATURE\" TEXT," + // 9: signature
                "\"COUNTRY_NAME\" TEXT," + // 10: countryName
                "\"USER_AREA\" INTEGER NOT NULL ," + // 11: user_area
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"CREATE_TIME\" INTEGER," + // 13: create_time
                "\"UPDATE_TIME\" INTEGER);"); // 14: update_time
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * The greenDAO Database wrapper and the plain SQLiteStatement overload below carry identical
     * bodies and must be edited together.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first matters because statements are reused. A null field skips its bind, and
        // clearing makes that parameter NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and on insert SQLite then assigns the next row id
        // to _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind positions are ordinal + 1, so rev_uid at ordinal 1 goes to parameter 2.
        stmt.bindLong(2, entity.getRev_uid());

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(3, nick_name);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
        // The int gender is widened to long for bindLong. A value such as 2 is stored as INTEGER
        // 2.
        stmt.bindLong(5, entity.getGender());

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(7, pwd);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(8, head_img);
        }

        String miniImg = entity.getMiniImg();
        if (miniImg != null) {
            stmt.bindString(9, miniImg);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(11, countryName);
        }
        stmt.bindLong(12, entity.getUser_area());
        stmt.bindLong(13, entity.getStatus());

        java.util.Date create_time = entity.getCreate_time();
        if (create_time != null) {
            // Example: a Date whose getTime() is 1500 is stored as 1500 and read back as new
            // Date(1500).
            stmt.bindLong(14, create_time.getTime());
        }

        java.util.Date update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(15, update_time.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        // Clears bindings for the same reason as the Database overload: skipped null fields must
        // bind as NULL, not as stale values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRev_uid());

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(3, nick_name);
        }

        String account = entity.getAccount();
        if (account != null) {
            stmt.bindString(4, account);
        }
        stmt.bindLong(5, entity.getGender());

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(6, phone);
        }

        String pwd = entity.getPwd();
        if (pwd != null) {
            stmt.bindString(7, pwd);
        }

        String head_img = entity.getHead_img();
        if (head_img != null) {
            stmt.bindString(8, head_img);
        }

        String miniImg = entity.getMiniImg();
        if (miniImg != null) {
            stmt.bindString(9, miniImg);
        }

        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(10, signature);
        }

        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(11, countryName);
        }
        stmt.bindLong(12, entity.getUser_area());
        stmt.bindLong(13, entity.getStatus());

        java.util.Date create_time = entity.getCreate_time();
        if (create_time != null) {
            stmt.bindLong(14, create_time.getTime());
        }

        java.util.Date update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindLong(15, update_time.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read from the id column at the given offset.
        return readLongKey(cursor, offset);
    }

    public Long readLongKey(final Cursor cursor, final int offset) {
        // offset is where User's columns start in the cursor. With offset 5, id is read from
        // column 5 and rev_uid from column 6. A NULL id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override    
    public User readEntity(Cursor cursor, int offset) {
        // Builds a new object. The three-argument readEntity below fills an existing one instead.
        User entity = readUser(cursor,offset);
        return entity;
    }

    public User readUser(final Cursor cursor, final int offset) {
        // Arguments follow column order. The primitive columns are read without isNull, relying on
        // their NOT NULL constraint.
        User entity = new User( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // rev_uid
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nick_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // account
                cursor.getInt(offset + 4), // gender
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // phone
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // pwd
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // head_img
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // miniImg
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // signature
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // countryName
                cursor.getInt(offset + 11), // user_area
                cursor.getInt(offset + 12), // status
                cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)), // create_time
                cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)) // update_time
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Every field is overwritten, including with null where the column is NULL, so nothing
        // from the object's earlier state survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRev_uid(cursor.getLong(offset + 1));
        entity.setNick_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAccount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGender(cursor.getInt(offset + 4));
        entity.setPhone(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPwd(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHead_img(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMiniImg(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSignature(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCountryName(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUser_area(cursor.getInt(offset + 11));
        entity.setStatus(cursor.getInt(offset + 12));
        // NULL timestamps become null Dates; anything else becomes a Date of that many
        // milliseconds.
        entity.setCreate_time(cursor.isNull(offset + 13) ? null : new java.util.Date(cursor.getLong(offset + 13)));
        entity.setUpdate_time(cursor.isNull(offset + 14) ? null : new java.util.Date(cursor.getLong(offset + 14)));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        // On an INTEGER PRIMARY KEY table the insert's rowId is the _id value. Storing it lets
        // later updates and deletes of this same object find its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(User entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException. A new User with no id reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true reports that User objects can be changed in place, as the three-argument
        // readEntity does through the setters.
        return true;
    }
    
}
