/*
 * Single shared entry point for the pre-merge check on a relation, forwarding to a remote data
 * source held for the life of the instance.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.PreMerge;
import com.zenrovel.topden.remote.PreMergeRemoteDataSource;

import java.util.Objects;

import rx.Observable;

/**
 * 预合并仓库.
 *
 */

public class PreMergeRepository {

    /**
     * 远程操作数据源.
     */
    private final PreMergeRemoteDataSource source;

    private static PreMergeRepository instance;

    private PreMergeRepository(PreMergeRemoteDataSource source) {
        // A null source throws NullPointerException here, so the instance is never built without
        // one.
        this.source = Objects.requireNonNull(source);
    }

    /**
     * Only the source passed on the first call is used; sources passed on later calls are ignored
     * because the instance already exists.
     */
    public static PreMergeRepository getInstance(PreMergeRemoteDataSource source) {
        if (instance == null) {
            synchronized (PreMergeRepository.class) {
                if (instance == null) {
                    instance = new PreMergeRepository(source);
                }
            }
        }
        return instance;
    }

    /**
     * 调用远程接口检访预合并.
     *
     * @param dentistId 当前登录医生编号.
     * @param id 待合并关系编号.
     * @return PreMerge.
     */
    public Observable<PreMerge> fetchPreMerge(Long dentistId, Long id) {
        return source.getTransferPreMerge(dentistId, id);
    }
}
