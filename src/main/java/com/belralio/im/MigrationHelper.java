package com.belralio.im;

import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the rows of the given tables across a schema upgrade: each table is copied to a temporary
 * table, all tables are dropped and created anew through the callback, then the columns both
 * versions share are copied back.
 */
public class MigrationHelper {

    public interface MigrationCallback {
        void createTables(Database db, boolean ifNotExists);

        void dropTables(Database db, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, MigrationCallback callback, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> saved = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (!columns(db, table).isEmpty()) {
                db.execSQL("DROP TABLE IF EXISTS \"" + table + "_TEMP\"");
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_TEMP\" AS SELECT * FROM \"" + table + "\"");
                saved.add(table);
            }
        }
        callback.dropTables(db, true);
        callback.createTables(db, false);
        for (String table : saved) {
            List<String> common = columns(db, table);
            common.retainAll(columns(db, table + "_TEMP"));
            if (!common.isEmpty()) {
                String cols = "\"" + TextUtils.join("\",\"", common) + "\"";
                db.execSQL("INSERT INTO \"" + table + "\" (" + cols + ") SELECT " + cols + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    /** Column names of a table, empty when it does not exist. */
    private static List<String> columns(Database db, String table) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(1));
        }
        cursor.close();
        return names;
    }
}
