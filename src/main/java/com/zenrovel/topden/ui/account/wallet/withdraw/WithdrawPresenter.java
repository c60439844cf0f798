/*
 * Submits a withdrawal as a new cash flow record and reports the outcome to the withdraw view,
 * keeping each request's subscription so that onDestroy can cancel it.
 */
package com.zenrovel.topden.ui.account.wallet.withdraw;

import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.repository.CashFlowRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class WithdrawPresenter implements WithdrawContract.Presenter {

    /**
     * Status and type values written on every withdrawal record built here.
     */
    private static final int WITHDRAW_MONEY_STATUS = 0;
    private static final int WITHDRAW_MONEY_TYPE = 4;
    /**
     * Holds the subscription of each submission until onDestroy clears them.
     */
    private final CompositeSubscription subscription;
    private final CashFlowRepository cashFlowRepository;
    private WithdrawContract.View iView;

    public WithdrawPresenter(WithdrawContract.View view) {
        iView = view;
        cashFlowRepository = CashFlowRepository.getInstance();
        subscription = new CompositeSubscription();
    }

    @Override
    public void onDestroy() {
        subscription.clear();
    }

    /**
     * @param accountId 牙医id
     * @param money 提现金额
     */
    public void withdrawMoney(Long accountId, Double money) {
        // Loading is shown before the request and hidden in onCompleted; onNext hands the saved
        // record to the view, which opens the success screen, and onError shows the message.
        iView.showLoading("玩命提交中...");
        CashFlow cash = new CashFlow();
        cash.setDentistId(accountId);
        cash.setMoney(money);
        cash.setStatus(WITHDRAW_MONEY_STATUS);
        cash.setType(WITHDRAW_MONEY_TYPE);

        Subscription subscriptionCashFlow = RxUtils.setObsMainThread(cashFlowRepository.saveCashFlow(cash))
                .subscribe(new RxObserver<CashFlow>() {
                    @Override
                    public void onCompleted() {
                        iView.hideLoading();
                    }

                    @Override
                    public void onError(RxException e) {
                        iView.showError(e.getMessage());
                    }

                    @Override
                    public void onNext(CashFlow result) {
                        iView.setWithdrawMoney(result);
                    }
                });
        // Tracking the subscription lets onDestroy unsubscribe it if the screen closes
        // mid-request.
        subscription.add(subscriptionCashFlow);
    }
}
