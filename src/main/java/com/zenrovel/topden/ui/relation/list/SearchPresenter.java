/*
 * Drives the relation list screen. It loads relations, starred relations and dentist tags on an IO
 * thread and passes them to the RelationSelectable view on the main thread. It also answers local
 * text searches. Two RxBus listeners registered in the constructor reload the data when relation
 * or tag events arrive. release() cancels pending loads through the shared CompositeSubscription
 * and unregisters both listeners.
 */
package com.zenrovel.topden.ui.relation.list;

import android.text.TextUtils;

import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationDate;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.DentistTagRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.model.DentistRelationTagModel;
import com.zenrovel.topden.model.RelationModel;
import com.zenrovel.topden.sal.commom.SalError;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.DateUtils;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SearchPresenter {

    private final RelationSelectable view;
    private final RelationRepository relationRepository;
    private final DentistTagRepository tagRepository;
    private final CompositeSubscription subscriptions;

    private final RelationModel relationModel;
    /**
     * Local index used by search() for tag-name matches.
     */
    private final DentistRelationTagModel patientIndex;

    /**
     * Both bus streams are kept so release() can unregister them.
     */
    private final Observable<Event> relationEvents;
    private final Observable<Event> tagEvents;

    public SearchPresenter(RelationSelectable view) {
        this.view = view;
        this.relationRepository = RelationRepository.getInstance();
        this.tagRepository = new DentistTagRepository();
        this.subscriptions = new CompositeSubscription();

        this.relationModel = new RelationModel();
        this.patientIndex = new DentistRelationTagModel();

        // Status handling: 1 shows refreshing and reloads. 2 ends the refresh, then shows
        // refreshing and reloads. -1 ends the refresh and shows the error message. Any other
        // status only ends the refresh.
        this.relationEvents = RxBus.get().register(Relation.class.getName(), new EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                Event eventType = (Event) event;
                if (eventType.status != 1) {
                    view.onRefreshComplete();
                }
                if (eventType.status == 1 || eventType.status == 2) {
                    view.showRefreshing();
                    loadRelations();
                }
                if (eventType.status == -1) {
                    SalError error = eventType.getError();
                    view.showMessage(error.getMessage());
                }
            }
        });

        this.tagEvents = RxBus.get().register(DentistRelationTag.class.getName(), new EventSubscriber() {
            @Override
            public void onEvent(Object event) {
                Event eventType = (Event) event;
                // Every tag event triggers a reload, whatever its contents.
                loadRelations();
            }
        });
    }

    /**
     * Keeps the input order and skips null or empty numbers. Duplicates are kept, and an empty
     * input gives an empty list.
     */
    public ArrayList<String> extractPatientTels(List<Relation> patientLists) {
        ArrayList<String> data = new ArrayList<>();
        for (Relation relation : patientLists) {
            String tel = relation.getPatientTel();
            if (!TextUtils.isEmpty(tel)) {
                data.add(tel);
            }
        }
        return data;
    }

    public void loadRelations() {
        view.showRefreshing();
        // The uid is read once and captured by both stages, so a single load never mixes accounts.
        final long uid = AccountHelper.getInstance().getUid();
        // The tags of the first zip are dropped; only the starred relations are passed on
        Subscription sub = Observable.zip(
                tagRepository.fetchTags(uid),
                relationRepository.listRelationsByDentist(uid),
                new Func2<List<DentistRelationTag>, List<Relation>, List<Relation>>() {
                    @Override
                    public List<Relation> call(List<DentistRelationTag> tags, List<Relation> patients) {
                        return patients;
                    }
                }
        ).flatMap(new Func1<List<Relation>, Observable<RelationLists>>() {
            @Override
            public Observable<RelationLists> call(final List<Relation> starLists) {
                // Second stage: all relations and the tags are fetched again, and
                // SearchResultCombiner merges them with the starred list into one RelationLists.
                // Work runs on Schedulers.io(), and the observer callbacks run on the main thread.
                return Observable.zip(
                        relationRepository.loadAllRelations(uid),
                        tagRepository.fetchTags(uid),
                        new SearchResultCombiner(starLists));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new RxObserver<RelationLists>() {
                    @Override
                    public void onCompleted() {
                        // Ends the refreshing indicator started at the top of loadRelations.
                        view.onRefreshComplete();
                    }

                    @Override
                    public void onError(RxException e) {
                        view.showMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(RelationLists relationLists) {
                        List<Relation> relations = relationLists.relations;
                        List<Relation> starredRelations = relationLists.starredRelations;
                        List<DentistRelationTag> tags = relationLists.tags;
                        // Passes the three lists to the view in the order relations, starred,
                        // tags.
                        view.loadRelations(relations, starredRelations, tags);
                    }
                });

        // The subscription is kept so release() can cancel it while it is still running.
        subscriptions.add(sub);
    }

    /**
     * clear() unsubscribes all pending loads but leaves the composite usable for later adds.
     */
    public void release() {
        subscriptions.clear();
        RxBus.get().unregister(Relation.class.getName(), relationEvents);
        RxBus.get().unregister(DentistRelationTag.class.getName(), tagEvents);
    }

    /**
     * Resets the saved relationTag query status and the relations-synced flag before reloading, so
     * the reload starts with both set to false.
     */
    public void resetAndReload() {
        view.showRefreshing();
        AccountConfig.getInstance().saveQueryStatus(AccountConfig.NetType.relationTag, false);
        relationRepository.setRelationsSynced(false);
        loadRelations();
    }

    /**
     * Results come in a fixed order: matching tags, then at most one DentistRelationDate, then
     * matching relations. An empty list, never null, is returned when TextUtils.isEmpty accepts the text.
     */
    public List search(String text) {
        LinkedList list = new LinkedList();
        if (TextUtils.isEmpty(text)) {
            return list;
        }
        list.addAll(patientIndex.findTagsByName(text));
        // A date match needs exactly 8 characters, an TextUtils.isDigitsOnly pass and a valid yyyyMMdd date, e.g.
        // "20170317". The date entry is added only if at least one relation has that add date.
        if(text.length() == 8 && TextUtils.isDigitsOnly(text) && DateUtils.isValidDate(text)) {
            // For example, "20170317" is parsed with yyyyMMdd into that day and looked up by add
            // date.
            List<Relation> relationList = relationModel.findByAddDate(DateUtils.strToDate(text, "yyyyMMdd"));
            if(relationList.size() > 0) {
                list.add(new DentistRelationDate(relationList, text));
            }
        }
        // Name, phone and other relation matches always come after the tag and date entries.
        list.addAll(relationModel.searchRelations(text));
        return list;
    }
}
