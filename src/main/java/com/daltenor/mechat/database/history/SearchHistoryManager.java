/*
 * Static helpers over the SearchHistoryDao, fetched from MeChatApp's database on every call:
 * insert or replace, delete by id, delete all, and list rows whose type is "history_find". Rows of
 * other types can be stored and deleted, but queryHistories does not return them.
 */
package com.daltenor.mechat.database.history;

import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.database.SearchHistoryDao;
import com.daltenor.mechat.entity.SearchHistory;

import java.util.List;

public class SearchHistoryManager {
    public static void insert(SearchHistory s){
        // An entity whose id matches an existing row overwrites that row. A null id inserts a new
        // row.
        MeChatApp.getDatabase().getSearchHistoryDao().insertOrReplace(s);

    }

    public static void deleteById(long id){
        MeChatApp.getDatabase().getSearchHistoryDao().deleteByKey(id);
    }

    public static List<SearchHistory> queryHistories(){
       return MeChatApp.getDatabase().getSearchHistoryDao().queryBuilder().where(SearchHistoryDao.Properties.type.eq("history_find")).list();
    }

    public static void deleteAll2(){
        // Removes every row whatever its type, unlike the filtered query above.
        MeChatApp.getDatabase().getSearchHistoryDao().deleteAll();
    }
}
