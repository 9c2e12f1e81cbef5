/*
 * Builds the greenDAO-managed SQLite schema at schema version 1038 and hands out sessions for it.
 * The static helpers create or drop the fifteen entity tables one after another, each through its
 * own DAO class. The abstract open helper creates those tables when a database file is first made.
 * The constructor registers every DAO class, which fills the inherited daoConfigMap. Both
 * newSession overloads build a DaoSession from that shared map, so a DaoMaster must be constructed
 * on an open Database before any session is requested.
 */
package com.belralio.im.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1038): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The same value goes to the open helper and to the base master. Raising it makes Android's
     * SQLiteOpenHelper treat existing databases as needing an upgrade the next time they are
     * opened.
     */
    public static final int SCHEMA_VERSION = 1038;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists true, each CREATE gets IF NOT EXISTS, so running this against a
        // database that already has some of the tables creates only the missing ones instead of
        // failing.
        ContactInfoDao.createTable(db, ifNotExists);
        FriendInfoDao.createTable(db, ifNotExists);
        FriendMessageDao.createTable(db, ifNotExists);
        FriendRelationMessageDao.createTable(db, ifNotExists);
        FriendRequestInfoDao.createTable(db, ifNotExists);
        GroupInfoDao.createTable(db, ifNotExists);
        GroupMemberDao.createTable(db, ifNotExists);
        GroupMessageDao.createTable(db, ifNotExists);
        RelationMessageDao.createTable(db, ifNotExists);
        ServiceMessageDao.createTable(db, ifNotExists);
        ShareKeyDao.createTable(db, ifNotExists);
        StatusMessageDao.createTable(db, ifNotExists);
        SystemMessageDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        UserConfigDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists false, a DROP on a table that is not there throws, and any tables dropped
        // before it stay dropped because no transaction is opened here.
        ContactInfoDao.dropTable(db, ifExists);
        FriendInfoDao.dropTable(db, ifExists);
        FriendMessageDao.dropTable(db, ifExists);
        FriendRelationMessageDao.dropTable(db, ifExists);
        FriendRequestInfoDao.dropTable(db, ifExists);
        GroupInfoDao.dropTable(db, ifExists);
        GroupMemberDao.dropTable(db, ifExists);
        GroupMessageDao.dropTable(db, ifExists);
        RelationMessageDao.dropTable(db, ifExists);
        ServiceMessageDao.dropTable(db, ifExists);
        ShareKeyDao.dropTable(db, ifExists);
        StatusMessageDao.dropTable(db, ifExists);
        SystemMessageDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        UserConfigDao.dropTable(db, ifExists);
    }
    
    /**
     * This helper only overrides onCreate, so how an existing database is handled at a new version
     * is left to a subclass.
     */
    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passes false because onCreate runs only for a brand-new database, where none of the
            // tables can exist yet.
            createAllTables(db, false);
        }
    }

    /**
     * Each registration records a DAO class together with its config in daoConfigMap. DaoSession
     * later looks up every one of these fifteen classes, so adding an entity needs a matching line
     * here.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(ContactInfoDao.class);
        registerDaoClass(FriendInfoDao.class);
        registerDaoClass(FriendMessageDao.class);
        registerDaoClass(FriendRelationMessageDao.class);
        registerDaoClass(FriendRequestInfoDao.class);
        registerDaoClass(GroupInfoDao.class);
        registerDaoClass(GroupMemberDao.class);
        registerDaoClass(GroupMessageDao.class);
        // The raw Class cast changes only the compile-time type, so these three classes are
        // registered the same way as the others.
        registerDaoClass((Class) RelationMessageDao.class);
        registerDaoClass((Class) ServiceMessageDao.class);
        registerDaoClass((Class) ShareKeyDao.class);
        registerDaoClass(StatusMessageDao.class);
        registerDaoClass(SystemMessageDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(UserConfigDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Defaults to IdentityScopeType.Session, so loading the same key twice in this session
        // returns the same cached object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // Passing IdentityScopeType.None gives a session that caches no entities, so every load
        // builds a fresh object.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
