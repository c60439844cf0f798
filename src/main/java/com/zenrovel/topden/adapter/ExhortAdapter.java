/*
 * Fills each row of item_exhort with the content text of a ThorDentistExhort item.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ThorDentistExhort;

public class ExhortAdapter extends HolderBaseAdapter {
    public ExhortAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ListViewHolder holder) {
        ThorDentistExhort exhort = (ThorDentistExhort)this.getItem(position);
        // A null item returns the row untouched, so a reused view keeps whatever text it showed
        // before.
        if (exhort == null) return convertView;

        TextView text = (TextView)holder.findViewById(R.id.text_exhort);
        text.setText(exhort.content);

        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_exhort;
    }
}
