/*
 * Builds lazy RxJava observables that query the dentistFriendMapping model through the query and
 * count APIs, filtering by dentist and by type 0. Each request is assembled and sent inside
 * OnSubscribe.call, so nothing goes over the wire until subscription, and the call that waits for
 * the result runs on the subscribing thread. Results are handed to RxUtils.subscriberResult to
 * reach the subscriber.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.CountRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistFriendMapping.dto.DentistFriendMappingConditionField;
import com.zenrovel.topden.data.bean.DentistFriend;
import com.zenrovel.topden.sal.thor.CountApi;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DentistFriendRemoteDataSource {

    /**
     * Lists one dentist's friend mappings limited to the given friend ids, each row carrying the
     * friend's profile columns; the varargs array goes straight into an IN condition.
     */
    public Observable<List<DentistFriend>> getDentistFriends(final Long dentistId, final Long... dentistFriendIds) {
        return Observable.create(new Observable.OnSubscribe<List<DentistFriend>>() {
            @Override
            public void call(Subscriber<? super List<DentistFriend>> subscriber) {
                QueryRequest queryRequest = new QueryRequest();
                queryRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.dentistId, dentistId);
                queryRequest.addCondition(ConditionFunc.IN, DentistFriendMappingConditionField.dentistFriendId, dentistFriendIds);
                // Same type 0 filter as countDentistFriends, so the count and the listed rows
                // cover the same mapping rows.
                queryRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.type, 0);

                queryRequest.setFields("id",
                        "dentistId",
                        "dentistFriendId",
                        "status",
                        "quietMode",
                        "addTime",
                        "updateTime");
                // The dentistFriend_ prefixed names are added after setFields so they join the
                // mapping's own columns in one field list.
                queryRequest.addFields("dentistFriend_uid",
                        "dentistFriend_username",
                        "dentistFriend_gender",
                        "dentistFriend_realname",
                        "dentistFriend_pinyin",
                        "dentistFriend_photo",
                        "dentistFriend_wxqrcode",
                        "dentistFriend_title",
                        "dentistFriend_workingLife",
                        "dentistFriend_graduate",
                        "dentistFriend_academic",
                        "dentistFriend_aptitudes",
                        "dentistFriend_otherdesc",
                        "dentistFriend_clinicId");

                // DentistFriendListType tells the parser to decode the payload as
                // List<DentistFriend>.
                RxUtils.subscriberResult(subscriber, new QueryApi.Builder()
                        .setType(new DentistFriendListType(this))
                        .setRequest(queryRequest)
                        .execute(ModelType.dentistFriendMapping));
            }
        });
    }

    /**
     * Counts every type 0 mapping of the dentist; unlike getDentistFriends there is no friend id
     * filter.
     */
    public Observable<Long> countDentistFriends(final Long dentistId) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                CountRequest countRequest = new CountRequest();
                countRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.dentistId, dentistId);
                countRequest.addCondition(ConditionFunc.EQ, DentistFriendMappingConditionField.type, 0);

                RxUtils.subscriberResult(subscriber,
                        new CountApi.Builder().setRequest(countRequest)
                                .execute(ModelType.dentistFriendMapping));
            }
        });
    }
}
