/*
 * Handles the start-ad request: a network error or any code other than 0 goes straight to the
 * entry gate, while code 0 stores the ad on the activity and loads its image through
 * BitmapLoadListener.
 */
package com.zenrovel.topden.ui.splash;

import com.zenrovel.topden.data.bean.StartAdBean;
import com.pt.ptbase.Bean.PTBaseNetResponseBean;
import com.pt.ptbase.NetUtils.BasenetUtils.RespObjCall;
import com.pt.ptbase.Utils.PTImgLoadUtils;
import com.pt.ptbase.Utils.PTTools;

import okhttp3.Call;

class StartAdCallback extends RespObjCall<String> {

    final SplashActivity activity;

    StartAdCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpError(Call arg0, Exception error, int arg2) {
        activity.checkPrivacyAndEnter();
    }

    @Override
    public void onResponse(String response, int arg1) {
        PTBaseNetResponseBean<StartAdBean> bean = (PTBaseNetResponseBean<StartAdBean>) PTTools.fromJson(response, new StartAdTypeToken().getType());
        if (bean.getCode() == 0) {
            activity.startAd = bean.getData();
            // The image load is skipped once the activity is destroyed; for the other branches the
            // gate itself ignores that case.
            if (!activity.isDestroyed()) {
                PTImgLoadUtils.loadBitmap(activity, activity.startAd.imageUrl, new BitmapLoadListener(this));
            }
        } else {
            activity.checkPrivacyAndEnter();
        }

    }

}
