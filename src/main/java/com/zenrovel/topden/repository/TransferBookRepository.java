/*
 * Singleton that forwards transfer-book queries by id to the TransferBookRemoteSource given on
 * first access.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.TransferBook;
import com.zenrovel.topden.remote.TransferBookRemoteSource;

import java.util.List;

import rx.Observable;

public class TransferBookRepository {
    private static TransferBookRepository instance;
    private final TransferBookRemoteSource source;

    private TransferBookRepository(TransferBookRemoteSource source) {
        // A null source throws NullPointerException, so a first getInstance that fails leaves
        // instance null, and a later call can try again with a non-null source.
        if (source == null) {
            throw new NullPointerException();
        } else {
            this.source = source;
        }
    }

    /**
     * Once created, the instance is returned to every caller, and their source argument is
     * ignored.
     */
    public static TransferBookRepository getInstance(TransferBookRemoteSource source) {
        if (instance == null) {
            synchronized (TransferBookRepository.class) {
                if (instance == null) {
                    instance = new TransferBookRepository(source);
                }

            }
        }

        return instance;
    }

    public Observable<List<TransferBook>> loadTransferBooks(Long id) {
        return source.queryTransferBooks(id);
    }
}
