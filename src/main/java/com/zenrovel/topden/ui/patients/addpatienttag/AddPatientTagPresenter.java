/*
 * Runs the tag screen's requests: loading the dentist's tags, creating a tag and saving a
 * patient's tags. Each method shows the activity's loading indicator and subscribes through
 * RxUtils.setObsMainThread. It reports back by casting view to AddPatientTagActivity, so only that
 * activity works as view. onCompleted hides the indicator, and onError shows the error message as
 * a toast. All subscriptions go into one CompositeSubscription, which unsubscribe clears when the
 * activity is destroyed.
 */
package com.zenrovel.topden.ui.patients.addpatienttag;

import android.app.Activity;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.repository.DentistTagRepository;
import com.zenrovel.topden.repository.RelationRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class AddPatientTagPresenter {

    private final AddPatientTagView view;
    private final DentistTagRepository tagService;
    private CompositeSubscription subscriptions;

    public AddPatientTagPresenter(AddPatientTagView view) {
        subscriptions = new CompositeSubscription();
        this.view = view;
        tagService = new DentistTagRepository();
    }

    // Unsubscribe Observables
    public void unsubscribe() {
        // clear() unsubscribes every pending request but keeps the composite usable for later
        // calls.
        subscriptions.clear();
    }

    /**
     * 添加标签
     *
     * @param dentistId 医生ID
     * @param tagName   标签名
     */
    public void addTag(long dentistId, String tagName) {
        ((AddPatientTagActivity) view).showLoading("正在提交...");
        // Sends the dentist id and the entered name; the reply is a Map<Long, DentistRelationTag>.
        Subscription sub = RxUtils.setObsMainThread(tagService.fetchTagMap(dentistId, tagName)).subscribe(new RxObserver<Map<Long, DentistRelationTag>>() {
            @Override
            public void onCompleted() {
                ((AddPatientTagActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException exception) {
                ((AddPatientTagActivity) view).showToast(exception.getMessage());
            }

            @Override
            public void onNext(Map<Long, DentistRelationTag> tags) {
                // Only the first value is used, so the map must hold at least one entry; an empty
                // map makes next() throw NoSuchElementException.
                DentistRelationTag tag = tags.values().iterator().next();
                ((AddPatientTagActivity) view).onTagAdded(tag);
            }
        });
        subscriptions.add(sub);
    }

    /**
     * 添加标签给患者
     *
     * @param relation 客户关系
     */
    public void saveRelation(Relation relation) {
        ((AddPatientTagActivity) view).showLoading("提交中..");
        // Sends the patient with its replaced tag array; on success the screen closes with
        // RESULT_OK.
        Subscription sub = RxUtils.setObsMainThread(RelationRepository.getInstance().mapRelationsById(relation)).subscribe(new RxObserver<Map<Long, Relation>>() {
            @Override
            public void onCompleted() {
                ((AddPatientTagActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException exception) {
                ((AddPatientTagActivity) view).showToast(exception.getMessage());
            }

            @Override
            public void onNext(Map<Long, Relation> relationMap) {
                // Posts the Relation class name on RxBus, telling anything subscribed to that key
                // that a relation changed.
                RxBus.get().post(Relation.class.getName());
                Relation relation = relationMap.values().iterator().next();
                ((AddPatientTagActivity) view).showToast("添加成功");
                ((AddPatientTagActivity) view).setResult(Activity.RESULT_OK);
                ((AddPatientTagActivity) view).finish();
            }
        });
        subscriptions.add(sub);
    }

    /**
     * 加载标签
     */
    public void loadTags() {
        ((AddPatientTagActivity) view).showLoading("加载...");
        long uid = AccountHelper.getInstance().getUid();
        // Fetches every tag of the current dentist; showTags puts the list into the adapter.
        Subscription sub = RxUtils.setObsMainThread(tagService.fetchTags(uid)).subscribe(new RxObserver<List<DentistRelationTag>>() {
            @Override
            public void onCompleted() {
                ((AddPatientTagActivity) view).hideLoading();
            }

            @Override
            public void onError(RxException exception) {
                ((AddPatientTagActivity) view).showToast(exception.getMessage());
            }

            @Override
            public void onNext(List<DentistRelationTag> tags) {
                ((AddPatientTagActivity) view).showTags(tags);
            }
        });
        subscriptions.add(sub);
    }

}
