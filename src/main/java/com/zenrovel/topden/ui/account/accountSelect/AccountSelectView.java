package com.zenrovel.topden.ui.account.accountSelect;

// 账户选择界面的标记接口
public interface AccountSelectView {
}
