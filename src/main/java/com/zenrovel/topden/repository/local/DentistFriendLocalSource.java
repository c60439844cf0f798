/*
 * Stores dentist friends in the account database through the DAO from AccountDBHelper's session;
 * writes run synchronously, while queryFriends defers its read to subscription.
 */
package com.zenrovel.topden.repository.local;

import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.data.source.local.dao.helper.AccountDBHelper;
import com.zenrovel.topden.data.source.local.dao.user.DentistFriendDao;

import rx.Observable;

public class DentistFriendLocalSource {
    final DentistFriendDao friendDao;

    public DentistFriendLocalSource() {
        this.friendDao = AccountDBHelper.getInstance().getDaoSession().getDentistFriendDao();
    }

    public void saveFriends(DentistFriend... friends) {
        friendDao.insertOrReplaceInTx(friends);
    }

    /**
     * Returns a raw Observable that emits one List of the friends whose ids match.
     */
    public Observable queryFriends(final Long... ids) {
        return Observable.create(new FriendQueryOnSubscribe(this, ids));
    }

    /**
     * Clears the table first, so afterwards it holds only the given friends.
     */
    public void replaceFriends(DentistFriend... friends) {
        this.friendDao.deleteAll();
        friendDao.insertOrReplaceInTx(friends);
    }

}
