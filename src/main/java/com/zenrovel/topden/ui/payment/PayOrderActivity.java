/*
 * Shows the checkout for one order, covers part of the total with account balance and checked
 * coupons, and pays any remainder through WeChat. initView reads the pay type and total from the
 * launching Intent, asks the presenter for balances and coupons, and sets up the recharge dialog.
 * onBalanceLoaded and onCouponChecked update the shared amount fields and call refreshPrices to
 * redraw. The pay button hands couponIds and payableAmount to the presenter method chosen by
 * payType; onAddWechatPaySuccess and showPaySuccess then launch the WeChat request or return the
 * result bundle and finish.
 */
package com.zenrovel.topden.ui.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.DentistCoupon;
import com.zenrovel.topden.data.bean.WechatBiz;
import com.zenrovel.topden.data.bean.WechatPay;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.rx.RxBus;
import com.zenrovel.topden.widget.PayMoneyDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * 充值支付
 */
public class PayOrderActivity extends BaseActivity implements PayOrderView, LoadingView, View.OnClickListener {

    /**
     * PAY_TYPE drives the branch in onClick: 1 ask-expert, 2 watch-answer, 3 reward, and -1 when
     * absent.
     */
    public static final String PAY_TYPE = "PAY_TYPE";                                       // 支付类型
    public static final String PAY_MONEY = "PAY_MONEY";                                     // 待付款金额
    public static final String PAY_TO_BUNDLE = "PAY_TO_BUNDLE";                             // 支付完成回传数据
    public static final String PAY_FOR_DISCUSSION_ID = "PAY_FOR_DISCUSSION_ID";             // 围观回答DiscussionId
    public static final String PAY_FOR_ADMIRED_ID = "PAY_FOR_ADMIRED_ID";                   // 赞赏ID
    public static final String PAY_FOR_ASK_EXPERT_IDS = "PAY_FOR_ASK_EXPERT_IDS";           // 提问专家示例
    public static final String PAY_FOR_ASK_EXPERT_AREAS = "PAY_FOR_ASK_EXPERT_AREAS";       // 提问专家切人点示例

    TextView payButton;
    TextView couponView;
    TextView balanceView;
    TextView payableView;
    TextView totalView;
    LinearLayout balanceLayout;
    View contentView;
    TextView balanceLabel;
    TextView balanceHint;
    TextView rewardLabel;

    PayOrderPresenter presenter;
    private IWXAPI wxApi;
    /**
     * Stays -1 when the Intent has no PAY_TYPE, and then the pay button matches no case and does
     * nothing.
     */
    private int payType;
    private double totalMoney = 0;                 // 收费项总费用
    /**
     * Set only in onBalanceLoaded, as the balance capped at totalMoney; refreshPrices subtracts it
     * to get payableAmount.
     */
    private double balanceUsed = 0;               // 抵扣余额金额
    private double balanceAmount = 0;              // 账户余额
    private double couponAmount = 0;               // 优惠券额度
    /**
     * Shown in the balance row only; the pay calls receive payableAmount, not this.
     */
    private double balancePaid = 0;               // 余额抵扣
    private double payableAmount = 0;              // 实付款金额
    /**
     * Ids of checked coupons, kept in step with couponAmount by onCouponChecked and passed to each
     * of the three pay calls.
     */
    private List<Long> couponIds = new ArrayList<>(); // 选中的优惠券
    private Bundle payBundle;                                               // 支付完成回传数据
    PayMoneyDialog payDialog;                                               // 充值弹窗
    private List<Long> expertIds;                                           // 选择的专家
    private List<Long> expertAreas;                                         // 咨询目标切人点
    /**
     * Stays -1 unless onAddWechatPaySuccess finds an askExpert entry for an ask-expert payment.
     */
    private long topicId = -1;

    @Override
    protected int getLayout() {
        return R.layout.activity_pay_order;
    }

    @Override
    protected void initView(Bundle saveState) {
        payButton = (TextView) findViewById(R.id.pay_text_bt_pay);
        couponView = (TextView) findViewById(R.id.pay_text_coupon);
        balanceView = (TextView) findViewById(R.id.pay_text_balance);
        payableView = (TextView) findViewById(R.id.pay_text_final_money);
        totalView = (TextView) findViewById(R.id.pay_text_total_money);
        balanceLayout = (LinearLayout) findViewById(R.id.pay_layout_balance);
        contentView = findViewById(R.id.pay_layout_content);
        balanceLabel = (TextView) findViewById(R.id.pay_text_balance_label);
        balanceHint = (TextView) findViewById(R.id.pay_text_balance_deficit);
        rewardLabel = (TextView) findViewById(R.id.pay_text_label1);

        // Only the pay button and the balance-deficit hint get this activity as click listener,
        // matching the two cases in onClick.
        int[] views = new int[]{R.id.pay_text_bt_pay, R.id.pay_text_balance_deficit};
        for (int id : views) {
            findViewById(id).setOnClickListener(this);
        }
        // 基础UI初始化
        setTitle("支付订单");
        showBackBtn();
        // 数据初始化
        Intent intent = getIntent();
        payType = intent.getIntExtra(PAY_TYPE, -1);
        // A missing total reads as 0, which makes payableAmount 0 and the button read 确认支付.
        totalMoney = intent.getDoubleExtra(PAY_MONEY, 0);
        payBundle = intent.getBundleExtra(PAY_TO_BUNDLE);

        // Only startPayment puts these lists into the Intent; for the other pay types they are
        // null and only case 1 of onClick uses them.
        expertIds = (List<Long>) intent.getSerializableExtra(PAY_FOR_ASK_EXPERT_IDS);
        expertAreas = (List<Long>) intent.getSerializableExtra(PAY_FOR_ASK_EXPERT_AREAS);
        // 注册微信支付
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        presenter = new PayOrderPresenter(this);
        // Reward payments (type 3) pass 2 as the second argument and all other types pass 1.
        if (payType == 3) {
            presenter.loadBalancesAndCoupons(AccountHelper.getInstance().getUid(), 2);
        } else {
            presenter.loadBalancesAndCoupons(AccountHelper.getInstance().getUid(), 1);
        }
        // Rounded half-up to two decimals, so a total of 5 shows as ￥5.00.
        totalView.setText(String.format(Locale.getDefault(), "￥%s", new BigDecimal(totalMoney).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));

        if (payType == 3) {
            rewardLabel.setText("赞赏金额");
        }
        // Confirming the dialog sends a recharge through RechargeClickListener; onRechargeSuccess
        // later dismisses it and reloads balances.
        payDialog = new PayMoneyDialog.Builder(this).build();
        payDialog.setOnConfirmClickListener(new RechargeClickListener(this));
        // 刷新价格
        refreshPrices();
    }

    /**
     * 确认支付
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pay_text_bt_pay:              // 所有支付均先使用余额和优惠券抵扣，不足部分使用微信支付
                // 执行优惠券使用和余额支付
                Intent intent = getIntent();
                // Set from an Intent extra that reads -1 when missing, and passed on unchanged.
                Long id = null;              // 付款实例ID
                switch (payType) {
                    case 1:     // 提问专家
                        // Ask-expert sends the expert and area lists instead of an instance id.
                        presenter.payAskExpert(expertIds, expertAreas, couponIds, payableAmount);
                        break;
                    case 2:     // 围观回答

                        id = intent.getLongExtra(PAY_FOR_DISCUSSION_ID, -1);
                        presenter.payWatchAnswer(id, couponIds, payableAmount);
                        break;
                    case 3:     // 赞赏悬赏
                        id = intent.getLongExtra(PAY_FOR_ADMIRED_ID, -1);
                        // Only the reward case passes totalMoney alongside the payable remainder.
                        presenter.payPraiseReward(id, couponIds, totalMoney, payableAmount);
                        break;
                }
                break;
            case R.id.pay_text_balance_deficit:     // 余额不足，进入充值页面
                // Without WeChat installed a toast is shown, loading is switched off and the
                // recharge dialog stays closed.
                if (!wxApi.isWXAppInstalled()) {
                    showToast("没有安装微信,支付失败!");
                    enableLoading(false);
                } else {
                    payDialog.show();
                }
                break;
        }
    }
    // 优惠券选中
    public void onCouponChecked(CompoundButton buttonView, boolean isChecked, DentistCoupon coupon) {
        // The coupon's money is added on check and subtracted on uncheck, so checking 5 and 3
        // gives 8 and unchecking the 5 leaves 3.
        double couponAmount = coupon.getCoupon().getMoney();
        if (isChecked) {            // 增加额度
            this.couponAmount += couponAmount;
            couponIds.add(coupon.getId());
        } else {                    // 减少额度
            this.couponAmount -= couponAmount;
            couponIds.remove(coupon.getId());
        }
        // refreshPrices right after this rewrites the same text with the discounted amount.
        payableView.setText(String.format(Locale.getDefault(), "￥%s", String.valueOf(totalMoney)));
        // 刷新价格
        refreshPrices();
    }
    // 余额加载完成
    public void onBalanceLoaded(List<Balance> balances) {
        if (balances != null && balances.size() > 0) {
            this.balanceAmount = 0;         // 先清零，防止多次分页
            for (Balance balance : balances) {
                // Only balance types 0 and 1 count, so entries of type 0 with 20, type 1 with 10
                // and type 2 with 50 sum to 30.
                if (balance.balanceType == 0 || balance.balanceType == 1) {
                    this.balanceAmount += balance.balance;
                }
            }
        } else {
            this.balanceAmount = 0;
        }
        // 格式化余额
        this.balanceAmount = new BigDecimal(this.balanceAmount).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        balanceLabel.setText(String.format(Locale.getDefault(), " (余额¥%s) ", balanceAmount));
        // The usable balance is capped at the total: a balance of 80 on a total of 50 gives 50, a
        // balance of 30 gives 30.
        this.balanceUsed = balanceAmount > totalMoney ? totalMoney : balanceAmount;
        // The deficit hint, which opens the recharge dialog, shows only when the rounded balance
        // is exactly 0.
        balanceHint.setVisibility(balanceAmount != 0 ? View.GONE : View.VISIBLE);
        refreshPrices();
    }
    // 支付订单成功
    public void onAddWechatPaySuccess(WechatPay wechatPay) {
        // 提问专家需要处理专属的回调
        if (payType == 1) {
            // For ask-expert payments topicId takes the biz key of the last askExpert entry; the
            // other types leave it unchanged.
            List<WechatBiz> wechatBizs = wechatPay.getWechatBizs();
            if (null != wechatBizs && !wechatBizs.isEmpty()) {
                for (WechatBiz wechatBiz : wechatBizs) {
                    if (wechatBiz.getBizType().equals("askExpert")) {
                        topicId = ((Integer) wechatBiz.getBizKey()).intValue();
                    }
                }
            }
        }

        // With an appId the WeChat SDK is handed the returned prepay fields; without one the order
        // is treated as settled and the activity finishes.
        if (!TextUtils.isEmpty(wechatPay.getAppId())) {
            if (!wxApi.isWXAppInstalled()) {
                showToast("没有安装微信,支付失败!");
                enableLoading(false);
            } else {
                PayReq request = new PayReq();
                request.appId = wechatPay.getAppId();
                request.partnerId = wechatPay.getPartnerid();
                request.nonceStr = wechatPay.getNonceStr();
                request.timeStamp = wechatPay.getTimeStamp();
                request.prepayId = wechatPay.getPrepayid();
                request.packageValue = wechatPay.getPackageStr();
                request.sign = wechatPay.getSign();
                wxApi.sendReq(request);
                presenter.loadBalances(AccountHelper.getInstance().getUid());
            }
        } else {
            // Reward payments post this class name on RxBus and finish without setting a result.
            if (payType == 3) {
                RxBus.get().post(PayOrderActivity.class.getName());
                finish();
                return;
            }
            // Other types return payBundle with topicId added even when it is still -1; with no
            // payBundle the result Intent has no extras.
            Intent intent = new Intent();
            if (payBundle != null) {
                payBundle.putLong("topicId", topicId);
                intent.putExtra(AppConstants.dataKey, payBundle);
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    public void onRechargeSuccess() {
        showToast("充值成功!");
        payDialog.dismiss();
        presenter.loadBalances(AccountHelper.getInstance().getUid());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    public void showLoading(String s) {
        enableLoading(true, s);
    }

    public void hideLoading() {
        enableLoading(false);
    }

    public void showPaySuccess() {
        showToast("支付成功!");
        Intent intent = new Intent();
        if (payBundle != null) {
            // Unlike the path in onAddWechatPaySuccess, topicId is added only for ask-expert
            // payments that found one.
            if (payType == 1 && topicId != -1)
                payBundle.putLong("topicId", topicId);
            intent.putExtra(AppConstants.dataKey, payBundle);
        }

        setResult(Activity.RESULT_OK, intent);
        // Rewards also post on RxBus here, but after RESULT_OK has already been set.
        if (payType == 3) {
            RxBus.get().post(PayOrderActivity.class.getName());
        }
        finish();
    }

    // 支付订单
    public static void startPayment(Activity activity, double money, ArrayList<Long> topicIds, ArrayList<Long> areaIds,
                                    Bundle returnBundle, int requestCode) {
        // Builds an ask-expert (type 1) payment; the two lists travel as Serializable extras and
        // are read back with getSerializableExtra in initView.
        Intent intent = new Intent(activity, PayOrderActivity.class);
        intent.putExtra(PAY_TYPE, 1);
        intent.putExtra(PAY_MONEY, money);
        intent.putExtra(PAY_TO_BUNDLE, returnBundle);
        intent.putExtra(PAY_FOR_ASK_EXPERT_IDS, topicIds);
        intent.putExtra(PAY_FOR_ASK_EXPERT_AREAS, areaIds);
        activity.startActivityForResult(intent, requestCode);
    }

    private void refreshPrices() {
        // 计算实际支付金额，余额及优惠券
        payableAmount = totalMoney - balanceUsed - couponAmount > 0 ? totalMoney - balanceUsed - couponAmount : 0;
        // The balance row shows what is drawn once coupons apply: balance 80 and coupons 10 on a
        // total of 50 give 40, balance 30 gives 30, and coupons above the total drive it negative
        // before the next line floors it at 0.
        balancePaid = balanceAmount + couponAmount > totalMoney ? totalMoney - couponAmount : balanceAmount;
        balancePaid = balancePaid > 0 ? balancePaid : 0;

        // Rounded half-up to two decimals before it is shown and before onClick sends it with a
        // payment.
        payableAmount = Double.valueOf(new BigDecimal(payableAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
        payableView.setText(String.format(Locale.getDefault(), "￥%s", String.valueOf(payableAmount)));
        couponView.setText(String.format(Locale.getDefault(), "-¥%s", new BigDecimal(couponAmount).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        balanceView.setText(String.format(Locale.getDefault(), "-¥%s", new BigDecimal(balancePaid).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
        // The label reads 微信支付 only while something remains to pay after balance and coupons.
        payButton.setText(payableAmount > 0 ? "微信支付" : "确认支付");

        int comparison = couponAmount > totalMoney ? 1 : couponAmount == totalMoney ? 0 : -1;
    }
}
