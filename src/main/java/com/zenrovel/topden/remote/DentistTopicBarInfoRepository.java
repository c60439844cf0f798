/*
 * Fetches the topic bar entries of one module from the remote dentistTopicBarInfo model, either
 * all of them in priority order or only those marked available. Both queries request the same five
 * fields from topicBarInfoFields and run again on each subscription. Each passes its result with
 * the subscriber to RxUtils.subscriberResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopicBarInfo.dto.DentistTopicBarInfoTypeField;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DentistTopicBarInfoRepository {

    /**
     * A new array is built on each call, so a caller can change it without affecting other
     * requests.
     */
    static String[] topicBarInfoFields(DentistTopicBarInfoRepository repository){
        return new String[]{
                DentistTopicBarInfoTypeField.id.name(),
                DentistTopicBarInfoTypeField.type.name(),
                DentistTopicBarInfoTypeField.name.name(),
                DentistTopicBarInfoTypeField.refId.name(),
                DentistTopicBarInfoTypeField.moduleId.name()
        };
    }

    public Observable<List<DentistTopicBarInfo>> getTopicBarInfos(final Long moduleId) {
        return Observable.create(new Observable.OnSubscribe<List<DentistTopicBarInfo>>() {
            @Override
            public void call(Subscriber<? super List<DentistTopicBarInfo>> subscriber) {
                QueryRequest request = new com.zenrovel.thor.api.QueryRequest();
                request.addCondition(ConditionFunc.EQ, DentistTopicBarInfoTypeField.moduleId,moduleId);
                request.setFields(topicBarInfoFields(DentistTopicBarInfoRepository.this));
                // Priority first, then id, so entries with equal priority keep a stable order.
                request.addOrderBy(DentistTopicBarInfoTypeField.priority, true);
                request.addOrderBy(DentistTopicBarInfoTypeField.id, true);
                RxUtils.subscriberResult(subscriber, new QueryApi.Builder().setRequest(request).setType(new TopicBarInfoListTypeReference(this)).execute(ModelType.dentistTopicBarInfo));
            }
        });
    }

    /**
     * Adds available equal to true to the module filter. No order-by is added here, and the reply
     * is parsed through DentistTopicBarInfoListType rather than TopicBarInfoListTypeReference.
     */
    public Observable<List<DentistTopicBarInfo>> getAvailableTopicBarInfos(final Long moduleId) {
        return Observable.create(new Observable.OnSubscribe<List<DentistTopicBarInfo>>() {
            @Override
            public void call(Subscriber<? super List<DentistTopicBarInfo>> subscriber) {
                QueryRequest request = new QueryRequest();
                request.addCondition(ConditionFunc.EQ, DentistTopicBarInfoTypeField.moduleId,moduleId);
                request.addCondition(ConditionFunc.EQ, DentistTopicBarInfoTypeField.available, true);
                request.setFields(topicBarInfoFields(DentistTopicBarInfoRepository.this));
                RxUtils.subscriberResult(subscriber, new QueryApi.Builder().setRequest(request).setType(new DentistTopicBarInfoListType(this)).execute(ModelType.dentistTopicBarInfo));
            }
        });
    }

}
