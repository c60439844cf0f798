/*
 * Thin per-instance wrapper over a TransferRelationRemoteSource; each method passes its arguments
 * straight to one source method and returns that Observable. loadTransfer calls
 * acceptTransferRelation, saveTransfer calls saveTransferRelation, loadTransferRelations calls
 * mergeTransferRelation and deleteTransfer calls queryTransferRelation, so the source method
 * determines what each call does.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.TransferRelation;
import com.zenrovel.topden.remote.TransferRelationRemoteSource;

import rx.Observable;

public class TransferRelationRepository {
    private final TransferRelationRemoteSource source;

    public TransferRelationRepository() {
        source = new TransferRelationRemoteSource();
    }

    public Observable<TransferRelation> loadTransfer(Long id, Long id2) {
        return source.acceptTransferRelation(id, id2);
    }

    public Observable<TransferRelation> saveTransfer(TransferRelation relation) {
        return source.saveTransferRelation(relation);
    }

    public Observable<TransferRelation> loadTransferRelations(String fileName, Long id, Long id2) {
        return source.mergeTransferRelation(fileName, id, id2);
    }

    public Observable<TransferRelation> deleteTransfer(Long id, Long id2) {
        return source.queryTransferRelation(id, id2);
    }
}
