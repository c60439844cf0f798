/*
 * SyncListener that SyncDataService.executeRequest gives to each handler; it ignores the service
 * passed to its constructor and only logs each outcome at debug level.
 */
package com.zenrovel.topden.task.sync;

import com.zenrovel.common.support.LogUtils;

/**
 * 同步服务回调，仅打印日志
 */
class SyncCallback implements SyncListener {

    SyncCallback(SyncDataService service) { }

    @Override
    public void onError() {
        LogUtils.debug("onError");
    }

    @Override
    public void onSuccess() {
        LogUtils.debug("onSuccess");
    }
}
