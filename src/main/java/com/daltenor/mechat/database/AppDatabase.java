package com.daltenor.mechat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's own database (apart from the IM database of the SDK); it holds the search history.
 */
public class AppDatabase {
    private static final String NAME = "app.db";
    private static final int VERSION = 1;

    private final SearchHistoryDao searchHistoryDao;

    public AppDatabase(Context context) {
        SQLiteDatabase db = new SQLiteOpenHelper(context, NAME, null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS \"" + SearchHistoryDao.TABLENAME + "\" ("
                        + "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ,\"TYPE\" TEXT,\"KEY_WORD\" TEXT);");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        DaoConfig config = new DaoConfig(new StandardDatabase(db), SearchHistoryDao.class);
        searchHistoryDao = new SearchHistoryDao(config);
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }
}
