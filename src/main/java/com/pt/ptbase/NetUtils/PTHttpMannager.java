/*
 * Prepares outgoing HTTP requests by running caller parameters through the configured
 * PTBaseConfig.baseInfo.netUtilsListener and handing the result to the shared HttpNetUtils
 * instance. Each request method builds a fresh ReqPostObj and fills its body first, as form params
 * or JSON. It then asks the listener for headers based on that body, so the two steps must stay in
 * this order. Instances differ only by the tag set on their own netUtils, which cancelAll uses;
 * the requests themselves go through HttpNetUtils.getInstance().
 */
package com.pt.ptbase.NetUtils;

import com.pt.ptbase.NetUtils.BasenetUtils.HttpNetUtils;
import com.pt.ptbase.NetUtils.BasenetUtils.ReqPostObj;
import com.pt.ptbase.PTBaseConfig;

import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.util.List;
import java.util.Map;

public class PTHttpMannager{

    private HttpNetUtils netUtils = new HttpNetUtils();
    private static PTHttpMannager _self;

    public static PTHttpMannager getInstance() {


        // Lazily creates one shared manager tagged with this class's name.
        if (_self == null){
            _self = new PTHttpMannager(PTHttpMannager.class.getName());
        }
        return _self;
    }

    public void cancelAll() {
        netUtils.cancel();
    }

    public PTHttpMannager(Object tag) {
        // A null tag leaves netUtils.tag at its default.
        if (tag != null)
            netUtils.tag = tag;
    }
    public static PTHttpMannager  getNewSelf(Object  object) {

       return new PTHttpMannager(object);
    }


    public void getDataService(String url, Map<String, Object> param, Callback listener){

        ReqPostObj reqPostObj = new ReqPostObj();

        // Caller parameters reach the request only through the listener. With no baseInfo or no
        // listener, the request is sent without them and without extra headers.
        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){
            reqPostObj.addParams(PTBaseConfig.baseInfo.netUtilsListener.getMapParams(url,param));
        }
        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){
            reqPostObj.addHeaders(PTBaseConfig.baseInfo.netUtilsListener.getHeaderByParams(url,reqPostObj.getPostDict()));
        }

        HttpNetUtils.getInstance().getHttpData(url,reqPostObj,listener);


    }
    public void postFileService(String url, Map<String, Object> params,List<HttpNetUtils.PTPostFileModel> postFileModels, Callback listener){

        ReqPostObj reqPostObj = new ReqPostObj();

        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){

            // isNeedPostJson picks a JSON body over form fields for the non-file part.
            if (PTBaseConfig.baseInfo.isNeedPostJson){
                reqPostObj.setJsonData(PTBaseConfig.baseInfo.netUtilsListener.getJsonParams(url,params));
            }else {
                reqPostObj.addParams(PTBaseConfig.baseInfo.netUtilsListener.getMapParams(url,params));
            }

        }
        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){
            reqPostObj.addHeaders(PTBaseConfig.baseInfo.netUtilsListener.getHeaderByParams(url,reqPostObj.getPostDict()));
        }

        HttpNetUtils.getInstance().postHttpData(url,reqPostObj,postFileModels,listener);


    }
    public void postJsonService(String url, Object params, Callback listener){

        ReqPostObj reqPostObj = new ReqPostObj();

        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null) {
            // params may be any object; turning it into JSON is left to the listener.
            reqPostObj.setJsonData(PTBaseConfig.baseInfo.netUtilsListener.getJsonParams(url,params));
        }

        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){
            reqPostObj.addHeaders(PTBaseConfig.baseInfo.netUtilsListener.getHeaderByParams(url,reqPostObj.getPostDict()));
        }

        HttpNetUtils.getInstance().postHttpJson(url,reqPostObj,listener);
    }




    public void postDataService(String url, Map<String, Object> params,Callback listener){

        ReqPostObj reqPostObj = new ReqPostObj();

        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){
            reqPostObj.addParams(PTBaseConfig.baseInfo.netUtilsListener.getMapParams(url,params));
        }


        if (PTBaseConfig.baseInfo != null && PTBaseConfig.baseInfo.netUtilsListener != null){
            reqPostObj.addHeaders(PTBaseConfig.baseInfo.netUtilsListener.getHeaderByParams(url,reqPostObj.getPostDict()));
        }

        HttpNetUtils.getInstance().postHttpData(url,reqPostObj,listener);

    }

    public void  downLoadFile(String url, Map<String, String> params, FileCallBack fileCallback){

        // Passes the plain string map straight through, with no listener parameters or headers.
        HttpNetUtils.getInstance().downLoadFile(url, params, fileCallback);
    }
}
