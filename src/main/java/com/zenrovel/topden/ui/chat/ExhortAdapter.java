/*
 * Binds each ThorDentistExhort row to a layout that shows its content text and a round radio icon.
 * Selection state lives in a map handed over through setSelected, so entries toggled elsewhere
 * change the icon on the next bind.
 */
package com.zenrovel.topden.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.HolderBaseAdapter;
import com.zenrovel.topden.data.bean.ThorDentistExhort;

import java.util.HashMap;

public class ExhortAdapter extends HolderBaseAdapter {


    public ExhortAdapter(Context context) {
        super(context);
    }

    private HashMap<Long, ThorDentistExhort> selected;


    @Override
    public int getLayoutId() {
        return R.layout.item_medical_advice_atten;
    }


    /**
     * Keeps the caller's map by reference; while it is null, every row is drawn unselected.
     */
    public void setSelected(HashMap<Long, ThorDentistExhort> selected) {
        this.selected = selected;
    }

    @Override
    public View bindView(int position, View convertView, ListViewHolder holder) {
        ThorDentistExhort item = (ThorDentistExhort) getItem(position);
        if (item == null) {
            return convertView;
        }

        TextView textView = (TextView) holder.findViewById(R.id.medical_advice_content);
        textView.setText(item.content);

        ImageView img = (ImageView) holder.findViewById(R.id.medical_advice_radio);

        // Membership is checked by item.id, so items sharing an id share one selection state.
        if (selected != null && selected.containsKey(item.id)) {
            img.setImageResource(R.drawable.ic_circle_selected);
        } else {
            img.setImageResource(R.drawable.ic_circle);
        }
        return convertView;
    }


}
