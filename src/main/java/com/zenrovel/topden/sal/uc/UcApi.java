/*
 * Synchronous user-center call. It posts the parameter map, parses the reply into a UcResponse and
 * converts that into a UcResult holding either data of type R or an SalError. Parameters and the
 * result Type are set first, usually through Builder. One of the execute overloads then picks the
 * URL source and returns the result directly.
 */
package com.zenrovel.topden.sal.uc;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.uc.base.BaseTypeField;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class UcApi <R, T extends BaseTypeField>extends AbstractUCSao<T> {

    /**
     * type drives the parsing of the data field; when it is null, successful results carry no
     * data.
     */
    private Type type;
    private Map<T, Object> params;

    /**
     * Declares its own T, separate from the class's key type. Status 1 becomes FAILED with the
     * server code and message, and status 0 becomes OK. Any other status leaves both the status
     * and the error unset.
     */
    private <T> UcResult<T> buildResult(UcResponse response) {
        UcResult<T> result = new UcResult<T>();
        result.setTime(System.currentTimeMillis());
        if (response.getStatus() == 1) {
            result.setStatus(Result.API_STATUS_FAILED);
            result.setError(new SalError(response.getErrorCode(), response
                    .getErrorMsg()));

        } else if (response.getStatus() == 0) {
            result.setStatus(Result.API_STATUS_OK);
            if (type != null) {
                result.setData(JSONHelper.<T>fromJson(response.getData(),
                        type));
            }
        }

        return result;
    }

    private UcResult<R> post() {
        String result = postRequest(params);

        UcResponse response = JSONHelper.fromJson(result,
                UcResponse.class);

        return buildResult(response);
    }

    /**
     * Creates an insertion-ordered map on first use; adding the same key again replaces its
     * earlier value.
     */
    public void addParam(T key, Object value) {
        if (params == null) {
            params = new LinkedHashMap<T, Object>();
        }

        params.put(key, value);
    }

    public UcResult<R> execute(String url) {
        setUrl(url);
        return post();
    }

    public Type getType() {
        return type;
    }

    public void setParams(Map<T, Object> params) {
        this.params = params;
    }

    /**
     * If a url was already set or built, getUrl reuses it and these enums have no effect.
     */
    public UcResult<R> execute(UcModelType modelType, UcAction action) {
        setModelType(modelType, action);
        return post();
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Fluent wrapper around a single UcApi instance. buidApi returns that same instance, so later
     * builder calls still change the API it returned.
     */
    public static class Builder<R, T extends BaseTypeField> {
        private UcApi<R, T> ucApi;

        public Builder() {
            ucApi = new UcApi<R, T>();
        }

        public Builder<R, T> addParam(T key, Object value) {
            ucApi.addParam(key, value);
            return this;
        }

        public UcApi<R, T> buidApi() {
            return ucApi;
        }

        public UcResult<R> execute(UcModelType modelType, UcAction action) {
            return ucApi.execute(modelType, action);
        }

        public UcResult<R> execute(String url) {
            return ucApi.execute(url);
        }

        public Builder<R, T> setParams(Map<T, Object> params) {
            ucApi.setParams(params);
            return this;
        }

        /**
         * TypeReference keeps the full generic type of R, such as a list of some model class,
         * which a plain Class object cannot express.
         */
        public Builder<R, T> setType(TypeReference<R> typeReference) {
            ucApi.setType(typeReference.getType());
            return this;
        }
    }
}
