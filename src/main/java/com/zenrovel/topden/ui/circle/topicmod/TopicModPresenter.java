/*
 * Drives the topic edit screen by holding the topic being edited and its module, writing the
 * user's input into that topic, and sending it to the topic repository as an update or a first
 * save. Deleting and loading the module's tag bars follow the same shape: show loading on the
 * activity, subscribe through RxUtils on the main thread, then hide loading, toast the error or
 * hand the result to the activity. The view is cast to NormalTopicModActivity in every callback,
 * so it must be that activity. Every subscription goes into one CompositeSubscription that
 * unsubscribeAll clears.
 */
package com.zenrovel.topden.ui.circle.topicmod;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.repository.topic.TopicSource;
import com.zenrovel.topden.repository.TopicBarRepository;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class TopicModPresenter {

    //对外通知刷新列表的观察者
    private NormalTopicModView view;

    //当前模块
    private DentistTopicModule mModule;

    //当前 话题
    private DentistTopic mTopic;

    //主题的仓库
    private final TopicSource topicRepository;

    //模块的仓库
    private final TopicBarRepository moduleRepository;

    //对订阅的类的 统一管理
    private final CompositeSubscription subscriptions;

    /**
     * currTopic must not be null; mModule is set only here, from the topic's module at
     * construction.
     */
    public TopicModPresenter ( NormalTopicModView view, DentistTopic currTopic ) {

        this.view = view;
        this.mModule = currTopic.getDentistTopicModule();
        this.mTopic = currTopic;

        this.topicRepository = new TopicRepository();
        this.moduleRepository = TopicBarRepository.getInstance();
        this.subscriptions = new CompositeSubscription();

    }

    // 提交数据至服务器
    public void submit ( ArrayList<Long> tagIds, final int topicEditType, String content, List<ImageInfo> images, boolean isAnonymous,
            final int submitType, final boolean isDraftForbidden ) {

        // An empty tag list leaves the topic's current tags as they are; edit type 3 stores the
        // ids as areas and any other type stores them as topic tags.
        if ( !( CollectionHelper.isEmpty(tagIds)) ) {
            if ( topicEditType == 3 ) {
                mTopic.setAreas(tagIds);
            } else {
                mTopic.setTopicTagIds(tagIds);
            }
        }

        // Joins the images' remote URLs with ";" by prefixing each one with a separator and
        // cutting off the leading one below, e.g. URLs a and b give ";a;b" and then "a;b".
        String lstImgUrlsStr = "";
        for ( int index = 0; index < images.size(); ++index ) {
            lstImgUrlsStr = lstImgUrlsStr + ";" + images.get(index).remoteUrl;
        }

        // A length of 1 is a lone separator, as from one image with an empty URL, so it becomes an
        // empty string, as does the empty result of no images.
        int lenImageStr = lstImgUrlsStr.length();
        if ( lenImageStr > 1 ) {
            lstImgUrlsStr = lstImgUrlsStr.substring(1);
        } else {
            lstImgUrlsStr = "";
        }

        // 主题类型由所属模块决定
        int mTopicType = 1;

        // Module id 1 gives topic type 2, id 2 gives type 4, and any other id, a null id or no
        // module keeps type 1.
        DentistTopicModule tempTopicMod = mModule;
        if ( tempTopicMod != null && tempTopicMod.getId() != null ) {

            long tempTopicModId = tempTopicMod.getId();
            if ( tempTopicModId == 1 ) {
                mTopicType = 2;
            } else if ( tempTopicModId == 2 ) {
                mTopicType = 4;
            }
        }

        mTopic.setTopicType(mTopicType);
        mTopic.setImage(lstImgUrlsStr);
        mTopic.setAnonymous(isAnonymous);
        mTopic.setContent(content);
        mTopic.setSaveType(submitType);

        Observable<DentistTopic> submitObservable;

        // A topic with no id has not been stored yet, so it is saved with the logged-in user's id
        // as its dentist; otherwise the existing record is updated.
        if ( mTopic.getId() != null ) {
            // 更新动态
            submitObservable = this.topicRepository.updateTopic(mTopic);

        } else {
            // 保存动态
            // 设置当前登录用户;
            long dId = AccountHelper.getInstance().getUid();
            mTopic.setDentistId(dId);
            submitObservable = this.topicRepository.saveTopic(mTopic);

        }

        ((NormalTopicModActivity) view).showLoading("提交中...");
        Subscription topicListSub =
                RxUtils.setObsMainThread(submitObservable).subscribe(new RxObserver<DentistTopic>() {

                    @Override
                    public void onCompleted () {
                        ((NormalTopicModActivity) view).hideLoading();
                    }

                    @Override
                    public void onError ( RxException e ) {
                        ((NormalTopicModActivity) view).showToast(e.getMessage());
                    }

                    @Override
                    public void onNext ( DentistTopic dentistTopic ) {
                        // Copying the returned id means a later submit on this presenter, such as
                        // after a draft save, updates this topic instead of saving a new one.
                        mTopic.setId(dentistTopic.getId());
                        // A draft save finishes the screen only when isDraftForbidden is set; any
                        // other save type always finishes it with the topic.
                        if ( submitType == DentistTopic.SAVE_TYPE_DRAFT ) {
                            //草稿保存已经完成
                            ((NormalTopicModActivity) view).onDraftSaved();
                            if ( isDraftForbidden ) {
                                ((NormalTopicModActivity) view).finishWithTopic(mTopic);
                            }
                        }
                        else {
                            ((NormalTopicModActivity) view).finishWithTopic(mTopic);
                        }
                    }
                });

        // Kept so unsubscribeAll can cancel the request if the screen goes away before the reply
        // arrives.
        this.subscriptions.add(topicListSub);

    }

    public void delete () {
        // An unsaved topic has nothing on the server to remove, so no request is made and no
        // loading is shown.
        if ( this.mTopic.getId() == null ) {
            return;
        }

        ((NormalTopicModActivity) view).showLoading("");
        // The count returned by the repository is ignored; any emitted value finishes the screen
        // with a null topic.
        Subscription topicListSub =
                RxUtils.setObsMainThread(topicRepository.countTopics(mTopic.getId()))
                        .subscribe(new RxObserver<Long>() {

                            @Override
                            public void onCompleted () {
                                ((NormalTopicModActivity) view).hideLoading();
                            }

                            @Override
                            public void onError ( RxException e ) {
                                ((NormalTopicModActivity) view).showToast(e.getMessage());
                            }

                            @Override
                            public void onNext ( Long num ) {
                                ((NormalTopicModActivity) view).finishWithTopic(null);
                            }
                        });

        this.subscriptions.add(topicListSub);

    }

    public DentistTopicModule getModule () {
        return mModule;
    }

    public DentistTopic getTopic () {
        return mTopic;
    }

    /**
     * clear() unsubscribes every pending request and leaves the composite usable for new ones.
     */
    public void unsubscribeAll () {
        this.subscriptions.clear();
    }

    // 加载当前tag列表
    public void loadModuleTags () {
        // Without a module there is no id to query, so no tags are loaded and no loading is shown.
        if ( mModule == null ) {
            return;
        }

        ((NormalTopicModActivity) view).showLoading("加载中...");
        // The list from the module repository is handed unchanged to the activity's showTagBars.
        Subscription topicListSub =
                RxUtils.setObsMainThread(moduleRepository.getHotTopicBars(mModule.getId()))
                        .subscribe(new RxObserver<List>() {

                            @Override
                            public void onCompleted () {
                                ((NormalTopicModActivity) view).hideLoading();
                            }

                            @Override
                            public void onError ( RxException e ) {
                                ((NormalTopicModActivity) view).showToast(e.getMessage());
                            }

                            @Override
                            public void onNext ( List postItems ) {
                                ((NormalTopicModActivity) view).showTagBars(postItems);
                            }
                        });

        this.subscriptions.add(topicListSub);
    }

}
