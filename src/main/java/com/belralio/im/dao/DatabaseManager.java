/*
 * Opens the app's encrypted SQLite database through a greenDAO schema helper and exposes one
 * shared DaoSession built over it. The constructor opens the database with a key. If that first
 * open throws, it converts an existing plaintext file into an encrypted copy and opens again.
 * initInstance must run before getInstance, which throws otherwise. Later initInstance calls
 * return the first instance and ignore their context. The nested helper hands schema upgrades to
 * MigrationHelper for six DAO types.
 */
package com.belralio.im.dao;

import android.content.Context;
import android.util.Log;

import com.belralio.im.MigrationHelper;
import com.belralio.im.database.ContactInfoDao;
import com.belralio.im.database.DaoMaster;
import com.belralio.im.database.DaoSession;
import com.belralio.im.database.FriendInfoDao;
import com.belralio.im.database.FriendMessageDao;
import com.belralio.im.database.FriendRequestInfoDao;
import com.belralio.im.database.GroupInfoDao;
import com.belralio.im.database.UserDao;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.LogUtil;

import java.io.File;
import java.io.IOException;

import net.sqlcipher.database.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;

public class DatabaseManager {

    private String dbFileName = "greenYunXunAiomechat.db";
    private DaoMaster daoMaster = null;
    private DaoSession daoSession = null;
    private static DatabaseManager instance = null;
    private DbOpenHelper helper;
    private Database database = null;
    private Context context;

    /**
     * The database name comes from ConfigInfo, not from dbFileName. An IOException while opening
     * is rethrown unchecked, so construction fails instead of leaving daoMaster without a
     * database.
     */
    public DatabaseManager(Context context) {
        this.context = context;
        String dbName = ConfigInfo.getDBName();
        LogUtil.e("DBManager----->dbName:" + dbName + "~context:" + context);
        this.helper = new DbOpenHelper(context, dbName, null);
        try {
            database = openEncryptedDb(helper, context, dbName, "DB_PASSWORD_PLACEHOLDER");
        } catch (IOException e) {
            throw new RuntimeException("Failed to open database", e);
        }
        this.daoMaster = new DaoMaster(database);
        this.daoSession = daoMaster.newSession();
    }


    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DatabaseManager initInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    //获取单例
    public static DatabaseManager getInstance() {
        // Not synchronized; it only reads the field set by initInstance.
        if (instance == null) {
            throw new RuntimeException("class should init!");
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return this.daoSession;
    }

    /**
     * The second attempt runs only after migrateToEncrypted has rewritten the file. A failure
     * there propagates to the constructor.
     */
    public synchronized Database openEncryptedDb(DbOpenHelper helper, Context context, String dbName, String password) throws IOException {
        try {
            return helper.getEncryptedWritableDb(password);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                DatabaseManager.migrateToEncrypted(context, dbName, password);
                return helper.getEncryptedWritableDb(password);
            } catch (Exception e1) {
                e1.printStackTrace();
                throw e1;
            }
        }
    }

    /**
     * Both flags are true, so this works on an empty or partial schema. Every row in every table
     * is lost.
     */
    public void rebuildTables() {
        // 重建数据库
        DaoMaster.dropAllTables(database, true);
        DaoMaster.createAllTables(database, true);
    }

    /**
     * Does nothing when no file exists yet, leaving the helper to create a fresh encrypted
     * database.
     */
    public static void migrateToEncrypted(Context context, String dbName, String password) throws IOException {
        File originalFile = context.getDatabasePath(dbName);
        if (originalFile.exists()) {
            File newFile = File.createTempFile("sqlcipherutils", "tmp", context.getCacheDir());
            // The plaintext file is opened with an empty key.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(originalFile.getAbsolutePath(), "", null, SQLiteDatabase.OPEN_READWRITE);
            // The empty temp file is attached as a database encrypted with the given password.
            // sqlcipher_export then copies schema and rows into it.
            db.rawExecSQL(String.format("ATTACH DATABASE '%s' AS encrypted KEY '%s';", newFile.getAbsolutePath(), password));// 导出数据
            db.rawExecSQL("SELECT sqlcipher_export('encrypted')");
            db.rawExecSQL("DETACH DATABASE encrypted;");
            // The schema version is read from the plaintext file and written onto the encrypted
            // copy, so the helper sees the same version afterwards.
            int version = db.getVersion();
            db.close();
            db = SQLiteDatabase.openDatabase(newFile.getAbsolutePath(), password, null, SQLiteDatabase.OPEN_READWRITE);
            db.setVersion(version);
            db.close();
            // The original is deleted before the rename so the encrypted copy takes over its path.
            originalFile.delete();
            newFile.renameTo(originalFile);
        }
    }

    class DbOpenHelper extends DaoMaster.SchemaOpenHelper {

        public DbOpenHelper(Context context, String name, android.database.sqlite.SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            LogUtil.i("MySQLiteOpenHelper 初始化数据库");
        }

        /**
         * On upgrade, MigrationHelper receives callbacks that create or drop all greenDAO tables,
         * plus the DAO classes to migrate.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("MySQLiteOpenHelper~", "~oldVersion~" + oldVersion + "~newVersion~" + newVersion);
            MigrationHelper.migrate(db, new MigrationHelper.MigrationCallback() {
                @Override
                public void createTables(Database db, boolean ifNotExists) {
                    DaoMaster.createAllTables(db, ifNotExists);
                }

                @Override
                public void dropTables(Database db, boolean ifExists) {
                    DaoMaster.dropAllTables(db, ifExists);
                }
            }, GroupInfoDao.class, FriendMessageDao.class, ContactInfoDao.class, FriendInfoDao.class
                    , FriendRequestInfoDao.class, UserDao.class);

        }
    }
}
