/*
 * Loads a module's topic bars from TopicBarRepository and pushes them into
 * DentistTopicModuleActivity, which it reaches by casting the ModuleView it was given. The
 * constructor chooses the activity's right button from the module. loadTopicBars shows the loading
 * state and subscribes. Each subscription is kept in one CompositeSubscription, so detach can drop
 * all outstanding loads when the screen goes away.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import android.view.View;
import androidx.core.app.CollectionHelper;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.repository.TopicBarRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 病例圈
 */
public class DentistTopicModulePresenter implements ModulePresenter {

    /**
     * Every use casts this to DentistTopicModuleActivity, so the view passed in must be that
     * activity.
     */
    private ModuleView view;

    private final DentistTopicModule module;
    private final TopicBarRepository repository;

    private final CompositeSubscription subscriptions;

    public DentistTopicModulePresenter(ModuleView view, DentistTopicModule module) {
        this.view = view;
        this.module = module;
        this.repository = TopicBarRepository.getInstance();
        this.subscriptions = new CompositeSubscription();

        // The help module takes precedence over the creatable flag; otherwise a null getCreatable
        // counts as false, so the publish button shows only when the flag is explicitly true.
        if (module.getId() == DentistTopicModule.MODULE_ASK_FOR_HELP) {
            ((DentistTopicModuleActivity) view).showHelpButton();
        } else if (Optional
                .fromNullable(module.getCreatable())
                .or(false)) {
            ((DentistTopicModuleActivity) view).showPublishButton();
        } else {
            ((DentistTopicModuleActivity) view).hideRightButton();
        }
    }

    public void detach() {
        // clear unsubscribes every held subscription, and the composite stays usable for later
        // loads.
        subscriptions.clear();
    }

    public void loadTopicBars() {
        ((DentistTopicModuleActivity) view).showLoading();
        Subscription subscription = RxUtils
                .setObsMainThread(repository.getTopicBars(module.getId()))
                .subscribe(new RxObserver<List<DentistTopicBarInfo>>() {
                    @Override
                    public void onError(RxException e) {
                        ((DentistTopicModuleActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(List<DentistTopicBarInfo> items) {

                        // When CollectionHelper.isEmpty holds for the list, a single type-0 bar for this module replaces
                        // it and the tab strip is hidden. This way showTopicBars always gets at
                        // least one item.
                        if (CollectionHelper.isEmpty(items)) {
                            items = new ArrayList<>();

                            DentistTopicBarInfo barInfo = new DentistTopicBarInfo();
                            barInfo.setType(0);
                            barInfo.setModuleId(module.getId());
                            items.add(barInfo);

                            ((DentistTopicModuleActivity) view).listContainer.setVisibility(View.GONE);
                        } else {
                            ((DentistTopicModuleActivity) view).listContainer.setVisibility(View.VISIBLE);
                        }

                        ((DentistTopicModuleActivity) view).showTopicBars(items);
                    }

                    // hideLoading is called only from this completion callback.
                    @Override
                    public void onCompleted() {
                        ((DentistTopicModuleActivity) view).hideLoading();
                    }
                });

        // Registered so that detach can cancel the load if the activity is destroyed before it
        // finishes.
        subscriptions.add(subscription);
    }
}
