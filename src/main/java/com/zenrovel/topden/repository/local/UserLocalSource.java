/*
 * Synchronous user storage in the account database: batch upserts and a direct query by Uid
 * values, with no Observable wrapping.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.UserDao;

import java.util.List;

public class UserLocalSource {

    private final UserDao userDao;

    public UserLocalSource() {
        this.userDao = AccountDBHelper.getInstance().getDaoSession().getUserDao();
    }

    public void saveUsers(User... users) {
        userDao.insertOrReplaceInTx(users);
    }

    public List<User> listUsersByFriendIds(Long... ids) {
        // The cast passes the ids as separate IN values rather than as one array argument; the
        // query runs on the calling thread.
        return userDao.queryBuilder().where(UserDao.Properties.Uid.in((Object[]) ids)).build().forCurrentThread().list();
    }
}
