/*
 * List adapter of clinics for a filter that shows each clinic's name in its own colour, with a
 * checkbox reflecting a shared selection set.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.dict.Clinic;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ClinicAdapter extends HolderBaseAdapter {

	/**
	 * Membership depends on Clinic's equals and hashCode, since the checkbox state comes from a
	 * contains lookup.
	 */
	private Set<Clinic> selected = new HashSet<>();
	private Map<Long, int[]> clinicColors;

	public ClinicAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.doc_filter_clinic_filter_item;
	}

	@Override
	public View bindView(int position, View convertView, ListViewHolder holder) {
		Clinic clinic = (Clinic) getItem(position);

		((CheckBox) holder.findViewById(R.id.cb_choose_mine)).setChecked(selected.contains(clinic));
		
		// Only the first entry of a clinic's colour array is used; a clinic without an entry, or a
		// null map, gets the fixed fallback colour.
		if (clinicColors != null && clinicColors.containsKey(clinic.getClinicId())) {
			((TextView) holder.findViewById(R.id.tv_clinic_name)).setTextColor(clinicColors.get(clinic.getClinicId())[0]);
		}else{
			((TextView) holder.findViewById(R.id.tv_clinic_name)).setTextColor(0xeeeeeeee);
		}
		((TextView) holder.findViewById(R.id.tv_clinic_name)).setText(clinic.getName());
		
		return convertView;
	}

	/**
	 * Returns the live set, so callers change the selection directly.
	 */
	public Set<Clinic> getSelected() {
		return selected;
	}

	public void setClinicColors(Map<Long, int[]> clinicColors) {
		this.clinicColors = clinicColors;
	}
}
