/*
 * Builds WeChat Pay requests for a balance recharge and for three paid actions, sends them through
 * the payment repository, and hands the returned payment object to PayOrderActivity; it also loads
 * the dentist's balances, optionally together with coupons. The constructor listens on RxBus under
 * payTypeKey for payment results, whose bundle carries a status and a prepay id. recharge and
 * submitPay store the prepay id the server returns in rechargePrepayId or orderPrepayId, and a
 * successful result is routed by matching its id against these two fields. All requests share one
 * CompositeSubscription, which unsubscribe clears together with the bus registration.
 */
package com.zenrovel.topden.ui.payment;

import android.os.Bundle;

import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.repository.BalanceRepository;
import com.zenrovel.topden.repository.DentistCouponRepository;
import com.zenrovel.topden.repository.WechatPayRepository;
import com.zenrovel.topden.data.bean.WechatBiz;
import com.zenrovel.topden.data.bean.WechatPay;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class PayOrderPresenter {
   private final LoadingView view;
   private final CompositeSubscription subscriptions;
   private final BalanceRepository balanceRepository;
   private final DentistCouponRepository couponRepository;
   private final WechatPayRepository payRepository;
   private final Observable<Event> busEvents;
   /**
    * Prepay id of the latest recharge request; it is reset to empty when a recharge is sent and
    * filled when the server answers.
    */
   private String rechargePrepayId = "";
   /**
    * Prepay id of the latest order request (answer, expert or reward payment), managed the same
    * way by submitPay.
    */
   private String orderPrepayId = "";

   public PayOrderPresenter(LoadingView view) {
      this.view = view;
      this.subscriptions = new CompositeSubscription();
      this.balanceRepository = BalanceRepository.getInstance(com.zenrovel.topden.remote.BalanceRepository.getInstance());
      this.couponRepository = DentistCouponRepository.getInstance(com.zenrovel.topden.remote.DentistCouponRepository.getInstance());
      this.payRepository = WechatPayRepository.getInstance(com.zenrovel.topden.remote.WechatPayRepository.getInstance());
      // The observable returned by register is kept in busEvents because unsubscribe must pass the
      // same object back to unregister.
      this.busEvents = RxBus.get().register(AppConstants.payTypeKey, new EventSubscriber() {
         public void onEvent(Object eventData) {
            Event event = (Event)eventData;
            ((PayOrderActivity)view).hideLoading();
            Bundle bundle = event.getData();
            // -2: cancelled by the user, 0: success, anything else: failure
            switch(bundle.getInt(AppConstants.statusKey)) {
            case -2:
               ((PayOrderActivity)view).showToast("支付已经取消");
               return;
            // A status of -1, and any status not handled by another case, shows the same failure
            // toast.
            case -1:
            default:
               ((PayOrderActivity)view).showToast("程序内部错误,支付失败! 请联系牙医助理");
               return;
            case 0:
               String prepayId = bundle.getString(AppConstants.prepayIdKey);
               // The stored fields start as empty strings, so equals is never called on null; a
               // null prepayId from the bundle simply matches neither field.
               if(PayOrderPresenter.this.rechargePrepayId.equals(prepayId)) {
                  ((PayOrderActivity)view).onRechargeSuccess();
                  return;
               } else {
                  // Example: with rechargePrepayId "A" and orderPrepayId "B", a success for "A"
                  // calls onRechargeSuccess, one for "B" calls showPaySuccess, and any other id
                  // only hides the loading indicator.
                  if(PayOrderPresenter.this.orderPrepayId.equals(prepayId)) {
                     ((PayOrderActivity)view).showPaySuccess();
                     return;
                  }
                  return;
               }
            }
         }
      });
   }

   /**
    * Called from the activity's onDestroy: cancels pending requests and stops listening for
    * payment results, so none reach the destroyed screen.
    */
   public void unsubscribe() {
      // clear() unsubscribes the pending requests but leaves the composite usable, so later
      // requests can still be added to it.
      this.subscriptions.clear();
      RxBus.get().unregister(AppConstants.payTypeKey, this.busEvents);
   }

   /**
    * Sets the fields shared by the paid actions: terminal "client", user type 0, and the given
    * dentist id, amount and description; the caller attaches the business list.
    */
   private WechatPay createWechatPay(Long uid, Double money, String desc) {
      WechatPay wechatPay = new WechatPay();
      wechatPay.setTerminal("client");
      wechatPay.setMoney(money);
      wechatPay.setDentistId(uid);
      wechatPay.setUserType(Integer.valueOf(0));
      wechatPay.setDesc(desc);
      return wechatPay;
   }

   /**
    * Sends an order payment. Callers have already shown the loading indicator, and this shows it
    * again.
    */
   private void submitPay(WechatPay wechatPay) {
      ((PayOrderActivity)this.view).showLoading("正在提交中...");
      // Cleared before sending, so a result event for the previous order cannot match while this
      // request is pending.
      this.orderPrepayId = "";
      this.subscriptions.add(this.payRepository.payWithWechat(wechatPay).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new RxObserver() {
         public void onCompleted() {
            ((PayOrderActivity)view).hideLoading();
         }

         public void onNext(Object wechatPayObject) {
            WechatPay wechatPay = (WechatPay)wechatPayObject;
            ((PayOrderActivity)view).hideLoading();
            // The id is stored before the activity is told, so a result event raised after
            // onAddWechatPaySuccess can be matched.
            PayOrderPresenter.this.orderPrepayId = wechatPay.getPrepayid();
            ((PayOrderActivity)view).onAddWechatPaySuccess(wechatPay);
         }

         public void onError(RxException ex) {
            ((PayOrderActivity)view).showToast(ex.getMessage());
         }
      }));
   }

   /**
    * Loads balances only. It shows no loading indicator itself, but hides one on completion or
    * error.
    */
   public void loadBalances(long dentistId) {
      this.subscriptions.add(RxUtils.setObsMainThread(this.balanceRepository.loadBalances(dentistId)).subscribe(new RxObserver() {
         public void onCompleted() {
            ((PayOrderActivity)view).hideLoading();
         }

         public void onNext(Object balancesObject) {
            List balances = (List)balancesObject;
            ((PayOrderActivity)view).onBalanceLoaded(balances);
         }

         public void onError(RxException ex) {
            ((PayOrderActivity)view).hideLoading();
            ((PayOrderActivity)view).showToast(ex.getMessage());
         }
      }));
   }

   /**
    * Requests coupons and balances for the dentist at the same time.
    */
   public void loadBalancesAndCoupons(long dentistId, int type) {
      ((PayOrderActivity)this.view).showLoading("正在加载中...");
      Observable couponsObs = this.couponRepository.loadCoupons(dentistId, type);
      Observable balancesObs = this.balanceRepository.loadBalances(dentistId);
      // zip pairs the first item of each source, so the view is updated only after both have
      // answered; an error from either source goes to onError.
      Observable combineObs = Observable.zip(couponsObs, balancesObs, new Func2() {
         public Object call(Object couponsObject, Object balancesObject) {
            List coupons = (List)couponsObject;
            List balances = (List)balancesObject;
            return new BalanceCouponData(balances, coupons);
         }
      });
      Subscription s = RxUtils.setObsMainThread(combineObs).subscribe(new RxObserver() {
         public void onCompleted() {
            ((PayOrderActivity)view).hideLoading();
         }

         public void onNext(Object data) {
            BalanceCouponData balanceCouponData = (BalanceCouponData)data;
            ((PayOrderActivity)view).onBalanceLoaded(balanceCouponData.balances);
         }

         public void onError(RxException ex) {
            ((PayOrderActivity)view).hideLoading();
            ((PayOrderActivity)view).showToast(ex.getMessage());
         }
      });
      this.subscriptions.add(s);
   }

   /**
    * Builds the same base fields as createWechatPay, with a single "recharge" business entry that
    * carries no business data.
    */
   public void recharge(Long uid, Double money, String desc) {
      ((PayOrderActivity)this.view).showLoading("正在提交中...");
      WechatPay wechatPay = new WechatPay();
      wechatPay.setTerminal("client");
      wechatPay.setMoney(money);
      wechatPay.setDentistId(uid);
      wechatPay.setUserType(Integer.valueOf(0));
      wechatPay.setDesc(desc);
      ArrayList wechatBizList = new ArrayList();
      WechatBiz wechatBiz = new WechatBiz();
      wechatBiz.setBizType("recharge");
      wechatBizList.add(wechatBiz);
      wechatPay.setWechatBizs(wechatBizList);
      // Cleared so that a result for an earlier recharge cannot match while this request is
      // pending.
      this.rechargePrepayId = "";
      this.subscriptions.add(RxUtils.setObsMainThread(this.payRepository.payWithWechat(wechatPay)).subscribe(new RxObserver() {
         public void onCompleted() {
            ((PayOrderActivity)view).hideLoading();
         }

         public void onNext(Object wechatPayObject) {
            WechatPay wechatPay = (WechatPay)wechatPayObject;
            ((PayOrderActivity)view).hideLoading();
            // Stored before onAddWechatPaySuccess so that the later result event is recognised as
            // a recharge.
            PayOrderPresenter.this.rechargePrepayId = wechatPay.getPrepayid();
            ((PayOrderActivity)view).onAddWechatPaySuccess(wechatPay);
         }

         public void onError(RxException ex) {
            ((PayOrderActivity)view).hideLoading();
            ((PayOrderActivity)view).showToast(ex.getMessage());
         }
      }));
   }

   /**
    * Pays to view an answer for the signed-in dentist. coupons must not be null, because isEmpty
    * is called on it.
    */
   public void payWatchAnswer(Long discussionId, List<Long> coupons, Double money) {
      ((PayOrderActivity)this.view).showLoading("正在提交中...");
      WechatPay wechatPay = this.createWechatPay(AccountHelper.getInstance().getUid(), money, "查看答案");
      ArrayList wechatBizList = new ArrayList(1);
      WechatBiz wechatBiz = new WechatBiz();
      wechatBiz.setBizType("watchAnswer");
      HashMap hashMap = new HashMap(6);
      hashMap.put("dentistDiscussionId", discussionId);
      hashMap.put("useBalance", Boolean.TRUE);
      // The coupon ids key is sent only when at least one coupon is chosen; an empty list leaves
      // the key out.
      if(!coupons.isEmpty()) {
         hashMap.put("dentistCouponIds", coupons);
      }

      wechatBiz.setBizData(hashMap);
      wechatBizList.add(wechatBiz);
      wechatPay.setWechatBizs(wechatBizList);
      this.submitPay(wechatPay);
   }

   /**
    * Pays for an expert consultation; the expert ids go under areaExpertIds and the areas under
    * areas. coupons must not be null.
    */
   public void payAskExpert(List<Long> experts, List<Long> areas, List<Long> coupons, Double money) {
      ((PayOrderActivity)this.view).showLoading("正在提交中...");
      WechatPay wechatPay = this.createWechatPay(AccountHelper.getInstance().getUid(), money, "专家咨询支付");
      ArrayList wechatBizList = new ArrayList(1);
      WechatBiz wechatBiz = new WechatBiz();
      wechatBiz.setBizType("askExpert");
      HashMap hashMap = new HashMap(6);
      hashMap.put("areaExpertIds", experts);
      hashMap.put("areas", areas);
      hashMap.put("useBalance", Boolean.TRUE);
      if(!coupons.isEmpty()) {
         hashMap.put("dentistCouponIds", coupons);
      }

      wechatBiz.setBizData(hashMap);
      wechatBizList.add(wechatBiz);
      wechatPay.setWechatBizs(wechatBizList);
      this.submitPay(wechatPay);
   }

   /**
    * Pays a praise reward on a topic. money is the amount charged on the WechatPay, while
    * praiseRewardMoney travels separately in the business data.
    */
   public void payPraiseReward(Long topicId, List<Long> coupons, Double praiseRewardMoney, Double money) {
      ((PayOrderActivity)this.view).showLoading("正在提交中...");
      WechatPay wechatPay = this.createWechatPay(AccountHelper.getInstance().getUid(), money, "赞赏金额");
      ArrayList wechatBizList = new ArrayList(1);
      WechatBiz wechatBiz = new WechatBiz();
      wechatBiz.setBizType("praiseReward");
      HashMap hashMap = new HashMap(1);
      hashMap.put("useBalance", Boolean.TRUE);
      hashMap.put("praiseRewardMoney", praiseRewardMoney);
      if(!coupons.isEmpty()) {
         hashMap.put("dentistCouponIds", coupons);
      }

      hashMap.put("dentistTopicId", topicId);
      wechatBiz.setBizData(hashMap);
      wechatBizList.add(wechatBiz);
      wechatPay.setWechatBizs(wechatBizList);
      this.submitPay(wechatPay);
   }
}
