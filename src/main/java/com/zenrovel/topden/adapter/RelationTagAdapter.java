/*
 * Binds relation-tag rows. Each row shows the tag name with its relation count in parentheses.
 * AvatarColorHelper picks the icon drawable and the text color, both keyed by the tag's id.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.helper.AvatarColorHelper;

public class RelationTagAdapter extends HolderBaseAdapter {
    /**
     * One helper instance is fetched when the adapter is created and reused for every row.
     */
    private final AvatarColorHelper colorHelper = AvatarColorHelper.getInstance();
    public RelationTagAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_relation_new_tag;
    }

    @Override
    public View bindView(int position, View convertView, ListViewHolder holder) {
        DentistRelationTag cellData = getTypedItem(position);
        if (null == cellData) return null;

        TextView tvTagName = (TextView) holder.findViewById(R.id.text_tag_name);
        ImageView idIcon = (ImageView) holder.findViewById(R.id.img_new_tag_icon);

        Long count = cellData.getRelationCount();
        // A null count is shown as 0; for example, a tag "A" with count 5 shows "A(5)", and with
        // no count it shows "A(0)".
        tvTagName.setText(cellData.getTagName() + "(" + (count == null ? 0 : count.longValue()) + ")");
        // The icon and the text color are picked with the same id, so both follow one key.
        idIcon.setImageResource(colorHelper.pickAvatarRes(cellData.getId()));
        tvTagName.setTextColor(colorHelper.pickSecondaryColor(cellData.getId()));

        return convertView;
    }
}
