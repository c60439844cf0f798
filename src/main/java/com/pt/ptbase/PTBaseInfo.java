/*
 * Mutable settings object passed to PTBaseConfig.init and read through the static
 * PTBaseConfig.baseInfo. Its fields hold the app context, resource ids, flags and callback
 * interfaces that the base activities consult. The nested interfaces are extension points that an
 * app implements and assigns to the matching fields.
 */
package com.pt.ptbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.pt.ptbase.Services.PTShakeHandService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PTBaseInfo{

    public String uploadImgUrl;//图片上传的地址

    public Context appContext;//保存APP的context

    public PTShakeHandServiceListener callAppListener;

    public int baseNvBgColor = R.color.default_nv_bg_color;//头部区域的背景色

    public int loadingImgRes = R.drawable.zixun_loading;//加载时候的图片资源

    /**
     * PTSecondAct switches the status bar to dark mode when this is true and to light mode
     * otherwise.
     */
    public boolean isBackIconBlack = false;//是否为黑色底色，默认为白色底色（白色底色是黑色的返回键）

    public PTBaseNetUtilsInterface netUtilsListener;//请求网络时候会用到的一些处理，可用于传入一些公同参数，或者修改层级格式

    /**
     * PTSecondAct looks up fragments here; a null field or a null result means no fragment is
     * pushed.
     */
    public FragmentEnumInterface fragmentEnum;//Fragment的唯一标识符，直接继承它重写方法初始化

    public CommonTrastionInterface commonTrastionListener;

    public boolean isNeedPostJson = false;

    /**
     * The reference is final but the list is mutable, so apps add modules to it. PTBaseActivity
     * calls each module's onCreate and, for results the image tool did not consume, its
     * onActivityResult, in list order.
     */
    public final List<ActivityRecycleInterface> activityRecycleList = new ArrayList<>();

    /**
     * 此KV表示网络请求方式时，前端组件带的参数以及此参数对应的值
     * 可用于传入一些公同参数，或者修改层级格式
     */
    public interface PTBaseNetUtilsInterface{
        /**
         *@param methodUrl 请求的路径
         * @param params 请求的参数
         * @return 请求用的header
         */
        Map<String, String> getHeaderByParams(String methodUrl, Map<String,String> params);

        /**
         *@param methodUrl 请求的路径
         * @param params 请求的参数
         * @return 请求用的json参数
         */
        String getJsonParams(String methodUrl, Object params);

        /**
         *@param methodUrl 请求的路径
         * @param params 请求的参数
         * @return 请求用的参数
         */
        Map<String,String> getMapParams(String methodUrl, Map<String, Object> params);

    }



    public interface PTShakeHandServiceListener {
        Map<String, PTShakeHandService.PTBaseCallAppInterface> callApp(PTShakeHandService service);
    }
    /**
     * 获取fragment的简单工厂
     */
    public interface  FragmentEnumInterface{
        /**
         * @param id
         * @return 返回对应Fragment
         */
        Fragment getFragmentById(String id);
    }

    public interface CommonTrastionInterface{
        /**
         * @param action PTCommonTranstion type
         * @param currentAct
         * @param data
         * @return 如果处理了这个事件返回true
         */
        boolean dealCommonTranstionAction(String action, Activity currentAct, String data);
    }

    /**
     * onCreate has an empty default and is optional; onActivityResult must be implemented.
     */
    public static abstract class ActivityRecycleInterface {
        public void onCreate(Activity self, Bundle savedInstanceState){

        }

        public abstract void onActivityResult(Activity self,int requestCode, int resultCode, Intent data);

    }
}
