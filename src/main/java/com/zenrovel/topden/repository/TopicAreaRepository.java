/*
 * Singleton that turns the stored topic areas into an id-keyed map. loadTopicAreas reads the local
 * source, lets TopicAreaFunc sync from remote when the stored list is empty, and zips the result
 * with the requested ids into a HashMap. remoteSource and localSource are package-visible so that
 * TopicAreaFunc and OffsetCacheAction can reach them.
 */
package com.zenrovel.topden.repository;

import com.zenrovel.topden.data.bean.dict.TopicArea;
import com.zenrovel.topden.repository.local.TopicAreaLocalSource;
import com.zenrovel.topden.remote.TopicAreaSync;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Func2;

public class TopicAreaRepository {
    private static volatile TopicAreaRepository instance;
    final TopicAreaSync remoteSource;
    final TopicAreaLocalSource localSource;

    private TopicAreaRepository(TopicAreaSync topicAreaSync, TopicAreaLocalSource topicAreaSource) {
        this.remoteSource = topicAreaSync;
        localSource = topicAreaSource;
    }

    /**
     * Both arguments are used only by the call that creates the instance; later calls return it
     * unchanged.
     */
    public static TopicAreaRepository getInstance(TopicAreaSync topicAreaSync, TopicAreaLocalSource topicAreaSource) {
        if (null == instance) {
            synchronized (TopicAreaRepository.class) {
                if (null == instance) {
                    instance = new TopicAreaRepository(topicAreaSync, topicAreaSource);
                }

            }
        }

        return instance;
    }

    public Observable<Map<Long, TopicArea>> loadTopicAreas(final List<Long> ids) {
        // zip pairs the single emission of just(ids) with the first area list, so one map is
        // emitted per subscription.
        return Observable.zip(Observable.just(ids), localSource.loadTopicAreas().flatMap(new TopicAreaFunc(this)), new Func2<List, List<TopicArea>, Map<Long, TopicArea>>() {
            @Override
            public Map<Long, TopicArea> call(List ids, List<TopicArea> topicAreas) {
                // A null or empty area list yields a null map, not an empty one.
                if (topicAreas == null || topicAreas.isEmpty()) {
                    return null;
                }
                Map<Long, TopicArea> map = new HashMap<>(topicAreas.size());
                // For example, areas with ids 3, 5 and null give a map keyed 3 and 5: the null-id
                // area is dropped, and a repeated id keeps the later area.
                for (TopicArea area : topicAreas) {
                    if (area.getId() != null) {
                        map.put(area.getId(), area);
                    }
                }
                return map;
            }
        });
    }
}
