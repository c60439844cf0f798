/*
 * Turns a relation-list result into one onRelationLoaded call. When the list has items it passes
 * the first relation and no message. An empty list gives null with a message asking the user to
 * reopen, and a failure gives null with the error text. Relations beyond the first are ignored.
 */
package com.zenrovel.topden.ui.chat.conversation;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.callback.GenericListCallback;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

class ChatRelationCallback extends GenericListCallback<Relation> {
    ChatRelationCallback(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onError(SalError e) {
        presenter.view.onRelationLoaded(null, e.getMessage());
    }

    @Override
    public void onSuccess(List<Relation> data) {
        if (data.isEmpty()) {
            presenter.view.onRelationLoaded(null, "未查询到相关用户，请重新打开");
        } else {
            presenter.view.onRelationLoaded(data.get(0), null);
        }
    }

    private final ChatPresenter presenter;
}
