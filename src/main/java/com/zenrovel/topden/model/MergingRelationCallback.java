/*
 * Finishes a LocalRelationLookupTask after its server query. Errors go straight to the task's
 * callback. On success the locally found items are appended after the server rows in the received
 * list, and that list is passed on.
 */
package com.zenrovel.topden.model;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

class MergingRelationCallback extends GenericListCallback<Relation> {
    final RelationModel.LocalRelationLookupTask owner;
    final List items;

    MergingRelationCallback(RelationModel.LocalRelationLookupTask owner, List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onError(SalError error) {
        owner.callback.onError(error);
    }

    @Override
    public void onSuccess(List<Relation> list) {
        list.addAll(this.items);
        owner.callback.onSuccess(list);
    }

}
