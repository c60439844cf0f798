/*
 * Maps a batch of topic ids to an observable of the matching topics. It records each batch in a
 * caller-supplied list and loads the topics through getTopicsByIds for a fixed relation id.
 */
package com.zenrovel.topden.remote;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.data.bean.DentistTopic;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

class TransferRelationCollector implements Func1<List<Long>,Observable<List<DentistTopic>>>{

    final DentistTopicRepository repository;
    final LinkedList<Long> collected;
    final long relationId;

    TransferRelationCollector(DentistTopicRepository repository, LinkedList<Long> collected, long relationId) {
        this.repository = repository;
        this.collected = collected;
        this.relationId = relationId;
    }

    @Override
    public Observable<List<DentistTopic>> call(List<Long> DentistTopics) {
        // The ids are appended to the caller's list itself before any lookup, so that list builds
        // up across calls.
        collected.addAll(DentistTopics);
        // An empty batch emits an empty list at once instead of calling the repository.
        if(CollectionHelper.isEmpty(DentistTopics)){
            return Observable.just(new LinkedList<DentistTopic>());
        }else{
            return repository.getTopicsByIds(Long.valueOf(this.relationId),DentistTopics);
        }
    }
}
