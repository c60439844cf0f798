/*
 * Holds app-wide listener hooks in a lazily created singleton and sets up each library's default
 * configuration. Callers get the instance with getInstance, fill in the public listener fields,
 * and call init with a Context. Activity lifecycle callbacks go straight into the shared list in
 * PTBaseConfig.baseInfo.
 */
package com.pt.ptprojectlib;

import android.content.Context;

import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptflutterbase.PTBaseFlutterConfig;
import com.pt.ptprojectlib.normal.LibraryConfig.PTUmengLibraryConfig;
import com.pt.ptprojectlib.normal.LibraryConfig.PTWebLibraryConfig;
import com.pt.ptprojectlib.normal.LibraryConfig.PTbaseLibraryConfig;

public class PTProjectConfig {
    private static PTProjectConfig instance;
    /**
     * Because the method is synchronized, concurrent first calls share one instance instead of
     * each creating its own.
     */
    public synchronized static PTProjectConfig getInstance(){
        if (instance == null) {
            instance = new PTProjectConfig();
        }
        return instance;
    }
    public PTBaseInfo.CommonTrastionInterface commonTrastionListener;
    public PTBaseInfo.FragmentEnumInterface fragmentEnum;
    /**
     * 握手服务监听
     */
    public PTBaseInfo.PTShakeHandServiceListener shakeHandServiceListener;

    public void addActivityLifeCircleCallBack(PTBaseInfo.ActivityRecycleInterface activityRecycle){
        // Appends without checking for duplicates, so registering the same callback twice adds it
        // twice.
        PTBaseConfig.baseInfo.activityRecycleList.add(activityRecycle);
    }


    /**
     * 初始化各基础库的默认配置
     * @param context
     */
    public void init(Context context){
        // The library configs are initialized in this fixed order, and the Flutter config comes
        // last through a static call instead of an instance.
        PTbaseLibraryConfig.getInstance().init(context);
        PTWebLibraryConfig.getInstance().init(context);
        PTUmengLibraryConfig.getInstance().init(context);
        PTBaseFlutterConfig.init(context);


    }
}
