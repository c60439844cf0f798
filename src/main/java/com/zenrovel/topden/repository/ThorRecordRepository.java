package com.zenrovel.topden.repository;

import com.zenrovel.topden.remote.FreeCallRemoteDataSource;

import rx.Observable;

/**
 * Thin wrapper over the free-call remote source. Each new instance creates its own store.
 */
public class ThorRecordRepository {
    private FreeCallRemoteDataSource store = new FreeCallRemoteDataSource();

    /**
     * 添加通话记录
     * @param userId, 通话医生ID
     * @param phone, 通话电话号码
     * @param remark, 备注
     */
    public Observable<Object> queryRecords(Long userId, String phone, Long duration, String remark){
        // Adds a call record through the store and returns the store's own Observable.
        return store.addFreeCallRecord(userId, phone, duration, remark);
    }

    /**
     * 查询免费通话剩余额度
     * @param userId, 用户ID
     */
    public Observable<Long> countRecords(Long userId){
        return store.getRemainDuration(userId);
    }
}
