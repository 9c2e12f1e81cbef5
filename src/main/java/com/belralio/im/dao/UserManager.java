/*
 * Saves User rows and finds one by revUid, through a lazily created singleton holding the UserDao
 * from DatabaseManager's session.
 */
package com.belralio.im.dao;

import com.belralio.im.database.UserDao;
import com.belralio.im.model.User;

import java.util.List;

public class UserManager {

    private static volatile UserManager instance = null;
    private UserDao dao = null;

    private UserManager() {
        dao = DatabaseManager.getInstance().getDaoSession().getUserDao();
    }


    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    public void saveUser(User user) {
        // save updates the row when the user already has a key and inserts it otherwise.
        dao.save(user);
    }

    public User findUser(long revUid) {
        // The query has no ordering, so if several users share revUid, the first row returned is
        // given back. An empty result gives null.
        List<User> userList = dao.queryBuilder().where(UserDao.Properties.revUid.eq(revUid)).list();
        if (userList == null || userList.isEmpty()) {
            return null;
        } else {
            return userList.get(0);
        }
    }


}
