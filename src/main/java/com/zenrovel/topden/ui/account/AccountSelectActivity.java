/*
 * Lists the accounts the operator can act as and lets the user switch to one of them or log out.
 * initView fills the adapter from the accounts cached in AccountHelper, marks the operator and
 * current user names, then asks the presenter to reload by operator id. The presenter answers
 * through the AccountSelectView callbacks below. A switch sets the current account in
 * AccountHelper before the presenter's switchAccount runs. If the reloaded list is empty, the user
 * is sent back to login.
 */
package com.zenrovel.topden.ui.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.AccountListAdapter;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.view.AccountSelectView;
import com.zenrovel.topden.presenter.AccountSelectPresenter;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.helper.ChatHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.MainActivity;

import java.util.List;

/**
 * 账号切换界面
 */
public class AccountSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener ,AccountSelectView{

    private ListView mListView;
    private AccountListAdapter adapter;

    AccountSelectPresenter mAccountSelectPresenter;

    @Override
    protected int getLayout() {
        return R.layout.activity_account_select;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mAccountSelectPresenter = new AccountSelectPresenter(this);
        setActionBarTitle("我的账户");
        showBackBtn();
        findViewById(R.id.load_out_btn).setOnClickListener(this);
        adapter = new AccountListAdapter(this);
        // The cached list is shown first so the screen has content before the reload arrives.
        // onLoadAccounts later stores the fresh list in AccountHelper and notifies the adapter.
        adapter.setList(AccountHelper.getInstance().getAccounts());
        // Both getOperatorAccount and getCurrentAccount are dereferenced without a check, so this
        // screen expects login to have set both.
        adapter.setOperatorName(AccountHelper.getInstance().getOperatorAccount().userName);
        adapter.setCurUserName(AccountHelper.getInstance().getCurrentAccount().userName);
        mListView = (ListView) findViewById(R.id.account_list);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mAccountSelectPresenter.loadAccounts(AccountHelper.getInstance().getOperatorId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static void startActivity(Activity activity){
        Intent intent = new Intent();
        intent.setClass(activity,AccountSelectActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.load_out_btn:
                showTipDialog("您将退出账户！", "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Logout runs in this order: a logout event is sent through
                                // NetBlinkExecutor, the session is ended with
                                // MainApplication.logout, clearActivity is called, and then
                                // LoginActivity is opened. The same sequence runs when no accounts
                                // remain.
                                NetBlinkExecutor.getInstance().exec(AccountSelectActivity.this,BlinkFuction.logout.name(),BlinkAction.logout.name(),"-","-");
                                MainApplication.getInstance().logout();
                                MainApplication.getInstance().clearActivity();
                                LoginActivity.startActivity(getActivity());
                            }
                        }, "取消", null);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Account item = (Account) adapter.getItem(position);
        // Tapping the account that is already current does nothing. The comparison is by userName,
        // the same field passed to setCurUserName.
        if (!item.userName.equals(adapter.getCurUserName())) {
            showTipDialog("确定将帐号切换为"+item.realName +"么？", "确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showLoading("正在切换");
                            // Cached account info is cleared first, then the chosen account is
                            // made current, and switchAccount runs in both branches. The only
                            // difference is that a logged-in chat session is logged out first,
                            // with no callback.
                            MainApplication.getInstance().clearAccountInfo();
                            if (AccountHelper.getInstance().isChatLoggedIn()) {
                                AccountHelper.getInstance().setCurrentAccount(item);
                                ChatHelper.getInstance().logout((EMCallBack) null);
                                mAccountSelectPresenter.switchAccount(item.uid);
                            } else {
                                AccountHelper.getInstance().setCurrentAccount(item);
                                mAccountSelectPresenter.switchAccount(item.uid);
                            }
                        }
                    }, "取消", null);
        }
    }

    @Override
    public void onShowLoding(String tip) {
        showLoading(tip);
    }

    @Override
    public void onLoadAccounts(List<Account> accounts) {
        // An empty reply means none of the accounts this operator acts for remain. The dialog's
        // only button runs the same logout sequence as the logout button. A non-empty reply
        // replaces the cached accounts.
        if(accounts.size()<=0){
            showTipDialog(false,"您代理的帐号已被全部移除", "确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    NetBlinkExecutor.getInstance().exec(AccountSelectActivity.this,BlinkFuction.logout.name(),BlinkAction.logout.name(),"-","-");
                    MainApplication.getInstance().logout();
                    MainApplication.getInstance().clearActivity();
                    LoginActivity.startActivity(getActivity());
                }
            });
        }else {
            AccountHelper.getInstance().setAccounts(accounts);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoginFailed(int errorCode, String error) {
        // Concatenating with "" turns a null error into the text "null" instead of throwing.
        showToast(""+error);
    }

    @Override
    public void onHideLoding() {
        hideLoading();
    }

    @Override
    public void toMainActivity() {
        // Called by the presenter once a switch completes. clearActivity runs before MainActivity
        // is started.
        MainApplication.getInstance().clearActivity();
        MainActivity.startActivity(this);
    }
}
