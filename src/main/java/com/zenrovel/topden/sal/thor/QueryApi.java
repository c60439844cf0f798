/*
 * Runs list queries synchronously on the caller's thread and turns the responses into QueryResult
 * objects. execute stores the request and calls post, which repeats the query page by page unless
 * the caller gave limits. executeWithType calls postWithType for a single unpaged query parsed
 * into one value. Both parse data with the type field, which must be set first, usually through
 * the Builder, which wraps an anonymous subclass and the request it passes on. Errors are reduced
 * to one summary SalError plus a per-id map.
 */
package com.zenrovel.topden.sal.thor;

import com.alibaba.fastjson.TypeReference;
import com.zenrovel.thor.api.ConditionField;
import com.zenrovel.thor.api.Error;
import com.zenrovel.thor.api.ModelType;
import com.zenrovel.thor.api.OptionLimit;
import com.zenrovel.thor.api.QueryRequest;
import com.zenrovel.thor.api.QueryResponse;
import com.zenrovel.thor.api.RequestExtraDict;
import com.zenrovel.topden.sal.commom.JSONHelper;
import com.zenrovel.topden.sal.commom.QueryResult;
import com.zenrovel.topden.sal.commom.Result;
import com.zenrovel.topden.sal.commom.SalError;
import com.pt.ptbase.Utils.PTTools;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class QueryApi<R, C extends ConditionField> extends AbsQueryTask<C> {

    /**
     * Number of rows per page; a page of exactly this many rows triggers another request.
     */
    private static final int pageSize = 800;

    /**
     * Set by each execute and read by post or postWithType; post also rewrites its limits while
     * paging.
     */
    private QueryRequest<C> queryRequest;

    /**
     * Target type for JSONHelper.fromJson: a list type for post and a single value type for
     * postWithType.
     */
    private Type type;

    private QueryResult<R> executeWithType(String url, QueryRequest<C> request) {
        setUrl(url);
        this.queryRequest = request;
        return postWithType();
    }

    /**
     * Returns null on OK; otherwise the first non-null per-id error in iteration order, or the
     * top-level error only when the per-id map is empty, or a fixed query-failed error when
     * neither gives one.
     */
    private SalError parseError(QueryResponse result) {
        if (result.getStatus() == Result.API_STATUS_OK) {
            return null;
        }

        Map<Long, Error> map = result.getErrorInfo();

        Error error = result.getError();

        if (map == null || map.isEmpty()) {
            if (error != null) {
                int errorCode = error.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }

        } else {
            for (Error error1 : map.values()) {
                if (error1 == null)
                    continue;
                int errorCode = error1.getErrorCode();
                return new SalError(errorCode, ThorErrorMap.getErrorInfo(errorCode));
            }
        }

        return new SalError(ThorErrorMap.ERROR_APP_ERROR, "查询失败!");

    }

    /**
     * Keeps one SalError for every id; null or empty input gives null rather than an empty map.
     */
    private Map<Long, SalError> parseErrorInfo(Map<Long, Error> errorMap) {
        if (errorMap == null || errorMap.isEmpty())
            return null;

        Map<Long, SalError> errorInfo = new HashMap<>();

        for (Long id : errorMap.keySet()) {
            Error error = errorMap.get(id);

            errorInfo.put(id, new SalError(error));
        }

        return errorInfo;

    }

    /**
     * Without caller limits, this requests page n at offset n*800, so page 2 starts at 1600. It
     * stops on a short page or a non-200 status. Status and errors come from the last response
     * only, while data holds rows from every successful page. setLimits writes into the caller's
     * request; limits left there by an earlier paging run are not taken as given.
     */
    private QueryResult<List<R>> post() {
        List<R> list = new ArrayList<>();
        QueryResponse queryResponse = null;
        OptionLimit optionLimit = queryRequest.getLimits();
        if (optionLimit instanceof PagedLimit)
            optionLimit = null;
        boolean needLoop = true;
        int pageNum = 0;

        // without caller-given limits, fetch page by page until a page comes back short
        while (needLoop) {

            // With caller limits, needLoop is cleared before the query, so exactly one request is
            // made.
            if (optionLimit == null){
                queryRequest.setLimits(new PagedLimit(pageNum*pageSize, pageSize));
            }else
                needLoop = false;

            String json = query(queryRequest);

            // Logs the raw response through PTTools before it is parsed.
            PTTools.loge("返回数据》》 " + PTTools.toJson(json));

            queryResponse = (QueryResponse) JSONHelper.fromJson(json, QueryResponse.class);

            // A failed page adds no rows and ends the loop, while rows from earlier pages are
            // kept.
            if (queryResponse.getStatus() == Result.API_STATUS_OK) {
                List<R> rs = (List<R>) JSONHelper.fromJson(queryResponse.getData(), type);
                list.addAll(rs);
                // Example: pages of 800, 800 and 0 rows give three requests and 1600 rows; pages
                // of 800 and 350 give two requests and 1150 rows.
                if (needLoop && rs.size() == pageSize){
                    needLoop = true;
                }else {
                    needLoop = false;
                }
            }else {
                needLoop = false;
            }

            pageNum++;
        }

        QueryResult<List<R>> result = new QueryResult<>();

        result.setErrorInfo(parseErrorInfo(queryResponse.getErrorInfo()));

        result.setStatus(queryResponse.getStatus());

        result.setTime(queryResponse.getTime());

        result.setError(parseError(queryResponse));

        result.setData(list);

        return result;

    }

    /**
     * Runs one unpaged query with the request's limits as they are; data is parsed into R only on
     * OK, and the error fields are set only when the status is not OK.
     */
    private QueryResult<R> postWithType() {
        String json = query(queryRequest);

        QueryResponse queryResponse = (QueryResponse) JSONHelper.fromJson(json, QueryResponse.class);

        QueryResult<R> result = new QueryResult<>();

        if (queryResponse.getStatus() == Result.API_STATUS_OK) {

            R r = (R) JSONHelper.fromJson(queryResponse.getData(), type);
            result.setData(r);

        } else {
            result.setError(parseError(queryResponse));
            result.setErrorInfo(parseErrorInfo(queryResponse.getErrorInfo()));
        }
        result.setStatus(queryResponse.getStatus());
        result.setTime(queryResponse.getTime());
        return result;
    }

    /**
     * Same as execute(String, ...) but targets a model type instead of a URL; both page through
     * post.
     */
    public QueryResult<List<R>> execute(ModelType type, QueryRequest<C> request) {
        setModelType(type);
        this.queryRequest = request;
        return post();
    }

    /**
     * Holds a request and forwards calls to one wrapped QueryApi. execute needs setType called
     * first, while executeWithType sets the type itself.
     */
    public static class Builder<R, C extends ConditionField> {
        private QueryApi<R, C> api;
        private QueryRequest<C> queryRequest;

        public Builder() {
            // The empty anonymous body makes the abstract class instantiable, and every Builder
            // call acts on this one instance.
            api = new QueryApi<R, C>() {
            };
        }

        public Builder(QueryRequest<C> request) {
            this();
            this.queryRequest = request;
        }

        /**
         * Extras are stored on the wrapped api, not on the request.
         */
        public Builder<R, C> addExtra(RequestExtraDict key, Object value) {
            api.addExtra(key, value);
            return this;
        }

        public QueryResult<List<R>> execute(String url) {
            return api.execute(url, queryRequest);
        }

        /**
         * Sets the type on the shared api, replacing any list type given earlier through setType.
         */
        public QueryResult<R> executeWithType(String url, Type type) {

            api.setType(type);
            return api.executeWithType(url, queryRequest);
        }

        public QueryRequest<C> getRequest() {
            return queryRequest;
        }

        public Builder<R, C> setRequest(QueryRequest<C> request) {
            this.queryRequest = request;
            return this;
        }

        /**
         * The TypeReference fixes the target as List<R>, which is the shape post parses each page
         * into.
         */
        public Builder<R, C> setType(TypeReference<List<R>> type) {
            api.setType(type.getType());
            return this;
        }

        public QueryResult<List<R>> execute(ModelType type) {
            return api.execute(type, queryRequest);
        }


    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public QueryResult<List<R>> execute(String url, QueryRequest<C> request) {
        setUrl(url);
        this.queryRequest = request;
        return post();
    }

    /**
     * The limits post() sets while paging, so that a request run again pages from the start.
     */
    private static class PagedLimit extends OptionLimit {
        /**
         * Receives pageNum*pageSize and pageSize from post and passes them straight to
         * OptionLimit.
         */
        PagedLimit(Integer... limit) {
            super(limit);
        }
    }

}
