/*
 * Loads the list of dentist topic modules from the remote query API as an RxJava Observable,
 * implementing TopicModuleSource. listTopicModules builds a QueryRequest and runs it through
 * QueryApi with TopicModuleListTypeRef, so the body decodes to a List<DentistTopicModule>. It then
 * passes the result and the subscriber to RxUtils.subscriberResult.
 */
package com.zenrovel.topden.remote;

import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.dentistTopicModule.dto.DentistTopicModuleTypeField;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.data.repository.topic.TopicModuleSource;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.thor.QueryApi;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class DentistTopicModuleRepoImpl implements TopicModuleSource {

    @Override
    public Observable<List<DentistTopicModule>> listTopicModules(final Date date) {
        return Observable.create(new Observable.OnSubscribe<List<DentistTopicModule>>() {
            @Override
            public void call(Subscriber<? super List<DentistTopicModule>> subscriber) {
                QueryRequest<DentistTopicModuleTypeField> request = new QueryRequest<>();
                // id >= 0 is the only filter, so every module with a non-negative id matches.
                request.addCondition(ConditionFunc.GE, DentistTopicModuleTypeField.id, 0);

                // Only these nine fields are named in the request; other DentistTopicModule fields
                // such as priority are used for ordering but not requested.
                request.setFields(DentistTopicModuleTypeField.id.name(), DentistTopicModuleTypeField.icon.name(), DentistTopicModuleTypeField.moduleName.name(),
                        DentistTopicModuleTypeField.newCnt.name(), DentistTopicModuleTypeField.rgb.name(), DentistTopicModuleTypeField.materialName.name(),
                        DentistTopicModuleTypeField.type.name(), DentistTopicModuleTypeField.creatable.name(), DentistTopicModuleTypeField.anonymous.name());
                // Rows are ordered by priority first, with id breaking ties; the flag is true for
                // priority and false for id.
                request.addOrderBy(DentistTopicModuleTypeField.priority.name(), true);
                request.addOrderBy(DentistTopicModuleTypeField.id.name(), false);
                QueryResult<List<DentistTopicModule>> execute = new QueryApi.Builder().setRequest(request).setType(new TopicModuleListTypeRef(this)).execute(ModelType.dentistTopicModule);
                RxUtils.subscriberResult(subscriber, execute);
            }
        });
    }
}
