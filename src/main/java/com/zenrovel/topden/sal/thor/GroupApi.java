/*
 * Runs a synchronous group-by query. execute stores the model type or URL and the request, and
 * post sends it through query and parses the reply into a GroupByResponse. post then parses the
 * data field a second time with the stored Type into a List of R. Status, time, an error from
 * parseError and the list are copied into a GroupByResult. The nested Builder creates an anonymous
 * GroupApi, lets the caller set the request and the list type, and forwards execute.
 */
package com.zenrovel.topden.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.GroupByRequest;
import com.zenrovel.thor.api.GroupByResponse;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.topden.sal.commom.GroupByResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.Type;
import java.util.List;

public abstract class GroupApi<R, C extends ConditionField> extends AbsQueryTask<C> {

    private GroupByRequest<C> queryRequest;

    /**
     * Target type for the second JSON parse of the data field. It is set through setType before
     * execute.
     */
    private Type type;

    /**
     * 错误解析
     *
     * @return 如果是成功，返回null
     */
    private SalError parseError(GroupByResponse response) {

        // Success gives null. Any other status becomes the server error's code and message, or a
        // generic query failure when the response carries no error object.
        if (response.getStatus() == Result.API_STATUS_OK) {
            return null;
        }

        if (response.getStatus() == Result.API_STATUS_OK) {
            return null;
        }

        Error error = response.getError();

        if (error != null) {
            return new SalError(error.getErrorCode(), error.getErrorMessage());
        } else {
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "查询失败!");
        }
    }



    private GroupByResult<List<R>> post() {
        GroupByResponse response = JSONHelper.fromJson(query(queryRequest), GroupByResponse.class);
        // The data is parsed before the status is examined, so this parse happens for failed
        // responses too.
        List<R> list =  JSONHelper.fromJson(response.getData(), type);
        GroupByResult<List<R>> groupByResult = new GroupByResult<>();

        /**
         * 填充
         */
        groupByResult.setStatus(response.getStatus());

        /**
         * 填充
         */
        groupByResult.setTime(response.getTime());

        /**
         * 错误解析
         */
        groupByResult.setError(parseError(response));

        /**
         * 填充
         */
        groupByResult.setData(list);

        return groupByResult;

    }

    /**
     * Target and request are stored first, because post reads both fields.
     */
    public GroupByResult<List<R>> execute(ModelType modelType,  GroupByRequest<C> queryRequest) {
        this.setModelType(modelType);
        this.queryRequest = queryRequest;

        return post();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public GroupByResult<List<R>> execute(String url, GroupByRequest<C> queryRequests) {


        setUrl(url);
        this.queryRequest = queryRequests;
        return post();
    }

    public static class Builder<R, C extends ConditionField> {

        private GroupByRequest<C> queryRequest;

        private GroupApi<R, C> api;

        public Builder() {
            // Anonymous subclass because GroupApi is abstract; it adds nothing.
            api = new GroupApi<R, C>() {

            };
        }

        public GroupApi<R, C> buidApi() {
            return api;
        }


        /**
         * Sends whatever setRequest stored; if setRequest was never called, the request is null.
         */
        public GroupByResult<List<R>> execute(String url) {
            return api.execute(url, queryRequest);
        }

        public GroupByRequest<C> getRequest() {
            return queryRequest;
        }

        public Builder<R, C> setRequest(GroupByRequest<C> request) {
            queryRequest = request;
            return this;
        }

        /**
         * Passes the full generic type from the TypeReference, so post can parse the data into a
         * List of R.
         */
        public Builder<R, C> setType(TypeReference<List<R>> tTypeReference) {
            api.setType(tTypeReference.getType());
            return this;
        }

        public GroupByResult<List<R>> execute(ModelType modelType) {
            return api.execute(modelType, queryRequest);
        }
    }
}
