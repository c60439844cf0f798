/*
 * Loads one module's topics in pages of ten and pushes results into the fragment, cast from the
 * view contract. The fragment calls loadBarInfos first, then applyBarInfo and refresh for each
 * selection, then loadMore for later pages. applyBarInfo chooses a mode: plain query paging in
 * loadTopicsPage, or id-list paging in loadRecommendTopics for a type-0 bar in the all-topics
 * module. Both modes share offset, hasMore and seenTopicIds. That set drops topics already shown
 * in this refresh cycle. Every subscription is kept in one CompositeSubscription so dispose can
 * cancel it.
 */
package com.zenrovel.topden.ui.circle.moduletopiclist;

import androidx.core.app.CollectionHelper;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.data.bean.DentistTopicBarInfo;
import com.zenrovel.topden.data.bean.DentistTopicHeat;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.data.bean.DentistTopicStation;
import com.zenrovel.topden.repository.TopicBarRepository;
import com.zenrovel.topden.repository.TopicHeatRepository;
import com.zenrovel.topden.repository.TopicRepository;
import com.zenrovel.topden.data.repository.TopicStationRepository;
import com.zenrovel.topden.data.repository.topic.TopicSource;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

class TopicListPresenter {
    /**
     * True only for a type-0 bar in the MODULE_ALL module; loadMore and refresh use it to choose
     * loadRecommendTopics.
     */
    private boolean isBarMode = false;

    /**
     * Set after each page from whether any topic survived the duplicate filter; a page with none
     * ends paging.
     */
    private boolean hasMore = false;

    private ModuleListContract view;

    private TopicBarRepository moduleRepository;

    private final DentistTopicModule topicModule;

    private final TopicStationRepository barRepository;

    private final CompositeSubscription subscriptions;

    private final TopicHeatRepository praiseRepository;

    private DentistTopicBarInfo selectedBarInfo;

    private TopicRepository topicRepository;

    private TopicSource.TopicQuery topicQuery;

    /**
     * Package-visible so TopicListMerger can add to it; cleared at the start of every refresh.
     */
    Set<Long> recommendedIds = new HashSet<>();

    /**
     * Start index of the next page: 0 after refresh and raised by 10 for each delivered page.
     */
    private int offset;

    /**
     * Concatenated first ten ids of the last recommendation id list, compared on the next refresh.
     */
    private String lastListKey;

    private long userId;

    /**
     * Synchronized because the duplicate filters add to it on an io thread.
     */
    private Set<Long> seenTopicIds;

    /**
     * Full id list from the last recommendation refresh; load-more pages are cut from it without
     * fetching ids again.
     */
    private List<Long> cachedTopics = new LinkedList<>();

    public TopicListPresenter(DentistTopicModule topicModule, ModuleListContract view) {
        this.view = view;
        this.topicModule = topicModule;
        this.seenTopicIds = Collections.synchronizedSet(new HashSet<Long>());
        this.subscriptions = new CompositeSubscription();

        this.topicRepository = new TopicRepository();
        this.praiseRepository = new TopicHeatRepository();
        this.moduleRepository = TopicBarRepository.getInstance();
        this.barRepository = TopicStationRepository.getInstance();
        this.userId = AccountHelper.getInstance().getUid();
        isBarMode = false;
        this.topicQuery = new TopicSource.TopicQuery();
        // For MODULE_ALL, dentistId stays null so the query does not restrict by it; otherwise the
        // module id is used as dentistId.
        if (topicModule.getId() == DentistTopicModule.MODULE_ALL) {
            this.topicQuery.dentistId = null;
        } else {
            this.topicQuery.dentistId = topicModule.getId();
        }
    }

    private void loadTopicsPage(final boolean isRefresh) {
        // Holds the set this request started with, so a refresh that swaps in a new set does not
        // change this request's filtering.
        final Set<Long> seen = seenTopicIds;
        Subscription subscription =
                topicRepository.getTopicsByType(userId, topicQuery, offset, 10).subscribeOn(
                        Schedulers.io()).flatMap(new Func1<List<DentistTopic>, Observable<DentistTopic>>() {
                    @Override
                    public Observable<DentistTopic> call(List<DentistTopic> list) {
                        return Observable.from(list);
                    }
                }).filter(new Func1<DentistTopic, Boolean>() {
                    @Override
                    public Boolean call(DentistTopic topic) {
                        // The first time an id appears it is recorded and passed; later repeats
                        // are dropped. This runs on the io thread, while refresh replaces the set on
                        // the main thread.
                        return seen.add(topic.getId());
                    }
                }).toList().observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<List<DentistTopic>>() {
                    @Override
                    public void onCompleted() {
                        if (isRefresh) {
                            TopicListFragment fragment = (TopicListFragment) view;
                            fragment.refreshLayout.setRefreshing(false);
                            fragment.refreshLayout.setLoadingMore(false);
                        } else {
                            ((TopicListFragment) view).refreshLayout.setLoadingMore(false);
                        }
                    }

                    @Override
                    public void onError(RxException e) {
                        ((TopicListFragment) view).showErrorMessage(e.getMessage());
                    }

                    @Override
                    public void onNext(List<DentistTopic> list) {
                        if (isRefresh) {
                            ((TopicListFragment) view).showTopicsWithStations(list, null);
                        } else {
                            ((TopicListFragment) view).showTopics(list);
                        }
                        // Example: a page fetched at offset 0 moves offset to 10, so the next
                        // load-more asks for items 10 to 19.
                        hasMore = list.size() > 0;
                        offset += 10;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 按模块加载结构化推荐帖子列表
     *
     * @param isRefresh 是否为刷新
     */
    private void loadRecommendTopics(final boolean isRefresh) {
        Observable<List<Long>> recommendObservable;
        if (isRefresh) {
            // offset is reset here as well as in refresh, before the first page is cut from the id
            // list.
            offset = 0;

            recommendObservable =
                    topicRepository.getTopicIdsPage(userId, topicQuery, 0, 100).subscribeOn(
                            Schedulers.io()).observeOn(Schedulers.io()).flatMap(
                            new Func1<List<Long>, Observable<List<Long>>>() {
                                @Override
                                public Observable<List<Long>> call(List<Long> gids) {
                                    // the first ten ids identify the list, to detect an unchanged result
                                    StringBuilder builder = new StringBuilder(50);
                                    for (int i = 0; i < gids.size(); i++) {
                                        if (i >= 10) {
                                            break;
                                        }
                                        builder.append(gids.get(i));
                                    }
                                    // A changed key means a new list, which is used as is. An
                                    // unchanged key records a refresh event, fetches the user's
                                    // extra ids and has TopicListMerger put them in front. For
                                    // example, ids 5, 17, 42 give the key "51742".
                                    if (!builder.toString().equals(lastListKey)) {
                                        lastListKey = builder.toString();
                                        return Observable.just(gids);
                                    } else {
                                        BlinkTracker.getInstance()
                                                .trackString(BlinkFunction.topicRecommend, BlinkAction.refresh, null,
                                                        null);

                                        return topicRepository.getTopicIds(userId).map(new TopicListMerger(TopicListPresenter.this, gids));
                                    }
                                }
                            }).doOnNext(new Action1<List<Long>>() {
                        @Override
                        public void call(List<Long> list) {
                            // Cached for the load-more branch below.
                            cachedTopics = list;
                        }
                    });

        } else {
            recommendObservable = Observable.just(cachedTopics);
        }

        // Filled only when the page is cut from the id list; the reorder step below uses it.
        final List<Long> totalIds = new LinkedList<>();
        final Set<Long> seen = seenTopicIds;
        Observable<List<DentistTopic>> topicObservable =
                recommendObservable.flatMap(new Func1<List<Long>, Observable<List<DentistTopic>>>() {
                    @Override
                    public Observable<List<DentistTopic>> call(List<Long> list) {
                        // Falls back to plain query paging when the id list cannot fill the page.
                        // With 100 ids, offset 90 fetches ids 90 to 99 by id. Offset 100 (100 <
                        // 110) switches to getTopicsByType at offset 100.
                        if (list.size() < offset + 10) {
                            return topicRepository.getTopicsByType(userId, topicQuery, offset,
                                    10);
                        } else {
                            totalIds.addAll(list.subList(offset, offset + 10));
                            return topicRepository.getTopicsByUser(userId, totalIds);
                        }
                    }
                }).subscribeOn(Schedulers.io()).flatMap(new Func1<List<DentistTopic>, Observable<DentistTopic>>() {
                    @Override
                    public Observable<DentistTopic> call(List<DentistTopic> list) {
                        return Observable.from(list);
                    }
                }).filter(new Func1<DentistTopic, Boolean>() {
                    @Override
                    public Boolean call(DentistTopic topic) {
                        return seen.add(topic.getId());
                    }
                }).toList().observeOn(AndroidSchedulers.mainThread()).map(new Func1<List<DentistTopic>, List<DentistTopic>>() {
                    @Override
                    public List<DentistTopic> call(List<DentistTopic> list) {
                        // offset still holds its pre-page value here because onNext adds 10 later.
                        // So only the first page is rebuilt in totalIds order, and ids with no
                        // returned topic are dropped. Later pages keep the order the server
                        // returns.
                        if (offset == 0 && !totalIds.isEmpty()) {
                            HashMap<Long, DentistTopic> listMap = new HashMap<>();
                            for (DentistTopic topic : list) {
                                listMap.put(topic.getId(), topic);
                            }
                            List<DentistTopic> orderedList = new LinkedList<>();
                            for (Long id : totalIds) {
                                DentistTopic topic = listMap.get(id);
                                if (topic == null) continue;
                                orderedList.add(topic);
                            }
                            return orderedList;
                        }
                        return list;
                    }
                });

        Subscription subscription = null;
        if (isRefresh) {
            // On refresh, topics and stations are zipped so both reach the fragment in one
            // showTopicsWithStations call.
            Observable<TopicBundle> observable =
                    Observable.zip(topicObservable, barRepository.getStations(), new Func2<List<DentistTopic>, List<DentistTopicStation>, TopicBundle>() {
                        @Override
                        public TopicBundle call(List<DentistTopic> topics, List<DentistTopicStation> stations) {
                            TopicBundle bundle = new TopicBundle();
                            bundle.stations = stations;
                            bundle.topics = topics;
                            return bundle;
                        }
                    });
            subscription = RxUtils.setObsMainThread(observable).subscribe(new RxObserver<TopicBundle>() {
                @Override
                public void onCompleted() {
                    TopicListFragment fragment = (TopicListFragment) view;
                    fragment.refreshLayout.setRefreshing(false);
                    fragment.refreshLayout.setLoadingMore(false);
                }

                @Override
                public void onError(RxException e) {
                    ((TopicListFragment) view).showErrorMessage(e.getMessage());
                }

                @Override
                public void onNext(TopicBundle bundle) {
                    ((TopicListFragment) view).showTopicsWithStations(bundle.topics, bundle.stations);
                    hasMore = bundle.topics.size() > 0;
                    offset += 10;
                }
            });

        } else {
            Observable<List<DentistTopic>> observable = RxUtils.setObsMainThread(topicObservable);
            subscription = observable.subscribe(new RxObserver<List<DentistTopic>>() {
                @Override
                public void onCompleted() {
                    ((TopicListFragment) view).refreshLayout.setLoadingMore(false);
                }

                @Override
                public void onError(RxException e) {
                    ((TopicListFragment) view).showErrorMessage(e.getMessage());
                }

                @Override
                public void onNext(List<DentistTopic> list) {
                    ((TopicListFragment) view).showTopics(list);
                    hasMore = list.size() > 0;
                    offset += 10;
                }
            });
        }
        subscriptions.add(subscription);
    }


    public void praiseTopic(Long id) {
        // The returned heat is not used; a success only triggers the praise toast.
        Observable<DentistTopicHeat> observable = praiseRepository.getTopicHeat(id, userId);
        Subscription subscription = RxUtils.setObsMainThread(observable).subscribe(new RxObserver<DentistTopicHeat>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(RxException e) {
                ((TopicListFragment) view).showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(DentistTopicHeat topicHeat) {
                ((TopicListFragment) view).showPraiseSuccess();
            }
        });
        subscriptions.add(subscription);
    }

    public boolean isRecommended(Long topicId) {
        // Membership check against ids merged during the latest recommendation refresh.
        return !CollectionHelper.isEmpty(recommendedIds) && recommendedIds.contains(topicId);
    }

    public void loadMore() {
        // When no more pages are expected, the load-more indicator is stopped without a request.
        if (hasMore) {
            if (isBarMode) {
                loadRecommendTopics(false);
            } else {
                loadTopicsPage(false);
            }
        } else {
            ((TopicListFragment) view).refreshLayout.setLoadingMore(false);
        }
    }

    public void dispose() {
        // clear unsubscribes every pending load but leaves the composite usable for later adds.
        subscriptions.clear();
    }

    public void loadBarInfos() {
        ((TopicListFragment) view).showLoading();
        Observable<List<DentistTopicBarInfo>> obsBar = moduleRepository.getTopicBars(topicModule.getId());
        Subscription subscription = RxUtils.setObsMainThread(obsBar).subscribe(new RxObserver<List<DentistTopicBarInfo>>() {
            @Override
            public void onCompleted() {
                ((TopicListFragment) view).hideLoading();
            }

            @Override
            public void onError(RxException e) {
                ((TopicListFragment) view).showErrorMessage(e.getMessage());
            }

            @Override
            public void onNext(List<DentistTopicBarInfo> barInfos) {
                // An empty or missing bar list becomes one synthetic type-0 bar for this module,
                // which the fragment applies and refreshes at once.
                if (CollectionHelper.isEmpty(barInfos)) {
                    DentistTopicBarInfo barInfo = new DentistTopicBarInfo();
                    barInfo.setType(0);
                    barInfo.setModuleId(topicModule.getId());
                    ((TopicListFragment) view).showNoBarInfo(barInfo);
                } else {
                    ((TopicListFragment) view).showBarInfos(barInfos);
                }
            }
        });
        subscriptions.add(subscription);
    }

    public void refresh() {
        recommendedIds.clear();

        // "_" stands in for a missing bar or module in the tracked refresh event.
        String barId = selectedBarInfo != null ? String.valueOf(selectedBarInfo.getId()) : "_";
        String moduleId = topicModule != null ? String.valueOf(topicModule.getId()) : "_";

        BlinkTracker.getInstance().trackString(BlinkFunction.topic, BlinkAction.refresh, moduleId, barId);
        // Paging starts over from the first page, and hasMore stays false until a page arrives.
        offset = 0;
        hasMore = false;
        // Replaced so that refreshed topics pass the duplicate filter again.
        seenTopicIds = Collections.synchronizedSet(new HashSet<Long>());
        ((TopicListFragment) view).refreshLayout.setRefreshing(true);
        if (isBarMode) {
            loadRecommendTopics(true);
        } else {
            loadTopicsPage(true);
        }
    }

    /**
     * Resets every bar-specific query field to null and then sets at most one, based on the bar
     * type. dentistId from the constructor is kept. Unknown types leave the query unfiltered apart
     * from dentistId.
     */
    public void applyBarInfo(DentistTopicBarInfo barInfo) {
        this.selectedBarInfo = barInfo;
        topicQuery.enabled = null;
        topicQuery.topicId = null;
        topicQuery.moduleId = null;
        topicQuery.clinicId = null;
        topicQuery.pageSize = null;
        topicQuery.descending = null;

        this.isBarMode = false;
        switch (barInfo.getType()) {
            case 0:
                // A type-0 bar switches to recommendation mode only in the MODULE_ALL module; in
                // any other module it plainly pages the query.
                this.isBarMode = topicModule.getId() == DentistTopicModule.MODULE_ALL;
                break;

            case 1:
                topicQuery.enabled = true;
                break;

            case 2:
                topicQuery.clinicId = AppConstants.defaultProductId;
                break;

            case 3:
                // Type 3 filters by the bar's reference id, while type 5 uses the bar's own id as
                // the module id.
                topicQuery.topicId = barInfo.getRefId();
                break;

            case 4:
                topicQuery.pageSize = 3;
                break;

            case 5:
                topicQuery.moduleId = barInfo.getId();
                break;

            case 6:
                topicQuery.descending = true;
                break;

            default:
                break;
        }
    }
}
