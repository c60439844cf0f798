/*
 * Sends a feedback entry through TucaoRepository and reports the outcome to FeedbackActivity:
 * loading on while the request runs, then the success dialog or an error toast. The request's
 * subscription is kept so the activity can cancel it from onDestroy.
 */
package com.zenrovel.topden.ui.settings;

import com.zenrovel.topden.repository.TucaoRepository;
import com.zenrovel.topden.data.bean.Tucao;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FeedbackPresenter {
   private FeedbackView view;
   private CompositeSubscription subscriptions;
   private final TucaoRepository feedbackRepository;

   public FeedbackPresenter(FeedbackView view) {
      this.view = view;
      this.subscriptions = new CompositeSubscription();
      this.feedbackRepository = TucaoRepository.getInstance();
   }

   public void submitFeedback(Tucao tucao) {
      ((FeedbackActivity)this.view).setLoading(true, "正在提交中...");
      Subscription s = RxUtils.setObsMainThread(this.feedbackRepository.loadTucao(tucao)).subscribe(new Subscriber() {
         // Left empty because onNext and onError already turn the loading indicator off.
         public void onCompleted() {
         }

         public void onError(Throwable e) {
            ((FeedbackActivity)view).setLoading(false, null);
            ((FeedbackActivity)view).showToast(e.getMessage());
         }

         public void onNext(Object any) {
            // Any emitted item counts as success, and the success dialog then finishes the screen.
            List tucao = (List)any;
            ((FeedbackActivity)view).setLoading(false, null);
            ((FeedbackActivity)view).showSuccessDialog();
         }
      });
      this.subscriptions.add(s);
   }

   public void clearSubscriptions() {
      // clear() cancels the pending request but keeps the composite usable.
      this.subscriptions.clear();
   }
}
