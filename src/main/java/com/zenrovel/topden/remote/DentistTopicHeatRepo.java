/*
 * Sends a praise operation on a dentist topic to the remote service and exposes the reply as an
 * RxJava Observable. praiseTopic fills a ModRequest with the topic id and a praiseUsers field,
 * formats the path from the dentistTopic model and the praise operation, and runs it through
 * ModApi. It then passes the result and the subscriber to RxUtils.subscriberFirstResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.dentistTopicHeat.dto.DentistTopicHeatTypeField;
import com.zenrovel.topden.data.bean.DentistTopicHeat;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.sal.thor.ModApi;
import com.zenrovel.topden.sal.thor.OpType;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;

public class DentistTopicHeatRepo {

    public Observable<DentistTopicHeat> praiseTopic(final Long id, final Long userId) {
        // The request is built and sent inside OnSubscribe, so nothing goes out until
        // subscription, and each new subscriber sends it again.
        return Observable.create(new Observable.OnSubscribe<DentistTopicHeat>() {
            @Override
            public void call(Subscriber<? super DentistTopicHeat> subscriber) {
                ModRequest<DentistTopicHeatTypeField> modRequest = new ModRequest<>();
                modRequest.setId(id);
                HashMap<DentistTopicHeatTypeField, Object> map = new HashMap<>();
                map.put(DentistTopicHeatTypeField.praiseUsers, new Long[]{userId});
                modRequest.setFields(map);
                String path = String.format(URLConstant.REQUEST_URL, ModelType.dentistTopic, OpType.praise);
                RxUtils.subscriberFirstResult(subscriber,
                        new ModApi.Builder().addRequest(modRequest).setType(new DentistTopicHeatMapType(this)).execute(path));
            }
        });

    }

}
