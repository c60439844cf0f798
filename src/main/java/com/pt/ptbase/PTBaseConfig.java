/*
 * Stores the app's PTBaseInfo in a static field and initializes shared storage, debug detection,
 * toasts and the HTTP client. Call init once at startup, before any PTBaseActivity reads baseInfo.
 */
package com.pt.ptbase;

import android.content.Context;

import com.pt.ptbase.NetUtils.BasenetUtils.HttpNetUtils;
import com.pt.ptbase.Utils.PTToast;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptbase.Utils.SharedLab;

/**
 * 初始化一些全局的业务或者框架管理
 * 在APP初始化的时候需要先初始化，若需改动，go PTBaseInfo
 */
public class PTBaseConfig {

    public static PTBaseInfo baseInfo;
    public static void init(Context mContext, PTBaseInfo baseInfo){
        PTBaseConfig.baseInfo = baseInfo;
        baseInfo.appContext = mContext;
        SharedLab.init(mContext);
        PhoneInfo.isApkDebugable(mContext);//初始化下PTTools的debug环境
        // Runs after isApkDebugable, so false is the flag's final value here.
        PTTools.isDebugTest = false;//默认是有debug环境，但是这里把它关闭
        PTToast.init(mContext);//初始化toast样式
        //初始化网络框架
        HttpNetUtils.initOkHttpUtil();
    }
}
