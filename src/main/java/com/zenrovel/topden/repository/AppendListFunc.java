/*
 * Mapping step for an RxJava chain that passes an incoming friend list to
 * FriendRepository.saveFriends, then appends a fixed extra list.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistFriend;

import java.util.List;

import rx.functions.Func1;

class AppendListFunc implements Func1<List<DentistFriend>, List<DentistFriend>> {
    final FriendRepository repository;
    final List items;

    AppendListFunc(FriendRepository repository, List items) {
        this.repository = repository;
        this.items = items;
    }

    @Override
    public List<DentistFriend> call(List<DentistFriend> listObservable) {
        List<DentistFriend> all = listObservable;
        // Runs before the append, so the extra items are not yet in the list when it is passed.
        this.repository.saveFriends(all, true);
        // Appends to the incoming list itself and returns that same instance, with fetched entries
        // first and extras last.
        all.addAll(this.items);
        return all;
    }
}
