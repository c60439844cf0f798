/*
 * Collects the pieces of one request, which HttpNetUtils reads when it builds the call: headers,
 * parameters, and an optional JSON body. Both maps are created once and only ever added to. The
 * getters return the maps themselves, so any change made through a getter shows up in the next
 * request built from this object.
 */
package com.pt.ptbase.NetUtils.BasenetUtils;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 请求对象，保存请求头、参数和json数据
 */
public class ReqPostObj implements Serializable{
    private String jsonData;
    //header
    private final Map<String, String> postHeader = new HashMap<>();
    //参数
    private final Map<String, String> postDict = new HashMap<>();

    /**
     * 设置json格式的字符串数据
     */
    public void setJsonData(String data) {
        this.jsonData = data;
    }

    public String getJsonData() {
        // A null value becomes an empty string and stays stored, so a JSON post never sends a null
        // body.
        if(jsonData == null){
            jsonData = "";
        }
        return jsonData;
    }

    public ReqPostObj addHeaders(String key, String value){
        // An entry with an empty key or a null value is dropped without notice; an existing key is
        // overwritten.
        if(!TextUtils.isEmpty(key) && value != null){
            postHeader.put(key, value);
        }
        return this;
    }

    public void addHeaders(Map<String, String> header){
        if(header != null){
            // Unlike the single-entry form, this copies every entry without filtering, so empty
            // keys or null values can get in.
            postHeader.putAll(header);
        }
    }

    public Map<String, String> getHeader() {
        return postHeader;
    }

    public ReqPostObj addParams(String key, String value){
        if(!TextUtils.isEmpty(key) && value != null){
            postDict.put(key, value);
        }
        return this;
    }

    public void addParams(Map<String, String> paramsDict){
        if(paramsDict != null){
            postDict.putAll(paramsDict);
        }
    }

    public Map<String, String> getPostDict() {
        return postDict;
    }
}
