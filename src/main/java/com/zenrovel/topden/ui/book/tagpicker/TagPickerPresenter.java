/*
 * Loads tags for TagPickerDialog and groups them under their top-level tag. The repository query
 * runs on the io scheduler, its result is grouped into a top-tag list and a map of sub lists keyed
 * by parent id, and both are handed to the dialog's setData on the main thread. Any event posted
 * on RxBus under the BookTag class name starts a new load. unsubscribe cancels loads in progress
 * and removes that listener.
 */
package com.zenrovel.topden.ui.book.tagpicker;

import com.zenrovel.topden.repository.BookTagRepository;
import com.zenrovel.topden.data.bean.dict.BookTag;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TagPickerPresenter {
    private final BookTagRepository repository;
    private final CompositeSubscription subscriptions;
    private TagPickerView host;
    private final Observable<Event> tagEvents;

    public TagPickerPresenter(TagPickerView host) {
        this.host = host;
        this.repository = new BookTagRepository();
        this.subscriptions = new CompositeSubscription();
        // The bus subscription starts in the constructor, so the presenter reloads on tag events
        // until unsubscribe is called.
        tagEvents = RxBus.get().register(BookTag.class.getName(), new EventSubscriber<Event>() {
            @Override
            public void onEvent(Event e) {
                loadTags();
            }
        });
    }

    public void unsubscribe() {
        subscriptions.clear();
        RxBus.get().unregister(BookTag.class.getName(), tagEvents);
    }

    // 加载所有的分类
    public void loadTags() {

        // A new list is made for each call and shared between the map step on the io thread and
        // onNext on the main thread. onNext only runs after map has returned.
        final List<BookTag> topTags = new LinkedList<>();

        final Subscription subscription = repository.listBookTags().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).map(new Func1<List<BookTag>, Map<Long, List<BookTag>>>() {
            @Override
            public Map<Long, List<BookTag>> call(List<BookTag> bookTags) {
                Map<Long, List<BookTag>> subTagMap = new HashMap<>();
                for (BookTag bt : bookTags) {
                    // A level 1 tag is added at index 0 of its own list, while other tags are
                    // appended under their parentid. So even when a child arrives first and
                    // creates the list, the parent still ends up first, and the sub tag picker
                    // lists the parent as its first choice.
                    if (bt.getLevel() == 1) {
                        topTags.add(bt);
                        if (!subTagMap.containsKey(bt.getId())) {
                            subTagMap.put(bt.getId(), new LinkedList<BookTag>());
                        }
                        subTagMap.get(bt.getId()).add(0, bt);
                    } else {
                        if (!subTagMap.containsKey(bt.getParentid())) {
                            subTagMap.put(bt.getParentid(), new LinkedList<BookTag>());
                        }
                        subTagMap.get(bt.getParentid()).add(bt);
                    }
                }
                return subTagMap;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver<Map<Long, List<BookTag>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(RxException e) {
            }

            @Override
            public void onNext(Map<Long, List<BookTag>> subTagMap) {
                ((TagPickerDialog)host).setData(topTags, subTagMap);
            }
        });

        // Kept so that unsubscribe can cancel this load if it is still running.
        subscriptions.add(subscription);
    }
}
