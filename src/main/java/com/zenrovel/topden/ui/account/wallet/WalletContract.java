/*
 * Contract between the wallet screen and its presenter: the presenter reports query results,
 * loading state and payment outcomes through View, and the screen must call Presenter.onDestroy
 * when it is destroyed.
 */
package com.zenrovel.topden.ui.account.wallet;

import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.data.bean.WechatPay;

import java.util.List;

public interface WalletContract {
    interface View {
        void onError(String message);

        void onGetBalance(List<Balance> balances);

        void onGetCaptcha(List<CashFlow> payload);

        /**
         * refresh tells a first page from a load-more page; canLoadMore is true only when the page
         * came back full.
         */
        void onGetCashFlow(boolean refresh, List<CashFlow> payload, boolean canLoadMore);

        void hideLoading();

        void showLoading(String string);

        void onAddWechatPaySuccess(WechatPay wechatPay);

        void showPayCancel();

        void showPaySuccess();
    }

    interface Presenter {
        void onDestroy();
    }
}
