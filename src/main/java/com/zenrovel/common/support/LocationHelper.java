/*
 * Keeps one shared helper that runs a single-shot AMap location fix and remembers the last
 * successful result. Each startLocation call builds a fresh client. The fix arrives later on the
 * listener, which stores it only on success and then destroys that client. getLocation returns
 * whatever was last stored, so it is null until a first fix succeeds and may be stale afterwards.
 */
package com.zenrovel.common.support;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper {

    private static LocationHelper instance;

    private LocationHelper() {
    }

    /**
     * Lazily creates the single instance on the first call; every later call returns that same
     * object.
     */
    public static synchronized LocationHelper getInstance() {
        if (null == instance) {
            synchronized (LocationHelper.class) {
                if (null == instance) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Only a successful fix replaces this value, so a failed attempt leaves the previous location
     * in place.
     */
    private AMapLocation lastLocation;

    public AMapLocation getLocation() {
        return lastLocation;
    }

    public void startLocation(Context context) {
        final AMapLocationClient mlocationClient = new AMapLocationClient(context);
        //初始化定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
//单次定位
        mLocationOption.setOnceLocation(true);
//设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
//启动定位
        mlocationClient.startLocation();

        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                LogUtils.debug("gaodemap=" + aMapLocation.toString());
                // errcode等于0代表定位成功
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    lastLocation = aMapLocation;
                }
                // Destroying the client after its first callback, on success or failure, ends this
                // one-shot request.
                mlocationClient.onDestroy();
            }
        });
    }
}
