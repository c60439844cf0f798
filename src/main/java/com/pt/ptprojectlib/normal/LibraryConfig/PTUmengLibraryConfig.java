/*
 * Builds the table of named native actions that web pages invoke through PTShakeHandService: link
 * and image sharing, saving a picture to the album, payment, analytics sign-in, page and event
 * reports, and third-party login. Handlers that answer do so through shakeHandService.returnToHand
 * with the caller's callBackMsg. Share outcomes go through getJsApiShareListener as
 * PTBaseNetResponseBean JSON, code 0 on success and -1 on failure or cancel. Separately, init
 * hands the key settings and two logging callbacks to PTUmengConfig, then registers a hook that
 * passes activity results to UMShareAPI.
 */
package com.pt.ptprojectlib.normal.LibraryConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pt.ptbase.Bean.PTBaseNetResponseBean;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.PTImgLoadUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptprojectlib.PTProjectConfig;
import com.pt.ptumengbase.Bean.LLShareBean;
import com.pt.ptumengbase.PTUmengConfig;
import com.pt.ptumengbase.PTUmengInfo;
import com.pt.ptumengbase.Utils.PTShareUtils;
import com.pt.ptumengbase.wxapi.WxConfig;
import com.pt.ptwebbase.Fragment.PTJsUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

public class PTUmengLibraryConfig {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static  PTUmengLibraryConfig instance;
    /**
     * Assembles the settings that init hands to PTUmengConfig.init, attaching the two callback
     * fields below so the registration token and notification-click data are reported back here.
     */
    private PTUmengInfo getBaseInfo(){
        PTUmengInfo ptUmengInfo=new PTUmengInfo();
        ptUmengInfo.umengKey="YOUR_UMENG_APP_KEY";
        ptUmengInfo.wxAppKey="YOUR_WX_APP_ID";
        ptUmengInfo.wxAppSecret="YOUR_WX_APP_SECRET";
        ptUmengInfo.umengRegistResult=registCallBack;
        ptUmengInfo.notifyClickCallback=notifyOpenApp;
        return ptUmengInfo;
    }

    /**
     * Receives the device token passed through umengRegistResult and only logs it.
     */
    private PTUmengInfo.UmengCallBackStr registCallBack=new PTUmengInfo.UmengCallBackStr() {
        @Override
        public void callBack(String deviceToken) {
            PTTools.loge(deviceToken);
        }
    };

    /**
     * Receives the extras map of a clicked notification through notifyClickCallback and logs it as
     * JSON.
     */
    private PTUmengInfo.UmengCallBackMap notifyOpenApp=new PTUmengInfo.UmengCallBackMap() {
        @Override
        public void callBack(Map<String, String> map) {
            PTTools.loge(PTTools.toJson(map));
        }
    };

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized  PTUmengLibraryConfig getInstance(){
        if(instance==null)
            instance=new PTUmengLibraryConfig();
        return instance;
    }

    /**
     * Returns a fresh map on each call, keyed by the action name the web side sends;
     * PTbaseLibraryConfig merges it below any project-supplied actions.
     */
    public static Map<String, PTShakeHandService.PTBaseCallAppInterface> getCallAppApi(PTShakeHandService shakeHandService){
        // Read once when the map is built, so every handler acts on the activity that was current
        // at that moment, not at invocation time.
        final Activity activity = shakeHandService.getCurrentActivity();
        Map<String, PTShakeHandService.PTBaseCallAppInterface> callAppInterfaceMap=new HashMap<>();
        callAppInterfaceMap.put("showShareBoard", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String callBackMsg,String json) {
                LLShareBean llShareBean= PTTools.fromJson(json, LLShareBean.class);
                // Only a string that begins with "http" (indexOf returns 0) is left as a URL;
                // anything else, such as a data string, is decoded to a bitmap and set as the
                // share image.
                if(llShareBean.getShareImgUrl().indexOf("http")!=0){
                    llShareBean.setShareImg(PTTools.base64ToBitmap(llShareBean.getShareImgUrl()));
                }
                // The third argument is true for any nonzero shareType; the result is reported to
                // the page through getJsApiShareListener.
                PTShareUtils.showShareDialog(activity,llShareBean,llShareBean.getShareType()!=0,true,true,false,null,getJsApiShareListener(shakeHandService,callBackMsg));
            }
        });

        // platForm selects the target: 0 is WEIXIN, 1 WEIXIN_CIRCLE, 3 QQ, 4 QZONE, while 2 only
        // saves shareImgUrl to the album and returns.
        callAppInterfaceMap.put("goShare", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String callBackMsg, String json) {
                PTJsUtils.JsShareBean jsShareBean = PTTools.fromJson(json, PTJsUtils.JsShareBean.class);
                SHARE_MEDIA weixin_share_media = null;
                switch (jsShareBean.platForm){
                    case 0:
                        weixin_share_media = SHARE_MEDIA.WEIXIN;
                        break;
                    case 1:
                        weixin_share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case 2:
                        // Here "http" anywhere in the string means a remote image that is loaded
                        // asynchronously and saved once it arrives; otherwise the string is
                        // decoded as base64 on the spot.
                        if(jsShareBean.shareImgUrl.contains("http")){
                            PTImgLoadUtils.loadBitmap(activity, jsShareBean.shareImgUrl, new PTImgLoadUtils.PTBitmapLoadInterface() {
                                @Override
                                public void loadBitmapSucceed(Bitmap bitmap) {
                                    if(bitmap!=null){
                                        PTShareUtils.saveImgToAlbum(activity,bitmap);
                                    }
                                }

                                // A failed load saves nothing and sends no reply.
                                @Override
                                public void loadBitmapFailed(Exception e) {

                                }
                            });
                        }else{
                            Bitmap bitmap = PTTools.base64ToBitmap(jsShareBean.shareImgUrl);
                            if(bitmap!=null){
                                PTShareUtils.saveImgToAlbum(activity,bitmap);
                            }
                        }
                        // Case 2 ends the handler, so no ShareAction is built and returnToHand is
                        // never called for it.
                        return;
                    case 3:
                        weixin_share_media = SHARE_MEDIA.QQ;
                        break;
                    case 4:
                        weixin_share_media = SHARE_MEDIA.QZONE;
                        break;
                }
                Bitmap shareImg=null;
                // Only strings containing "base64," are decoded; if decoding yields null, or the
                // marker is absent, UMImage receives the string as a URL instead.
                if(jsShareBean.shareImgUrl.contains("base64,")){
                    shareImg=PTTools.base64ToBitmap(jsShareBean.shareImgUrl);
                }
                UMImage umImage = null;
                if(shareImg!=null){
                    umImage=new UMImage(activity,shareImg);
                }else{
                    umImage=new UMImage(activity,jsShareBean.shareImgUrl);
                }
                // shareType 0 shares a web card (link, title, thumbnail from umImage,
                // description), 1 shares the image alone, and any other value shares nothing and
                // sends no reply.
                if(jsShareBean.shareType==0) {
                    UMWeb web = new UMWeb(jsShareBean.shareLinkUrl);
                    web.setTitle(jsShareBean.shareTitle);
                    web.setThumb(umImage);
                    web.setDescription(jsShareBean.shareContent);
                    new ShareAction(activity).setPlatform(weixin_share_media)

                            .withMedia(web)
                            .setCallback(getJsApiShareListener(shakeHandService,callBackMsg)).share();
                }else if(jsShareBean.shareType==1){
                    new ShareAction(activity).setPlatform(weixin_share_media).setCallback(getJsApiShareListener(shakeHandService,callBackMsg)).withMedia(umImage).share();
                }
            }
        });

        callAppInterfaceMap.put("wxPay", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(final String callBackMsg, String json) {
                // The app id is read from PTUmengConfig.umengInfo at call time, and the json
                // payload goes to WxConfig.wxPay unchanged; the whole BaseResp is serialized back
                // to the page.
                WxConfig.wxPay(activity, PTUmengConfig.umengInfo.wxAppKey, json, new WxConfig.WxPayListener() {
                    @Override
                    public void wxPayResult(BaseResp baseResp) {
                        shakeHandService.returnToHand(callBackMsg,PTTools.toJson(baseResp));
                    }
                });
            }
        });
        callAppInterfaceMap.put("umMobClickLogin", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String callBackMsg, String json) {
                // Both fields null signs the profile off; only thirdName null signs in with userId
                // alone; otherwise signs in with userId and thirdName. For example {"userId":"42"}
                // signs in and {} signs off; none of these branches reply.
                UmLoginModel umLoginModel=PTTools.fromJson(json,UmLoginModel.class);
                if(umLoginModel.thirdName==null&&umLoginModel.userId==null){
                    MobclickAgent.onProfileSignOff();
                }else if(umLoginModel.thirdName==null){
                    MobclickAgent.onProfileSignIn(umLoginModel.userId);
                }else {
                    MobclickAgent.onProfileSignIn(umLoginModel.userId,umLoginModel.thirdName);
                }
            }
        });
        callAppInterfaceMap.put("umMobClickPageShow", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String callBackMsg, String json) {
                UmPageShowModel umPageShowModel=PTTools.fromJson(json,UmPageShowModel.class);
                // isShow 0 ends the page named pageName, and any other value starts it, so the
                // page must send matching pairs with the same name.
                if(umPageShowModel.isShow==0){
                    MobclickAgent.onPageEnd(umPageShowModel.pageName);
                }else{
                    MobclickAgent.onPageStart(umPageShowModel.pageName);
                }
            }
        });
        callAppInterfaceMap.put("umMobClickEvent", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String callBackMsg, String json) {
                UmEventModel umEventModel=PTTools.fromJson(json,UmEventModel.class);
                // Forwards the event id and attribute map as given, with no reply to the page.
                MobclickAgent.onEventObject(activity,umEventModel.eventId,umEventModel.eventMap);
            }
        });

        callAppInterfaceMap.put("wxLogin", new PTShakeHandService.PTBaseCallAppInterface() {
            @Override
            public void callApp(String callBackMsg, String json) {
                // Exactly one reply is sent per outcome: profile data on completion, or a -1
                // response whose message reads login failed or login cancelled.
                PTShareUtils.wxLogin(activity, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        // Copies just these five keys from the returned profile map; a key absent
                        // from the map is sent as a null value.
                        Map<String, Object> map_res=new HashMap<>();
                        String unionid = map.get("unionid");
                        String openid = map.get("openid");
                        String iconurl = map.get("iconurl");
                        String name = map.get("name");
                        String gender = map.get("gender");
                        map_res.put("unionid",unionid);
                        map_res.put("openid",openid);
                        map_res.put("iconurl",iconurl);
                        map_res.put("name",name);
                        map_res.put("gender",gender);
                        shakeHandService.returnToHand(callBackMsg, PTTools.toJson(map_res));
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        PTBaseNetResponseBean baseNetResponseBean=new PTBaseNetResponseBean<>(-1,"登录失败",null);
                        shakeHandService.returnToHand(callBackMsg,PTTools.toJson(baseNetResponseBean));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        PTBaseNetResponseBean baseNetResponseBean=new PTBaseNetResponseBean<>(-1,"登录取消",null);
                        shakeHandService.returnToHand(callBackMsg,PTTools.toJson(baseNetResponseBean));
                    }
                });
            }
        });
        return callAppInterfaceMap;
    }

    /**
     * Each share outcome except onStart and saveToAlbum answers the page once with a code and a
     * short message for success, failure or cancel.
     */
    private static PTShareUtils.LLShareSaveAlbumListener getJsApiShareListener(final PTShakeHandService shakeHandService, final String callBackMsg){
        return new PTShareUtils.LLShareSaveAlbumListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                PTBaseNetResponseBean baseNetResponseBean=new PTBaseNetResponseBean<>(0,"分享成功",null);
                shakeHandService.returnToHand(callBackMsg,PTTools.toJson(baseNetResponseBean));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                PTBaseNetResponseBean baseNetResponseBean=new PTBaseNetResponseBean<>(-1,"分享失败",null);
                shakeHandService.returnToHand(callBackMsg,PTTools.toJson(baseNetResponseBean));
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                PTBaseNetResponseBean baseNetResponseBean=new PTBaseNetResponseBean<>(-1,"分享取消",null);
                shakeHandService.returnToHand(callBackMsg,PTTools.toJson(baseNetResponseBean));
            }

            @Override
            public void saveToAlbum(boolean b) {

            }
        };
    }




    /**
     * Order matters: PTUmengConfig is set up first, then the hook passing activity results to
     * UMShareAPI is added through PTProjectConfig, which the share and login SDK relies on to
     * deliver its callbacks.
     */
    public void init(final Context context){
        PTUmengConfig.init(context,getBaseInfo());
        PTProjectConfig.getInstance().addActivityLifeCircleCallBack(new PTBaseInfo.ActivityRecycleInterface() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
            }
        });
    }
    /**
     * JSON shape expected by umMobClickEvent.
     */
    private class UmEventModel{
        String eventId;
        Map<String, Object> eventMap;
    }
    /**
     * JSON shape expected by umMobClickPageShow; isShow 0 means the page ended.
     */
    private class UmPageShowModel{
        String pageName;
        int isShow;
    }
    /**
     * JSON shape expected by umMobClickLogin; a null field selects the branch taken.
     */
    private class UmLoginModel{
        String userId;
        String thirdName;
    }
}
