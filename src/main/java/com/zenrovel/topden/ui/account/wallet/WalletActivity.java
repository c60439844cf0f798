/*
 * Wallet screen that shows the balance header, an optional captcha row and a paged list of
 * cash-flow rows, and starts WeChat recharges and withdrawals. Each refresh resets the shared
 * state and fires three presenter queries (balance, captcha, first cash-flow page); each callback
 * stores its part in `first` or `cashFlowData` and calls completeRequest, which rebuilds the
 * adapter only once all three have reported. Load-more pages go straight into the adapter without
 * the counter. A recharge runs dialog confirm → presenter.addWechatPay → onAddWechatPaySuccess →
 * WeChat SDK, and the payment result comes back through the presenter as showPaySuccess,
 * showPayCancel or onError. A successful recharge or a RESULT_OK withdrawal triggers a new
 * refresh.
 */
package com.zenrovel.topden.ui.account.wallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.WalletAdapter;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.data.bean.WechatPay;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.coupons.CouponsActivity;
import com.zenrovel.topden.ui.account.wallet.withdraw.WithdrawActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.PayMoneyDialog;
import com.zenrovel.topden.widget.PullToRefreshRecyclerView;
import com.zenrovel.topden.widget.TipDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends BaseActivity implements WalletContract.View, View.OnClickListener, PullToRefreshRecyclerView.OnRefreshListener, PullToRefreshRecyclerView.OnLoadMoreListener {
    /**
     * How many callbacks one refresh waits for: balance, captcha and the first cash-flow page.
     */
    private static final int NETWORK_REQUEST_COUNT_MAX = 3;
    /**
     * Matched in onActivityResult to tell a finished withdrawal apart from other results.
     */
    private static final int REQUEST_CODE_WITHDRAW_MONEY = 0x1456;
    private static final String INTENT_EXTRA_TIP = "tip";
    /**
     * Set from the last cash-flow page received; once false, onLoadMore only shows a toast and
     * queries nothing.
     */
    private boolean canLoadMore = true;
    private int networkRequestCount = 0;
    /**
     * Header row holding balances and captcha. Refresh replaces it with a new object so values
     * from the previous round are not shown again.
     */
    private WalletAdapterData first = new WalletAdapterData();
    /**
     * Cash-flow rows gathered across all pages loaded since the last refresh.
     */
    private List<WalletAdapterData> cashFlowData = new ArrayList<>();

    private WalletAdapter walletAdapter;
    private WalletPresenter walletPresenter;
    private IWXAPI iwxapi; // IWXAPI 是第三方app和微信通信的openapi接口
    private RecyclerView walletRv;
    private PullToRefreshRecyclerView walletRl;
    private PayMoneyDialog payMoneyDialog;

    public static void startActivity(Context context) {
        startActivity(context, false);
    }

    /**
     * With tip true, initData shows a reminder dialog once the screen is set up.
     */
    public static void startActivity(Context context, boolean tip) {
        Intent intent = new Intent(context, WalletActivity.class);
        intent.putExtra(INTENT_EXTRA_TIP, tip);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        BlinkTracker.getInstance().track(BlinkFunction.myPurse, BlinkAction.click, null, null);
        initViews();
        initData();
        initListeners();
    }

    private void initDialog() {
        payMoneyDialog = new PayMoneyDialog.Builder(this).build();
        payMoneyDialog.setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current uid and the amount typed in the dialog. The presenter shows
                // loading and later calls onAddWechatPaySuccess or onError.
                walletPresenter.addWechatPay(AccountHelper.getInstance().getUid(), payMoneyDialog.getMoney(), "充值");

            }
        });
    }

    private void initListeners() {
        walletRl.setOnRefreshListener(this);
        walletRl.setOnLoadMoreListener(this);
    }

    private void initViews() {
        showBackBtn();
        setTitle("我的钱包");
        showRightBtn("优惠券", this);

        walletRv = (RecyclerView) findViewById(R.id.rv_wallet);
        walletRv.setHasFixedSize(true);
        walletRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        walletRv.setItemAnimator(new DefaultItemAnimator());

        walletRl = (PullToRefreshRecyclerView) findViewById(R.id.rl_wallet);
        // The confirm listener reads walletPresenter only on click, so it does not matter that the
        // presenter is created later, in initData.
        initDialog();
    }

    private void initData() {
        walletAdapter = new WalletAdapter(this);
        walletAdapter.setOnCardClickListener(this);
        walletAdapter.setOnWithdrawClickListener(this);
        walletAdapter.setOnAccountClickListener(this);

        walletRv.setAdapter(walletAdapter);

        // The app must be registered before onAddWechatPaySuccess can pass a PayReq through
        // sendReq.
        iwxapi = WXAPIFactory.createWXAPI(this, null); // 初始化 IWXAPI 实例
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        // Created before refresh(), because refresh calls into it straight away.
        walletPresenter = new WalletPresenter(this);
        refresh();

        if (IntentUtil.getBooleanExtra(getIntent(), INTENT_EXTRA_TIP, false)) {
            TipDialog.Builder.newInstance(getActivity())
                    .setMessage("您忘领的红包都已经存入钱包啦，要记得领哦！")
                    .setPositiveButton("我知道啦")
                    .show();
        }
    }

    /**
     * The counter and the lists are reset before the three queries start, so their callbacks fill
     * fresh state.
     */
    private void refresh() {
        networkRequestCount = 0;
        if (cashFlowData != null) {
            cashFlowData.clear();
        }
        first = new WalletAdapterData();
        walletPresenter.queryBalance(AccountHelper.getInstance().getUid());
        walletPresenter.queryCaptcha(AccountHelper.getInstance().getUid());
        walletPresenter.refreshCashFlow(AccountHelper.getInstance().getUid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_wallet_add_card:
                // Checked before the amount dialog opens, so no order is created that WeChat could
                // not pay.
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("没有安装微信,支付失败!");
                    hideLoading();
                    return;
                }
                payMoneyDialog.show();
                break;
            case R.id.header_wallet_check_withdraw_account:
                WithdrawTipActivity.startActivity(this);
                break;
            case R.id.right_btn:
                startActivity(new Intent(WalletActivity.this, CouponsActivity.class));
                break;
            case R.id.header_wallet_withdraw:
                // Passes the adapter's current totalBalance to the withdraw screen. The result
                // comes back under REQUEST_CODE_WITHDRAW_MONEY.
                if (v.isEnabled()) {
                    WithdrawActivity.startActivityForResult(this, walletAdapter.totalBalance, REQUEST_CODE_WITHDRAW_MONEY);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending requests and the pay-result bus registration, so no callback reaches a
        // destroyed activity.
        walletPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onError(String message) {
        // An error counts toward the three callbacks, so a failed query still ends the loading
        // state and shows whatever did arrive.
        completeRequest();
        walletRl.loadMoreComplete();
        showToast(message);
    }

    @Override
    public void onGetBalance(List<Balance> payload) {
        // A null payload becomes an empty list, so the header never holds null balances.
        if (payload == null)
            first.balances = new ArrayList<>();
        else
            first.balances = payload;
        completeRequest();
    }

    private boolean hasCaptcha(WalletAdapterData data) {
        // A captcha row is shown only when a captcha exists and its key is non-empty.
        return data.captcha != null && !TextUtils.isEmpty(data.captcha.getKey());
    }

    @Override
    public void onGetCaptcha(List<CashFlow> payload) {
        // Only the first returned entry is used. An empty result leaves `first.captcha` null, so
        // no captcha row appears.
        if (payload != null && payload.size() > 0) {
            first.captcha = payload.get(0);
        }
        completeRequest();
    }

    @Override
    public void showLoading(String msg) {
        enableLoading(true, msg);
    }

    @Override
    public void hideLoading() {
        enableLoading(false);
    }

    /**
     * 请求完后完成之后
     * 因为几个请求都是异步的,所以这里统计,3次请求完后显示结果
     */
    private synchronized void completeRequest() {
        // Example: refresh sets the count to 0; the balance callback makes it 1 and the captcha
        // callback 2, and both return here; the cash-flow callback makes it 3 and the list is
        // built. Any later call before the next refresh makes it 4 or more and rebuilds the list
        // from the current state.
        networkRequestCount++;
        if (networkRequestCount < NETWORK_REQUEST_COUNT_MAX) {
            return;
        }
        hideLoading();
        walletRl.refreshComplete();

        List<WalletAdapterData> newData = new ArrayList<>();
        newData.add(first);
        if (hasCaptcha(first)) {
            // The same object is added a second time, so the adapter gets a second row backed by
            // the header data that shows the captcha.
            newData.add(first);
        }
        if (cashFlowData != null && cashFlowData.size() > 0) {
            newData.addAll(cashFlowData);
        }

        walletAdapter.setItems(newData);
        walletAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetCashFlow(boolean refresh, List<CashFlow> payload, boolean canLoadMore) {
        // An empty or null page still counts as a finished request, so a refresh can reach its
        // count of three, and the load-more spinner is stopped.
        if (payload == null || payload.size() <= 0) {
            completeRequest();
            walletRl.loadMoreComplete();
            return;
        }
        this.canLoadMore = canLoadMore;
        WalletAdapterData data;
        for (CashFlow item : payload) {
            data = new WalletAdapterData();
            data.cashFlow = item;
            this.cashFlowData.add(data);
        }

        // A refresh page goes through the counter, so rendering waits for balance and captcha. A
        // load-more page rebuilds the adapter right away in the same row order as completeRequest.
        if (refresh) {
            walletAdapter.clear();
            walletRl.refreshComplete();
            completeRequest();
        } else {
            walletRl.loadMoreComplete();
            walletAdapter.getItems().clear();
            walletAdapter.getItems().add(first);
            if (hasCaptcha(first)) {
                walletAdapter.getItems().add(first);
            }
            walletAdapter.getItems().addAll(cashFlowData);
            walletAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            walletPresenter.loadMoreCashFlow(AccountHelper.getInstance().getUid());
        } else {
            showToast("没有新数据");
            walletRl.loadMoreComplete();
        }
    }

    @Override
    public void onAddWechatPaySuccess(WechatPay wechatPay) {
        payMoneyDialog.dismiss();
        // With no app id nothing is sent to WeChat; the dialog has already been closed.
        if (TextUtils.isEmpty(wechatPay.getAppId()))
            return;
        PayReq req = new PayReq();
        req.appId = wechatPay.getAppId();
        req.partnerId = wechatPay.getPartnerid();
        req.nonceStr = wechatPay.getNonceStr();
        req.timeStamp = wechatPay.getTimeStamp();
        req.prepayId = wechatPay.getPrepayid();
        req.packageValue = wechatPay.getPackageStr();
        req.sign = wechatPay.getSign();
        // The payment result comes back later as a bus event that the presenter turns into
        // showPaySuccess, showPayCancel or onError.
        iwxapi.sendReq(req);
    }

    @Override
    public void showPayCancel() {
        showToast("支付已经取消");
    }

    @Override
    public void showPaySuccess() {
        showToast("支付成功!");
        // Reloads everything so the new balance and cash flow appear.
        refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_WITHDRAW_MONEY:
                // The loading state is cleared when completeRequest reaches its count after this
                // refresh.
                enableLoading(true, null);
                refresh();
                break;
        }
    }

    /**
     * One row type for every list entry: the header row uses balances and captcha, and a cash-flow
     * row uses only cashFlow.
     */
    public class WalletAdapterData {
        public List<Balance> balances;
        public CashFlow captcha;
        public CashFlow cashFlow;
    }

}
