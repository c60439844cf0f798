/*
 * Singleton whose loadTucao passes the given Tucao to the remote TucaoRepository's addTucao and
 * returns the resulting list Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.Tucao;

import java.util.List;

import rx.Observable;

public class TucaoRepository {

    /**
     * volatile so the unlocked check in getInstance never sees a partly constructed instance.
     */
    private static volatile TucaoRepository tucaoRepository;

    private com.zenrovel.topden.remote.TucaoRepository tucaoApiV2Impl;

    private TucaoRepository() {
        tucaoApiV2Impl = new com.zenrovel.topden.remote.TucaoRepository();
    }

    public static TucaoRepository getInstance() {
        if (tucaoRepository == null) {
            synchronized (TucaoRepository.class) {
                if (tucaoRepository == null) {
                    tucaoRepository = new TucaoRepository();
                }

            }
        }

        return tucaoRepository;
    }

    public Observable<List<Tucao>> loadTucao(Tucao t) {
        return tucaoApiV2Impl.addTucao(t);
    }
}
