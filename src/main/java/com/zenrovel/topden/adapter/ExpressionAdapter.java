/*
 * Supplies one image cell per string in the list and reuses recycled rows. The entry
 * "delete_expression" shows the delete icon. Every other entry is turned into a drawable resource
 * through SmileUtils.getResId.
 */
package com.zenrovel.topden.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.utils.SmileUtils;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<String> {

    public ExpressionAdapter(Context context, int textViewResourceId, List<String> objects) {
        super(context, textViewResourceId, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when none is offered for reuse. Both branches below set the
        // image, so a reused row never keeps its previous icon.
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.item_expression, null);
        }
        ImageView imageView = convertView.findViewById(R.id.iv_expression);
        String emotionName = getItem(position);
        if ("delete_expression".equals(emotionName)) {
            imageView.setImageResource(R.mipmap.del_icon);
        } else {
            imageView.setImageResource(SmileUtils.getResId(emotionName));
        }
        return convertView;
    }
}
