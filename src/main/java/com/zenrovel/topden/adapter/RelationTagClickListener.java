package com.zenrovel.topden.adapter;

import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistRelationTag;

class RelationTagClickListener implements View.OnClickListener {
    final RelationDetailAdapter holder;

    RelationTagClickListener(RelationDetailAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if (holder.listener != null) {
            // Clicked tag views must carry their tag under tag_target. Without it, null
            // is passed on to the listener.
            DentistRelationTag relationTag = (DentistRelationTag) view.getTag(R.id.tag_target);
            holder.listener.onTagClick(relationTag);
        }
    }
}
