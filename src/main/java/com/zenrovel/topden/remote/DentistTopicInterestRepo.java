/*
 * Creates and deletes dentist topic interest records on the remote service, each wrapped in an
 * RxJava Observable that makes its network call only when subscribed. saveInterest turns the bean
 * into a field map through dentistTopicInterestToMap, sends one AddRequest via AddApi, and decodes
 * the reply with DentistTopicInterestMapTypeRef. deleteInterest sends one DelRequest via DelApi.
 * Both methods hand their result and the subscriber to RxUtils.subscriberFirstResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.AddRequest;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.dentistTopicInterest.dto.DentistTopicInterestTypeField;
import com.zenrovel.topden.data.bean.DentistTopicInterest;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.thor.AddApi;
import com.zenrovel.topden.sal.thor.DelApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class DentistTopicInterestRepo {

    public Observable<DentistTopicInterest> saveInterest(final DentistTopicInterest interest) {
        return Observable.create(new Observable.OnSubscribe<DentistTopicInterest>() {
            @Override
            public void call(Subscriber<? super DentistTopicInterest> subscriber) {
                AddRequest<DentistTopicInterestTypeField> addRequest = new AddRequest<>();
                addRequest.setFields(dentistTopicInterestToMap(interest));
                RxUtils.subscriberFirstResult(subscriber,
                        new AddApi.Builder().setType(new DentistTopicInterestMapTypeRef(this)).addRequest(addRequest).execute(ModelType.dentistTopicInterest));
            }
        });
    }

    /**
     * Copies id, dentistId, dentistTopicId and dentist into the add payload. HashMap keeps null
     * values, so a bean with unset fields still yields all four keys, each holding null.
     */
    private Map<DentistTopicInterestTypeField, Object> dentistTopicInterestToMap(DentistTopicInterest interest) {
        Map<DentistTopicInterestTypeField, Object> map = new HashMap<>();
        map.put(DentistTopicInterestTypeField.id, interest.getId());
        map.put(DentistTopicInterestTypeField.dentistId, interest.getDentistId());
        map.put(DentistTopicInterestTypeField.dentistTopicId, interest.getDentistTopicId());
        map.put(DentistTopicInterestTypeField.dentist, interest.getDentist());
        return map;
    }

    public Observable<Long> deleteInterest(final Long id) {
        return Observable.create(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(Subscriber<? super Long> subscriber) {
                DelRequest<DentistTopicInterestTypeField> del = new DelRequest<>();
                del.setId(id);

                // Only the id is set on the delete request, and ModelType.dentistTopicInterest
                // selects the model it is deleted from.
                DelResult execute = new DelApi.Builder().addRequest(del).execute(ModelType.dentistTopicInterest);
                RxUtils.subscriberFirstResult(subscriber, execute);

            }
        });
    }
}
