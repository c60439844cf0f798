/*
 * Turns an HTTP response body into the type a subclass names as its generic argument, using one
 * shared Gson instance, and logs the URL and the raw body. The constructor reads that argument
 * once by reflection. parseNetworkResponse then returns the raw string, a parsed List or a parsed
 * object, depending on that argument. Errors are logged in debug mode and then passed to the
 * subclass's onHttpError.
 */
package com.pt.ptbase.NetUtils.BasenetUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pt.ptbase.Utils.PTTools;

import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public abstract class RespObjCall<T> extends Callback<T> {

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private Class<T> clazz;

    private Type mType;

    private String myHttpUrl;

    /**
     * Works only when the instance's class directly extends RespObjCall with a concrete argument.
     * For example, with new RespObjCall<List<Item>>(){ }, clazz becomes List.class and mType
     * becomes List<Item>. With no argument or with a type variable, clazz stays null and parsing
     * returns null.
     */
    public RespObjCall() {
        super();
        // 取子类声明的泛型参数，用于解析返回数据
        Type genType = getClass().getGenericSuperclass();
        if (genType instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) genType).getActualTypeArguments();
            if (params != null && params.length > 0) {
                if (params[0] instanceof Class<?>){
                    this.clazz = (Class<T>) params[0];
                } else if (params[0] instanceof ParameterizedType) {
                    this.clazz = (Class<T>) ((ParameterizedType) params[0]).getRawType();
                }
                this.mType = params[0];

            }
        }
    }

    public abstract void onHttpError(final Call call, final Exception e, final int id);

    @Override
    public void onError(final Call call, final Exception e, final int id) {
        if(PTTools.isDebugTest){
            e.printStackTrace();
            PTTools.loge("链接》》"+myHttpUrl+"\n报错》》\n"+e.getMessage());
        }
        onHttpError(call, e, id);
    }

    @SuppressWarnings("unchecked")
    @Override
    public T parseNetworkResponse(final Response response, final int id) throws Exception {
        // A body can be read only once, so the string is kept and reused both for logging and for
        // parsing.
        String dataString = response.body().string();
        // The cast is not checked at runtime because T is erased; this value is returned as it is
        // only when clazz is String, and is replaced in every other case.
        T data = (T) dataString;
        PTTools.loge("链接》》"+myHttpUrl+"\n返回》》\n"+dataString);
        if (clazz != null) {
            if (clazz == String.class) {
                return data;
            }else if(clazz == List.class){
                Type type = mType;
                return gson.fromJson(dataString, type);
            }else{
                // An empty body gives null without calling Gson; a Gson failure is logged and
                // rethrown to the caller.
                if (data != null && dataString.length() > 0) {
                    if (clazz != null) {
                        try {
                            data = gson.fromJson(dataString, mType);
                        }catch (Exception e){
                            PTTools.loge(e.getMessage());
                            throw e;
                        }
                    } else {
                        data = null;
                    }

                } else {
                    data = null;
                }
            }

        } else {
            data = null;
        }

        return data;
    }

    public void setMyHttpUrl(String myHttpUrl) {
        this.myHttpUrl = myHttpUrl;
    }
}
