/*
 * Lists Clinic items by name. When creatable is set and a keyword is present, it appends one extra
 * row offering to create a clinic with that keyword.
 */
package com.zenrovel.topden.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.pt.ptbase.R;
import com.zenrovel.topden.data.bean.dict.Clinic;

/**
 * 诊所列表 adapter
 */
public class ClinicSelectAdapter extends BaseRecyclerAdapter {

    private String keyword;
    /**
     * Public and changeable after construction. It affects the row count only together with a
     * non-empty keyword.
     */
    public boolean creatable = false;

    @Override
    public int getLayoutId(int position) {
        return R.layout.item_clinic;
    }

    @Override
    public int getItemCount() {
        // When creatable is true and TextUtils.isEmpty(keyword) is false, one row is counted beyond the data.
        if (!creatable || TextUtils.isEmpty(keyword)) {
            return super.getItemCount();
        } else {
            return super.getItemCount() + 1;
        }
    }

    @Override
    public void bindItem(int position, BaseViewHolder viewHolder) {
        // Matches only the extra row. With 3 clinics and keyword "abc", getItemCount is 4, so
        // position 3 shows the create text while positions 0 to 2 are cast to Clinic.
        if (creatable && !TextUtils.isEmpty(keyword) && position == getItemCount() - 1) {
            TextView name = (TextView) viewHolder.findViewById(R.id.clinic_name);
            name.setText(String.format(" + 创建 “%s”", keyword));
        } else {
            Clinic item = (Clinic) getTypedItem(position);
            TextView name = (TextView) viewHolder.findViewById(R.id.clinic_name);
            name.setText(item.getName());
        }
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        // Only stores the value; the extra row appears or vanishes on the next getItemCount call.
        this.keyword = keyword;
    }

    public ClinicSelectAdapter() {
    }

    public ClinicSelectAdapter(boolean creatable) {
        this.creatable = creatable;
    }
}
