/*
 * Declares the calls between the withdraw screen and its presenter: results, errors and loading
 * state go to the view.
 */
package com.zenrovel.topden.ui.account.wallet.withdraw;

import com.zenrovel.topden.data.bean.CashFlow;

interface WithdrawContract {

    interface View {
        void setWithdrawMoney(CashFlow result);
        void showError(String errorText);
        void showLoading(String loadingText);
        void hideLoading();
    }

    interface Presenter {
        void onDestroy();
    }
}
