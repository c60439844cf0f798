/*
 * Binds expert-area rows: each row shows the area name and expert count and draws divider lines
 * that depend on its position in the list. The row's content frame carries its position as a tag,
 * and clicks are forwarded to SelectedAreaActivity.onExpertAreaClick.
 */
package com.zenrovel.topden.ui.circle.recourse.selectedarea;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.DentistTopicAreaExpert;

public class SelectedAreaAdapter extends BaseRecyclerAdapter implements View.OnClickListener {

    /**
     * When this is null, rows are bound without a click listener.
     */
    private final SelectedAreaView listener;

    public SelectedAreaAdapter(SelectedAreaView listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(int position, BaseRecyclerAdapter.BaseViewHolder holder) {

        DentistTopicAreaExpert item = (DentistTopicAreaExpert) getTypedItem(position);
        View topLine = holder.findViewById(R.id.top_line);
        View contentFrame = holder.findViewById(R.id.frame_content);
        View lineAll = holder.findViewById(R.id.line_all);
        TextView areaView = (TextView) holder.findViewById(R.id.area_name);
        TextView countView = (TextView) holder.findViewById(R.id.expert_count);
        View lineContent = holder.findViewById(R.id.line_content);
        View lineBottom = holder.findViewById(R.id.line_bottom);
        // Every branch sets all four dividers because holders are recycled. With three items, row
        // 0 shows the top, all and content lines, row 1 shows only the content line, and row 2
        // shows only the bottom line. A single item shows the top, all and bottom lines.
        if (position == 0) {
            topLine.setVisibility(View.VISIBLE);
            if (getItemCount() == 1) {
                lineAll.setVisibility(View.VISIBLE);
                lineContent.setVisibility(View.GONE);
                lineBottom.setVisibility(View.VISIBLE);
            } else {
                lineBottom.setVisibility(View.GONE);
                lineAll.setVisibility(View.VISIBLE);
                lineContent.setVisibility(View.VISIBLE);
            }

        } else if (position == getItemCount() - 1) {
            topLine.setVisibility(View.GONE);
            lineAll.setVisibility(View.GONE);
            lineContent.setVisibility(View.GONE);
            lineBottom.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
            lineAll.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            lineContent.setVisibility(View.VISIBLE);
        }

        // The tag lets onClick recover which row was tapped through the one shared listener.
        contentFrame.setTag(position);
        contentFrame.setOnClickListener(listener != null ? this : null);
        areaView.setText(TextUtils.isEmpty(item.getAreaDict()) ? "" : item.getAreaDict());
        // A null count is shown as 0 experts.
        countView.setText(item.getCount() != null ? String.format("%s位专家", item.getCount()) : String.format("%s位专家", 0));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frame_content:
                if (listener != null) {
                    // The tag was set in bindItem. The listener must be a SelectedAreaActivity for
                    // the cast below.
                    int position = (int) view.getTag();
                    ((SelectedAreaActivity) listener).onExpertAreaClick(position, view);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_expert_area_select;
    }
}
