/*
 * Keeps a table that maps action names to handlers, and runs device tasks for a caller who sends
 * an action code with a params string. The tasks include opening links, sharing, picking and
 * encoding images, HTTP requests, key-value caching, screen brightness and closing the page. The
 * constructor stores the Activity and a reply listener, registers every built-in handler, then
 * merges handlers from PTBaseConfig.baseInfo.callAppListener, which replace built-ins of the same
 * name. Callers fetch a handler through getActionMap() and invoke callApp. A handler that answers
 * passes the same actionCode to returnToHand, either at once or later from a picker, image-load or
 * HTTP callback.
 */
package com.pt.ptbase.Services;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;

import com.google.gson.reflect.TypeToken;
import com.pt.ptbase.Activity.Base.PTFragBaseActivity;
import com.pt.ptbase.Activity.PhotoActivity;
import com.pt.ptbase.Bean.PTBaseNetResponseBean;
import com.pt.ptbase.NetUtils.BasenetUtils.RespObjCall;
import com.pt.ptbase.NetUtils.BasenetUtils.ThreeDes;
import com.pt.ptbase.NetUtils.PTHttpMannager;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.PTDialogProfig;
import com.pt.ptbase.Utils.PTFileUtils;
import com.pt.ptbase.Utils.PTGetImgTool;
import com.pt.ptbase.Utils.PTImageUtils;
import com.pt.ptbase.Utils.PTImgLoadUtils;
import com.pt.ptbase.Utils.PTPermissionUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptbase.Utils.SysShareUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PTShakeHandService {

    /**
     * The Activity every handler uses to start intents, show dialogs and reach its window.
     * Handlers read this field when they run, not when they are registered.
     */
    private Activity currentActivity;
    /**
     * Action name to handler. The reference is final but the contents are not: later puts with an
     * existing name replace the earlier handler.
     */
    private final Map<String,PTBaseCallAppInterface> actionMap=new HashMap<>();

    /**
     * Target for every reply. When it is null, replies are dropped without error.
     */
    private ReturnToHandListener returnToHandListener;

    /**
     * Both fields are assigned before initShakeCallAction. The handlers and the external listener
     * receive this instance and may reach currentActivity or returnToHand through it.
     */
    public PTShakeHandService(Activity activity,ReturnToHandListener returnToHandListener){
        this.currentActivity=activity;
        this.returnToHandListener=returnToHandListener;
        initShakeCallAction();
    }




    /**
     * Registers the built-in actions in order, then merges external ones last, so external
     * handlers win on duplicate names.
     */
    private void initShakeCallAction(){
        addPTBaseCallAppAction("sysOpenUrl", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params is the whole URI, for example a web address. ACTION_VIEW lets the system
                // choose the app, and the reply carries a null value.
                Uri uri = Uri.parse(params);
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                currentActivity.startActivity(intent);
                returnToHand(actionCode,null);
            }
        });

        addPTBaseCallAppAction("toast", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Shows params as a toast and sends no reply.
                PTTools.toast(params);
            }
        });

        //用系统分享文字
        addPTBaseCallAppAction("sysShareText", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params must be a JSON object. Only "title" is read, and it is passed as the
                // shared text. No reply is sent.
                Map<String,String>beanMap= PTTools.fromJson(params,new TypeToken<Map<String, String>>(){}.getType());
                String title=beanMap.get("title");
                SysShareUtil.shareText(currentActivity,title,"");
            }
        });

        //用系统分享图片，params是json，images为图片路径的集合
        addPTBaseCallAppAction("sysShareImages", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // images is read as an untyped Object and cast. A JSON array of strings from Gson
                // arrives as a List, so the loop can parse each entry into a Uri.
                Map<String,Object>beanMap=PTTools.fromJson(params,new TypeToken<Map<String, Object>>(){}.getType());
                List<String>images=(List<String>) beanMap.get("images");
                // A missing or empty images list shares nothing, and in every case no reply is
                // sent.
                if(images!=null&&images.size()>0){
                    ArrayList<Uri> imageUri=new ArrayList<>();
                    for(String str:images){
                        imageUri.add(Uri.parse(str));
                    }
                    SysShareUtil.sendMoreImage(currentActivity,imageUri,"");
                }
            }
        });

        //检测是否有打开通知的权限，有权限则回调 isOpen为true 无权限则为false
        addPTBaseCallAppAction("checkAppOpenPush", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Replies with a JSON object such as {"isOpen":true}.
                boolean isOpen= PTTools.isNotificationEnabled(getCurrentActivity());
                HashMap<String,Object> recordMap=new HashMap<>();
                recordMap.put("isOpen",isOpen);
                returnToHand(actionCode,PTTools.toJson(recordMap));
            }
        });

        //打开系统设置界面
        addPTBaseCallAppAction("openAppSysSet", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Opens the settings screen and replies with null right away, without waiting for
                // the user to return.
                PTTools.gotoSet(getCurrentActivity());
                returnToHand(actionCode,null);
            }
        });

        //des加密
        addPTBaseCallAppAction("desEncode", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params is a JSON object with "des" and "key". "des" is Base64-decoded before
                // encryption.
                Map<String,String>himap= PTTools.fromJson(params,new TypeToken<Map<String,String>>(){}.getType());
                String desJson=himap.get("des");
                desJson=PTTools.decodeBase64(desJson);
                String desKey=himap.get("key");
                String result=null;
                try{
                    // Any exception or null result from ThreeDes becomes an empty string, so the
                    // caller always gets a string reply.
                    result=ThreeDes.encode(desJson,desKey);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(result==null){
                    result="";
                }
                returnToHand(actionCode,result);
            }
        });

        //des 解密
        addPTBaseCallAppAction("desDecode", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Same input shape as desEncode: "des" is Base64-decoded first, then passed with
                // "key" to ThreeDes.decode.
                Map<String,String>himap= PTTools.fromJson(params,new TypeToken<Map<String,String>>(){}.getType());
                String desJson=himap.get("des");
                desJson=PTTools.decodeBase64(desJson);
                String desKey=himap.get("key");
                String result=null;
                try{
                    // A failed decode is printed and replaced by an empty string.
                    result=ThreeDes.decode(desJson,desKey);
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(result==null){
                    result="";
                }
                returnToHand(actionCode,result);
            }
        });

        //获取app的版本号 versionName
        addPTBaseCallAppAction("appSysInfo", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // labelRes is the string resource id of the app label. Zero means no resource, and
                // then displayName is left out of the reply.
                int app_name = PhoneInfo.getPackageData(currentActivity).applicationInfo.labelRes;
                HashMap<String,Object>sysInfo=new HashMap<>();
                // Reply is a JSON object with appVersion and packName, plus displayName when the
                // label resource exists.
                sysInfo.put("appVersion", PhoneInfo.getPackageData(currentActivity).versionName);
                sysInfo.put("packName",PhoneInfo.getPackageData(currentActivity).packageName);
                if(app_name>0){
                    sysInfo.put("displayName",currentActivity.getResources().getString(app_name));
                }
                returnToHand(actionCode,PTTools.toJson(sysInfo));
            }
        });


        addPTBaseCallAppAction("statusBarHeight", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                float ds=getCurrentActivity().getResources().getDisplayMetrics().density;
                // Converts pixels to density-independent units and truncates. For example, 72 px
                // at density 3.0 gives 24, replied as the text "24".
                int statusBarHeight=(int)(PhoneInfo.getStatusBarHeight(getCurrentActivity())/ds);
                returnToHand(actionCode,statusBarHeight+"");
            }
        });

        //app的缓存大小
        addPTBaseCallAppAction("appCacheSize", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                String size= PTImgLoadUtils.getCacheSize(currentActivity);
                // Wraps the size in double quotes, so "2.5MB" is sent as "\"2.5MB\"", a JSON
                // string literal.
                returnToHand(actionCode,String.format("\"%s\"",size));
            }
        });

        //清除缓存
        addPTBaseCallAppAction("clearCacheData", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Clears the image cache and sends no reply.
                PTImgLoadUtils.clearImageAllCache(currentActivity);
            }
        });

        //用系统拨号拨打电话
        addPTBaseCallAppAction("callTel", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                 // params is the bare number. The tel: prefix makes ACTION_DIAL open the dialer
                 // with it filled in, without placing the call.
                 intent.setData(Uri.parse("tel:"+ params));
                currentActivity.startActivity(intent);
                returnToHand(actionCode,null);
            }
        });

        //显示遮罩 0隐藏 1显示可以隐藏 2 显示不能隐藏的框
        addPTBaseCallAppAction("showMask", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                try{
                    // 2 shows a dialog that cannot be cancelled, 1 shows one that can, and any
                    // other number, 0 included, dismisses all dialogs.
                    int type=Integer.parseInt(params);
                    if(type==2){
                        PTDialogProfig.showProgressDialog(currentActivity).setCancelable(false);
                    }else if(type==1){
                        PTDialogProfig.showProgressDialog(currentActivity);
                    }else{
                        // A params value that does not parse as an integer is swallowed here, and
                        // the reply below still goes out.
                        PTDialogProfig.dissMissAllDialog();
                    }
                }catch (Exception e){

                }

                returnToHand(actionCode,null);
            }
        });


        //获取一张图片 传递最大的宽度和高度 返回图片getOneImg默认最大 1000
        addPTBaseCallAppAction("getOneImg", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // The JSON fields fill SelectImgModel. Absent fields keep their defaults, such as
                // 1000 by 1800.
                final SelectImgModel bean= PTTools.fromJson(params, SelectImgModel.class);

                // The listener is registered before getImg starts the picker, so it is in place
                // when the chosen paths come back.
                PTGetImgTool.setGetlistener(new PTGetImgTool.PTGetImgListener() {
                    @Override
                    public void getResultImg(List<String> list) {
                        // Only the first path is used, so the result list must hold at least one
                        // entry.
                        String imgPath=list.get(0);
                        PTTools.loge(imgPath);
                        int maxWidth=bean.maxWidth;
                        int maxHeight=bean.maxHeight;
                        // Takes the smaller of the two limits. With the defaults 1000 and 1800
                        // this gives 1000, which is passed to getThundImg as the size bound.
                        int longSide=maxWidth>=maxHeight?maxHeight:maxWidth;
                        Bitmap bitmap= PTImageUtils.getThundImg(imgPath,longSide);
                        // Swaps "png" in the prefix for the detected image type. If getImageStyle
                        // returns "jpeg", the reply starts with "data:image/jpeg;base64,".
                        String str="data:image/png;base64,".replace("png",PTImageUtils.getImageStyle(imgPath))+PTTools.bitmapToBase64(bitmap);
                        returnToHand(actionCode,str);
                    }
                });
                // Asks for exactly one image. isNeedCrop equal to 1 turns cropping on, with the
                // crop frame given by scropX and scropY.
                PTGetImgTool.getImg(currentActivity,0,1,bean.isNeedCrop==1?true:false
                        ,true,bean.maxWidth,bean.maxHeight,bean.scropX,bean.scropY);
            }
        });

        //获取多张图片 返回图片base64数据
        addPTBaseCallAppAction("getLocalImg", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                final SelectImgModel bean= PTTools.fromJson(params, SelectImgModel.class);

                PTGetImgTool.setGetlistener(new PTGetImgTool.PTGetImgListener() {
                    @Override
                    public void getResultImg(List<String> list) {
                        // Each picked path becomes one data URI, built the same way as in
                        // getOneImg. The reply is the JSON array of them, in picker order.
                        ArrayList<String> dataImg=new ArrayList<>();
                        for(String str:list){
                            int maxWidth=bean.maxWidth;
                            int maxHeight=bean.maxHeight;
                            int longSide=maxWidth>=maxHeight?maxHeight:maxWidth;
                            Bitmap bitmap= PTImageUtils.getThundImg(str,longSide);
                            String base64Data="data:image/png;base64,".replace("png",PTImageUtils.getImageStyle(str))+PTTools.bitmapToBase64(bitmap);
                            dataImg.add(base64Data);
                        }
                        returnToHand(actionCode,PTTools.toJson(dataImg));
                    }
                });
                // Passes maxCount as the limit. It defaults to 0 when params leave it out.
                PTGetImgTool.getImg(currentActivity,0,bean.maxCount,bean.isNeedCrop==1?true:false
                        ,true, bean.maxWidth,bean.maxHeight,bean.scropX,bean.scropY);
            }
        });


        //获取图片 上传第一张到指定的接口 返回图片上传后的地址
        addPTBaseCallAppAction("getLocalImgUrl", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Without a configured upload URL, the handler replies with an empty string and
                // never opens the picker.
                if(PTBaseConfig.baseInfo==null||PTBaseConfig.baseInfo.uploadImgUrl==null){
                    PTTools.loge("您还未设置上传图片的链接");
                    returnToHand(actionCode,"");
                    return;
                }
                final SelectImgModel bean= PTTools.fromJson(params, SelectImgModel.class);
                PTGetImgTool.setGetlistener(new PTGetImgTool.PTGetImgListener() {
                    @Override
                    public void getResultImg(List<String> list) {
                        // Uploads only the first picked image, even when maxCount allows more.
                        String str=list.get(0);
                        int maxWidth=bean.maxWidth;
                        int maxHeight=bean.maxHeight;
                        int longSide=maxWidth>=maxHeight?maxHeight:maxWidth;
                        Bitmap bitmap= PTImageUtils.getThundImg(str,longSide);
                        // The bare Base64 goes into fileData with no data: prefix. fileName is
                        // always ".jpg", whatever the source format.
                        String base64Data=PTTools.bitmapToBase64(bitmap);
                        Map<String,Object>params=new HashMap<>();
                        params.put("fileName",".jpg");
                        params.put("fileData",base64Data);
                        // The progress dialog is dismissed in both callbacks below, so it stays up
                        // only while the upload runs.
                        PTDialogProfig.showProgressDialog(currentActivity);
                        RespObjCall<String>call=new RespObjCall<String>() {
                            @Override
                            public void onHttpError(Call call, Exception e, int id) {
                                PTDialogProfig.dissMissAllDialog();
                                returnToHand(actionCode,"");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                PTDialogProfig.dissMissAllDialog();
                                PTBaseNetResponseBean<String> netParsBean=
                                        PTTools.fromJson(response,new TypeToken<PTBaseNetResponseBean<String>>(){}.getType());
                                // Only code 0 counts as success. The data field, the uploaded
                                // address, is then the reply; any other code or an HTTP error
                                // replies with "".
                                if(netParsBean.getCode()==0){
                                    returnToHand(actionCode,netParsBean.getData());
                                }else{
                                    returnToHand(actionCode,"");
                                }
                            }
                        };
                        // isNeedPostJson chooses a JSON body or a form-data post for the same
                        // params map.
                        if(PTBaseConfig.baseInfo.isNeedPostJson){
                            PTHttpMannager.getInstance().postJsonService(PTBaseConfig.baseInfo.uploadImgUrl,params,call);
                        }else{
                            PTHttpMannager.getInstance().postDataService(PTBaseConfig.baseInfo.uploadImgUrl,params,call);
                        }
                    }
                });
                PTGetImgTool.getImg(currentActivity,0,bean.maxCount,bean.isNeedCrop==1?true:false
                        ,true, bean.maxWidth,bean.maxHeight,bean.scropX,bean.scropY);
            }
        });

        // Registered with an empty body, so "loge" calls do nothing and get no reply.
        addPTBaseCallAppAction("loge", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
            }
        });
        //是图片 打开图片查看的界面
        addPTBaseCallAppAction("showBigImg", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                Intent intent = new Intent(currentActivity, PhotoActivity.class);
                // params is passed unchanged under the "URL" extra. overridePendingTransition(0,
                // 0) opens the viewer with no animation.
                intent.putExtra("URL", params);
                currentActivity.startActivity(intent);
                currentActivity.overridePendingTransition(0, 0);
                returnToHand(actionCode,"");
            }
        });
        //保存图片
        addPTBaseCallAppAction("saveImgToAlbum", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params is Base64 image data decoded into a Bitmap.
                Bitmap bitmap= PTTools.base64ToBitmap(params);
                boolean isSave=false;
                String[] saveImage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                // If the write permission is not granted at this point, nothing is saved and the
                // reply is "0". checkAndApplypermission is given the chance to request it.
                if(PTPermissionUtils.checkAndApplypermission(currentActivity,saveImage,null)){
                    long currentTime=System.currentTimeMillis();
                    String cachePath= PTConstant.getSDCameraPath(currentActivity);
                    // Names the file after the current millisecond time plus ".jpg", so saves in
                    // different milliseconds do not overwrite each other.
                    String filePath=cachePath+currentTime+".jpg";
                    isSave=PTImageUtils.writeImageToFile(bitmap,filePath,Bitmap.CompressFormat.JPEG);
                    // Tells the media store about the file so it shows in the gallery. This runs
                    // whether or not writeImageToFile succeeded.
                    PTFileUtils.updatePhotoMedia(new File(filePath),currentActivity);
                }
                // Replies "1" when the file was written and "0" otherwise.
                returnToHand(actionCode,isSave?"1":"0");
            }
        });

        //保存文字至粘贴板
        addPTBaseCallAppAction("saveTextToClipboard", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                PTTools.clipBoardText(currentActivity,params);
                // Always replies "1" once the text has been handed to the clipboard.
                returnToHand(actionCode,"1");
            }
        });

        addPTBaseCallAppAction("postNetData", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params goes through toJson before fromJson. Its "url" and "params" entries are
                // then read from the resulting map.
                String paramsJson=PTTools.toJson(params);
                Map<String,Object>dataMap= PTTools.fromJson(paramsJson,new TypeToken<Map<String,Object>>(){}.getType());
                RespObjCall<String>call=new RespObjCall<String>() {
                    @Override
                    public void onHttpError(Call call, Exception e, int id) {
                        // Transport failures reply with {"code":-1,"desc":...}. A response that
                        // arrives is forwarded as the raw body, whatever its code.
                        HashMap<String,Object>resultMap=new HashMap<>();
                        resultMap.put("code",-1);
                        resultMap.put("desc","网络错误");
                        returnToHand(actionCode,PTTools.toJson(resultMap));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        returnToHand(actionCode,response);
                    }
                };
                // The URL check comes after the callback is built but before any request. A
                // missing or empty url replies with code -1 and uses the key "msg", not "desc".
                if(PTTools.isEmptyStr((String)dataMap.get("url"))){
                    HashMap<String,Object>resultMap=new HashMap<>();
                    resultMap.put("code",-1);
                    resultMap.put("msg","链接错误");
                    String resultJson=PTTools.toJson(resultMap);
                    returnToHand(actionCode,resultJson);
                    return;
                }
                // Reads PTBaseConfig.baseInfo without the null check used by getLocalImgUrl, so
                // this action relies on baseInfo being set.
                if(PTBaseConfig.baseInfo.isNeedPostJson){
                    Object postParams=dataMap.get("params");
                    // JSON mode posts an empty object when "params" is absent, and posts any other
                    // params value as it is.
                    postParams=postParams==null?new HashMap<String,Object>():postParams;
                    PTHttpMannager.getInstance().postJsonService((String) dataMap.get("url"),postParams,call);
                }else{
                    Map<String,Object> paramsMap=new HashMap<>();
                    if(dataMap.get("params")!=null){
                        // Form mode casts "params" to a map, so a non-object value here would fail
                        // the cast.
                        paramsMap=(Map<String,Object>) dataMap.get("params");
                    }
                    PTHttpMannager.getInstance().postDataService((String) dataMap.get("url"),paramsMap,call);
                }
            }
        });


        addPTBaseCallAppAction("getNetData", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // Input shape matches postNetData, but this action always issues a GET, whatever
                // isNeedPostJson holds.
                Map<String,Object>dataMap= PTTools.fromJson(PTTools.toJson(params)
                        ,new TypeToken<Map<String,Object>>(){}.getType());
                Map<String,Object> paramsMap=new HashMap<>();
                if(dataMap.get("params")!=null){
                    paramsMap=(Map<String,Object>) dataMap.get("params");
                }
                RespObjCall<String>call=new RespObjCall<String>() {
                    @Override
                    public void onHttpError(Call call, Exception e, int id) {
                        HashMap<String,Object>resultMap=new HashMap<>();
                        resultMap.put("code",-1);
                        resultMap.put("desc","网络错误");
                        returnToHand(actionCode,PTTools.toJson(resultMap));
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        returnToHand(actionCode,response);
                    }
                };
                // An empty url replies with code -1 and "msg" before the request. The error
                // callback above uses "desc" instead.
                if(PTTools.isEmptyStr((String)dataMap.get("url"))){
                    HashMap<String,Object>resultMap=new HashMap<>();
                    resultMap.put("code",-1);
                    resultMap.put("msg","连接错误");
                    String resultJson=PTTools.toJson(resultMap);
                    returnToHand(actionCode,resultJson);
                    return;
                }
                PTHttpMannager.getInstance().getDataService((String) dataMap.get("url")
                        ,paramsMap,call);
            }
        });

        addPTBaseCallAppAction("cacheData", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                CacheDataModel bean= PTTools.fromJson(params,CacheDataModel.class);
                try{
                    // A null data deletes the key, and any other value stores it. Exceptions are
                    // printed only when isDebugTest is on, and the reply is always "".
                    if(bean.data==null){
                        SharedLab.deleteObj(bean.key);
                    }else{
                        SharedLab.setObject(bean.key,bean.data);
                    }
                }catch (Exception e){
                    if(PTTools.isDebugTest){
                        e.printStackTrace();
                    }
                }
                returnToHand(actionCode,"");
            }
        });
        addPTBaseCallAppAction("getCacheData", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                try{
                    // params is the bare key. A lookup that throws replies with "" instead of
                    // failing.
                    String result=SharedLab.getString(params);
                    returnToHand(actionCode,result);
                }catch (Exception e){
                    if(PTTools.isDebugTest){
                        e.printStackTrace();
                    }
                    returnToHand(actionCode,"");
                }
            }
        });

        //返回网络图片的base64
        addPTBaseCallAppAction("loadNetImgData", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params is the image URL. The reply comes later, from one of the two callbacks.
                PTImgLoadUtils.loadBitmap(currentActivity, params, new PTImgLoadUtils.PTBitmapLoadInterface() {
                    @Override
                    public void loadBitmapSucceed(Bitmap bitmap) {
                        String base64data=PTTools.bitmapToBase64(bitmap);
                        // The prefix always says jpg, whatever format the loaded image had.
                        base64data="data:image/jpg;base64,"+base64data;
                        returnToHand(actionCode,base64data);
                    }
                    @Override
                    public void loadBitmapFailed(Exception exception) {
                        // A load failure replies with an empty string.
                        returnToHand(actionCode,"");
                    }
                });
            }
        });

        addPTBaseCallAppAction("systemPlayVideo", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // 取得文件后缀名
                String extension = MimeTypeMap.getFileExtensionFromUrl(params);
                // 找出MIME类型
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                Intent intent=new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(params);
                intent.setDataAndType(uri,type);
                currentActivity.startActivity(intent);
                returnToHand(actionCode,"");
            }
        });

        addPTBaseCallAppAction("goToFunc", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                GoToFuncModel bean= PTTools.fromJson(params, GoToFuncModel.class);
                // funcCode and paramsJson go to CommenTranstion unchanged, and the reply "" is
                // sent right after the call returns.
                CommenTranstion.getInstance().goToFunc(bean.funcCode,currentActivity,bean.paramsJson);
                returnToHand(actionCode,"");
            }
        });

        addPTBaseCallAppAction("getScrrenLight", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                try{
                    // Reads the system-wide brightness setting, not this window's override. Any
                    // failure, such as a missing setting, replies with "".
                    int cur= Settings.System.getInt(currentActivity.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS);
                    // Scales the 0–255 setting to a fraction. For example, 128 becomes about
                    // 0.502, sent as text.
                    float light=cur/255f;
                    returnToHand(actionCode,""+light);
                }catch (Exception e){
                    returnToHand(actionCode,"");
                }

            }
        });

        addPTBaseCallAppAction("setScrrenLight", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                // params must parse as a float. The value sets only this window's brightness,
                // where 0 to 1 is dim to full and a negative value defers to the system setting.
                float val=Float.parseFloat(params);
                Window sw = currentActivity.getWindow();
                WindowManager.LayoutParams lp = sw.getAttributes();
                lp.screenBrightness = val;
                sw.setAttributes(lp);
                returnToHand(actionCode,"");
            }
        });

        addPTBaseCallAppAction("setScrrenStillLight", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                int value=Integer.parseInt(params);
                // 1 keeps the screen on while this window is shown. Any other integer clears the
                // flag.
                if(value==1){
                    currentActivity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }else {
                    currentActivity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                returnToHand(actionCode,"");
            }
        });

        addPTBaseCallAppAction("pop", new PTBaseCallAppInterface() {
            @Override
            public void callApp(String actionCode, String params) {
                PopModel model=PTTools.fromJson(params,PopModel.class);
                // A PTFragBaseActivity handles the pop itself and is told whether to close
                // (isFinishNv equal to 1) and what data to return.
                if(currentActivity instanceof PTFragBaseActivity){
                    PTFragBaseActivity fragBaseActivity=(PTFragBaseActivity)currentActivity;
                    fragBaseActivity.pop(model.isFinishNv==1,model.jsonData);
                }else{
                    // Any other Activity hands jsonData back under the "data" extra with RESULT_OK
                    // and finishes. Neither branch sends a reply.
                    Intent intent = new Intent();
                    intent.putExtra("data", model.jsonData);
                    currentActivity.setResult(Activity.RESULT_OK, intent);//回传数据
                    currentActivity.finish();//干掉本Activity
                }
            }
        });

        // Runs last, so the external map's entries are added after the built-ins and override any
        // with the same name. A null map adds nothing.
        if(PTBaseConfig.baseInfo!=null&&PTBaseConfig.baseInfo.callAppListener!=null){
            PTBaseInfo.PTShakeHandServiceListener listener= PTBaseConfig.baseInfo.callAppListener;
            Map<String,PTBaseCallAppInterface>listenerMap=listener.callApp(this);
            if(listenerMap!=null){
                this.actionMap.putAll(listenerMap);
            }
        }
    }

    /**
     * Public, so code holding the service can add or replace actions after construction. An
     * existing name is overwritten.
     */
    public void addPTBaseCallAppAction(String action,PTBaseCallAppInterface ptbcai){
        actionMap.put(action,ptbcai);
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect which handler runs.
     */
    public Map<String,PTBaseCallAppInterface>getActionMap(){
        return actionMap;
    }

    /**
     * 传递activity给代码执行
     */
    public Activity getCurrentActivity(){
        return currentActivity;
    }

    /**
     * 返回数据给web的另外一个方法 actionCode 是前端带的回调的key值
     * @param actionCode
     */
    public void returnToHand(String actionCode,String responseValue){
        // Without a listener the reply is dropped, so handlers can call this without checking.
        if(returnToHandListener!=null){
            returnToHandListener.returnToHand(actionCode,responseValue);
        }
    }

    /**
     * actionCode is the reply key to pass back to returnToHand. params is the raw string, which
     * each handler parses itself.
     */
    public interface PTBaseCallAppInterface{
        void callApp(String actionCode,String params);
    }

    /**
     * Filled from JSON by Gson. Fields absent from params keep the defaults below. maxCount
     * defaults to 0, and isNeedCrop turns cropping on only when it is 1.
     */
    public static class SelectImgModel{
        /*选取
         *图片的最大个数
         *
         */
        public int maxCount;

        /**
         * 图片的最大的宽度
         */
        public int maxWidth=1000;

        /**
         * 图片的最大的高度
         */
        public int maxHeight=1800;

        /**
         * 是否需要裁剪
         */
        public int isNeedCrop;

        /**
         * 裁剪框的x轴
         */
        public int scropX ;
        /**
         * 裁剪框的y轴
         */
        public int scropY;

    }

    /**
     * 缓存数据用的bean
     */
    public static class CacheDataModel {
        //用来存储的key值
        public String key;

        //用来存储的数据
        public String data;

    }

    /**
     * Parsed by goToFunc. paramsJson is forwarded as a string and is not parsed here.
     */
    public static class GoToFuncModel {

        //功能功能号
        public String funcCode;

        //功能附带额外的json数据
        public String paramsJson;
    }

    /**
     * Filled by Gson in pop. isFinishNv equal to 1 means close the page, and jsonData is passed
     * back unchanged.
     */
    private class PopModel{
        //是否关闭当前页面
        int isFinishNv;
        //jsonData 返回的数据
        String jsonData;
    }

    /**
     * 手机通信流的监听器
     */
    public interface PTBaseCallListener {
        /**
         *
         * @param service
         * @return 返回注册的action
         */
        Map<String,PTBaseCallAppInterface> callApp(PTShakeHandService service);
    }

    /**
     * Receives every reply: the actionCode from the request and a response string, which can be
     * null, empty, plain text or JSON, depending on the action.
     */
    public interface ReturnToHandListener{
        void returnToHand(String actionCode,String params);
    }


}
