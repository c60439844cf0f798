/*
 * Binds one list row per invited dentist. It shows the dentist's real name, then uses the
 * certificate audit status to choose between two layouts: the submit date with its label, or the
 * status text. The item comes from getTypedItem in the base adapter.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ThorDentistInvite;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.utils.ViewUtils;

public class DentistInviteAdapter extends HolderBaseAdapter {

    public DentistInviteAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ListViewHolder holder) {
        ThorDentistInvite dentistInvite = getTypedItem(position);
        User invitedDentist = dentistInvite.getInvitedDentist();
        ViewUtils.safeBindText(holder.findViewById(R.id.text_name), invitedDentist.getRealname());

        // Status 0 shows the date; any other status shows the status text instead.
        if (invitedDentist.getCertAuditStatus() == 0) {
            // Keeps the first ten characters; for a "YYYY-MM-DD hh:mm:ss" value that is
            // "YYYY-MM-DD". A null value, or one shorter than ten characters, throws here.
            String certUpdateTime = invitedDentist.getCertUpdateTime().substring(0, 10);
            ViewUtils.safeBindText(holder.findViewById(R.id.text_submit_time), certUpdateTime);
            // Both branches set all three visibilities because row views are reused; otherwise a
            // recycled row would keep the previous item's state.
            holder.findViewById(R.id.text_submit_time).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.text_submit_time_label).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.text_status).setVisibility(View.GONE);
        } else {
            holder.findViewById(R.id.text_submit_time).setVisibility(View.GONE);
            holder.findViewById(R.id.text_submit_time_label).setVisibility(View.GONE);
            holder.findViewById(R.id.text_status).setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dentist_invite;
    }
}
