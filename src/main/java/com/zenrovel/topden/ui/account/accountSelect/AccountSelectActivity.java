/*
 * Lists the accounts the operator can act for, marking the operator's own account and the
 * currently selected one, and lets the user switch account or log out. initView fills the list
 * from AccountHelper, then asks AccountSelectPresenter for the delegate list. The presenter
 * answers through onAccountsLoaded, showLoading and hideLoading. Picking another account is
 * confirmed in a dialog and handed to the presenter, which reloads that account and restarts the
 * main screen; the presenter's requests are dropped in onDestroy.
 */
package com.zenrovel.topden.ui.account.accountSelect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.UserAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.login.LoginActivity;
import com.zenrovel.topden.widget.TipDialog;

import java.util.List;

public class AccountSelectActivity extends BaseActivity implements View.OnClickListener, AccountSelectView, AdapterView.OnItemClickListener {
    public static final int DEFAULT_VALUE = 0;
    private AccountSelectPresenter presenter;
    private UserAdapter accountAdapter;
    private ListView accountList;

    public static void startActivity(Activity activity) {
        activity.startActivity(new Intent(activity, AccountSelectActivity.class));
    }

    /**
     * Called by the presenter with the delegate list. An empty list means no account is left to
     * act for, so the dialog offers one button, which tracks the event, logs out, clears the
     * activity stack and opens the login screen.
     */
    public void onAccountsLoaded(List<User> accounts) {
        if (accounts.size() < 1) {
            TipDialog.Builder.newInstance(getActivity()).
                    setCanceledOnTouchOutside(false)
                    .setMessage("您代理的帐号已被全部移除")
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BlinkTracker.getInstance().trackString(BlinkFunction.logout, BlinkAction.logout, "-", "-");
                            MainApplication.getInstance().logout();
                            MainApplication.getInstance().clearActivity();
                            LoginActivity.startActivity(getActivity());
                        }
                    }).show();
        } else {
            // Converts the list to an array for AccountHelper.loadAccounts, then tells the adapter
            // to redraw; the adapter is not handed the new list here.
            User[] users = new User[accounts.size()];
            accounts.toArray(users);
            AccountHelper.getInstance().loadAccounts(users);
            accountAdapter.notifyDataSetChanged();
        }
    }

    public void hideLoading() {
        enableLoading(false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        presenter = new AccountSelectPresenter(this);
        setActionBarTitle("我的账户");
        showBackBtn();
        findViewById(R.id.logout_layout).setOnClickListener(this);
        accountAdapter = new UserAdapter(this);
        // The adapter starts with the accounts already held in AccountHelper, so the list shows
        // before the delegate request returns.
        accountAdapter.setItems(AccountHelper.getInstance().getAccounts());
        accountAdapter.setSelfUsername(AccountHelper.getInstance().getOperator().getUsername());
        accountAdapter.setSelectedUsername(AccountHelper.getInstance().getAccount().getUsername());
        accountList = findViewById(R.id.user_list);
        accountList.setAdapter(accountAdapter);
        accountList.setOnItemClickListener(this);
        presenter.loadDelegates(AccountHelper.getInstance().getOptId());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_layout) {
            // Logout asks for confirmation first, then tracks the event, logs out, clears all
            // activities and opens the login screen.
            TipDialog.Builder.newInstance(getActivity()).setMessage("您将退出账户！").setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BlinkTracker.getInstance().track(BlinkFunction.logout, BlinkAction.logout, "-", "-");
                    MainApplication.getInstance().logout();
                    MainApplication.getInstance().clearActivity();
                    LoginActivity.startActivity(getActivity());
                }
            }).setNegativeButton("取消").show();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_account_select;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending presenter requests so they do not call back into a destroyed activity.
        presenter.unsubscribeAll();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User user = (User) accountAdapter.getItem(position);
        // Tapping the account that is already selected does nothing; accounts are matched by
        // username.
        if (user.getUsername().equals(accountAdapter.getSelectedUsername())){
            return;
        }
        TipDialog.Builder.newInstance(getActivity()).setMessage("确定将帐号切换为" + user.getRealname() + "么？").setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters here: the old account info is cleared and the new user selected
                // before the presenter fetches that user by uid.
                enableLoading(true, "正在切换");
                MainApplication.getInstance().clearAccountInfo();
                AccountHelper.getInstance().selectAccount(user);
                presenter.loadAccount(user.getUid());
            }
        }).setNegativeButton("取消").show();
    }

    public void showLoading(String msg) {
        enableLoading(true, msg);
    }
}
