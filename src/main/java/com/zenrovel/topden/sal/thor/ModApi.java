/*
 * Performs a synchronous modify. execute stores the model type or URL and an array of ModRequest,
 * and post sends them through commandMod and parses the reply into a ModResponse. When a Type is
 * set, post parses the data again into a map from id to R. Per-id errors, status, time and one
 * summary error are copied into a ModResult; per-id errors arrive as, for each id, a map from
 * field name to Error, and are reduced to one SalError per id. The nested Builder gathers
 * requests, extras and the map type, creates an anonymous ModApi and forwards execute with the
 * list copied into an array.
 */
package com.zenrovel.topden.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.BaseTypeField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModRequest;
import com.zenrovel.thor.api.ModResponse;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.ModResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ModApi<R, T extends BaseTypeField> extends AbsModTask<T> {

    /**
     * Type of the id-to-R map used to parse the data. When it is null the result's data is left
     * unset.
     */
    private Type type;


    private ModRequest<T>[] requests;

    /**
     * 错误解析
     */
    private SalError parseError(ModResponse response) {
        // OK gives null and partial success a fixed message. Otherwise, with no per-id errors, the
        // top-level code is looked up in ThorErrorMap, or a generic failure is used.
        if (response.getStatus() == Result.API_STATUS_OK) {
            return null;
        }
        if (response.getStatus() == Result.API_STATUS_PARTLY_OK) {
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "部分修改失败!");
        }
        Map<Long, Map<String, Error>> errorInfo = response.getErrorInfo();
        Error error = response.getError();
        if (errorInfo == null || errorInfo.isEmpty()) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            } else {
                return new SalError(ThorErrorMap.ERROR_APP_ERROR, "添加失败!");
            }
        } else {
            // Walks both levels of maps in iteration order and returns the first non-null Error
            // found, skipping ids whose inner map is null or empty. If none yields an error, the
            // generic failure is returned.
            for (Map<String, Error> errorMap : errorInfo.values()) {

                if (errorMap == null || errorMap.isEmpty()) {
                    continue;
                }

                for (Error error1 : errorMap.values()) {
                    if (error1 == null) {
                        continue;
                    }
                    int errorCode = error1.getErrorCode();
                    return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
                }

            }
            return new SalError(ThorErrorMap.ERROR_APP_ERROR, "添加失败!");
        }

    }

    /**
     * 错误信息解析
     */
    private Map<Long, SalError> parseErrorInfo(Map<Long, Map<String, Error>> map) {
        // Null or empty input gives null. For each id only the first Error of its inner map is
        // kept; for example, an id with errors on two fields is reported with just one of them.
        // Ids with a null or empty inner map get no entry.
        if (map == null || map.isEmpty()) {
            return null;
        }
        HashMap<Long, SalError> errors = new HashMap<>();
        for (Long iden : map.keySet()) {
            Map<String, Error> map1 = map.get(iden);
            if (map1 == null || map1.isEmpty()) {
                continue;
            }
            // The inner map is known to be non-empty here, so next() has an element.
            Error error = map1.values().iterator().next();
            errors.put(iden, new SalError(error));
        }
        return errors;

    }


    private ModResult<Map<Long, R>> post() {
        ModResponse response = JSONHelper.fromJson(commandMod(requests), ModResponse.class);
        ModResult<Map<Long, R>> modResult = new ModResult<>();

        // Without a type the data stays null, so callers that need the changed records must set
        // the type first.
        if (type != null) {
            Map<Long, R> map = JSONHelper.fromJson(response.getData(), type);
            modResult.setData(map);
        }

        modResult.setErrorInfo(parseErrorInfo(response.getErrorInfo()));
        modResult.setStatus(response.getStatus());
        modResult.setTime(response.getTime());
        modResult.setError(parseError(response));

        return modResult;

    }

    /**
     * Target and requests are stored first, because post reads both.
     */
    public ModResult<Map<Long, R>> execute(ModelType modelType, ModRequest<T>[] requests) {
        this.setModelType(modelType);
        this.requests = requests;
        return post();
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public ModResult<Map<Long, R>> execute(String url, ModRequest<T>[] requests) {

        setUrl(url);
        this.requests = requests;
        return post();
    }

    public static class Builder<R, T extends BaseTypeField> {

        /**
         * Raw list, copied into an array when execute runs. An empty list still produces a call
         * with an empty array.
         */
        private List<ModRequest> queryRequest;

        private ModApi<R, T> api;

        public Builder() {
            queryRequest = new ArrayList<>();
            // Anonymous subclass because ModApi is abstract; it adds no behaviour.
            api = new ModApi<R, T>() {

            };
        }

        public Builder<R, T> addExtra(RequestExtraDict dict, Object obj) {
            api.addExtra(dict, obj);
            return this;
        }

        public Builder<R, T> addRequest(ModRequest<T> modRequest) {
            queryRequest.add(modRequest);
            return this;
        }

        public Builder<R, T> addRequestList(List<ModRequest<T>> modRequests) {
            queryRequest.addAll(modRequests);
            return this;
        }


        public ModApi<R, T> buidApi() {
            return api;
        }

        public ModResult<Map<Long, R>> execute(String url) {

            ModRequest[] requests = new ModRequest[queryRequest.size()];
            queryRequest.toArray(requests);
            return api.execute(url, requests);
        }

        /**
         * Records the map type from the TypeReference, so post can parse the data into Map<Long,
         * R>.
         */
        public Builder<R, T> setType(TypeReference<Map<Long, R>> mapTypeReference) {
            api.setType(mapTypeReference.getType());
            return this;
        }

        public ModResult<Map<Long, R>> execute(ModelType modelType) {
            // Copies the collected requests into an array sized to the list, then runs the
            // model-type variant.
            ModRequest[] requests = new ModRequest[queryRequest.size()];
            queryRequest.toArray(requests);
            return api.execute(modelType, requests);
        }
    }

}
