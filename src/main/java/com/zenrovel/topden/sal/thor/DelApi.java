/*
 * Performs a synchronous delete. execute stores the model type or URL and the request array, and
 * post sends them through commandDel and parses the JSON reply into a DelResponse. From that reply
 * post builds a DelResult holding per-id errors, status, time, one summary error and the list of
 * deleted ids. The nested Builder collects requests and extra request entries, then copies the
 * list into an array and calls the matching execute. The caller's thread blocks until the reply is
 * parsed.
 */
package com.zenrovel.topden.sal.thor;

import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.DelRequest;
import com.zenrovel.thor.api.DelResponse;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.topden.sal.commom.DelResult;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DelApi<T extends BaseTypeField> extends AbsModTask<T> {

    /**
     * Set by execute just before post reads it, and shared by every call on this instance.
     */
    private DelRequest<T>[] requests;

    /**
     * 错误解析
     */
    private SalError parseError(DelResponse response) {
        // OK means no error. Partial success is reported with a fixed message, even when per-id
        // errors are present.
        if (response.getStatus() == Result.API_STATUS_OK) {
            return null;
        }
        if (response.getStatus() == Result.API_STATUS_PARTLY_OK) {
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "部分删除失败!");
        }


        Error error = response.getError();
        Map<Long, Error> errorInfo = response.getErrorInfo();
        // Without per-id errors the top-level error decides. Its message comes from ThorErrorMap
        // by code, not from the server's text.
        if (errorInfo == null || errorInfo.isEmpty()) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            } else {
                return new SalError(ThorErrorMap.ERROR_APP_ERROR, "删除失败!");
            }
        }

        // Otherwise the first non-null entry in the map's iteration order is reported, so with
        // several failed ids the choice depends on that order. If every entry is null, the generic
        // delete failure is returned.
        for (Error error1 : errorInfo.values()) {
            if (error1 == null) {
                continue;
            }
            int errorCode = error1.getErrorCode();
            return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
        }
        return new SalError(ThorErrorMap.ERROR_APP_ERROR, "删除失败!");
    }

    /**
     * 解析错误建信息
     */
    private Map<Long, SalError> parseErrorInfo(Map<Long, Error> map) {
        // Returns null rather than an empty map when there are no per-id errors. Otherwise each
        // entry becomes a SalError under the same id.
        if (map == null || map.isEmpty()) {
            return null;
        }

        HashMap<Long, SalError> errors = new HashMap<>();
        for (Long iden : map.keySet()) {
            Error error = map.get(iden);
            errors.put(iden, new SalError(error));
        }
        return errors;
    }

    private DelResult post() {
        DelResponse response = JSONHelper.fromJson(commandDel(requests), DelResponse.class);
        DelResult delResult = new DelResult();
        delResult.setErrorInfo(parseErrorInfo(response.getErrorInfo()));

        delResult.setStatus(response.getStatus());
        delResult.setTime(response.getTime());
        delResult.setError(parseError(response));
        // The data map is keyed by deleted id and only its keys are kept. A null map leaves the
        // result's data unset.
        if (response.getData() != null) {
            delResult.setData(new ArrayList<Long>(response.getData().keySet()));
        }
        return delResult;
    }

    /**
     * The target and requests are stored first, because post reads both from fields.
     */
    public DelResult execute(ModelType modelType,DelRequest<T>[] requests) {
        this.setModelType(modelType);
        this.requests = requests;
        return post();
    }

    public DelResult execute(String url, DelRequest<T>[] requests) {

        setUrl(url);
        this.requests = requests;
        return post();
    }



    public static class Builder<T extends BaseTypeField> {

        /**
         * Raw DelRequest list filled by addRequest and addRequestList. It is copied into an array
         * only when execute is called.
         */
        private List<DelRequest> queryRequest;

        private DelApi<T> api;

        public Builder() {
            queryRequest = new ArrayList<>();
            // The DelApi exists from construction, so addExtra writes straight into it and buidApi
            // can return it before any request is added.
            api = new DelApi<>();
        }

        public static Builder newInstance() {

            return new Builder();
        }

        public Builder<T> addExtra(RequestExtraDict dict, Object obj) {
            api.addExtra(dict, obj);
            return this;
        }

        public Builder<T> addRequest(DelRequest modRequest) {
            queryRequest.add(modRequest);
            return this;
        }

        public Builder<T> addRequestList(List<DelRequest> modRequests) {
            queryRequest.addAll(modRequests);
            return this;
        }


        public DelApi<T> buidApi() {
            return api;
        }

        public DelResult execute(String url) {

            // An empty list produces an empty array, which is still passed to execute.
            DelRequest[] requests = new DelRequest[queryRequest.size()];
            queryRequest.toArray(requests);
            return api.execute(url, requests);
        }

        public DelResult execute(ModelType modelType) {
            DelRequest[] requests = new DelRequest[queryRequest.size()];
            queryRequest.toArray(requests);
            return api.execute(modelType, requests);
        }
    }

}
