/*
 * Star button handler: it flips the relation's isvip flag in place, refreshes adapter row 0, and
 * passes the new value to the activity's bookListener, which updates the icon, shows a toast and
 * calls presenter.setVip.
 */
package com.zenrovel.topden.ui.patients.patientdetai;

import android.view.View;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.Relation;

class VipToggleListener implements View.OnClickListener
{


    final PatientDetailActivity activity;
    final Relation relation;

    VipToggleListener(PatientDetailActivity activity, Relation relation)
    {
        this.activity = activity;
        this.relation = relation;
    }

    @Override
    public void onClick(View v)
    {
        // Null counts as false, so the first click on an unset flag stars the patient.
        Boolean vip =
            !Optional.fromNullable(relation.getIsvip()).or(false);
        // Set before notifyItemChanged so that row 0 rebinds with the new value.
        relation.setIsvip(vip);
        activity.adapter.notifyItemChanged(0);

        activity.bookListener.onVipChanged(vip);
        activity.vipView.setImageResource(
            vip ? R.mipmap.relation_list_is_start_true : R.mipmap.relation_list_is_start_false);
    }
}
