/*
 * Lets the user withdraw money from a wallet balance that the caller passes in. As the amount
 * field is edited, a text watcher parses it and shows a preview rounded to two decimals, and input
 * filters limit the decimal part and the total length. Tapping the request button reads back that
 * preview, checks it against a minimum of 5 and the balance, and asks WithdrawPresenter to submit
 * it. When the presenter reports the saved cash flow, a success screen opens, and an OK result
 * from it is passed back to the caller before this screen finishes.
 */
package com.zenrovel.topden.ui.account.wallet.withdraw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.account.wallet.WithdrawSuccessActivity;
import com.zenrovel.topden.utils.IntentUtil;

import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * @brief 提现
 */
public class WithdrawActivity extends BaseActivity implements View.OnClickListener, WithdrawContract.View
{
    /**
     * Number of decimal places used for every displayed and submitted amount, and also the
     * fraction limit applied by the input filter.
     */
    private static final int DECIMAL_DIGITS = 2;
    /**
     * 请求：提现成功
     */
    private static final int REQUEST_CODE_WITHDRAW_MONEY = 5206;
    /**
     * Intent extra key under which startActivityForResult stores the balance and initData reads it
     * back.
     */
    private static final String BALANCE = "balance";

    private WithdrawPresenter presenter;
    private TextView balanceTv;
    private TextView moneyEt;
    private TextView showTv;
    private TextView requestTv;
    /**
     * Balance read from the launching intent, defaulting to 0.0 when the extra is absent; it is
     * the upper bound for a withdrawal.
     */
    private Double balance;
    private String moneyStr;
    /**
     * Compiled in initData and shared by the text watcher and onClick.
     */
    private Pattern moneyPattern;

    /**
     * The caller gets RESULT_OK only after a withdrawal has reached the success screen and that
     * screen returned OK.
     */
    public static void startActivityForResult(Activity activity, double money, int requestCode){
        Intent intent = new Intent(activity, WithdrawActivity.class);
        intent.putExtra(BALANCE, money);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showBackBtn();
        setTitle("提现");

        // Views must be bound before initData writes into them and before listeners are attached
        // to them.
        initViews();
        initData();
        initListeners();
    }

    @SuppressLint("StringFormatMatches")
    private void initData() {
        // Accepts unsigned decimals that have at least one nonzero digit: 0.5, 3.0 and 05 match,
        // while 0, 0.00, .5 and 12. do not, which is why the watcher pads leading and trailing
        // dots itself.
        moneyPattern = Pattern.compile("^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$");
        balance = IntentUtil.getDoubleExtra(getIntent(), BALANCE, 0.0d);
        // Starts the preview at a formatted zero amount before anything is typed.
        showTv.setText(getString(R.string.text_money, new BigDecimal(0.0).setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP).toString()));
        // The balance is passed to the format as a double rounded half-up to two places, unlike
        // the preview, which passes a fixed two-place string.
        balanceTv.setText(getString(R.string.text_user_my_balance, new BigDecimal(balance).setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP).doubleValue()));
        // The presenter is first used on a request tap and released in onDestroy.
        presenter = new WithdrawPresenter(this);
    }

    private void initListeners() {
        requestTv.setOnClickListener(this);

        moneyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Recomputes the preview on every edit: empty text, or text the pattern rejects, shows
            // ￥0.00, while a leading or trailing dot is padded with a zero and parsed without the
            // pattern check, so .5 previews 0.50 and 12. previews 12.00.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                boolean auto_after_zero = false;
                boolean auto_before_zero = false;

                StringBuilder money = new StringBuilder();
                money.append(s.toString());

                if (TextUtils.isEmpty(money.toString())) {
                    showTv.setText("￥0.00");
                    return;
                }

                // The length check keeps a lone dot on the pattern path, where it is rejected and
                // shows ￥0.00.
                if(s.length() > 1 && s.toString().startsWith(".")){
                    auto_before_zero = true;
                } else if(s.length() > 1 && s.toString().endsWith(".")){
                    auto_after_zero = true;
                } else if(!moneyPattern.matcher(money.toString()).matches()){
                    showTv.setText("￥0.00");
                    return;
                }

                if(auto_before_zero){
                    money.insert(0, 0);
                }
                if(auto_after_zero){
                    money.append(0);
                }

                // The parsed value is rounded half-up to two places for display, so typing 7
                // previews 7.00.
                Double moneyValue = Double.parseDouble(money.toString().trim());
                showTv.setText(getString(R.string.text_money, new BigDecimal(moneyValue).setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP).toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Limits the fraction to two digits for insertions after the dot: diff is the current
        // fraction length minus one, and that many trailing characters are cut from the inserted
        // text. With 3.45 in the field, typing 6 gives diff 1 and an empty insertion; with 3.4,
        // diff is 0 and the digit goes in.
        InputFilter lengthFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Deletions arrive with an empty source and are accepted unchanged.
                if ("".equals(source.toString())) {
                    return null;
                }
                String dValue = dest.toString();
                // Text with no dot, or ending in one such as 12., splits into a single part and is
                // not limited.
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                    // Only insertions to the right of the dot are trimmed, so digits can still be
                    // added to the integer part.
                    if (diff > 0 && dstart > dValue.indexOf(".")) {
                        return source.subSequence(start, end - diff);
                    }
                }
                return null;
            }
        };
        // The custom filter runs first, then the platform LengthFilter caps the field at 10
        // characters.
        moneyEt.setFilters(new InputFilter[]{lengthFilter, new InputFilter.LengthFilter(10)});
    }

    private void initViews() {
        balanceTv = (TextView) findViewById(R.id.text_account_wallet_balance);
        moneyEt = (TextView) findViewById(R.id.et_account_withdraw_money);
        showTv = (TextView) findViewById(R.id.text_account_withdraw_money);
        requestTv = (TextView) findViewById(R.id.text_account_withdraw_request);
    }

    /**
     * Only an OK result from the success screen is forwarded, by reporting RESULT_OK to this
     * screen's own caller and closing; other codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case REQUEST_CODE_WITHDRAW_MONEY:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_account_withdraw_request:

                // The amount is taken from the rounded preview, not the raw field, so what is
                // checked and submitted matches what the user saw.
                moneyStr = showTv.getText().toString().replace("￥", "").trim();
                if(TextUtils.isEmpty(moneyStr)){
                    showToast("请输入去提现金额");
                    return;
                }

                // Rejects zero previews such as 0.00, since the pattern needs a nonzero digit.
                if(!moneyPattern.matcher(moneyStr).matches()){
                    showToast("请输入正确金额");
                    return;
                }
                Double moneyDouble = Double.parseDouble(moneyStr);
                if(moneyDouble < 5){
                    showToast(getString(R.string.warning_user_withdraw_lower));
                    return;
                }

                if(moneyDouble > balance){
                    showToast(getString(R.string.warning_user_withdraw_max));
                    return;
                }
                // Sends the account uid and the amount rounded again to two places; the outcome
                // returns through setWithdrawMoney or showError.
                presenter.withdrawMoney(AccountHelper.getInstance().getUid(), Double.parseDouble(new BigDecimal(moneyDouble).setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP).toString()));
                break;
        }
    }

    @Override
    public void setWithdrawMoney(CashFlow result) {
        // Hands the success screen the preview amount without the ￥ sign and the saved record's
        // key; its result is handled in onActivityResult.
        WithdrawSuccessActivity.startActivityForResult(this, showTv.getText().toString().replace("￥", ""), result.getKey(), REQUEST_CODE_WITHDRAW_MONEY);
    }

    @Override
    public void showError(String errorText) {
        showToast(errorText);
    }

    @Override
    protected void onDestroy() {
        // Clearing the presenter's subscriptions first stops a pending request from calling back
        // into this destroyed view.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void showLoading(String loadingText) {
        enableLoading(true, loadingText);
    }

    @Override
    public void hideLoading() {
        enableLoading(false);
    }
}
