/*
 * Adapter for the expert list that puts one header row, describing the area, above the loaded
 * experts. It keeps the selected experts in its own list, which the activity reads when paying.
 * Each checkbox change adds or removes an expert from that list and then reports the new list to
 * the activity. Tapping an expert row opens that dentist's introduction screen.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedexpert;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.sal.blink.AddFriendFrom;
import com.zenrovel.topden.ui.friend.dentistdetail.DentistIntroductionActivity;

import java.util.ArrayList;
import java.util.Locale;

public class SelectedExpertAdapter extends BaseRecyclerAdapter implements CompoundButton.OnCheckedChangeListener, BaseRecyclerAdapter.OnItemClickListener {

    private final SelectedExpertView listener;
    /**
     * Live selection shared with the activity through getSelectedExperts; contains and remove rely
     * on DentistTopicAreaExpert equality.
     */
    private final ArrayList<DentistTopicAreaExpert> selectedExperts;
    private final DentistTopicAreaExpert areaInfo;

    public SelectedExpertAdapter(SelectedExpertView listener, DentistTopicAreaExpert areaInfo) {
        this.areaInfo = areaInfo;
        this.listener = listener;
        selectedExperts = new ArrayList<>();
        // The adapter handles its own row clicks.
        setItemClickListener(this);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Position 0 is the header; item rows are offset by one, so position 3 maps to item 2.
        if (position == 0) {
            return;
        }
        DentistTopicAreaExpert expert = (DentistTopicAreaExpert) getItems().get(position - 1);
        // The listener is used as the activity here so it can serve as the launch context.
        SelectedExpertActivity activity = (SelectedExpertActivity) listener;
        DentistIntroductionActivity.start(activity, expert.getDentistId(), AddFriendFrom.topic);

    }

    // Position 0 is the area header, experts follow it
    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the header; 5 experts give 6 rows.
        return super.getItemCount() == 0 ? 0 : super.getItemCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the header and type 1 an expert row; getLayoutId maps each type to its layout.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 0 ? R.layout.item_expert_info_header : R.layout.item_expert_info;
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        if (position == 0) {
            TextView hintTv = (TextView) holder.findViewById(R.id.area_count_tv);
            // The count comes from the area object, not from the size of the loaded list.
            hintTv.setText(String.format(Locale.CHINA, "%s领域共有%d位专家",
                    TextUtils.isEmpty(areaInfo.getAreaDict()) ? "" : areaInfo.getAreaDict(),
                    areaInfo.getCount()));
        } else {
            DentistTopicAreaExpert expert = (DentistTopicAreaExpert) getTypedItem(position - 1);
            if (expert == null) {
                return;
            }
            ImageView avatarIv = (ImageView) holder.findViewById(R.id.avatar_iv);
            View itemLayout = holder.findViewById(R.id.item_layout);
            TextView priceTv = (TextView) holder.findViewById(R.id.price_tv);
            TextView nameTv = (TextView) holder.findViewById(R.id.name_tv);
            TextView titleTv = (TextView) holder.findViewById(R.id.title_tv);
            TextView clinicTv = (TextView) holder.findViewById(R.id.clinic_tv);
            TextView countTv = (TextView) holder.findViewById(R.id.count_tv);
            CheckBox select = (CheckBox) holder.findViewById(R.id.checkbox);
            View topLine = holder.findViewById(R.id.top_line);
            View bottomLine = holder.findViewById(R.id.bottom_line);
            ImageLoadHelper.loadCircleAvatar(avatarIv, expert.getDentist().getPhoto());

            // The signed-in user's own row is greyed out and its checkbox disabled, so it cannot
            // be selected.
            if (AccountHelper.getInstance().getUid() == expert.getDentist().getUid()) {
                itemLayout.setBackgroundColor(0xffe5e5e5);
                select.setEnabled(false);
            } else {
                itemLayout.setBackgroundResource(R.drawable.item_selector_while);
                select.setEnabled(true);
            }
            priceTv.setText(expert.getPrice() == null ? "" : String.format(Locale.CHINA, "¥%s/提问", expert.getPrice()));
            nameTv.setText(TextUtils.isEmpty(expert.getDentist().getRealname()) ? "" : expert.getDentist().getRealname());

            Integer doctorTitle = expert.getDentist().getTitle();
            // Titles are 1-based: title 2 shows doctorTitles[1]; zero, null or out-of-range values
            // show blank.
            if (doctorTitle != null && doctorTitle > 0 && doctorTitle <= AppConstants.doctorTitles.length) {
                titleTv.setText(AppConstants.doctorTitles[doctorTitle - 1]);
            } else {
                titleTv.setText("");
            }
            String clinicName = expert.getDentist().getClinic().getName();
            clinicTv.setText(TextUtils.isEmpty(clinicName) ? "" : clinicName);

            // The listener is detached while the recycled checkbox is set to this expert's state,
            // so restoring the state does not fire onCheckedChanged and add or remove the expert
            // again.
            select.setOnCheckedChangeListener(null);
            // The tag ties the checkbox to its expert for onCheckedChanged.
            select.setTag(expert);
            select.setChecked(selectedExperts.contains(expert));
            select.setOnCheckedChangeListener(this);
            countTv.setText(String.format(Locale.getDefault(),"%1$d个回答 · %2$d人查看过答案",
                    expert.getDentist().getExpertAnswerCnt(),expert.getDentist().getExpertAnswerWatchedCnt()));

            // Only the last row shows its bottom divider instead of the top one.
            if (position == getItemCount() - 1) {
                topLine.setVisibility(View.GONE);
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                topLine.setVisibility(View.VISIBLE);
                bottomLine.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns the live list the adapter keeps changing.
     */
    public ArrayList<DentistTopicAreaExpert> getSelectedExperts() {
        return selectedExperts;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Expert set as the tag in bindItem; checking adds it and unchecking removes it before the
        // activity is told.
        DentistTopicAreaExpert expert = (DentistTopicAreaExpert) buttonView.getTag();
        if (isChecked) {
            selectedExperts.add(expert);
        } else {
            selectedExperts.remove(expert);
        }
        if (listener != null) {
            ((SelectedExpertActivity) listener).onSelectionChanged(expert, isChecked, selectedExperts);
        }
    }
}
