/*
 * Forwards GET, form POST, JSON POST, multipart file POST and file download requests to the
 * OkHttpUtils builders, and sets up the shared OkHttp client those builders use. Each request
 * method first passes the URL to a RespObjCall callback for its logs and logs the request. It then
 * fills a builder with headers and parameters from a ReqPostObj and with the instance tag, and
 * runs the request asynchronously with the caller's callback. Every request carries the same tag,
 * so cancel() stops all requests started through one instance at once. initOkHttpUtil must run
 * before requests for its timeouts and TLS settings to take effect.
 */
package com.pt.ptbase.NetUtils.BasenetUtils;

import com.pt.ptbase.Utils.PTTools;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * 网络请求工具类，对底层网络库做了一层转发
 */
public class HttpNetUtils {

    /**
     * Created lazily by getInstance, but the constructor is public, so other instances with their
     * own tag field can still exist.
     */
    private static HttpNetUtils instance = null;
    public HttpNetUtils(){
        // One fixed value is shared by every request this instance sends; the field is public and
        // can be replaced to group requests differently.
        tag = "1293";
    }

    public static HttpNetUtils getInstance() {
        // The lock is taken on every call, not only the first, so two threads can never both see
        // null and build two instances.
        synchronized (HttpNetUtils.class){
            if(instance == null){
                instance = new HttpNetUtils();
            }
        }
        return instance;
    }

    /**
     * The tag is read when each request is built, so a new value affects only later requests, and
     * cancel() reaches only requests that carry the current value.
     */
    public Object tag;

    //取消当前tag的网络请求
    public void cancel() {
        HttpNetUtils.cancel(tag);
    }

    public static void cancel(Object tag) {
        // A null tag is skipped, so cancelTag is only called with a real tag.
        if(tag != null){
            OkHttpUtils.getInstance().cancelTag(tag);
        }
    }
    //初始化网络客户端
    public static void initOkHttpUtil(){
        // Installs this client as the global OkHttpUtils client. Connect, read and write timeouts
        // are each 30 seconds, a failed connection is retried, and the TLS socket factory, trust
        // manager and hostname verifier all come from SSLSocketClient.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .writeTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(new SSLSocketClient().getSSLSocketFactory(), new SSLSocketClient().getX509TrustManager())
                .hostnameVerifier(new SSLSocketClient().getHostnameVerifier())
                .build();
        OkHttpUtils.initClient(okHttpClient);
    }

    private void dealCallBack(String httpUrl, Callback onCall) {
        // Only RespObjCall callbacks get the URL, and only when it is non-empty; any other
        // Callback is left untouched. RespObjCall uses the URL only in its log lines.
        if(onCall != null && !PTTools.isEmptyStr(httpUrl) && onCall instanceof RespObjCall){
            ((RespObjCall) onCall).setMyHttpUrl(httpUrl);
        }
    }

    /**
     * 单一get请求
     */
    public void getHttpData(String httpUrl,
                            ReqPostObj postObj,
                            Callback onCall) {
        // This runs before execute, so the callback already holds the URL when the response or
        // error arrives.
        dealCallBack(httpUrl, onCall);
        GetBuilder getBuilder = new GetBuilder();

        // postObj must not be null, because its parameter map is read directly; for a GET the
        // builder adds these parameters to the URL as a query string.
        Map<String, String> postDict = postObj.getPostDict();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("get 链接").append(httpUrl)
                .append("\n>>>").append(postObj.getHeader())
                .append("\n>>>>").append(postDict);
        PTTools.loge(stringBuilder.toString());
        getBuilder.headers(postObj.getHeader());
        getBuilder.params(postDict);
        getBuilder.tag(tag);
        getBuilder.url(httpUrl);
        getBuilder.build().execute(onCall);
    }

    //下载文件
    public void downLoadFile(String httpUrl,
                             Map<String, String> params,
                             FileCallBack callback) {
        // There is no dealCallBack call here, because the callback is a FileCallBack, which writes
        // the body to a file instead of parsing it.
        GetBuilder getBuilder = new GetBuilder();
        getBuilder.url(httpUrl);
        getBuilder.tag(tag);
        getBuilder.params(params);
        // Asks the server to close the connection after the download instead of keeping it open
        // for reuse.
        getBuilder.addHeader("Connection","close");
        getBuilder.build().execute(callback);
    }

    /**
     * 单一post提交
     */
    public void postHttpData(String httpUrl,
                             ReqPostObj postObj,
                             Callback onCall) {
        dealCallBack(httpUrl, onCall);
        // These entries are sent as form fields in the request body.
        final Map<String, String> postMap = postObj.getPostDict();
        Map<String, String> header = postObj.getHeader();
        PTTools.loge("post Map 链接" + httpUrl + "\n>>>" + header + "\n>>>>" + postMap);
        PostFormBuilder postFormBuilder = new PostFormBuilder();
        postFormBuilder.url(httpUrl);
        postFormBuilder.headers(header);
        postFormBuilder.params(postMap);
        postFormBuilder.tag(tag);
        postFormBuilder.build().execute(onCall);
    }

    /**
     * post 直接传json格式的data数据到http
     */
    public void postHttpJson(String httpUrl,
                             ReqPostObj reqPostObj,
                             Callback onCall) {
        dealCallBack(httpUrl, onCall);
        String jsonData = reqPostObj.getJsonData();
        Map<String, String> header = reqPostObj.getHeader();
        PTTools.loge("post json 链接" + httpUrl + "\n>>>" + header + "\n>>>>" + jsonData);
        PostStringBuilder postStringBuilder = new PostStringBuilder();
        postStringBuilder.headers(header);
        postStringBuilder.url(httpUrl);
        postStringBuilder.content(jsonData);
        // The body goes out exactly as getJsonData returns it, with no check; a ReqPostObj with no
        // JSON set posts an empty string.
        postStringBuilder.mediaType(getMediaType());
        postStringBuilder.tag(tag);
        postStringBuilder.build().execute(onCall);
    }

    private MediaType getMediaType(){
        return MediaType.parse("application/json");
    }

    /**
     * post提交，可附带文件；没有文件时按普通post提交
     */
    public void postHttpData(String httpUrl,
                             ReqPostObj postObj,
                             List<PTPostFileModel> files,
                             Callback onCall) {
        // With no files there is no need for a multipart body, so the plain form post is used
        // instead, and that call also passes the URL to a RespObjCall.
        if(files == null || files.size() == 0){
            postHttpData(httpUrl, postObj, onCall);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("post file 链接").append(httpUrl)
                .append(">>>\n").append(postObj.getHeader())
                .append("\n>>>>\n").append(postObj.getPostDict());
        PTTools.loge(stringBuilder.toString());
        PostFormBuilder postFormBuilder = new PostFormBuilder();
        postFormBuilder.url(httpUrl);
        postFormBuilder.headers(postObj.getHeader());
        postFormBuilder.params(postObj.getPostDict());
        postFormBuilder.tag(tag);

        // Each model becomes one multipart part named by its key and carrying its file name, added
        // in list order.
        for(PTPostFileModel file : files){
            postFormBuilder.addFile(file.getKey(), file.getFileName(), file.getFile());
        }

        postFormBuilder.build().execute(onCall);

    }

    /**
     * Describes one file part of a multipart post: key is the form field name, fileName is the
     * name sent with the part, and file is the content read from disk.
     */
    public static class PTPostFileModel{
        private String key;
        private String fileName;
        private File file;

        public PTPostFileModel() {
        }

        public PTPostFileModel(String key, String fileName, File file) {
            this.key = key;
            this.fileName = fileName;
            this.file = file;
        }

        public File getFile() {
            return file;
        }

        public String getFileName() {
            return fileName;
        }

        public String getKey() {
            return key;
        }

        public void setFile(File file) {
            this.file = file;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }

}
