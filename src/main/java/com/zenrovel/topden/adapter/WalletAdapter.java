/*
 * Builds the wallet screen as one list. Position 0 is a header with the summed balance and the
 * withdraw, add-card and account buttons, and every later position is a cash-flow row on a
 * vertical timeline. All items are WalletActivity.WalletAdapterData: item 0 supplies balances and
 * an optional captcha, and later items supply a cashFlow. Flow rows also read item 0, because a
 * captcha replaces the content of row 1. The click listeners are read from the fields when the
 * header binds.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Balance;
import com.zenrovel.topden.data.bean.CashFlow;
import com.zenrovel.topden.ui.account.wallet.WalletActivity;
import com.zenrovel.topden.utils.DateUtils;

import java.math.BigDecimal;
import java.util.Locale;

//钱包账单
public class WalletAdapter extends BaseRecyclerAdapter {
    /**
     * Used to resolve strings, colours and the theme for every bound row.
     */
    private Context context;

    /**
     * Attached to the header buttons on each header bind; a listener set after that bind takes
     * effect at the next header bind.
     */
    private View.OnClickListener onWithdrawClickListener, onCardClickListener, onAccountClickListener;
    /**
     * Pixel margins for the add-card button, read once in the constructor from dimension
     * resources.
     */
    private int topMargin, bottomMargin;
    /**
     * Public; holds the sum of the type 0 and type 1 balances from the most recent header bind.
     */
    public double totalBalance = 0;

    public WalletAdapter(Context context) {
        this.context = context;
        topMargin = context.getResources().getDimensionPixelOffset(2131100156);
        bottomMargin = context.getResources().getDimensionPixelOffset(2131100155);
    }

    public void setOnAccountClickListener(View.OnClickListener onAccountClickListener) {
        this.onAccountClickListener = onAccountClickListener;
    }

    public void setOnCardClickListener(View.OnClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setOnWithdrawClickListener(View.OnClickListener onWithdrawListener) {
        this.onWithdrawClickListener = onWithdrawListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 gets the header type; every other position is a flow row.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Header rows and flow rows use two different layouts, chosen by view type.
        return viewType == 0 ? 2131427686 : 2131427685;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        if (position != 0) {
            WalletActivity.WalletAdapterData first = (WalletActivity.WalletAdapterData) getTypedItem(0);
            WalletActivity.WalletAdapterData data = (WalletActivity.WalletAdapterData) getTypedItem(position);
            // If either this row's item or the header item is null, nothing is bound and the
            // recycled view keeps its old content.
            if (data == null || first == null) {
                return;
            }
            CashFlow item = data.cashFlow;
            View lineFirst = holder.findViewById(R.id.item_wallet_flow_line_first),
                    dotFirst = holder.findViewById(R.id.item_wallet_flow_ball_first),
                    lineSecond = holder.findViewById(R.id.item_wallet_flow_line_second),
                    lineFirst2 = holder.findViewById(R.id.item_wallet_flow_line_first_2),
                    lineSecond2 = holder.findViewById(R.id.item_wallet_flow_line_second_2);

            TextView amount = (TextView) holder.findViewById(R.id.item_wallet_flow_amount),
                    action = (TextView) holder.findViewById(R.id.item_wallet_flow_action),
                    time = (TextView) holder.findViewById(R.id.item_wallet_flow_time),
                    text = (TextView) holder.findViewById(R.id.item_wallet_flow_text);

            // The timeline shape depends on the number of flow rows, which is the item count minus
            // the header. With one row, it shows the top line, the dot and the lower end line
            // together. With two rows, the first gets the start lines and the second the dot and
            // end line. With three or more, the first gets the start lines, the last the dot and
            // end line, and middle rows only the continuing line. lineFirst2 is hidden in every
            // case.
            switch (getItems().size() - 1) {
                case 1:
                    lineFirst2.setVisibility(View.GONE);
                    lineFirst.setVisibility(View.VISIBLE);
                    lineSecond.setVisibility(View.GONE);
                    dotFirst.setVisibility(View.VISIBLE);
                    lineSecond2.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    if (position == 1) {
                        lineFirst2.setVisibility(View.GONE);
                        lineFirst.setVisibility(View.VISIBLE);
                        lineSecond.setVisibility(View.VISIBLE);
                        dotFirst.setVisibility(View.GONE);
                        lineSecond2.setVisibility(View.GONE);
                    } else {
                        lineFirst2.setVisibility(View.GONE);
                        lineFirst.setVisibility(View.GONE);
                        lineSecond.setVisibility(View.GONE);
                        dotFirst.setVisibility(View.VISIBLE);
                        lineSecond2.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    // E.g. four items, so three flow rows: position 1 is the start, position 2 the
                    // middle and position 3 the end.
                    if (position == 1) {
                        lineFirst2.setVisibility(View.GONE);
                        lineFirst.setVisibility(View.VISIBLE);
                        lineSecond.setVisibility(View.VISIBLE);
                        dotFirst.setVisibility(View.GONE);
                        lineSecond2.setVisibility(View.GONE);
                    } else if (position == getItems().size() - 1) {
                        lineFirst2.setVisibility(View.GONE);
                        lineFirst.setVisibility(View.GONE);
                        lineSecond.setVisibility(View.GONE);
                        dotFirst.setVisibility(View.VISIBLE);
                        lineSecond2.setVisibility(View.VISIBLE);
                    } else {
                        lineFirst2.setVisibility(View.GONE);
                        lineFirst.setVisibility(View.GONE);
                        lineSecond.setVisibility(View.VISIBLE);
                        dotFirst.setVisibility(View.GONE);
                        lineSecond2.setVisibility(View.GONE);
                    }
                    break;
            }

            // A pending withdrawal whose captcha key is non-empty takes over row 1. That row then
            // shows the key, the withdrawal amount and a fixed action label instead of its own
            // cash flow.
            if (position == 1 && first.captcha != null && !TextUtils.isEmpty(first.captcha.getKey())) {
                text.setVisibility(View.VISIBLE);
                text.setText(context.getString(2131755621, first.captcha.getKey()));
                // The amount becomes a BigDecimal rounded half-up to two decimals, e.g. 3.456
                // becomes 3.46 and 5 becomes 5.00; every amount below goes through the same
                // conversion.
                amount.setText(context.getString(2131755626, new BigDecimal(first.captcha.getMoney() + 0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                action.setText(context.getString(2131755646));
                action.setTextColor(context.getResources().getColor(2131034676, context.getTheme()));
                // A null captcha time shows as empty text here.
                if (first.captcha.getTime() != null) {
                    time.setText(DateUtils.getTimestampString(first.captcha.getTime()));
                } else {
                    time.setText("");
                }
            } else {
                // A null type blanks only the action; the amount and the extra text are left
                // untouched.
                if (item.getType() == null) {
                    action.setText("");
                } else {
                    // A null money value blanks the amount; the action label below is still set
                    // from the type.
                    if (item.getMoney() == null) {
                        amount.setText("");
                    } else {
                        // The extra text line is hidden, and the action colour set, only on this
                        // path, where both type and money are present.
                        text.setVisibility(View.GONE);
                        action.setTextColor(context.getResources().getColor(2131034668, context.getTheme()));
                        // Zero is shown as a bare 0, with no format string or decimals.
                        if (item.getMoney().compareTo(0D) == 0) {
                            amount.setText("0");
                        } else {
                            // the cash flow type decides which of the two amount formats is shown
                            switch (item.getType()) {
                                // Types 0 to 3, 5 to 7, 10 and 12 use the format string that
                                // incoming rows of other types use; types 4, 11, 13 and 14 use the
                                // one for non-incoming rows.
                                case 0:
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                case 6:
                                case 7:
                                case 10:
                                case 12:
                                    amount.setText(context.getString(2131755632, new BigDecimal(item.getMoney() + 0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                                    break;
                                case 4:
                                case 11:
                                case 13:
                                case 14:
                                    amount.setText(context.getString(2131755626, new BigDecimal(item.getMoney() + 0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                                    break;
                                default:
                                    // For any other type the incoming flag picks the format; a
                                    // null flag counts as not incoming.
                                    if (item.getIsInComing() != null && item.getIsInComing()) {
                                        amount.setText(context.getString(2131755632, new BigDecimal(item.getMoney() + 0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                                    } else {
                                        amount.setText(context.getString(2131755626, new BigDecimal(item.getMoney() + 0).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
                                    }
                            }
                        }
                    }

                    // The action label is chosen by type, independently of the amount branch
                    // above, so it is set even when money is null; types not listed get an empty
                    // label.
                    switch (item.getType()) {
                        case 0:
                            action.setText(context.getString(2131755634));
                            break;
                        case 1:
                            action.setText(context.getString(2131755639));
                            break;
                        case 2:
                            action.setText(context.getString(2131755638));
                            break;
                        case 3:
                            // Type 3 uses the alternate label only when a red packet is present
                            // with fromType 0; a missing packet or a missing fromType falls back
                            // to the other label.
                            if (item.getRedPacket() != null && item.getRedPacket().getFromType() != null && item.getRedPacket().getFromType() == 0) {
                                action.setText(context.getString(2131755629));
                            } else {
                                action.setText(context.getString(2131755628));
                            }
                            break;
                        case 4:
                            action.setText(context.getString(2131755642));
                            break;
                        case 5:
                            action.setText(context.getString(2131755627));
                            break;
                        case 6:
                            // Type 6 inserts the invited dentist's name into its format string.
                            action.setText(context.getString(2131755635, item.getInviteDentistName()));
                            break;
                        case 7:
                            action.setText(context.getString(2131755637));
                            break;
                        case 10:
                            action.setText(context.getString(2131755625));
                            break;
                        case 11:
                            action.setText(context.getString(2131755641));
                            break;
                        case 12:
                            action.setText(context.getString(2131755636));
                            break;
                        case 13:
                            action.setText(context.getString(2131755630));
                            break;
                        case 14:
                            // Type 14 refines its label by consume type: types 1 and 2 have fixed
                            // texts, type 3 names the rewarded dentist, and anything else uses a
                            // string resource.
                            switch (item.getConsumeType()) {
                                case 1:
                                    action.setText("消费 咨询专家");
                                    break;
                                case 2:
                                    action.setText("消费 查看专家解答");
                                    break;
                                case 3:
                                    action.setText(String.format(Locale.getDefault(), "给 %s 医生赞赏红包", item.getRewardDentistName()));
                                    break;
                                default:
                                    action.setText(context.getString(2131755640));
                                    break;
                            }
                            break;
                        case 15:
                            // Types 15 and 16 insert the topic dentist's real name, or an empty
                            // string when the cash flow has no topic.
                            action.setText(item.getDentistTopic() != null ? context.getString(2131755623, item.getDentistTopic().getDentist().getRealname()) : context.getString(2131755623, ""));
                            break;
                        case 16:
                            String name = "";
                            if (item.getDentistTopic() != null) {
                                name = item.getDentistTopic().getDentist().getRealname();
                            }
                            action.setText(context.getString(2131755624, name));
                            break;
                        case 17:
                            action.setText(String.format(Locale.getDefault(), "收到 %s 医生赞赏红包", item.getRewardDentistName()));
                            break;
                        default:
                            action.setText("");
                            break;
                    }
                }
            }
            // Runs after both branches, so each flow row ends up with its own cash-flow time or
            // with empty text.
            if (item.getTime() != null) {
                time.setText(DateUtils.getTimestampString(item.getTime()));
            } else {
                time.setText("");
            }
        } else {
            // Header branch: binds the listeners, the balance total and the withdraw button state.
            WalletActivity.WalletAdapterData item = (WalletActivity.WalletAdapterData) getTypedItem(position);
            if (item == null) return;
            TextView fund = (TextView) holder.findViewById(R.id.wallet_fund), withdraw = (TextView) holder.findViewById(R
                    .id.header_wallet_withdraw), addCard = (TextView) holder.findViewById(R.id
                    .header_wallet_add_card), account = (TextView) holder.findViewById(R.id
                    .header_wallet_check_withdraw_account);
            account.setOnClickListener(onAccountClickListener);
            withdraw.setOnClickListener(onWithdrawClickListener);
            addCard.setOnClickListener(onCardClickListener);

            // Reset before summing, so binding the header again does not add the balances twice.
            totalBalance = 0;
            if (item.balances != null && item.balances.size() > 0) {
                for (Balance b : item.balances) {
                    // Only balance types 0 and 1 count toward the total; e.g. type 0 of 10.5, type
                    // 1 of 4.25 and type 3 of 100 give 14.75.
                    if (b.balanceType == 0 || b.balanceType == 1) {
                        totalBalance += b.balance;
                    }
                    if (b.balanceType == 3) {
                        b.balance.floatValue();
                    }
                }
            } else {
                totalBalance = 0;
            }
            // The double total goes through BigDecimal with half-up rounding to two decimals
            // before it is formatted into the fund text.
            fund.setText(context.getString(2131755619, new BigDecimal(totalBalance).setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
            // A captcha on the header item means a withdrawal is in progress: the button is
            // disabled, relabelled and coloured white, and the add-card button gets both top and
            // bottom margins.
            if (item.captcha != null) {
                withdraw.setEnabled(false);
                withdraw.setBackgroundResource(2131165528);
                withdraw.setText("提现中");
                withdraw.setTextColor(context.getResources().getColor(com.ns.mutiphotochoser.R.color.white, context.getTheme()));
                int topMargin = this.topMargin, bottomMargin = this.bottomMargin;
                // Margins are applied only when the layout params support them; requestLayout
                // makes the new margins take effect.
                if (addCard.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) addCard.getLayoutParams()).setMargins(0, topMargin, 0, bottomMargin);
                    addCard.requestLayout();
                }
            } else {
                // Without a captcha the button gets back its enabled state, normal label, colour
                // and background, so a recycled header leaves the disabled state; the add-card top
                // margin is dropped.
                withdraw.setEnabled(true);
                withdraw.setText("提现");
                withdraw.setTextColor(context.getResources().getColor(2131034676, context.getTheme()));
                withdraw.setBackgroundResource(2131165527);
                int bottomMargin = this.bottomMargin;
                if (addCard.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ((ViewGroup.MarginLayoutParams) addCard.getLayoutParams()).setMargins(0, 0, 0, bottomMargin);
                    addCard.requestLayout();
                }
                // The account entry is made visible only in this branch; the captcha branch leaves
                // its visibility as it was.
                account.setVisibility(View.VISIBLE);
            }
        }
    }
}
