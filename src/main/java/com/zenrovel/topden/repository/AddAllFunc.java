/*
 * Appends each list emitted upstream to the held list and returns that same held list, so it keeps
 * growing across emissions.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.Relation;

import java.util.List;

import rx.functions.Func1;

class AddAllFunc implements Func1<List<Relation>, List<Relation>> {
    final List items;

    AddAllFunc(List items) {
        this.items = items;
    }

    @Override
    public List call(List remoteList) {
        items.addAll(remoteList);
        return items;
    }
}
