/*
 * Callbacks the presenter uses to report progress, loaded data and errors back to the screen.
 */
package com.zenrovel.topden.ui.chat.conversation;

import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.List;

interface ChatView {
    void showProgress();

    void hideLoading();

    void onRelationIdLoaded(Long relationId);

    /**
     * When called from ChatRelationCallback, exactly one of relation and content is non-null.
     */
    void onRelationLoaded(Relation relation, String content);

    void showClinics(List<WorkClinic> list);

    void onError(SalError e);

    void onSendSuccess();

}
