/*
 * Deletes and reads instant-message records on the remote imMessage model, each as an RxJava
 * observable that sends its request when subscribed. Deletion matches on messageId through a
 * dedicated delete URL, and listLastMessages queries a separate last-message URL by dentist,
 * including relation fields. listMessages fetches the messages exchanged between two usernames,
 * optionally bounded by time and count. All three emit data only on status API_STATUS_OK and
 * otherwise emit an RxException wrapping the result's error.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.imMessage.dto.ImMessageConditionField;
import com.zenrovel.thor.api.imMessage.dto.ImMessageTypeField;
import com.zenrovel.topden.data.bean.ThorChat;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.DateUtils;

import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.Subscriber;

public class ImMessageRemote {

    /**
     * Deletes by matching the messageId field, not by record id, so every record with that
     * messageId is targeted; the emitted list holds the Long values from the delete result.
     */
    public Observable<List<Long>> deleteByMessageId(final String messageId) {
        return Observable.create(new Observable.OnSubscribe<List<Long>>() {
            @Override
            public void call(Subscriber<? super List<Long>> subscriber) {
                final DelRequest<ImMessageTypeField> request = new DelRequest<>();
                request.addCondition(ConditionFunc.EQ, ImMessageTypeField.messageId, messageId);
                // The URL is REQUEST_URL formatted with the imMessage model and the path segment
                // del/by.
                DelResult result = new DelApi.Builder<ImMessageTypeField>()
                        .addRequest(request)
                        .execute(String.format(URLConstant.REQUEST_URL, ModelType.imMessage, "del/by"));
                // Data is emitted only for status 200, and an error for any status except
                // 200.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext(result.getData());
                }
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }

    public Observable<List<ThorChat>> listLastMessages(final Long dentistId) {
        return Observable.create(new Observable.OnSubscribe<List<ThorChat>>() {
            @Override
            public void call(Subscriber<? super List<ThorChat>> subscriber) {
                // A null dentistId throws NullPointerException at subscription time, before any
                // request is built.
                Objects.requireNonNull(dentistId, "医生Id 不能为空");
                final QueryRequest<ImMessageConditionField> queryRequest = new QueryRequest<>();
                queryRequest.addCondition(ConditionFunc.EQ, ImMessageConditionField.relation_dentistId, dentistId);
                // Unlike listMessages, this method requests the relation_ fields alongside the
                // message fields.
                queryRequest.setFields(
                        "id",
                        "messageId",
                        "messageType",
                        "fromUsername",
                        "toUsername",
                        "type",
                        "content",
                        "addTime",
                        "relation_id",
                        "relation_nickname",
                        "relation_avatar",
                        "relation_esname",
                        "relation_quietMode"
                );
                // Parses with ThorChatListType, built with this OnSubscribe instance, rather than
                // the ChatListType that listMessages uses.
                QueryResult result = new QueryApi.Builder<ThorChat, ImMessageConditionField>()
                        .setType(new ThorChatListType(this))
                        .setRequest(queryRequest)
                        .execute(URLConstant.LAST_MESSAGE_REQUEST_URL);
                // Data is emitted only for status 200, and an error for any status except
                // 200.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext((List<ThorChat>) result.getData());
                }
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Fetches messages between username and otherUsername; beforeTime and limit are optional
     * filters, skipped when null.
     */
    public Observable<List<ThorChat>> listMessages(final Long username, final String otherUsername, final Long beforeTime, final Integer limit) {
        return Observable.create(new Observable.OnSubscribe<List<ThorChat>>() {
            @Override
            public void call(Subscriber<? super List<ThorChat>> subscriber) {
                final QueryRequest<ImMessageConditionField> queryRequest = new QueryRequest<>();
                queryRequest.setFields(
                        ImMessageTypeField.id.name(),
                        ImMessageTypeField.messageId.name(),
                        ImMessageTypeField.messageType.name(),
                        ImMessageTypeField.fromUsername.name(),
                        ImMessageTypeField.toUsername.name(),
                        ImMessageTypeField.type.name(),
                        ImMessageTypeField.content.name(),
                        ImMessageTypeField.addTime.name()
                );
                // Both sender and receiver must be one of the two names, so messages in either
                // direction match: from 7 to 9 and from 9 to 7 both pass, and so would one from 7
                // to 7.
                queryRequest.addCondition(ConditionFunc.IN, ImMessageConditionField.fromUsername, username, otherUsername);
                queryRequest.addCondition(ConditionFunc.IN, ImMessageConditionField.toUsername, username, otherUsername);
                // LE includes a message whose addTime equals beforeTime; the Long value is turned
                // into a string by DateUtils.date2Str before it is compared.
                if (beforeTime != null)
                    queryRequest.addCondition(ConditionFunc.LE, ImMessageConditionField.addTime, DateUtils.date2Str(beforeTime));
                // A null limit leaves setLimits uncalled.
                if (limit != null)
                    queryRequest.setLimits(limit);
                QueryResult result = new QueryApi.Builder<ThorChat, ImMessageConditionField>()
                        .setRequest(queryRequest)
                        .setType(new ChatListType())
                        .execute(ModelType.imMessage);
                // Data is emitted only for status 200, and an error for any status except
                // 200.
                if (result.getStatus() == Result.API_STATUS_OK) {
                    subscriber.onNext((List<ThorChat>) result.getData());
                }
                if (result.getStatus() != Result.API_STATUS_OK) {
                    subscriber.onError(new RxException(result.getError()));
                }
                subscriber.onCompleted();
            }
        });
    }
}
