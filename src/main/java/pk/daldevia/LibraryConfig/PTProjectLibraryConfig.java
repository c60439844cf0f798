/*
 * Wires the app's behaviour into the shared base library through one static entry point,
 * initProjectConfig, which installs listener objects on the library's config singletons. The
 * network listener shapes request headers and bodies, and it wraps ".action" URLs with a timestamp
 * id and an optional encoded user id. The action listener, the app-call map and the fragment
 * lookup each route string keys to screens or replies. initProjectConfig must run before any
 * request or web call relies on these listeners; each call replaces the earlier listeners.
 */
package pk.daldevia.LibraryConfig;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.ui.circle.recourse.selectedarea.SelectedAreaActivity;
import com.zenrovel.topden.ui.information.VideoDetailFragment;
import com.pt.ptbase.Activity.Base.PTSecondAct;
import com.pt.ptbase.NetUtils.BasenetUtils.ThreeDes;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.PTBaseInfo;
import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.PTGetImgTool;
import com.pt.ptbase.Utils.PTImageUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptprojectlib.PTProjectConfig;
import com.pt.ptwebbase.Fragment.PTJsUtils;
import com.pt.ptwebbase.Services.WebCommenTranstion;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PTProjectLibraryConfig {

    /**
     * Replaces netUtilsListener on the shared base info; all three methods treat URLs containing
     * ".action" differently from all other URLs.
     */
    private static void dealBaseNet(){
        final PTBaseInfo info= PTBaseConfig.baseInfo;
        // info is captured so getHeaderByParams can read appContext at request time, not at setup
        // time.
        info.netUtilsListener=new PTBaseInfo.PTBaseNetUtilsInterface(){

            @Override
            public Map<String, String> getHeaderByParams(String url, Map<String, String> headerMap) {
                // The incoming headerMap is ignored: a new map is built, so non-".action" URLs get
                // an empty header map.
                Map<String, String> result = new HashMap<>();
                if (url.contains(".action")) {
                    // A fresh id is made per request, and the same value is used both as the
                    // trainId header and as the second argument to ThreeDes.encode.
                    String tranid = getTranid();
                    result.put("trainId", tranid);
                    AccountHelper instance = AccountHelper.getInstance();
                    // An optId of 0 is treated as logged out, so the userId header is left out.
                    if (instance.getOptId() != 0) {
                        result.put("userId", ThreeDes.encode(instance.getOptId() +"", tranid));
                    }
                    result.put("appType","1");
                    result.put("appVersion",  PhoneInfo.getPackageData(info.appContext).versionName);

                }
                return result;
            }

            @Override
            public String getJsonParams(String url, Object params) {
                // A null params becomes an empty map, so it serializes as "{}" rather than failing
                // in toJson.
                if(params==null){
                    params=new HashMap<>();
                }
                // For ".action" URLs the caller's params are serialized to a JSON string and
                // nested under "data", giving a body like
                // {"trainId":"...","userId":"...","data":"{...}"}; other URLs send params as plain
                // JSON.
                if (url.contains(".action")) {
                    Map<String,Object> data = new HashMap<>();
                    String tranid = getTranid();
                    data.put("trainId",tranid);
                    AccountHelper instance = AccountHelper.getInstance();
                    if (instance.getOptId() != 0) {
                        data.put("userId", ThreeDes.encode(instance.getOptId() +"", tranid));
                    }
                    data.put("data",PTTools.toJson(params));
                    return PTTools.toJson(data);
                }else{
                    return PTTools.toJson(params);
                }
            }

            @Override
            public Map<String, String> getMapParams(String url, Map<String, Object> params) {
                if(params==null){
                    params=new HashMap<>();
                }
                Map<String,String> data=new HashMap<>();
                // Form-style requests to ".action" URLs get the same three fields as the JSON
                // body, with data as a JSON string.
                if (url.contains(".action")) {
                    data.put("data",PTTools.toJson(params));
                    String tranid = getTranid();
                    data.put("trainId",tranid);
                    AccountHelper instance = AccountHelper.getInstance();
                    if (instance.getOptId() != 0) {
                        data.put("userId", ThreeDes.encode(instance.getOptId() +"", tranid));
                    }
                }else{
                    // Other URLs get each value turned to text with +"", so a null value becomes
                    // the string "null".
                    for(String key:params.keySet()){
                        data.put(key,params.get(key)+"");
                    }
                }
                return data;
            }
        };
    }


    /**
     * Builds a 24-character id from the current time to the millisecond.
     */
    private static String getTranid() {
        // This pattern always yields 17 digits, for example 20240101120000123 for noon plus 123
        // ms.
        String key = "yyyyMMddHHmmssSSS";
        SimpleDateFormat format = new SimpleDateFormat(key);
        String dateStr = format.format(System.currentTimeMillis());
        // pad the timestamp with zeros to 24 characters
        String preStr = "%1$0" + (24 - dateStr.length()) + "d";
        // With 17 digits the format becomes "%1$07d", and formatting 0 gives "0000000", so the
        // returned id is 17 + 7 = 24 characters long.
        String extStr = String.format(preStr, 0);
        return dateStr + extStr;
    }


    /**
     * base库配置
     */
    public static void initProjectConfig(Context context) {
        // The project config is initialised first, so the listener fields set below are not
        // overwritten by init.
        PTProjectConfig.getInstance().init(context);
        dealBaseNet();
        // Maps web or push action codes to screens; returning true tells the caller the action was
        // handled.
        PTProjectConfig.getInstance().commonTrastionListener=new PTBaseInfo.CommonTrastionInterface(){
            @Override
            public boolean dealCommonTranstionAction(String action, Activity currentAct, String relatedId) {
                switch (action){
                    case "zhuanjiawenzhen":
                        SelectedAreaActivity.startActivity(currentAct);
                        return true;
                    default:
                        // Actions not matched here fall through to the shared web transition
                        // handler, and the result is false only if that handler also declines.
                        if(WebCommenTranstion.getInstance().goToFunc(action,currentAct,relatedId)){
                            return true;
                        }
                        return false;
                }

            }
        };
        // Builds the table of named calls that web pages can invoke; each entry replies through
        // service.returnToHand with the caller's actionCode.
        PTProjectConfig.getInstance().shakeHandServiceListener=new PTBaseInfo.PTShakeHandServiceListener(){

            @Override
            public Map<String, PTShakeHandService.PTBaseCallAppInterface> callApp(final PTShakeHandService service) {
                Map<String, PTShakeHandService.PTBaseCallAppInterface> callAppMap=new HashMap<>();
                //获取当前账号信息
                callAppMap.put("getUserData", new PTShakeHandService.PTBaseCallAppInterface() {
                    @Override
                    public void callApp(final String actionCode, String params) {
                        Operator op= AccountHelper.getInstance().getOperator();
                        User user= AccountHelper.getInstance().getAccount();
                        // If no operator is logged in, no reply is sent, so the page waits with no
                        // answer.
                        if(op!=null) {
                            String userStr = PTTools.toJson(user);
                            String opStr = PTTools.toJson(op);
                            Map<String, Object> map = new HashMap<>();
                            // The user fields go in first and the operator fields after, so on a
                            // duplicate key the operator's value wins.
                            map.putAll(PTTools.fromJson(userStr, Map.class));
                            map.putAll(PTTools.fromJson(opStr, Map.class));

                            String gettrue = PTTools.toJson(map);

                            service.returnToHand(actionCode, gettrue);
                        }
                    }
                });
                //选择项目图片
                callAppMap.put("getYayiImg", new PTShakeHandService.PTBaseCallAppInterface() {
                    @Override
                    public void callApp(final String actionCode, String params) {
                        // params must be JSON for SelectImgModel; bean is final so the image
                        // callback below can read its limits.
                        final PTJsUtils.SelectImgModel bean= PTTools.fromJson(params, PTJsUtils.SelectImgModel.class);


                        // The listener is set before getImg starts, so that the picked image
                        // reaches this action's reply.
                        PTGetImgTool.setGetlistener(new PTGetImgTool.PTGetImgListener() {
                            @Override
                            public void getResultImg(List<String> imgList) {
                                // Only the first picked image is used, since getImg is asked for a
                                // count of 1 below.
                                String filePath = imgList.get(0);
                                PTTools.loge(filePath);
                                //将图片缩放处理后返回
                                int maxwidth=bean.maxWidth;
                                int maxHeight=bean.maxHeight;
                                // The smaller side limit is used as the thumbnail size, for
                                // example 800 by 600 gives 600.
                                int targetWidthHeight=maxwidth>=maxHeight?maxHeight:maxwidth;
                                Bitmap result = PTImageUtils.getThundImg(filePath, targetWidthHeight);
                                // The MIME subtype is swapped for the file's detected image type,
                                // for example "jpeg" gives "data:image/jpeg;base64,".
                                String tempStr = "data:image/png;base64,".replace("png", PTImageUtils.getImageStyle(filePath));
                                String gettrue=tempStr+PTTools.bitmapToBase64(result);
                                // The data URI is wrapped in double quotes so the reply is a valid
                                // JSON string.
                                gettrue="\""+gettrue+"\"";
                                service.returnToHand(actionCode,gettrue);
                            }
                        });
                        // isNeedCrop is 1 for cropping; any other value turns cropping off.
                        PTGetImgTool.getImg(service.getCurrentActivity(),0,1
                                ,bean.isNeedCrop==1?true:false,true,bean.maxWidth,bean.maxHeight,bean.scropX,bean.scropY);
                    }
                });
                callAppMap.put("gotoVideoDetail", new PTShakeHandService.PTBaseCallAppInterface() {
                    @Override
                    public void callApp(String actionCode, String params) {
                        // The raw params string is handed to the detail screen unchanged, and no
                        // reply is sent for this action.
                        PTSecondAct.goSecondAct(service.getCurrentActivity(),params, PTFragmentEnum.VideoDetailFragment);
                    }
                });
                return callAppMap;
            }
        };

        // Resolves fragment ids for the shared second activity; any id other than
        // VideoDetailFragment yields null.
        PTProjectConfig.getInstance().fragmentEnum=new PTBaseInfo.FragmentEnumInterface(){
            @Override
            public Fragment getFragmentById(String fragmentId) {
                Fragment result = null;
                switch (fragmentId){
                    case PTFragmentEnum.VideoDetailFragment:
                        result = new VideoDetailFragment();
                        break;
                }
                return result;
            }
        };
    }
}
