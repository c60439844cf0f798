/*
 * Sends a named action, together with an Activity and a string argument, to the listener set in
 * PTBaseConfig.baseInfo. When the listener returns true, the action counts as handled. When there
 * is no listener or it returns false, the switch has no cases, so nothing more happens.
 */
package com.pt.ptbase.Services;

import android.app.Activity;

import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Utils.PTTools;

public class CommenTranstion {

    private static CommenTranstion instance = null;

    /**
     * A synchronized method with a second check inside it; the instance is built once, on first
     * use.
     */
    public static synchronized CommenTranstion getInstance() {
        if(instance == null){
            synchronized (CommenTranstion.class){
                if(instance == null){
                    instance = new CommenTranstion();
                }
            }
        }
        return instance;
    }


    public void goToFunc(String type, Activity activity, String dataNoStr){
        PTTools.loge("打开功能 "+type+"\n参数》"+dataNoStr);
        if(PTBaseConfig.baseInfo != null){
            PTBaseInfo.CommonTrastionInterface trastionInterface = PTBaseConfig.baseInfo.commonTrastionListener;
            if(trastionInterface != null){
                if(trastionInterface.dealCommonTranstionAction(type, activity, dataNoStr)){
                    return;
                }
            }
        }

        switch (type){

        }
    }
}
