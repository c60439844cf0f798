/*
 * Holds string keys that name actions such as logging, navigation, network and cache requests,
 * encryption, images, sharing, payment and screen brightness. Each value equals its field name
 * except shareProductImg, whose value is shareProduct. Any comparison against a raw string must
 * therefore use shareProduct for that key.
 */
package com.pt.ptbase.Services;

public class PTShakeHandKeys {

    //日志
    public static final String loge = "loge";
    //吐司
    public static final String toast = "toast";
    //设置标题
    public static final String setTitle = "setTitle";
    /**
     * Spellings such as showNv, getScrrenLight and setShareInfor are part of the value, not just
     * the field name, so renaming a field alone leaves its key string unchanged.
     */
    public static final String showMask = "showMask";
    public static final String showNv= "showNv";
    //返回
    public static final String pop = "pop";
    //是否展示返回按钮
    public static final String showBackBtn = "showBackBtn";

    //跳下一页
    public static final String goToNextVc = "goToNextVc";

    //统计 用户登录
    public static final String umMobClickLogin = "umMobClickLogin";
    //统计   页面展示事件的
    public static final String umMobClickPageShow = "umMobClickPageShow";
    //统计 事件上传
    public static final String umMobClickEvent = "umMobClickEvent";

    //显示状态栏
    public static final String showStatusBar = "showStatusBar";
    //返回状态条高度
    public static final String statusBarHeight = "statusBarHeight";

    /** 网络数据相关*/
    //网络数据
    public static final String getNetData = "getNetData";
    //网络数据
    public static final String postNetData = "postNetData";
    //加载图片
    public static final String loadNetImgData = "loadNetImgData";


    //获取缓存数据
    public static final String getCacheData = "getCacheData";
    //加密
    public static final String desEncode = "desEncode";
    //解密
    public static final String desDecode = "desDecode";

    //缓存数据操作
    public static final String cacheData = "cacheData";

    //获取缓存中的用户信息
    public static final String getUserData = "getUserData";

    //分享产品
    public static final String shareProductImg = "shareProduct";
    public static final String getOneImg = "getOneImg";


    //获取app文件中的一张图片
    public static final String getLocalImg = "getLocalImg";
    //加载文件夹中的图片，转成base64
    public static final String loadLocalImgBase64 = "loadLocalImgBase64";
    //获取图片地址
    public static final String getLocalImgUrl = "getLocalImgUrl";


    public static final String getUrlParams = "getUrlParams";

    //调用第三方分享
    public static final String goShare = "goShare";



    //摇一摇相关
    //获取屏幕亮度
    public static final String getScrrenLight = "getScrrenLight";
    //设置亮度
    public static final String setScrrenLight = "setScrrenLight";
    //设置屏幕常亮
    public static final String setScrrenStillLight = "setScrrenStillLight";


    // 收银台支付
    public static final String wxPay = "wxPay";


    public static final String goToProductDetail = "goToProductDetail";

    public static final String wxLogin = "wxLogin";

    // PDF
    public static final String pdfView = "pdfView";
    // 视频
    public static final String systemPlayVideo = "systemPlayVideo";

    public static final String showBigImg = "showBigImg";

    /**
     * This is the same text as the name of CommenTranstion's goToFunc method, which takes an
     * action type string.
     */
    public static final String goToFunc = "goToFunc";

    public static final String callTel = "callTel";
    public static final String saveTextToClipboard = "saveTextToClipboard";
    public static final String gotoVueVc = "gotoVueVc";

    public static final String showShareBoard = "showShareBoard";
    public static final String setShareInfor = "setShareInfor";


}
