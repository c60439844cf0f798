/*
 * Binds each WorkClinic to a row showing the clinic name and phone, and sends clicks on the row's
 * delete and edit buttons to one ItemActionListener. The listener receives the row position, and
 * the activity resolves it back to an item.
 */
package com.zenrovel.topden.ui.clinic.manage;

import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter;
import com.zenrovel.topden.adapter.BaseRecyclerAdapter.BaseViewHolder;
import com.zenrovel.topden.data.bean.WorkClinic;
import com.zenrovel.topden.data.bean.dict.Clinic;
import com.zenrovel.topden.utils.ViewUtils;

public class ClinicManageAdapter extends BaseRecyclerAdapter {
	private ItemActionListener listener;

	@Override
	public void bindItem(final int position, BaseViewHolder holder) {
		WorkClinic workClinic = (WorkClinic) getTypedItem(position);
		Clinic dict = workClinic.getClinic();
		String clinicName = dict.getName();
		((TextView) holder.findViewById(R.id.wcl_name)).setText(clinicName);
		ViewUtils.safeBindText(holder.findViewById(R.id.wcl_tel),
				workClinic.getClinicTel());
		holder.findViewById(R.id.wcl_delete)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// With no listener set, the button clicks do nothing.
						if (listener != null) {
							listener.onDeleteClick(view, position);
						}
					}
				});
		holder.findViewById(R.id.wcl_edit).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (listener != null) {
							listener.onEditClick(view, position);
						}
					}
				});
	}

	public void setListener(ItemActionListener listener) {
		this.listener = listener;
	}

	@Override
	public int getLayoutId(int viewType) {
		return R.layout.list_item_work_clinic_manage;
	}

	/**
	 * Implemented by ClinicManageActivity, which looks the item up again through
	 * getTypedItem(position).
	 */
	public interface ItemActionListener {
		void onDeleteClick(View view, int position);

		void onEditClick(View view, int position);
	}
}
