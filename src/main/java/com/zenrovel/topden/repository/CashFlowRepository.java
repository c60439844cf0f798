/*
 * Singleton over a CashFlowRemoteSource. saveCashFlow, loadCashFlows and loadCashFlowsByOwner each
 * call one source method and return its Observable without caching.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.CashFlow;

import java.util.List;

import rx.Observable;

public class CashFlowRepository {

    private static volatile CashFlowRepository instance;
    private final com.zenrovel.topden.remote.CashFlowRemoteSource source;

    private CashFlowRepository() {
        this.source = new com.zenrovel.topden.remote.CashFlowRemoteSource();
    }

    public static CashFlowRepository getInstance() {
        // Double-checked locking; the volatile field keeps the unlocked first check from seeing a
        // partly built instance.
        if (instance == null) {
            synchronized (CashFlowRepository.class) {
                if (instance == null) {
                    instance = new CashFlowRepository();
                }
            }
        }
        return instance;
    }

    public Observable<CashFlow> saveCashFlow(CashFlow cashFlow) {
        return source.saveCashFlow(cashFlow);
    }

    /**
     * All five arguments go unchanged to queryCashFlows, so paging and the meaning of type and
     * option are set by the source.
     */
    public Observable<List<CashFlow>> loadCashFlows(Long id, Integer page, Integer size, Integer type, Integer option) {
        return source.queryCashFlows(id, page, size, type, option);
    }

    public Observable<List<CashFlow>> loadCashFlowsByOwner(Long id) {
        return source.querySpecialCashFlows(id);
    }
}
