package com.zenrovel.topden.ui.circle.topic;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AccountConfig;
import com.zenrovel.topden.data.bean.DentistTopicModule;
import com.zenrovel.topden.repository.TopicModuleRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 病例圈
 */
public class TopicCirclePresenter implements CirclePresenter {
  
  private final CircleView view;
  
  private final TopicModuleRepository repository;
  private final CompositeSubscription subscriptions;
  private final Observable<Event> messageEvents;
  
  /**
   * Registers under "TopicCirclePresenter.topicMessageCount". detach unregisters with the same key
   * and the returned observable.
   */
  public TopicCirclePresenter(CircleView view) {
    this.view = view;
    this.repository = TopicModuleRepository.getInstance();
    this.subscriptions = new CompositeSubscription();
    this.messageEvents = RxBus.get()
        .register("TopicCirclePresenter.topicMessageCount", new EventSubscriber() {
          @Override
          public void onEvent(Object event) {
            // A null payload counts as zero, which hides the badge.
            long count = (Long) Optional
                .fromNullable(((Event) event).obj)
                .or(0L);
            
            ((TopicCircleFragment) view).showMessageCount(count);
          }
        });
  }
  
  private boolean loading = false;
  
  /**
   * Shows the stored unread count at once, then loads the modules. The loading flag drops
   * overlapping calls and is cleared in onNext and onError.
   */
  public void refresh() {
    
    if (loading) return;
    
    loading = true;
    
    long unreadCount = AccountConfig.getInstance()
        .getLongExtra(AccountConfig.Key.topicMessageCount, 0L);
    
    ((TopicCircleFragment) view).showMessageCount(unreadCount);
    
    Subscription subscription = RxUtils
        .setObsMainThread(repository.listTopicModules(new Date()))
        .subscribe(new RxObserver<List<DentistTopicModule>>() {
          @Override
          public void onError(RxException e) {
            ((TopicCircleFragment) view).showLoadError(e.getMessage());
            loading = false;
          }
          
          @Override
          public void onNext(List<DentistTopicModule> modules) {
            ((TopicCircleFragment) view).showHeaderModules(modules);
            loading = false;
          }
          
          @Override
          public void onCompleted() {
          }
        });
    
    // Held so that detach can unsubscribe a pending load before its callbacks reach a destroyed
    // view.
    subscriptions.add(subscription);
    
  }
  
  public void detach() {
    // clear unsubscribes everything but leaves the composite usable for later adds.
    subscriptions.clear();
    RxBus.get().unregister("TopicCirclePresenter.topicMessageCount", messageEvents);
  }
  
}
