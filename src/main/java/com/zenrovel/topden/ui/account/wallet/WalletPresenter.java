/*
 * Runs the wallet's network work for a View: balance, captcha and cash-flow queries, plus creating
 * WeChat recharge orders. Each request is subscribed on the main thread, kept in one
 * CompositeSubscription, and reported back through View callbacks. The constructor also listens on
 * RxBus for payment results and turns the status into success, cancel or error on the view.
 * onDestroy must be called to drop both the requests and that listener.
 */
package com.zenrovel.topden.ui.account.wallet;

import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.repository.BalanceRepository;
import com.zenrovel.topden.repository.CashFlowRepository;
import com.zenrovel.topden.repository.WechatPayRepository;
import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.data.bean.WechatBiz;
import com.zenrovel.topden.data.bean.WechatPay;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.Event;
import com.zenrovel.topden.utils.rx.EventSubscriber;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WalletPresenter implements WalletContract.Presenter {
    /**
     * 每次向服务器查询一次流水的长度
     */
    public static final int CASHFLOW_QUERY_MAX_LENGTH = 10;

    /**
     * Status and type filters passed to loadCashFlows for the captcha query.
     */
    private static final int CAPTCHA_STATUS = 0;
    private static final int CAPTCHA_TYPE = 4;

    /**
     * Status filter used for both the refresh and the load-more cash-flow queries.
     */
    private static final int CASHFLOW_STATUS = 1;

    private final BalanceRepository balanceRepository;
    private final CashFlowRepository cashFlowRepository;
    private WalletContract.View iView;
    /**
     * 1-based number of the next cash-flow page to fetch. It is reset to 1 by refreshCashFlow and
     * advanced only after a full page.
     */
    public int page; // 流水的页数

    private final CompositeSubscription subscription;

    private final WechatPayRepository wechatPayRepository;

    private final Observable<Event> payObservable;

    public WalletPresenter(WalletContract.View view) {
        this.iView = view;
        this.page = 1;
        this.wechatPayRepository = WechatPayRepository.getInstance(com.zenrovel.topden.remote.WechatPayRepository.getInstance());
        this.balanceRepository = BalanceRepository.getInstance(com.zenrovel.topden.remote.BalanceRepository.getInstance());
        this.cashFlowRepository = CashFlowRepository.getInstance();
        this.subscription = new CompositeSubscription();
        // Registered for as long as the presenter lives, so a payment result from WeChat reaches
        // this view; onDestroy unregisters it with the same observable.
        this.payObservable = RxBus.get().register(AppConstants.payTypeKey, new EventSubscriber<Event>() {

            @Override
            public void onEvent(Event event) {
                iView.hideLoading();
                // Reads the status from the event's bundle: ERR_OK goes to success and
                // ERR_USER_CANCEL to cancel; any other code is reported as an error.
                int status = event.getData().getInt(AppConstants.statusKey);
                switch (status) {
                    case BaseResp.ErrCode.ERR_OK:
                        iView.showPaySuccess();
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        iView.showPayCancel();
                        break;
                    default:
                        iView.onError("程序内部错误,支付失败! 请联系牙医助理");
                        break;
                }
            }
        });
    }

    /**
     * Builds the recharge order with terminal "client", user type 0, the given amount and
     * description, and a single "recharge" business entry.
     */
    private WechatPay createWechatPay(Long dentistId, Double money, String desc) {
        WechatPay convert = new WechatPay();
        convert.setTerminal("client");

        convert.setMoney(money);
        convert.setDentistId(dentistId);
        convert.setUserType(0);
        convert.setDesc(desc);

        ArrayList<WechatBiz> wechatBizs = new ArrayList<>();
        WechatBiz bean = new WechatBiz();
        bean.setBizType("recharge");

        wechatBizs.add(bean);
        convert.setWechatBizs(wechatBizs);
        return convert;
    }

    public void addWechatPay(Long dentistId, Double money, String desc) {
        iView.showLoading("正在提交中...");
        WechatPay wechatPay = createWechatPay(dentistId, money, desc);
        // Loading is hidden on next, error and completion, so it ends whichever callback comes
        // first.
        subscription.add(RxUtils.setObsMainThread(wechatPayRepository.payWithWechat(wechatPay))
                .subscribe(new RxObserver<WechatPay>() {
                    @Override
                    public void onCompleted() {
                        iView.hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        iView.hideLoading();
                        iView.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(WechatPay wechatPay) {
                        iView.hideLoading();
                        iView.onAddWechatPaySuccess(wechatPay);
                    }
                }));
    }

    public void loadMoreCashFlow(Long uid) {
        // Offset is (page - 1) * 10: after a full first page, page is 2, so this asks for rows
        // 10–19.
        Subscription subsribe = RxUtils.setObsMainThread(cashFlowRepository.loadCashFlows(uid, CASHFLOW_STATUS, null, (page - 1) * CASHFLOW_QUERY_MAX_LENGTH, CASHFLOW_QUERY_MAX_LENGTH))
                .subscribe(new RxObserver<List<CashFlow>>() {
                    @Override
                    public void onCompleted() {
                        iView.hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        iView.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<CashFlow> cashFlows) {
                        // A full page advances page and keeps load-more on. A short page leaves
                        // page unchanged and turns load-more off.
                        if (cashFlows.size() == CASHFLOW_QUERY_MAX_LENGTH) {
                            page++;
                            iView.onGetCashFlow(false, cashFlows, true);
                        } else {
                            iView.onGetCashFlow(false, cashFlows, false);
                        }
                    }
                });
        subscription.add(subsribe);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes all pending requests, so their callbacks no longer reach the view.
        subscription.clear();
        RxBus.get().unregister(AppConstants.payTypeKey, payObservable);
    }

    public void queryBalance(Long uid) {
        // No loading call here: the view's completeRequest ends loading once all three refresh
        // queries report.
        subscription.add(RxUtils.setObsMainThread(balanceRepository.loadBalances(uid))
                .subscribe(new RxObserver<List<Balance>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        iView.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<Balance> t) {
                        iView.onGetBalance(t);
                    }
                }));
    }

    public void queryCaptcha(Long uid) {
        // Uses the captcha status and type with no offset or limit.
        Subscription subscribe = RxUtils.setObsMainThread(cashFlowRepository.loadCashFlows(uid, CAPTCHA_STATUS, CAPTCHA_TYPE, null, null))
                .subscribe(new RxObserver<List<CashFlow>>() {
                    @Override
                    public void onCompleted() {
                        iView.hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        iView.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<CashFlow> t) {
                        iView.onGetCaptcha(t);
                    }
                });
        subscription.add(subscribe);
    }

    public void refreshCashFlow(Long uid) {
        // Reset before the query, so a later load-more continues from this first page.
        page = 1;
        Subscription subscribe = RxUtils.setObsMainThread(cashFlowRepository.loadCashFlows(uid, CASHFLOW_STATUS, null, 0, CASHFLOW_QUERY_MAX_LENGTH))
                .subscribe(new RxObserver<List<CashFlow>>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(RxException e) {
                        iView.onError(e.getMessage());
                    }

                    @Override
                    public void onNext(List<CashFlow> t) {
                        // Example: 10 rows come back, page goes 1→2 and more is allowed; 7 rows
                        // come back, page stays 1 and the view stops load-more.
                        if (t.size() == CASHFLOW_QUERY_MAX_LENGTH) {
                            page++;
                            iView.onGetCashFlow(true, t, true);
                        } else {
                            iView.onGetCashFlow(true, t, false);
                        }
                    }
                });
        subscription.add(subscribe);
    }

}
