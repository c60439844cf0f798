/*
 * Loads everything the patient multi-select screen needs and delivers it as one SelectionData.
 * loadData zips the tags with the dentist's relations for the account uid and keeps only the
 * relations. It then fetches the tags again and lets TagRelationMapper group the relations by tag,
 * using this presenter's model. Work subscribes on the io scheduler, and results arrive on the
 * main thread. release clears the subscription when the activity is destroyed.
 */
package com.zenrovel.topden.ui.patients.patientmulselect;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.model.RelationTagMapModel;
import com.zenrovel.topden.repository.DentistTagRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 选择多个患者
 */
public class PatientMulSelectPresenter {

    /**
     * Holder for one load result. It is an inner class, so TagRelationMapper creates it with
     * presenter.new.
     */
    class SelectionData{
        List<Relation> relations;
        List<DentistRelationTag> tags;
        Map<Long,Set<Relation>> tagRelations;
    }


    private PatientMulSelectView view;
    /**
     * Package-private so that TagRelationMapper can read the tag maps through it.
     */
    final RelationTagMapModel model;
    private final RelationRepository relationService;
    private final DentistTagRepository tagService;
    private final CompositeSubscription subscriptions;

    public PatientMulSelectPresenter(PatientMulSelectView view) {
        this.view = view;
        this.model = new RelationTagMapModel();
        relationService = RelationRepository.getInstance();
        tagService = new DentistTagRepository();
        subscriptions = new CompositeSubscription();
    }

    public void loadData() {

        ((PatientMulSelectActivity) view).showLoading();

        final long uid = AccountHelper.getInstance().getUid();

        // zip emits only after both sources have emitted, pairing their items in order, and the
        // combiner keeps the relations and drops the tags. Because subscribeOn applies at
        // subscription, the sources run on io even though it follows observeOn, while observeOn
        // moves the callbacks to the main thread.
        Subscription subscribe = Observable.zip(
                tagService.fetchTags(uid), relationService.listRelationsByDentist(uid),
                new Func2<List<DentistRelationTag>, List<Relation>, List<Relation>>() {
                    @Override
                    public List<Relation> call(List<DentistRelationTag> tags, List<Relation> relations) {
                        return relations;
                    }
                }
        ).flatMap(new Func1<List<Relation>, Observable<SelectionData>>() {
            @Override
            public Observable<SelectionData> call(final List<Relation> relations) {

                // The tags fetched here become SelectionData.tags, and the mapper captures the
                // relations from the zip.
                return tagService.fetchTags(uid).map(new TagRelationMapper(PatientMulSelectPresenter.this, relations));

            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new RxObserver<SelectionData>() {
            // showSelectionData already ends loading in onNext; this also ends it when the stream
            // completes without items.
            @Override
            public void onCompleted() {
                ((PatientMulSelectActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((PatientMulSelectActivity) view).showToast(e.getMessage());
            }

            @Override
            public void onNext(SelectionData selectionData) {
                ((PatientMulSelectActivity) view).showSelectionData(selectionData.relations,selectionData.tags, selectionData.tagRelations);

            }
        });

        subscriptions.add(subscribe);
    }

    public void release() {
        subscriptions.clear();
    }
}
