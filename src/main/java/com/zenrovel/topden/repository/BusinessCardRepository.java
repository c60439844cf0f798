/*
 * Lazily created singleton that forwards business-card calls to a remote BusinessCardRepository.
 * loadCards calls the source's addCard and loadCardsByOwner calls listCards, and each returns that
 * Observable unchanged.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.ThorBusinessCard;

import java.util.List;

import rx.Observable;

public class BusinessCardRepository {

    private com.zenrovel.topden.remote.BusinessCardRepository source;
    private static BusinessCardRepository instance;

    private BusinessCardRepository() {
        source = new com.zenrovel.topden.remote.BusinessCardRepository();
    }


    public static BusinessCardRepository getInstance() {
        // Every call takes the class lock, even after the instance exists, so only one instance is
        // ever created without needing a volatile field.
        synchronized (BusinessCardRepository.class) {
            if (instance == null)
                instance = new BusinessCardRepository();
        }

        return instance;
    }

    public Observable<List<ThorBusinessCard>> loadCards(ThorBusinessCard cards) {
        return source.addCard(cards);
    }

    public Observable<List<ThorBusinessCard>> loadCardsByOwner(long ownerUid) {
        return source.listCards(ownerUid);
    }
}
