/*
 * Loads and saves the members of one tag for TagDetailActivity, casting its view to that class in
 * every callback. loadMembers fetches the tag's maps, then fetches their patients by id and joins
 * them in with RelationMapJoiner. The save path runs renameTag, removeMaps and addMembers in that
 * order; each step calls the activity, which starts the next, and errors end the chain through
 * showError. Successful writes post the DentistRelationTag class name on RxBus, and all
 * subscriptions share one CompositeSubscription.
 */
package com.zenrovel.topden.ui.patients.tagdetail;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.DentistTagRepository;
import com.zenrovel.topden.repository.RelationTagRepository;
import com.zenrovel.topden.repository.local.RelationRepository;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TagDetailPresenter {

    private final RelationTagRepository tagRepository;

    private final DentistTagRepository tagMapRepository;

    private TagDetailView view;


    private final CompositeSubscription subscriptions;

    public TagDetailPresenter(TagDetailView view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
        tagRepository = RelationTagRepository.getInstance();
        tagMapRepository = new DentistTagRepository();
    }

    public void unsubscribeAll() {
        // clear() unsubscribes pending calls while the composite stays usable; the activity calls
        // it in onDestroy.
        subscriptions.clear();
    }


    public void loadMembers(Long tagId) {
        // flatMap chains the second query. The relation ids are gathered in list order,
        // listRelationsByIds fetches those patients, and the result is mapped back onto the same
        // maps list before it reaches onNext.
        Subscription subscription = RxUtils.setObsMainThread(tagRepository.fetchTagMaps(tagId).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                final List<RelationTagMap> maps = (List<RelationTagMap>) o;

                final int size = maps.size();

                LinkedList<Long> patientIds = new LinkedList<>();

                for (int i = 0; i < size; i++) {
                    patientIds.add(maps.get(i).getRelationId());
                }

                return new RelationRepository().listRelationsByIds(patientIds).map(new RelationMapJoiner(this, size, maps));
            }
        })).subscribe(new RxObserver<List<RelationTagMap>>() {
            @Override
            public void onError(RxException error) {
                ((TagDetailActivity) view).showError(error.getMessage());
            }

            @Override
            public void onNext(List<RelationTagMap> maps) {
                ((TagDetailActivity) view).showTagMaps(maps);
            }

            @Override
            public void onCompleted() {


            }
        });
        subscriptions.add(subscription);
    }

    public void addMembers(List<RelationTagMap> maps) {

        // With no entries at all there is nothing to add, so the screen closes at once.
        if (maps.size() < 1) {
            ((TagDetailActivity) view).finishWithResult();
            return;
        }

        //过滤出新增标签map
        LinkedList<RelationTagMap> addedMaps = new LinkedList<>();

        // An entry that already has an id is already stored, so only id-less entries from the
        // picker are sent.
        for (RelationTagMap map : maps) {
            if (map.getId() != null) {
                continue;
            }
            addedMaps.add(map);
        }

        if (addedMaps.size() < 1) {
            ((TagDetailActivity) view).finishWithResult();
            return;
        }

        // The logged-in dentist's uid from AccountHelper is passed along with the new maps.
        long dentistId = AccountHelper.getInstance().getUid();
        Subscription subscription = RxUtils.setObsMainThread(tagRepository.updateTagMaps(dentistId, addedMaps)).subscribe(new Subscriber() {
            @Override
            public void onError(Throwable error) {
                ((TagDetailActivity) view).showError(error.getMessage());
            }

            @Override
            public void onNext(Object o) {
                List<Long> tagIds = (List<Long>) o;
                RxBus.get().post(DentistRelationTag.class.getName());
                ((TagDetailActivity) view).finishWithResult();
            }

            @Override
            public void onCompleted() {
            }

        });
        subscriptions.add(subscription);
    }

    public void removeMaps(final List<RelationTagMap> maps) {

        // Even with nothing to remove, the chain continues straight to saveMembers.
        if (maps.size() < 1) {
            ((TagDetailActivity) view).saveMembers();
            return;
        }

        Subscription subscription = RxUtils.setObsMainThread(tagRepository.uploadTagMaps(maps)).subscribe(new Subscriber() {
            @Override
            public void onError(Throwable error) {
                ((TagDetailActivity) view).showError(error.getMessage());
            }

            @Override
            public void onNext(Object o) {
                List<Long> tagIds = (List<Long>) o;
                // Clearing the caller's list, which is the activity's deletedTagMaps, keeps a
                // later save from removing these maps again and stops willToFinish from counting
                // them.
                maps.clear();
                RxBus.get().post(DentistRelationTag.class.getName());
                ((TagDetailActivity) view).saveMembers();
            }

            @Override
            public void onCompleted() {
            }

        });

        subscriptions.add(subscription);
    }

    public void renameTag(final Long tagId, final String tagName) {
        // Only the id and the new name are set on the tag object sent for the rename.
        DentistRelationTag tag = new DentistRelationTag();
        tag.setId(tagId);
        tag.setTagName(tagName);

        Subscription subscription = RxUtils.setObsMainThread(tagMapRepository.fetchTagMapByTags(tag)).subscribe(new RxObserver<Map<Long, DentistRelationTag>>() {

            @Override
            public void onNext(Map<Long, DentistRelationTag> result) {
                ((TagDetailActivity) view).onRenameSuccess();
                RxBus.get().post(DentistRelationTag.class.getName());
            }

            @Override
            public void onError(RxException error) {
                ((TagDetailActivity) view).showError(error.getMessage());

            }

            @Override
            public void onCompleted() {
            }
        });
        subscriptions.add(subscription);
    }

    public void deleteTag(final Long tagId) {
        Subscription subscription = RxUtils.setObsMainThread(tagMapRepository.fetchTagIds(tagId)).subscribe(new RxObserver<List<Long>>() {
            @Override
            public void onNext(List<Long> result) {
                ((TagDetailActivity) view).finishWithResult();
                tagRepository.deleteTagMaps(result);
                RxBus.get().post(DentistRelationTag.class.getName());
            }

            @Override
            public void onError(RxException error) {
                ((TagDetailActivity) view).showError(error.getMessage());
            }

            @Override
            public void onCompleted() {
            }
        });
        subscriptions.add(subscription);
    }


}
