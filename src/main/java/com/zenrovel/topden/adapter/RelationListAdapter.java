/*
 * Renders a mixed patient list of DentistRelationTag, DentistRelationDate and Relation items,
 * picking view type 0, 2 or 1 from the item's class. Tag and date rows share the tag layout, and
 * relation rows use the relation layout. bindItem switches on the same type to fill either an icon
 * row or a patient row. Patient rows get a letter header when they start a new group, and show a
 * phone number beside the nickname when one is present.
 */
package com.zenrovel.topden.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.DentistRelationDate;
import com.zenrovel.topden.data.bean.DentistRelationTag;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.helper.AvatarColorHelper;
import com.zenrovel.topden.helper.ImageLoadHelper;

import java.util.Locale;

/**
 * 患者列表
 */
public class RelationListAdapter extends BaseRecyclerAdapter {

    @Override
    public int getLayoutId(int position) {
        // 0 and 2 are the tag and date view types from getItemViewType; any other value means a
        // relation row.
        if (position == 0 || position == 2) {
            return R.layout.item_relation_tag;
        }
        return R.layout.item_relation;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = getTypedItem(position);
        if (object instanceof DentistRelationTag) {
            return 0;
        } else if (object instanceof DentistRelationDate) {
            return 2;
        } else {
            // Any item that is neither a tag nor a date is treated as a Relation and cast to one
            // in bindItem.
            return 1;
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        // 分组标题
        TextView preFix = (TextView) viewHolder.findViewById(R.id.tvCatalog);
        Object item = getTypedItem(position);
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 0:
                DentistRelationTag tag = (DentistRelationTag) item;
                // Only a tag at position 0 shows the 标签分组 heading; later tags show none.
                if (position == 0) {
                    preFix.setVisibility(View.VISIBLE);
                    preFix.setText("标签分组");
                } else {
                    preFix.setVisibility(View.GONE);
                }
                // 标签名称
                TextView tagNameTextView = (TextView) viewHolder.findViewById(R.id.name);
                tagNameTextView.setText(tag.getTagName());
                // 标签图标
                ImageView tagIconView = (ImageView) viewHolder.findViewById(R.id.icon);
                tagIconView.setImageResource(AvatarColorHelper.getInstance().pickAvatarRes(tag.getId()));
                break;
            case 2:
                DentistRelationDate date = (DentistRelationDate) item;
                // Every date row shows the 患者录入时间 heading.
                preFix.setVisibility(View.VISIBLE);
                preFix.setText("患者录入时间");
                TextView titleView = (TextView) viewHolder.findViewById(R.id.name);
                titleView.setText(date.getDate());
                // 时间图标
                ImageView iconView = (ImageView) viewHolder.findViewById(R.id.icon);
                iconView.setImageResource(R.drawable.time);
                break;
            default:
                ImageView avatar = (ImageView) viewHolder.findViewById(R.id.avatar);
                Relation relation = (Relation) item;
                String header = relation.getHeader();
                // A patient header shows at position 0, right after a tag, after any non-Relation
                // row, or when the header differs from the previous Relation's. An empty header
                // hides it, and "★" gets the starred-users label.
                if (position == 0
                        || (getTypedItem(position - 1) instanceof DentistRelationTag ||
                        (header != null && (!(getTypedItem(position - 1) instanceof Relation)
                                || !header.equals(((Relation) getTypedItem(position - 1)).getHeader()))))) {
                    if ("".equals(header)) {
                        preFix.setVisibility(View.GONE);
                    } else {
                        preFix.setVisibility(View.VISIBLE);
                        if ("★".equals(header)) {
                            preFix.setText(String.format("%s星标用户", header));
                        } else {
                            preFix.setText(header);
                        }
                    }
                } else {
                    preFix.setVisibility(View.GONE);
                }

                // 患者昵称
                TextView nickname = (TextView) viewHolder.findViewById(R.id.name);
                // The fixed phone is preferred. Nickname "Li" with tel "138" and an empty fixed
                // phone shows "Li(138)"; with both set, the fixed phone is shown; with neither,
                // only the nickname appears.
                if (TextUtils.isEmpty(relation.getPatientTel()) && TextUtils.isEmpty(relation.getFixPhone())) {
                    nickname.setText(relation.getNickname());
                } else {
                    nickname.setText(String.format(Locale.getDefault(), "%s(%s)", relation.getNickname(),
                            TextUtils.isEmpty(relation.getFixPhone()) ? relation.getPatientTel() : relation.getFixPhone()));
                }
                ImageLoadHelper.loadCircleAvatar(avatar, relation.getAvatar());
                break;
        }

    }

}
