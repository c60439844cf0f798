/*
 * Callback a SyncHandler uses to report whether one sync run succeeded or failed.
 */
package com.zenrovel.topden.task.sync;

/**
 * 同步服务回调接口
 */

public interface SyncListener {

    void onError();

    void onSuccess();
}
