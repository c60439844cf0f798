/*
 * Recycler adapter for choosable specialties, with alphabetical section headers and a set of
 * chosen specialty ids. getSections builds the maps between section index and position that
 * getPositionForSection, getSectionForPosition and bindItem use, so it must run after the items
 * change and before those lookups. bindItem shows a header only on the first row of each section,
 * unless headers are hidden, and ticks the checkbox from the id set. The activity changes the
 * selection through getSelectedIds.
 */
package com.zenrovel.topden.ui.account.specialselect;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.dict.Special;
import com.zenrovel.topden.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class SpecialAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    /**
     * Both maps are null until getSections runs with at least one item; a missing key reads as 0.
     */
    private SparseIntArray sectionToPosition;
    private SparseIntArray positionToSection;
    private Set<Long> selectedIds;
    private final boolean hideHeaders;

    public SpecialAdapter(boolean hideHeaders) {

        this.hideHeaders = hideHeaders;
        selectedIds = new HashSet<Long>();
    }

    @Override
    public int getPositionForSection(int section) {
        return sectionToPosition.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionToSection.get(position);
    }

    @Override
    public Object[] getSections() {
        final int count = getItemCount();
        // An empty list returns no sections and leaves the maps from the previous call untouched.
        if (count < 1) {
            return new String[0];
        }
        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();
        ArrayList<String> list = new ArrayList<>();
        list.add(this.<Special>getTypedItem(0).getHeader());
        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);
        for (int i = 1; i < count; i++) {
            String letter = this.<Special>getTypedItem(i).getHeader();
            int section = list.size() - 1;
            // When the last section's header is null, no new section starts, so every later item
            // stays in that section.
            if (list.get(section) != null && !list.get(section).equals(letter)) {
                list.add(letter);
                section++;
                sectionToPosition.put(section, i);
            }
            positionToSection.put(i, section);
        }
        return list.toArray(new String[list.size()]);
    }

    @Override
    public void bindItem(int position, BaseRecyclerAdapter.BaseViewHolder holder) {
        Special item = getTypedItem(position);
        // The search adapter is built with hideHeaders, so matches show without any section
        // header.
        if (hideHeaders) {
            holder.findViewById(R.id.sectioner).setVisibility(View.GONE);
        } else if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.findViewById(R.id.sectioner).setVisibility(View.VISIBLE);
            ViewUtils.safeBindText(holder.findViewById(R.id.sectioner), item.getHeader());
        } else {
            holder.findViewById(R.id.sectioner).setVisibility(View.GONE);
        }

        ((TextView) holder.findViewById(com.pt.ptbase.R.id.title)).setText(item.getSpecialName());
        CheckBox checkBox = (CheckBox) holder.findViewById(R.id.checkbox);
        checkBox.setVisibility(View.VISIBLE);
        // The row is ticked from selectedIds, so a later rebind reflects selection changes made
        // from the search results.
        checkBox.setChecked(selectedIds.contains(item.getSpecialId()));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_listview_item_header_checkable;
    }

    /**
     * Returns the live set, not a copy; SpecialSelectActivity adds and removes ids in it directly.
     */
    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    public void addSelectedIds(Collection<Long> ids) {
        // A null collection is ignored, so a missing intent extra just means nothing is
        // preselected.
        if (ids == null) {
            return;
        }
        selectedIds.addAll(ids);
    }
}
