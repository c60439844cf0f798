/*
 * Shares one instance that wraps the expert data source passed on first use, and forwards expert
 * queries to it.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.remote.DentistTopicAreaExpertRepository;

import java.util.List;
import java.util.Objects;

import rx.Observable;

/**
 * Repository solution for {@link DentistTopicAreaExpert}
 */

public class TopicAreaExpertRepository {

    private static volatile TopicAreaExpertRepository instance;

    private final DentistTopicAreaExpertRepository source;

    // Prevent direct instantiation.
    private TopicAreaExpertRepository(DentistTopicAreaExpertRepository source) {
        // A null source fails here with NullPointerException.
        this.source = Objects.requireNonNull(source);
    }

    /**
     * Only the first call's source is kept. Arguments to later calls are ignored once the instance
     * exists.
     */
    public static TopicAreaExpertRepository getInstance(
            DentistTopicAreaExpertRepository source
    ) {
        if (instance == null) {
            synchronized (TopicAreaExpertRepository.class) {
                if (instance == null) {
                    instance = new TopicAreaExpertRepository(source);
                }
            }
        }
        return instance;
    }

    public Observable<List<DentistTopicAreaExpert>> getExperts() {
        return source.countExpertsByArea();
    }

    public Observable<List<DentistTopicAreaExpert>> getExpertsByArea(Long areaId) {
        return source.listExpertsByArea(areaId);
    }
}
