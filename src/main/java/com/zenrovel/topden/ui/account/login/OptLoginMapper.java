/*
 * Flat-map step of the role-based login. It records the operator login in AccountHelper, then
 * replaces the operator with the repository's operator-dentist list for that operator id, which
 * LoginDentistListObserver receives.
 */
package com.zenrovel.topden.ui.account.login;

import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Operator;
import com.zenrovel.topden.repository.OperatorDentistRepository;
import com.zenrovel.topden.utils.rx.RxUtils;

import rx.functions.Func1;

class OptLoginMapper implements Func1 {
    final OperatorDentistRepository repository;

    OptLoginMapper(WechatLoginPresenter presenter, OperatorDentistRepository repository) {
        this.repository = repository;
    }

    @Override
    public Object call(Object arg) {
        Operator operator = (Operator) arg;
        AccountHelper.getInstance().optLogin(operator);
        return RxUtils.setObsMainThread(repository.listOperators(operator.getOptId()));
    }
}
