/*
 * Lists clinics, highlighting the row at the selected position. When a clinic's id is in the color
 * map, the first color of its array is used for the icon background and the title text.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.data.bean.dict.Clinic;
import com.pt.ptbase.R;

import java.util.Map;

public class ScheduleClinicAdapter extends HolderBaseAdapter {

  /**
   * Maps clinic id to an int array of colors, of which only index 0 is read.
   */
  private Map<Long, int[]>  colorMap;

  public ScheduleClinicAdapter(Context context) {
    super(context);
  }

  @Override
  public int getLayoutId() {
    return R.layout.list_clinic_item;
  }

  @Override
  public View bindView(int position, View rootView, ListViewHolder holder) {
    Clinic item = (Clinic) getItem(position);
    // selectedPosition starts at the int default 0, so the first row is highlighted until
    // setSelectedPosition is called.
    if (selectedPosition == position) {
      holder.findViewById(R.id.light).setVisibility(View.VISIBLE);
    } else {
      holder.findViewById(R.id.light).setVisibility(View.INVISIBLE);
    }

    // Clinics not in the map, or any row while the map is null, leave both colors as they are.
    if (colorMap != null && colorMap.containsKey(item.getClinicId())) {
      holder.findViewById(R.id.profile_image).setBackgroundColor(
          colorMap.get(item.getClinicId())[0]);

      ((TextView) holder.findViewById(R.id.h3))
          .setTextColor(colorMap.get(item.getClinicId())[0]);
    }

    ((TextView) holder.findViewById(R.id.h3)).setText(item.getName());

    return rootView;
  }

  private int selectedPosition;
  /**
   * Only stored; the caller must call notifyDataSetChanged for the highlight to move.
   */
  public void setSelectedPosition(int position) {
    selectedPosition = position;
  }

  public void setColorMap(Map<Long, int[]> colorMap) {
    this.colorMap = colorMap;
  }
}
