/*
 * Deletes instant-message records on the remote service through a condition-based delete and
 * reports the deleted ids to an optional callback. The constructor only touches the message
 * database session; the deletion itself stores nothing locally.
 */
package com.zenrovel.topden.model;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ConditionPair;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.imMessage.dto.ImMessageTypeField;
import com.zenrovel.topden.data.source.local.dao.helper.EmmsgDBHelper;
import com.zenrovel.topden.model.callback.LongListCallback;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.DelTask;

public class ImMessageModel extends ModelImp {

    public ImMessageModel() {
        // Needs the message database session when the model is created; getDaoSession throws
        // while EmmsgDBHelper is not initialised.
        EmmsgDBHelper.getInstance().getDaoSession();
    }

    public void deleteImMessages(final LongListCallback callback, Long masterId, String esname) {
        DelRequest<ImMessageTypeField> request = new DelRequest<>();
        // Both conditions carry the same two values, masterId and esname, one against the sender
        // field and one against the receiver field.
        request.addCondition(new ConditionPair(ConditionFunc.IN, ImMessageTypeField.fromUsername, masterId, esname));
        request.addCondition(new ConditionPair(ConditionFunc.IN, ImMessageTypeField.toUsername, masterId, esname));
        // Builds the endpoint from URLConstant.REQUEST_URL with the imMessage model type and the
        // "del/by" path. The task runs against this URL rather than against a ModelType.
        String url = String.format(URLConstant.REQUEST_URL, ModelType.imMessage, "del/by");

        new DelTask<ImMessageTypeField>() {
            @Override
            protected void onResult(DelResult out) {
                // The callback may be null, in which case the reply is dropped.
                if (callback == null) return;
                if (out.getStatus() == Result.API_STATUS_OK) {
                    callback.onSuccess(out.getData());
                } else {
                    callback.onError(out.getError());
                }
            }
        }.execute(url, request);
    }

}
