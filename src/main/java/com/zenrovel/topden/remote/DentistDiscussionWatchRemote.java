/*
 * Sets the isUseful flag of one dentist discussion watch record through the remote modify API and
 * returns the outcome as an RxJava observable, serving as a DiscussionWatchSource.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.dentistDiscussionWatch.dto.DentistDiscussionWatchTypeField;
import com.zenrovel.topden.data.bean.DentistDiscussionWatch;
import com.zenrovel.topden.data.repository.topic.DiscussionWatchSource;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Observable;
import rx.Subscriber;

public class DentistDiscussionWatchRemote implements DiscussionWatchSource {

    @Override
    public Observable<DentistDiscussionWatch> fetchDiscussionWatch(final Long id, final boolean useful) {
        // Observable.create defers the work: nothing is sent until subscription, and every
        // subscription builds and sends its own modify request.
        return Observable.create(new Observable.OnSubscribe<DentistDiscussionWatch>() {
            @Override
            public void call(Subscriber<? super DentistDiscussionWatch> subscriber) {
                final ModRequest<DentistDiscussionWatchTypeField> request = new ModRequest<>();
                request.setId(id);
                // Only the isUseful field is put in the request, keyed by the given id; the
                // executed result and the subscriber go to RxUtils.subscriberFirstResult, which
                // decides what the subscriber receives.
                request.addField(DentistDiscussionWatchTypeField.isUseful, useful);
                RxUtils.subscriberFirstResult(subscriber, new ModApi.Builder<DentistDiscussionWatch, DentistDiscussionWatchTypeField>()
                        .setType(new DentistDiscussionWatchMapReference())
                        .addRequest(request)
                        .execute(ModelType.dentistDiscussionWatch));
            }
        });
    }
}
