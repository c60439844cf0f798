/*
 * Lists relations grouped by their header letter, with an extra first row that offers import from
 * the address book, and supports a fast-scroll section index. setItems puts a blank Relation at
 * index 0, and bindItem draws that row as the import entry instead of reading it. getSections
 * builds two maps, one from position to section and one from section to its first position.
 * bindItem uses them to show a header only on the first row of each section, so getSections must
 * run before rows past position 0 are bound.
 */
package com.zenrovel.topden.adapter;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactImportAdapter extends BaseRecyclerAdapter implements SectionIndexer {

    private SparseIntArray sectionIndexes;
    private SparseIntArray sectionStartPositions;


    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getPositionForSection(int i) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown section scrolls to the
        // top.
        return sectionStartPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexes.get(position);
    }

    @Override
    public Object[] getSections() {
        sectionStartPositions = new SparseIntArray();
        sectionIndexes = new SparseIntArray();
        final int count = getItemCount();
        List<String> ret = new ArrayList();
        sectionStartPositions.put(0, 0);
        sectionIndexes.put(0, 0);
        // Section 0 always starts at position 0, the import row, and takes that row's header.
        if (count > 0) {
            ret.add(0, ((Relation) getTypedItem(0)).getHeader());
        }
        for (int i = 1; i < count; i++) {
            String item = ((Relation) getTypedItem(i)).getHeader();
            int l = ret.size() - 1;
            // A section opens only when the header differs from the previous section's non-null
            // header. For example, if rows 1 to 3 have headers A, A, B and differ from the section
            // 0 header, section 1 starts at 1 and section 2 starts at 3, and positions map as
            // {1:1, 2:1, 3:2}.
            if (ret.get(l) != null && !ret.get(l).equals(item)) {
                ret.add(item);
                l++;
                sectionStartPositions.put(l, i);
            }
            sectionIndexes.put(i, l);
        }
        return ret.toArray(new String[ret.size()]);
    }

    @Override
    public void bindItem(int position, BaseViewHolder holder) {
        ImageView avatar = (ImageView) holder.findViewById(R.id.iv_avatar);
        TextView vName = (TextView) holder.findViewById(R.id.tv_name);
        if (position == 0) {
            vName.setText("从通讯录导入");
            avatar.setImageResource(R.drawable.ic_import_contact);
        } else {
            Relation item = (Relation) getTypedItem(position);
            // The header text shows only when this row is where its own section starts.
            if (position == getPositionForSection(sectionIndexes.get(position))) {
                holder.findViewById(R.id.tv_head).setVisibility(View.VISIBLE);
                ((TextView) holder.findViewById(R.id.tv_head)).setText(item.getHeader());
            } else {
                holder.findViewById(R.id.tv_head).setVisibility(View.GONE);
            }
            vName.setText(item.getNickname());
            ImageLoadHelper.loadCircleAvatar(avatar, item.getAvatar());
        }
    }

    @Override
    public void setItems(List items) {
        // Changes the caller's list in place, so every relation sits one index later and row 0 is
        // the placeholder.
        items.add(0, new Relation());
        super.setItems(items);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_item_relation_contact;
    }
}
