/*
 * Keeps one process-wide instance that forwards balance lookups to a remote source; loadBalances
 * returns that source's Observable unchanged, with no caching or mapping.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.Balance;

import java.util.List;

import rx.Observable;

public class BalanceRepository {

    /**
     * volatile so a thread that skips the lock in getInstance never sees a partly constructed
     * instance.
     */
    private static volatile BalanceRepository instance;
    private final com.zenrovel.topden.remote.BalanceRepository source;

    private BalanceRepository(com.zenrovel.topden.remote.BalanceRepository source) {
        this.source = source;
    }

    public static BalanceRepository getInstance(com.zenrovel.topden.remote.BalanceRepository source) {
        // The field is read once into a local, so the common path costs a single volatile read.
        // The source argument is used only by the call that creates the instance; later calls
        // return that first instance whatever they pass.
        BalanceRepository instance = BalanceRepository.instance;
        if (instance == null) {
            synchronized (BalanceRepository.class) {
                instance = BalanceRepository.instance;
                if (instance == null) {
                    instance = new BalanceRepository(source);
                    BalanceRepository.instance = instance;
                }
            }
        }
        return instance;
    }

    public Observable<List<Balance>> loadBalances(long dentistId) {
        return this.source.listBalancesByDentistId(dentistId);
    }
}
