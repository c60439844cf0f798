/*
 * Lists dentist relation tags. Each row gets a label image and text color, cycled by position, and
 * a check icon that reflects whether the tag's id is in the selected set. select, deselect and
 * setSelectedIds only change the set, so rows change only after the caller refreshes the list.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.constant.ColorResources;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.pt.ptbase.R;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class DentistRelationTagAdapter extends HolderBaseAdapter {

    /**
     * Synchronized wrapper. getSelectedIds returns this same set, so iterating it from outside
     * must hold a lock on the set.
     */
    private Set<Long> selectedIds = Collections.synchronizedSet(new HashSet<Long>());

    public DentistRelationTagAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_dentist_relation_tag;
    }

    @Override
    public View bindView(int position, View rootView, ListViewHolder holder) {
        DentistRelationTag tag = (DentistRelationTag) getItem(position);
        ImageView labelView = holder.findViewById(R.id.label);
        TextView textView = holder.findViewById(R.id.text);
        ImageView checkBox = holder.findViewById(R.id.check);
        // Position modulo array length cycles the colors; for example, with 5 labels, position 7
        // uses index 2.
        labelView.setImageResource(ColorResources.labelIds[position % ColorResources.labelIds.length]);

        textView.setTextColor(ColorResources.chartColors[position % ColorResources.chartColors.length]);
        textView.setText(tag.getTagName());

        // contains compares boxed Long ids by value, so ids from different Long instances still
        // match.
        if (selectedIds.contains(tag.getId())) {
            checkBox.setImageResource(R.mipmap.icon_patient_agreed);
        } else {
            checkBox.setImageResource(R.mipmap.icon_patient_agree);
        }

        return rootView;
    }

    public Set<Long> getSelectedIds() {
        return selectedIds;
    }

    public boolean isSelected(Long id) {
        return selectedIds.contains(id);
    }


    public void deselect(Long id) {
        selectedIds.remove(id);
    }

    public void select(Long id) {
        selectedIds.add(id);
    }

    /**
     * The set is cleared first; null or empty input leaves nothing selected.
     */
    public void setSelectedIds(Collection<Long> ids) {
        selectedIds.clear();
        if (ids == null || ids.size() < 1) {
            return;
        }

        selectedIds.addAll(ids);
    }
}
