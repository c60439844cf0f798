/*
 * Runs the add, modify and delete operations for a single relation through RelationRepository and
 * reports each outcome back to the view. Each asynchronous call is wrapped by
 * RxUtils.setObsMainThread, and its subscription goes into one CompositeSubscription, so
 * unsubscribeAll can drop all pending callbacks together. When a write succeeds, it posts the
 * Relation class name on RxBus for any listener subscribed to that key. The view is then told
 * about the saved, changed or removed relation. isNameUsed is the one synchronous query.
 */
package com.zenrovel.topden.ui.patients.relationmod;

import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class RelationModPresenter {

    /**
     * Every callback casts this to RelationModActivity, so it must be that class or the callbacks
     * throw ClassCastException.
     */
    private RelationModView view;
    private final RelationRepository relationService;
    private final CompositeSubscription subscriptions;


    public RelationModPresenter(RelationModView view) {
        this.view = view;
        relationService = RelationRepository.getInstance();
        this.subscriptions = new CompositeSubscription();
    }

    public void saveRelation(Relation relation) {
        Subscription subscription = RxUtils.setObsMainThread(relationService.saveRelations(relation))
                .subscribe(new RxObserver<List<Relation>>() {
                    @Override
                    public void onNext(List<Relation> result) {
                        // Listeners keyed by the Relation class name are notified before the view
                        // gets the saved relation, and the view is handed result.get(0), so the
                        // repository must return at least one element.
                        RxBus.get().post(Relation.class.getName());
                        ((RelationModActivity) view).onAddSuccess(result.get(0));
                    }

                    @Override
                    public void onError(RxException error) {
                        ((RelationModActivity) view).onError(error.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        subscriptions.add(subscription);
    }

    public void updateRelation(Relation relation) {
        // A null tag array is replaced with an empty one, so mapRelationsById never receives a
        // relation whose tags are null.
        if (relation.getDentistRelationTags() == null) {
            relation.setDentistRelationTags(new DentistRelationTag[0]);
        }

        Subscription subscription = RxUtils.setObsMainThread(relationService.mapRelationsById(relation))
                .subscribe(new RxObserver<Map<Long, Relation>>() {
                    @Override
                    public void onNext(Map<Long, Relation> result) {
                        // The view gets whichever value the map's iterator yields first; with a
                        // single updated relation, that is the relation itself.
                        RxBus.get().post(Relation.class.getName());
                        ((RelationModActivity) view).onModifySuccess(result.values().iterator().next());
                    }

                    @Override
                    public void onError(RxException error) {
                        ((RelationModActivity) view).onError(error.getMessage());
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        subscriptions.add(subscription);
    }

    public boolean isNameUsed(String name){
        // This lookup runs on the calling thread instead of going through Rx, and a name counts as
        // used as soon as it returns one or more relations.
        List<Relation> relations = relationService.findRelationsByNames(name);
        if (relations.isEmpty()){
            return false;
        }else {
            return true;
        }
    }

    public void unsubscribeAll() {
        // clear() unsubscribes every pending call but, unlike unsubscribe(), leaves the composite
        // usable for later calls.
        subscriptions.clear();
    }

    /**
     * On success both onRelationRemoved (from onNext) and hideLoading (from onCompleted) run.
     * On error the message is shown through onError, then hideLoading runs (from onCompleted);
     * onRelationRemoved does not.
     */
    public void deleteRelation(long relationId) {

        Subscription subscription = RxUtils.setObsMainThread(relationService.countRelations(relationId)).subscribe(new RxObserver<Long>() {
            @Override
            public void onNext(Long deleted) {
                // The Event carries status 2 and is posted under the Relation class name key, so
                // it reaches the same listeners as the save and update posts.
                Event event = new Event();
                event.status = 2;
                RxBus.get().post(Relation.class.getName(), event);
                ((RelationModActivity) view).onRelationRemoved();
            }

            @Override
            public void onError(RxException error) {
                // 删除失败时提示错误
                ((RelationModActivity) view).onError(error.getMessage());
            }

            @Override
            public void onCompleted() {
                ((RelationModActivity) view).hideLoading();
            }
        });
        subscriptions.add(subscription);
    }
}
