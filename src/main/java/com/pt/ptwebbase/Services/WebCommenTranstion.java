/*
 * Installs and refreshes H5 bundles per "leader" name and opens H5 screens. Two SharedLab ints per
 * leader drive it: "local_<leader>_version" holds the app version the unpacked files were
 * installed for, and "<leader>_version" holds the last server bundle version installed, which is
 * sent in the update check. checkLocalInnerH5Infor unpacks the bundle shipped in assets whenever
 * the local key is below the current app version. checkNetInnerH5Infor asks the update host,
 * downloads a newer zip and unpacks it into the same folder. forceRefreshLocalH5 may reset the
 * local key before delegating to checkLocalInnerH5Infor, and goToFunc maps a tag plus JSON to a
 * PTDefaultH5Frag screen.
 */
package com.pt.ptwebbase.Services;

import android.Manifest;
import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.Bean.H5NetBean;
import com.pt.ptbase.Bean.PTBaseNetBean;
import com.pt.ptbase.NetUtils.BasenetUtils.HttpNetUtils;
import com.pt.ptbase.NetUtils.BasenetUtils.ReqPostObj;
import com.pt.ptbase.NetUtils.BasenetUtils.RespObjCall;
import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.PTFileUtils;
import com.pt.ptbase.Utils.PTPermissionUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptbase.Utils.SharedLab;
import com.pt.ptbase.Utils.ZipUtils;
import com.pt.ptwebbase.Beans.InnerH5Model;
import com.pt.ptwebbase.Fragment.PTBaseWebFragment;
import com.zenrovel.topden.sal.commom.URLConstant;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/*
 * 内部H5资源的检测、更新及功能跳转处理类
 * */
public class WebCommenTranstion {

    private static WebCommenTranstion instance;

    /**
     * Splits versionName on dots and weights each part by 100 to the power of its distance from
     * the end. "2.3.15" gives 2*10000 + 3*100 + 15 = 20315. Parts of 100 or more spill into the
     * next position, and a non-numeric part throws NumberFormatException.
     */
    private int getAppVersion(Activity scanAct){
        String[] numVersionStr = PhoneInfo.getPackageData(scanAct).versionName.split("\\.");
        int version = 0;
        for(int i=0;i<numVersionStr.length;i++){
            version += Integer.parseInt(numVersionStr[i])*Math.pow(100,numVersionStr.length-1-i);
        }

        return version;
    }

    public synchronized static WebCommenTranstion getInstance() {
        if (instance == null) {
            instance = new WebCommenTranstion();
        }



        return instance;
    }


    /**
     * The H5 update-check host: {topden.host}/update when the system property topden.host is set
     * (the replacement server), else the release host.
     */
    private static String getUpdateHost(){
        return URLConstant.host("update", "http://update.example");
    }

    /**
     * The same path is used by the asset install and by the download; both delete the zip after
     * unpacking.
     */
    private String getZipCachePath(Activity act,String leader){
        return PTConstant.getAppH5FilePath(act) + "/" + leader+".zip";
    }





    /**
     * Asks for storage permissions, then downloads zipUrl to <H5 dir>/<leader>.zip, deleting any
     * existing file first. The listener gets (true, file path) on success and (false, null) on a
     * download error or permission refusal. The boolean returned is whatever
     * checkAndApplypermission returns; the download result arrives later through the callback.
     */
    public static boolean showLoadInnerh5ProgressDialog(final Activity activity, final String zipUrl, final String leader, final InnerH5LoadResultListener l){


        return PTPermissionUtils.checkAndApplypermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}
                , new PTPermissionUtils.PermissionResultListener() {
            @Override
            public void requestPermissionResultOk() {

                String filePath =  PTConstant.getAppH5FilePath(activity);
                String fileName = leader+".zip";
                final File zipFile = new File(filePath+"/"+fileName);
                if(zipFile.exists()){
                    PTFileUtils.delete(zipFile);
                }
                new HttpNetUtils().downLoadFile(zipUrl, null, new FileCallBack(filePath, fileName) {
                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (l != null) {
                            l.zipLoadResult(false, null);
                        }
                        if (zipFile.exists()) {
                            // Removes a partial file so the existence check after a later success
                            // is not misled.
                            zipFile.delete();
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (l != null) {
                            l.zipLoadResult(true, response.getPath());
                        }
                    }
                });
            }

            @Override
            public void requestPermissionResultFailed() {
                if (l != null) {
                    l.zipLoadResult(false, null);
                }
            }
        });
    }





    /*
     * 检测本地资源的类
     * */
    public void checkLocalInnerH5Infor(String leader, Activity act, final InnerH5CheckListener l){
        // An empty leader means nothing to install, so the check counts as passed.
        if(leader==null||leader.length()==0){
            if(l!=null){
                l.checkH5Ok();
            }
            return;
        }




        //测试版的不需要加载本地资源
        if(PTTools.isDebugTest&&PTInnerH5Service.getInstance().isNeedLoadNetInnerWeb){

            if(l!=null){
                l.checkH5Ok();
            }
            return;
        }


        String cacheVersionKey = "local_"+leader+"_version";
        int localVersion = SharedLab.getInt(cacheVersionKey) ;


        int nowVersion = getAppVersion(act);

        // Example: a stored 0 (never installed or reset) against app version 20315 triggers a
        // reinstall from assets. After a network update the local key equals the app version, so
        // the downloaded files are kept.
        if(localVersion<nowVersion){//需要更新本地资源

            // Clearing the server version makes the next update check start from 0, because the
            // asset bundle replaces any downloaded one.
            SharedLab.setObject(leader+"_version",0);


            //直接将本地的进行替换

            String zipCachePath = getZipCachePath(act,leader);
            PTFileUtils.delete(new File(zipCachePath) );

            String appH5FilePath = PTConstant.getAppH5FilePath(act);

            File file = new File(appH5FilePath+"/"+leader);
            PTFileUtils.delete(file);


            //直接拷贝压缩包进行处理
            /*
             * 需要进行异常捕获
             * */
            try (InputStream zipIn = act.getResources().getAssets().open(leader + ".zip")) {
                boolean writeFile = PTFileUtils.writeFile(zipCachePath, zipIn);
                if(writeFile){

                    ZipUtils.UnZipFolder(zipCachePath,appH5FilePath);

                    // Recording the app version makes this install run once per app version.
                    SharedLab.setObject(cacheVersionKey,nowVersion);

                    //删除压缩包
                    PTFileUtils.delete(new File(zipCachePath  ));
                    if(l!=null){
                        l.checkH5Ok();
                    }
                    return;
                }
                PTTools.toast("资源加载失败");
            } catch (Exception e) {

                PTTools.toast("资源加载失败");
            }

            return;
        }
        //无需更新
        if(l!=null){
            l.checkH5Ok();
        }


    }



    /*
     * 检测是否新的App内资源版本
     * */
    public void checkNetInnerH5Infor(final String leader, final Activity activity){

        if(leader==null||leader.length()==0){

            return;
        }
        //测试版的不请求新的资源包
        if(PTTools.isDebugTest&&PTInnerH5Service.getInstance().isNeedLoadNetInnerWeb){
           return;
        }


        final String lastCacheAppVersionKey = "local_"+leader+"_version";
        final String netVersionKey = leader+"_version";

        final int nativeCacheVersion = SharedLab.getInt(netVersionKey)  ;


        // The clientVerTest path is used only when debug mode and isZipServiceSysTest are both
        // set.
        String url = (PTTools.isDebugTest&& PTInnerH5Service.getInstance().isZipServiceSysTest)?( getUpdateHost() + "/clientVerTest/" + "check.action"):( getUpdateHost() + "/clientVer/" + "check.action");//app处理的是clientType 为1

        Map<String, Object> paramsMap = new HashMap<>();
        // Sends the last installed server version (0 after an asset reinstall) and the numeric app
        // version as a string.
        paramsMap.put("version" ,nativeCacheVersion                    );
        paramsMap.put("clientType", 1);
        paramsMap.put("appKey", leader);
        final int appVersion = getAppVersion(activity);
        paramsMap.put("clientVersion", "" + appVersion);

        String data = PTTools.toJson(paramsMap);

        String key = "YOUR_VERSION_CLIENT_KEY";
        HashMap<String, String> map = new HashMap<>();
        map.put("data", data);
        HashMap<String, String> keyMap = new HashMap<>();
        // The "code" header is the uppercase MD5 of the exact JSON string sent as "data" followed
        // by the key, so both must come from the same string.
        keyMap.put("code", PTTools.md5(data + key).toUpperCase());
        ReqPostObj reqPostObj = new ReqPostObj();
        reqPostObj.addParams(map);
        reqPostObj.addHeaders(keyMap);

        HttpNetUtils.getInstance().postHttpData(url, reqPostObj, new RespObjCall<String>() {
            @Override
            public void onResponse(final String response, int id) {
                final PTBaseNetBean netBean = PTTools.fromJson(response, new TypeToken<PTBaseNetBean<H5NetBean>>() {}.getType());


                // Unparseable responses are dropped silently. Like non-zero codes and HTTP errors,
                // this leaves all keys unchanged until the next check.
                if(netBean==null){
                    return;
                }

                if(netBean.getCode()!=0){//error

                }else {
                    // Only update == 1 starts a download of getDownoadUrl.
                    if(((H5NetBean)netBean.getData()).getUpdate()==1){//可更新
                        //需要更新

                        final String appVersionCacheKey = "local_"+leader+"_version";



                        File file = new File(getZipCachePath(activity,leader) );
                        PTFileUtils.delete(file);

                        showLoadInnerh5ProgressDialog(activity, ((H5NetBean) netBean.getData()).getDownoadUrl(), leader,new InnerH5LoadResultListener() {
                            @Override
                            public void zipLoadResult(boolean isOk, String filePIPa) {
                                if(isOk){
                                    /*
                                     * 将资源拷贝到文件夹中；
                                     * 保存该版本锁对应的版本信息
                                     * */
                                    String zipCachePath = getZipCachePath(activity,leader);
                                    // If the zip is missing despite success, unpacking is skipped
                                    // but both keys below are still updated.
                                    if(new File(zipCachePath).exists()) {

                                        String appH5FilePath = PTConstant.getAppH5FilePath(activity);

                                        // Deleting the old folder first keeps files dropped from
                                        // the new bundle from lingering.
                                        File delFile = new File(appH5FilePath + "/" + leader);
                                        PTFileUtils.delete(delFile);
                                        try {
                                            ZipUtils.UnZipFolder(zipCachePath, appH5FilePath);

                                            SharedLab.setObject(appVersionCacheKey, ((H5NetBean) netBean.getData()).getCurrentVersion());

                                            //删除压缩包
                                            PTFileUtils.delete(new File(zipCachePath));
                                        } catch (Exception e) {
                                            //解压失败，下次启动时从本地包恢复并重新检测
                                            SharedLab.setObject(appVersionCacheKey, 0);
                                            // Returning here skips the server version update
                                            // below, so the next check asks again from the old
                                            // version.
                                            return;
                                        }
                                    }


                                    // The next check sends this version, so the same bundle is not
                                    // offered again.
                                    SharedLab.setObject(netVersionKey, ((H5NetBean) netBean.getData()).getCurrentVersion());
                                    // This overwrites the value stored after unpacking with the
                                    // app version, so checkLocalInnerH5Infor sees local equal to
                                    // app and keeps the downloaded files.
                                    SharedLab.setObject(appVersionCacheKey, appVersion);


                                    PTTools.loge("新版本安装完成 》》" + ((H5NetBean) netBean.getData()).getCurrentVersion() );
                                }
                            }

                        });



                    }
                }

            }

            @Override
            public void onHttpError(Call call, Exception e, int id) {

            }
        });


    }




    /*
     * 强制更新内部H5 的方法
     *
     * 先置回原有版本，在进行本地更新
     * */
    public void forceRefreshLocalH5(String leader , Activity activity , InnerH5CheckListener l ){
        if(leader==null||leader.length()==0){
            if(l!=null){
                l.checkH5Ok();
            }
            return;
        }

        String cacheVersionKey = "local_"+leader+"_version";
        int localVersion  =  SharedLab.getInt(cacheVersionKey) ;

        int nowCallLevelVersion = localVersion;
        int appVersion = getAppVersion(activity);
        if(nowCallLevelVersion<=appVersion){//无需修改本地资源,  安装的app 版本更新了

          int netVersion = SharedLab.getInt(leader+"_version")  ;

          if(netVersion==0){//不需要检测
              //重置版本
              SharedLab.setObject(cacheVersionKey,0);
          }


        }


        checkLocalInnerH5Infor(leader,activity,l);


    }


    /**
     * Returns true when a screen was started, and false for an unknown tag or a model without a
     * leader. A null funcTag makes the String switch throw NullPointerException.
     */
    public boolean goToFunc(String funcTag , Activity context , String url ){

        PTTools.loge("打开功能 " + funcTag +"\n" +
                "参数》" +url);

        switch (funcTag) {
            case "webH5": {

                // For "webH5" the url argument is passed as the page address to
                // WebJsonDataBean.getJsonData.
                PTSecondAct.goSecondAct(context, PTBaseWebFragment.WebJsonDataBean.getJsonData(url, 1, 1, null), "PTDefaultH5Frag");
                return true;
            }

            case "innerH5":
            case "localInnerH5":
            {//Inner

                    // For the inner tags the url argument is JSON for an InnerH5Model, not an
                    // address.
                    InnerH5Model h5Model = PTTools.fromJson(url, InnerH5Model.class);

                    if(h5Model==null||h5Model.getLeader()==null||h5Model.getLeader().length()==0){
                        return false;
                    }


                    String leader = h5Model.getLeader();
                    // Example: leader "shop" and urlPath "index.html" give
                    // getNetInnerH5Url("shop/index.html"), inside the leader folder that the
                    // install steps delete and refill.
                    String openUrl = PTInnerH5Service.getNetInnerH5Url(leader+"/"+h5Model.getUrlPath());

                    PTBaseWebFragment.WebJsonDataBean dataBean = new PTBaseWebFragment.WebJsonDataBean();
                    dataBean.openUrl = openUrl;
                    dataBean.paramsJson = h5Model.getParams();


                    String webDealDataJson = PTTools.toJson(dataBean);
                    PTSecondAct.goSecondAct(context, webDealDataJson , "PTDefaultH5Frag");


                    return true;




            }
            default:
                return false;
        }

    }


    /**
     * Called only when the leader's files are in place or no install is needed. A failed asset
     * install never calls it.
     */
    public interface InnerH5CheckListener {
        void checkH5Ok();
    }

    /**
     * isOk is false on a download error or permission refusal, and zipPath is then null.
     */
    public interface InnerH5LoadResultListener {
        //zip包下载结果回调
        void zipLoadResult(boolean isOk , String zipPath);
    }



}
