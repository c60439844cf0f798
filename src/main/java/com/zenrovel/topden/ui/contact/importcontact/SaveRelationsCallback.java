/*
 * Receives the outcome of RelationModel.addRelations and reports it to the activity reached
 * through the presenter's view. On success it first posts the Relation class name on RxBus, then
 * lets the activity finish. On failure it sends a fixed message to onError.
 */
package com.zenrovel.topden.ui.contact.importcontact;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.callback.ListCallback;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.utils.rx.RxBus;

import java.util.List;

class SaveRelationsCallback extends ListCallback<Relation> {
    final ImportContactPresenter presenter;

    SaveRelationsCallback(ImportContactPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(SalError salError) {
        ((ImportContactActivity) presenter.view).onError("添加失败");
    }

    @Override
    public void onSuccess(List<Relation> response) {
        RxBus.get().post(Relation.class.getName());
        ((ImportContactActivity) presenter.view).onSaveSuccess();
    }
}
