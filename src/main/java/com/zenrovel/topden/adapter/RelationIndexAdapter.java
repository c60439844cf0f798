/*
 * Shows Relation rows with check icons for a member picker and implements SectionIndexer over the
 * rows' header values. getSections walks the items and rebuilds both section maps, so it must run
 * before getPositionForSection or getSectionForPosition reads them. Check state comes from two
 * sources: the ids passed in as already selected, and the selectedRelations list that callers
 * change through getSelectedRelations.
 */
package com.zenrovel.topden.adapter;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class RelationIndexAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    /**
     * Ids given at construction; may be null. Rows whose id is in this list show the forced-check
     * icon whatever selectedRelations holds.
     */
    private final LinkedList<Long> selectedIds;

    /**
     * Maps a section index to its first adapter position; built only in getSections.
     */
    private SparseIntArray sectionToPosition;

    /**
     * Maps an adapter position to its section index; built alongside sectionToPosition.
     */
    private SparseIntArray positionToSection;

    /**
     * Relations picked in this adapter. getSelectedRelations returns this same list object, so
     * changes made through it show on the next bind.
     */
    private ArrayList<Relation> selectedRelations;

    public RelationIndexAdapter(LinkedList selectedIds) {
        this.selectedIds = selectedIds;
        this.selectedRelations = new ArrayList<>();
    }

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_edit_relation_list;
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        TextView tvCatalog = (TextView) viewHolder.findViewById(R.id.tvCatalog);
        Relation item = (Relation) getTypedItem(position);
        if (item == null) {
            return;
        }

        ImageView ivCheck = (ImageView) viewHolder.findViewById(R.id.iv_check);
        ImageView avatar = (ImageView) viewHolder.findViewById(R.id.iv_avatar);
        TextView name = (TextView) viewHolder.findViewById(R.id.tv_name);
        View block = viewHolder.findViewById(R.id.line);

        ivCheck.setImageResource(R.drawable.checkbox_unchecked);

        // The divider line is hidden under the last item only.
        if (position == getItems().size() - 1) {
            block.setVisibility(View.GONE);
        } else {
            block.setVisibility(View.VISIBLE);
        }

        String nickname = item.getNickname();
        if (!TextUtils.isEmpty(nickname)) {
            name.setText(nickname);
        } else {
            name.setText("");
        }

        ImageLoadHelper.loadCircleAvatar(avatar, item.getAvatar());
        String header = item.getHeader();
        // A header label shows on the first row or when the header differs from the previous
        // row's. An empty header hides it, and "★" is labelled as starred users.
        if (position == 0 ||
                (header != null && !header.equals(((Relation) getTypedItem(position - 1)).getHeader()))) {
            if ("".equals(header)) {
                tvCatalog.setVisibility(View.GONE);
            } else {
                tvCatalog.setVisibility(View.VISIBLE);
                if ("★".equals(header)) {
                    tvCatalog.setText(header + "星标用户");
                } else {
                    tvCatalog.setText(header);
                }
            }
        } else {
            tvCatalog.setVisibility(View.GONE);
        }
        // 根据是否已选中设置勾选图标
        if (selectedIds != null && selectedIds.indexOf(item.getId()) != -1) {
            ivCheck.setImageResource(R.drawable.checkbox_force_pre);
        } else if (selectedRelations.contains(item)) {
            ivCheck.setImageResource(R.drawable.checkbox_pre);
        } else {
            ivCheck.setImageResource(R.drawable.checkbox_unchecked);
        }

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
        // With no items, the maps are left as they were and an empty array is returned.
        if (getItemCount() < 1) {
            return new String[0];
        }
        sectionToPosition = new SparseIntArray();
        positionToSection = new SparseIntArray();
        ArrayList<String> headers = new ArrayList<>();
        headers.add(((Relation) getTypedItem(0)).getHeader());
        sectionToPosition.put(0, 0);
        positionToSection.put(0, 0);
        // Each header change opens a new section at that position. For example, headers A, A, B
        // give sections [A, B], sectionToPosition {0→0, 1→2} and positionToSection {0→0, 1→0,
        // 2→1}.
        for (int i = 1; i < getItemCount(); i++) {
            String header = ((Relation) getTypedItem(i)).getHeader();
            if (headers.get(headers.size() - 1) != null && !headers.get(headers.size() - 1).equals(header)) {
                headers.add(header);
                sectionToPosition.put(headers.size() - 1, i);
            }
            positionToSection.put(i, headers.size() - 1);
        }
        return headers.toArray(new String[headers.size()]);
    }

    public ArrayList<Relation> getSelectedRelations() {
        return selectedRelations;
    }
}
