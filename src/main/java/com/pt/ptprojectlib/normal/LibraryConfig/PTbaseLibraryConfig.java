/*
 * Builds the PTBaseInfo passed to PTBaseConfig.init, setting navigation colour, back icon style
 * and JSON posting, plus three hooks. In each hook, project-level hooks held in PTProjectConfig
 * take priority, with library defaults used only as a fallback. Native actions are merged as
 * project actions first, then actions from PTUmengLibraryConfig, then getProjectBaseUrl, with the
 * first entry for a key winning. init also registers a hook that passes activity results to
 * PTGetImgTool.
 */
package com.pt.ptprojectlib.normal.LibraryConfig;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.PTGetImgTool;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptflutterbase.Activitys.PTFlutterBaseActivity;
import com.pt.ptflutterbase.Beans.PTFlutterRouteBean;
import com.pt.ptprojectlib.PTProjectConfig;
import com.pt.ptprojectlib.R;
import com.pt.ptprojectlib.normal.NetUtils.ProjectNetUtils;
import com.pt.ptwebbase.Fragment.PTDefaultH5Frag;
import com.pt.ptwebbase.Services.WebCommenTranstion;

import java.util.HashMap;
import java.util.Map;

public class PTbaseLibraryConfig {
    /**
     * Created lazily by getInstance.
     */
    private static PTbaseLibraryConfig instance;
    private PTBaseInfo getBaseInfo(final Context context){
        PTBaseInfo info = new PTBaseInfo();
        info.baseNvBgColor = R.color.nv_color;
        info.isBackIconBlack=false;
        info.isNeedPostJson=true;
        // Called with a service and builds a new merged action map each time.
        info.callAppListener=new PTBaseInfo.PTShakeHandServiceListener() {
            @Override
            public Map<String, PTShakeHandService.PTBaseCallAppInterface> callApp(PTShakeHandService shakeHandService) {
                Map<String, PTShakeHandService.PTBaseCallAppInterface> callAppInterfaceMap=new HashMap<>();
                //添加project的方法
                if(PTProjectConfig.getInstance().shakeHandServiceListener!=null){
                    // Copied first so that project actions take precedence over every later
                    // source.
                    Map<String, PTShakeHandService.PTBaseCallAppInterface> temp=PTProjectConfig.getInstance().shakeHandServiceListener.callApp(shakeHandService);
                    if(temp!=null)
                        callAppInterfaceMap.putAll(temp);
                }
                //添加umeng的方法
                for (Map.Entry<String, PTShakeHandService.PTBaseCallAppInterface> entry : PTUmengLibraryConfig.getCallAppApi(shakeHandService).entrySet()) {
                    // Adds a library action only when no project action has claimed the key, so a
                    // project "wxPay" replaces the one from PTUmengLibraryConfig.
                    if (!callAppInterfaceMap.containsKey(entry.getKey()))
                        callAppInterfaceMap.put(entry.getKey(), entry.getValue());
                }

                //添加本次基础库需要的前端方法
                if (!callAppInterfaceMap.containsKey("getProjectBaseUrl"))
                callAppInterfaceMap.put("getProjectBaseUrl", new PTShakeHandService.PTBaseCallAppInterface() {
                    @Override
                    public void callApp(String callBackMsg, String json) {
                        // Replies with {"baseUrl": ...}, reading ProjectNetUtils.getBaseUrl at
                        // call time; this entry is added only if no earlier source defined the
                        // same key.
                        Map<String, Object> map_res = new HashMap<>();
                        map_res.put("baseUrl", ProjectNetUtils.getBaseUrl());
                        shakeHandService.returnToHand(callBackMsg,PTTools.toJson(map_res));
                    }
                });
                return callAppInterfaceMap;
            }
        };
        // A non-null fragment from the project lookup wins; otherwise both switch branches create
        // PTDefaultH5Frag, so every id, known or not, falls back to it.
        info.fragmentEnum=new PTBaseInfo.FragmentEnumInterface() {
            @Override
            public Fragment getFragmentById(String fragmentEnum) {
                if(PTProjectConfig.getInstance().fragmentEnum!=null){
                    Fragment temp=PTProjectConfig.getInstance().fragmentEnum.getFragmentById(fragmentEnum);
                    if(temp!=null)
                        return temp;
                }
                Fragment fragment=null;
                switch (fragmentEnum){
                    case "PTDefaultH5Frag":
                        fragment=new PTDefaultH5Frag();
                        break;
                    default:
                        fragment=new PTDefaultH5Frag();
                        break;
                }

                return fragment;
            }
        };
        info.commonTrastionListener=new PTBaseInfo.CommonTrastionInterface() {
            @Override
            public boolean dealCommonTranstionAction(String action, Activity activity, String parameterJson) {
                if(PTProjectConfig.getInstance().commonTrastionListener!=null){
                    if(PTProjectConfig.getInstance().commonTrastionListener.dealCommonTranstionAction(action,activity,parameterJson)){
                        return true;
                    }
                }
                boolean isDeal= WebCommenTranstion.getInstance().goToFunc(action,activity,parameterJson);
                if (isDeal){
                    return true;
                }
                switch (action){
                    case "openFlutter":
                        // "openFlutter" parses parameterJson as a PTFlutterRouteBean and opens the
                        // default Flutter activity; the method then reaches return false, as it
                        // does for any unmatched action.
                        PTFlutterBaseActivity.openDefaultFlutterActivity(activity,PTTools.fromJson(parameterJson, PTFlutterRouteBean.class));
                        break;
                }
                return false;
            }
        };
        return info;
    }
    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized PTbaseLibraryConfig getInstance(){
        if(instance==null)
            instance=new PTbaseLibraryConfig();
        return instance;
    }
    public void init(final Context context){
        // PTBaseConfig is set up before the activity-result hook is added, so PTGetImgTool
        // receives each result that PTProjectConfig dispatches.
        PTBaseConfig.init(context,getBaseInfo(context));
        PTProjectConfig.getInstance().addActivityLifeCircleCallBack(new PTBaseInfo.ActivityRecycleInterface() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                PTGetImgTool.onActivityResult(requestCode, resultCode, data);
            }
        });

    }
}
