/*
 * Final subscriber of the role-based WeChat login chain, which receives the operator-dentist list.
 * Each entry's dentist is loaded into AccountHelper as a known account. If there is exactly one
 * dentist, it logs in directly; if there are several, an account chooser opens. An empty or null
 * list, or a user-not-found error, falls back to WechatLoginPresenter.loginDentist, and other
 * errors end with a failure message.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.OperatorDentist;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.data.bean.WechatInfo;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.sal.uc.UcErrorMap;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.pt.ptbase.Utils.PTTools;

import java.util.LinkedList;
import java.util.List;

class LoginDentistListObserver extends RxObserver {

    final WechatLoginPresenter presenter;
    final WechatInfo wechatInfo;

    LoginDentistListObserver(WechatLoginPresenter presenter, WechatInfo wechatInfo) {
        this.presenter = presenter;
        this.wechatInfo = wechatInfo;
    }


    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(RxException e) {

        PTTools.loge(e.getMessage());
        e.printStackTrace();
        if (e.getErrorCode() == UcErrorMap.LOGIN_USER_NOT_FOUND) {
            WechatLoginPresenter.loginDentist(presenter, wechatInfo);
        } else {
            // Loading is hidden only on this branch; on the fallback path it stays shown while
            // loginDentist runs.
            presenter.wechatView.hideLoading();
            presenter.wechatView.showError("登录失败");
        }
    }

    @Override
    public void onNext(Object response) {
        List<OperatorDentist> operatorDentists = (List<OperatorDentist>) response;

        if (operatorDentists != null && operatorDentists.size() >= 1) {
            LinkedList<User> linkedList = new LinkedList<>();
            for (OperatorDentist operatorDentist : operatorDentists) {
                linkedList.add(operatorDentist.dentist);
            }
            // The array is sized from the list, so three entries, for example, load three accounts
            // before the one-or-many choice below.
            User[] users = new User[linkedList.size()];
            linkedList.toArray(users);
            AccountHelper.getInstance().loadAccounts(users);
            if (linkedList.size() == 1) {
                presenter.loginWithUser(linkedList.get(0));
            } else {
                presenter.wechatView.showAccountChooser(linkedList);
            }
        } else {
            WechatLoginPresenter.loginDentist(presenter, wechatInfo);
        }
    }
}
