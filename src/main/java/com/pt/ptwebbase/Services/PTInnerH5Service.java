/*
 * Reads web startup settings once and turns relative H5 paths into URLs to load. getInstance
 * creates the single instance lazily and calls initData, so both flags and the base URL reflect
 * the JSON stored under "appStartWebInfo" at first access. getNetInnerH5Url uses the base URL only
 * when PTTools.isDebugTest and isNeedLoadNetInnerWeb are both true, and otherwise builds a file
 * URL under the app's H5 directory.
 */
package com.pt.ptwebbase.Services;

import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptwebbase.PTBaseWebConfig;

import java.util.Map;

public class PTInnerH5Service {
    private static PTInnerH5Service instance;

    public boolean isZipServiceSysTest = false;
    public boolean isNeedLoadNetInnerWeb = false;

    public String nativeH5BaseUrl = "http://192.168.43.26:8080/";

    public synchronized static PTInnerH5Service getInstance(){
        if(instance==null){
            instance = new PTInnerH5Service();

            // instance is assigned before initData runs, so if parsing throws, later calls get the
            // instance with whatever fields were set before the failure.
            instance.initData();
        }

        return instance;
    }


    //获取构造的访问H5 的url
    public static String getNetInnerH5Url(String clientUrl){
        String openUrl;
        if(PTTools.isDebugTest&&getInstance().isNeedLoadNetInnerWeb) {
            openUrl = getInstance().nativeH5BaseUrl + clientUrl;
        }else {
            openUrl = "file://"
                    + PTConstant.getAppH5FilePath(PTBaseWebConfig.baseInfo.applicationContext)
                    + "/"
                    + clientUrl;
            PTTools.loge("访问的Url 》》 " + openUrl);
        }
        return openUrl;
    }

    public void initData(){
        String datas = SharedLab.getString("appStartWebInfo");
        if(datas!=null){
            Map<String,String> dataMap = PTTools.fromJson(datas,Map.class);
            if(dataMap!=null){
                if(dataMap.get("zipServiceSys")!=null) {

                    // A stored "0" turns the flag on and any other number turns it off; a
                    // non-numeric value makes parseInt throw out of initData.
                    isZipServiceSysTest = Integer.parseInt(dataMap.get("zipServiceSys")) == 0;
                }

                if(dataMap.get("netZipFrom")!=null) {
                    isNeedLoadNetInnerWeb = Integer.parseInt(dataMap.get("netZipFrom")) == 0;
                }

                if(dataMap.get("innerH5Url")!=null){
                    nativeH5BaseUrl = dataMap.get("innerH5Url");
                }
            }
        }




    }
}
