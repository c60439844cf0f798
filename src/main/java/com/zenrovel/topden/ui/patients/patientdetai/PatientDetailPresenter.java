/*
 * Backs the patient detail screen. It loads a relation with its cached tags, the relation's books
 * paired with their first tags, and a count of ongoing follow-ups, and it also archives a relation
 * and sets the VIP flag. Every Rx subscription goes into one CompositeSubscription, which
 * unsubscribe() clears. Every callback casts view to PatientDetailActivity, so the view passed in
 * must be that activity. loadRelationForUser looks up the relation for the signed-in account and,
 * when one exists, starts loadRelationTags and deleteRelation with its id.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.BookRepository;
import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.repository.DentistTagRepository;
import com.zenrovel.topden.repository.FollowUpRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.repository.RelationTagRepository;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Description: 患者主页 P
 */

public class PatientDetailPresenter {

    /**
     * Shared singleton repository used for relation lookups, counts and the VIP update.
     */
    private final RelationRepository relations;
    private final RelationTagRepository relationTags;
    private final DentistTagRepository tags;
    /**
     * Holds every subscription started here. clear() unsubscribes them but keeps the composite
     * open, so the presenter can still add subscriptions afterwards.
     */
    private final CompositeSubscription subscriptions;
    /**
     * Book-tag repository, read by the static loadBookTags through presenter.books.
     */
    private final BookTagRepository books;
    /**
     * Package-private so that the static loadBookTags and RelationTagsObserver can reach the view.
     */
    PatientDetailView view;

    /**
     * Default Constructor
     */
    public PatientDetailPresenter(PatientDetailView view) {
        this.view = view;
        this.relations = RelationRepository.getInstance();
        this.relationTags = RelationTagRepository.getInstance();
        this.tags = new DentistTagRepository();
        this.books = new BookTagRepository();
        this.subscriptions = new CompositeSubscription();
    }

    // Unsubscribe Observables
    public void unsubscribe() {
        subscriptions.clear();
    }

    /**
     * Lists the books for relationId through BookRepository.listBooksByDentist and hands each
     * emitted list to loadBookTags, which does the rest of the work.
     */
    public void loadRelationTags(Long relationId) {
        Subscription subscription = RxUtils.setObsMainThread(new BookRepository().listBooksByDentist(relationId))
                .subscribe(new RxObserver() {
            @Override
            public void onCompleted() {
                ((PatientDetailActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((PatientDetailActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                // The emission is cast unchecked to List<ThorBook>, so an element of another type
                // fails only when it is read.
                loadBookTags(PatientDetailPresenter.this,(List<ThorBook>) o);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Hides loading, then collects the first tag id of each book. It zips a stream built over the
     * books with the tag lookup for those ids and delivers the combined result to showBooks
     * through RelationTagsObserver.
     */
    static void loadBookTags(PatientDetailPresenter presenter, List<ThorBook> books) {
        ((PatientDetailActivity) presenter.view).hideLoading();

        // A null or empty list skips the tag lookup and goes straight to showBooks, even when it
        // is null.
        if (books != null && books.size() >= 1) {
            LinkedList<Long> ids = new LinkedList<Long>();
            for (ThorBook book : books) {
                Long[] tags = book.getBookTags();
                if (tags != null && tags.length > 0) {
                    // Only the first tag of each book is used, and books with no tags add nothing.
                    // For books with tags [5, 9], null and [7], ids becomes [5, 7].
                    ids.add(tags[0]);
                }
            }

            Observable tagHeader = Observable.create(new BookListOnSubscribe(presenter, books));
            Observable tagList = presenter.books.mapBookTagsById(ids);

            // zip combines one emission from each source with TagHeaderFunc. The work runs on the
            // io scheduler and the result is observed on the main thread.
            Subscription subscription = Observable.zip(tagHeader, tagList, new TagHeaderFunc(presenter)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RelationTagsObserver(presenter));
            presenter.subscriptions.add(subscription);
        } else {
            ((PatientDetailActivity) presenter.view).showBooks(books);
        }

    }

    /**
     * Counts the ongoing follow-ups for relationId and passes the count to refreshBookTags.
     * onCompleted does nothing here, so loading is not hidden by this call.
     */
    public void deleteRelation(Long relationId) {
        subscriptions.add(RxUtils.setObsMainThread(new FollowUpRepository().countFollowUpGoing(relationId))
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        ((PatientDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object obj) {
                        Long count = (Long) obj;
                        ((PatientDetailActivity) view).refreshBookTags(count);
                    }
                }));
    }

    // 获取Patient信息 和 病历已选择的Tag名称
    public void loadRelation(long relationId) {

        // Built before the relation is fetched but runs only when subscribed inside the flatMap
        // below. It turns cached tag maps into tag ids and then loads the cached tags for those
        // ids.
        final Observable<?> tagsObservable = relationTags.loadCachedTagMaps(relationId).flatMap(new Func1<Object, Observable<?>>() {
            @Override
            public Observable<?> call(Object o) {
                List<RelationTagMap> maps = (List<RelationTagMap>) o;
                // With no maps it emits an empty list, so loadCachedTags is never called with zero
                // ids and the relation still gets an empty tag array.
                if (maps.size() < 1) {
                    return Observable.just(new LinkedList<Object>());
                }

                Long[] ids = new Long[maps.size()];
                for (int index = 0; index < maps.size(); index++) {
                    // For maps with tag ids 3 and 8, ids becomes [3, 8] in map order.
                    ids[index] = maps.get(index).getTagId();;
                }
                return tags.loadCachedTags(ids);
            }
        });

        // The relation is fetched first and then flat-mapped into the tag stream, so a missing
        // relation never triggers a tag load.
        Subscription subscription = RxUtils.setObsAllMainThread(relations.getRelationById(relationId)
                .flatMap(new Func1<Object, Observable<?>>() {
                    @Override
                    public Observable<?> call(Object o) {
                        Relation relation = (Relation) o;
                        if (relation == null) {
                            // Emits null so that onNext shows the no-relation state instead of
                            // ending with no emission.
                            return Observable.just(null);
                        }

                        // Here this is the anonymous Func1. RelationTagMapper attaches the loaded
                        // tags to this relation and emits the relation itself.
                        return tagsObservable.map(new RelationTagMapper( this ,  relation));
                    }
                })).subscribe(new RxObserver() {
            @Override
            public void onCompleted() {
                ((PatientDetailActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((PatientDetailActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onNext(Object obj) {
                Relation relation = (Relation) obj;
                if (relation == null) {
                    ((PatientDetailActivity) view).showNoRelation();
                } else {
                    ((PatientDetailActivity) view).showRelation(relation);
                }
            }
        });

        subscriptions.add(subscription);
    }

    public void loadRelationForUser(Long patientId) {
        // The relation is looked up by the patient together with the current account uid.
        long userId = AccountHelper.getInstance().getUid();
        Subscription subscription = relations.getRelation(patientId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((PatientDetailActivity) view).hideLoading();
                    }
                    @Override
                    public void onError(RxException e) {
                        // On failure only a fixed long toast is shown, and hideLoading is not
                        // called.
                        CustomToast.show(MainApplication.getInstance().getApplication(), "查询失败!",  CustomToast.LENGTH_LONG);
                    }
                    @Override
                    public void onNext(Object obj) {
                        Relation relation = (Relation) obj;
                        if (null == relation) {
                            ((PatientDetailActivity) view).showNoRelation();
                        } else {
                            // Both follow-up loads use the found relation's id, and each adds its
                            // own subscription to the composite.
                            loadRelationTags(relation.getId());
                            deleteRelation(relation.getId());
                            ((PatientDetailActivity) view).showRelation(relation);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    public void archiveRelation(long relationId) {
        Subscription sub = RxUtils.setObsMainThread(relations.countRelations(relationId))
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((PatientDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((PatientDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object obj) {
                        Long count = (Long) obj;
                        // The event is posted under the Relation class name, so only subscribers
                        // keyed on that name receive it.
                        Event event = new Event();
                        event.status = 2;
                        RxBus.get().post(Relation.class.getName(), event);
                        ((PatientDetailActivity) view).showRelationRemoved();
                    }
                });

        subscriptions.add(sub);
    }

    /*
     * 设置是否是VIP病人
     */
    public void setVip(long relationId, boolean isVip) {
        // Only id and isvip are set on this Relation before it is passed to mapRelationsById.
        Relation relation = new Relation();
        relation.setId(relationId);
        relation.setIsvip(isVip);
        Subscription sub = RxUtils.setObsMainThread(relations.mapRelationsById(relation))
                .subscribe(new RxObserver() {
                    @Override
                    public void onCompleted() {
                        ((PatientDetailActivity) view).hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        ((PatientDetailActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(Object obj) {
                        Map<String, Object> map = (Map<String, Object>) obj;
                    }
                });

        subscriptions.add(sub);
    }
}
