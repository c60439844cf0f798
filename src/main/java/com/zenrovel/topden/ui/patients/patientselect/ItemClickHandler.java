/*
 * Routes taps on search results to the activity: the row is read by position from the activity's
 * dataSource adapter and handed to selectRelation, so positions index that adapter.
 */
package com.zenrovel.topden.ui.patients.patientselect;

import android.view.View;

import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.data.bean.Relation;

class ItemClickHandler implements BaseRecyclerAdapter.OnItemClickListener {
    final PatientSelectActivity activity;

    ItemClickHandler(PatientSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Relation relation = (Relation) this.activity.dataSource.getTypedItem(position);
        this.activity.selectRelation(relation);
    }
}
