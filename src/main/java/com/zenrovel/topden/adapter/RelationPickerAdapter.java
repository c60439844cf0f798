/*
 * Shows picker cells for relations: one cell per RelationTagMap, followed by two action cells, an
 * add button and then an edit button. bindView works out the cell kind by comparing the position
 * with getCount and toggles visibility to match. showCheckbox controls whether relation cells show
 * their check marker.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.RelationTagMap;
import com.zenrovel.topden.helper.ImageLoadHelper;

public class RelationPickerAdapter extends HolderBaseAdapter {

    private Boolean showCheckbox = false;

    public RelationPickerAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        // Two extra cells follow the data. With 3 items the count is 5, position 3 is add and
        // position 4 is edit.
        return super.getCount() + 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_relation_picker;
    }

    @Override
    public View bindView(int position, View convertView, ListViewHolder holder) {
        // 是否选中
        View relationCheck = holder.findViewById(R.id.relation_check);
        // 添加按钮
        ImageView add = (ImageView) holder.findViewById(R.id.add);
        // 头像
        ImageView relationAvatar = (ImageView) holder.findViewById(R.id.avatar);
        // 昵称
        TextView relationNickname = (TextView) holder.findViewById(R.id.relation_nickname);

        if (position == getCount() - 2) {
            // INVISIBLE rather than GONE keeps the hidden views' layout space, so action cells
            // keep the same footprint as relation cells.
            relationCheck.setVisibility(View.INVISIBLE);
            relationNickname.setVisibility(View.INVISIBLE);
            relationAvatar.setVisibility(View.INVISIBLE);
            add.setVisibility(View.VISIBLE);
            add.setImageResource(R.drawable.relation_add);
        } else if (position == getCount() - 1) {
            relationCheck.setVisibility(View.INVISIBLE);
            relationNickname.setVisibility(View.INVISIBLE);
            relationAvatar.setVisibility(View.INVISIBLE);
            add.setVisibility(View.VISIBLE);
            add.setImageResource(R.drawable.relation_edit);
        } else {
            // Each branch sets every view's visibility, because a reused view may come from the
            // other kind of cell.
            add.setVisibility(View.INVISIBLE);
            relationAvatar.setVisibility(View.VISIBLE);
            if (showCheckbox) {
                relationCheck.setVisibility(View.VISIBLE);
            } else {
                relationCheck.setVisibility(View.INVISIBLE);
            }
            relationNickname.setVisibility(View.VISIBLE);

            // Items are cast to RelationTagMap. A map without a relation gets an empty name and
            // loadCircleAvatar with a null url.
            RelationTagMap map = (RelationTagMap) getItem(position);
            Relation item = map.getRelation();
            if (item != null) {
                relationNickname.setText(item.getNickname());
                ImageLoadHelper.loadCircleAvatar(relationAvatar, item.getAvatar());
            } else {
                relationNickname.setText("");
                ImageLoadHelper.loadCircleAvatar(relationAvatar, null);
            }
        }
        // Returns the passed convertView after binding; this method does no inflating.
        return convertView;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    public void setShowCheckbox(Boolean showCheckbox) {
        // Only stores the flag; cells pick it up on their next bind.
        this.showCheckbox = showCheckbox;
    }
}
