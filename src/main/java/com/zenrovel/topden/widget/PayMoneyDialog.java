/*
 * A dialog where the user types an amount into an edit field and sees it, after each change,
 * rounded to two decimals in a separate text view. The confirm button is enabled only while that
 * shown amount is not "0.00". Two input filters limit entry: one cuts extra digits after the
 * decimal point, and the other caps the whole input at 10 characters. show() resets both fields
 * before the dialog appears. getMoney() parses the shown text, so callers get the rounded value
 * rather than the raw input. A Builder holds the context weakly and creates the dialog from it.
 */
package com.zenrovel.topden.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrovel.topden.R;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.regex.Pattern;

/**
 * 支付金额Dialog
 */
public class PayMoneyDialog extends Dialog {

    private static final String ZERO = "0";
    /**
     * "0.00" is shown for empty or non-matching input, and checkConfirmText treats exactly this
     * text as the disabled state.
     */
    private static final String ZERO_POINT_ZERO_ZERO = ZERO + ".00";
    private static final int DECIMAL_DIGITS = 2;

    private static final int BACKGROUND_CONFIRM_ENABLE = 2131165368;
    private static final int BACKGROUND_CONFIRM_UNABLE = 2131165369;
    private TextView confirmText;
    private View.OnClickListener onConfirmClickListener;
    private TextView moneyText;
    private EditText moneyEdit;

    private final Pattern moneyPattern;

    public PayMoneyDialog(Context context) {
        super(context, 2131821102);
        initViews();
        // Accepts whole numbers or decimals that contain at least one nonzero digit: "12", "0.5"
        // and ".5" match, while "0", "00", "0.00" and "3." do not, so any zero amount is displayed
        // as 0.00.
        moneyPattern = Pattern.compile("^(([0-9]+\\.[0-9]*[1-9][0-9]*)|([0-9]*[1-9][0-9]*\\.[0-9]+)|([0-9]*[1-9][0-9]*))$");
    }


    private void initViews() {
        setContentView(2131427528);

        moneyText = findViewById(R.id.check_money_text);
        moneyEdit = findViewById(R.id.check_money_edit);
        confirmText = findViewById(R.id.confirm_text);

        // Sets the button state from whatever text the layout gave moneyText, before any typing
        // has happened.
        checkConfirmText();
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 以"."开头补前导0，以"."结尾补尾部0，其余内容需符合金额格式
                StringBuilder sb = new StringBuilder();
                sb.append(s.toString());
                // Cleared input shows 0.00 at once, with no parsing.
                if (TextUtils.isEmpty(sb.toString())) {
                    moneyText.setText(ZERO_POINT_ZERO_ZERO);
                    return;
                }
                boolean isStartPoint = false;
                boolean isEndPoint = false;
                // The length check sends a lone "." to the pattern test, which rejects it. Longer
                // text that starts or ends with a dot skips the pattern and gets a zero added
                // instead: ".5" becomes "0.5" and "12." becomes "12.0".
                if (s.length() > 1 && s.toString().startsWith(".")) {
                    isStartPoint = true;
                } else if (s.length() > 1 && s.toString().endsWith(".")) {
                    isEndPoint = true;
                } else if (!moneyPattern.matcher(sb.toString()).matches()) {
                    moneyText.setText(ZERO_POINT_ZERO_ZERO);
                    return;
                }
                if (isStartPoint) {
                    sb.insert(0, ZERO);
                }
                if (isEndPoint) {
                    sb.append(ZERO);
                }
                // The string is parsed to a double and then rounded half-up to two places, e.g.
                // "12.3" shows as 12.30 and "0.5" as 0.50.
                BigDecimal decimal = new BigDecimal(Double.parseDouble(sb.toString().trim()));
                decimal = decimal.setScale(DECIMAL_DIGITS, BigDecimal.ROUND_HALF_UP);
                moneyText.setText(decimal.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged has written moneyText, so the button follows the newly
                // shown value.
                checkConfirmText();
            }
        });

        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // An empty source means a deletion, and returning null keeps the change as typed.
                if ("".equals(source.toString())) {
                    return null;
                }
                String dValue = dest.toString();
                // The decimals are counted in the existing text. For "12.3" there is one decimal,
                // so diff is 0 and the new character is kept. For "12.34" diff is 1, so one
                // character is cut from the end of the incoming text. For "12." the split yields
                // one part, so nothing is cut.
                String[] splitArray = dValue.split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    int diff = dotValue.length() + 1 - DECIMAL_DIGITS;
                    if (diff > 0) {
                        return source.subSequence(start, end - diff);
                    }
                }
                return null;
            }
        };
        // The decimal filter runs first, then the 10-character LengthFilter.
        moneyEdit.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(10)});
    }

    private void checkConfirmText() {
        CharSequence money_text = moneyText.getText();
        String money = money_text.toString();
        if (TextUtils.isEmpty(money) || money.trim().equals(ZERO_POINT_ZERO_ZERO)) {
            confirmText.setBackgroundResource(BACKGROUND_CONFIRM_UNABLE);
            confirmText.setEnabled(false);
        } else {
            confirmText.setBackgroundResource(BACKGROUND_CONFIRM_ENABLE);
            confirmText.setEnabled(true);
        }
    }

    /**
     * Parses the displayed, rounded text, so the result is 0.0 while 0.00 is shown.
     */
    public double getMoney() {
        return Double.parseDouble(moneyText.getText().toString());
    }

    public void setOnConfirmClickListener(View.OnClickListener onClickListener) {
        this.onConfirmClickListener = onClickListener;
        confirmText.setOnClickListener(onConfirmClickListener);
    }

    @Override
    public void show() {
        // Clearing the edit text fires the watcher, which shows 0.00 and disables confirm; the
        // next line sets 0.00 again directly.
        moneyEdit.setText("");
        moneyText.setText(ZERO_POINT_ZERO_ZERO);
        super.show();
    }


    /**
     * build() passes whatever the weak reference still holds, which is null once the context has
     * been collected.
     */
    public static class Builder {
        private final WeakReference<Context> contextWeakReference;

        public Builder(Context context) {
            this.contextWeakReference = new WeakReference<>(context);
        }

        public PayMoneyDialog build() {
            return new PayMoneyDialog(contextWeakReference.get());
        }
    }

}
