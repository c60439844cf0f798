/*
 * Looks up named configuration values through a remote query and emits them as one name-to-value
 * map. Each subscription runs the query synchronously and asks only for the configs field of rows
 * matching any given name. It then unwraps the first returned row.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.CollectionHelper;
import com.zenrovel.thor.api.ConditionFunc;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.config.dto.ConfigConditionField;
import com.zenrovel.thor.api.config.dto.ConfigTypeField;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.thor.QueryApi;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class ConfigRepository {

    /**
     * 根据配置的键values名称, 获取其对应值.
     * 
     * @param configNames string
     * @return Configs
     */
    public Observable<Map<String, String>> queryConfigs(final String... configNames) {
        return Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                Subscriber s = (Subscriber) o;
                QueryRequest request = new QueryRequest<>();
                request.addFields(ConfigTypeField.configs.name());
                // The whole varargs array goes into one IN condition, so all names are fetched in
                // a single request.
                request.addCondition(ConditionFunc.IN, ConfigConditionField.configNames, configNames);
                QueryResult result =
                        new QueryApi.Builder().setRequest(request)
                                .setType(new ConfigListType(this))
                                .execute(ModelType.config);
                /* 查询成功 */
                if(result.getStatus() == Result.API_STATUS_OK && !CollectionHelper.isEmpty((Collection) result.getData())){
                    s.onNext(((Map) ((List) result.getData()).get(0)).get(ConfigTypeField.configs.name()));
                }
                if (result.getStatus() == Result.API_STATUS_FAILED) {
                    s.onError(new RxException(result.getError()));
                }
                s.onCompleted();
            }
        });
    }
}
