/*
 * Minimal greenDAO session that hands out the SearchHistoryDao it holds. Its protected constructor
 * passes null to AbstractDaoSession.
 */
package com.daltenor.mechat.database;

import org.greenrobot.greendao.AbstractDaoSession;

public class DaoSession extends AbstractDaoSession {
    private SearchHistoryDao searchHistoryDao;

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

    protected DaoSession() {
        super(null);
    }
}
