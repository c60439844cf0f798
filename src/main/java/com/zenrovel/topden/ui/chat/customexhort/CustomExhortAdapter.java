/*
 * Binds each exhort to a row showing its text, an edit button and a delete button. The edit button
 * starts CustomExhortOptActivity for a result on the listener activity. The delete button hands
 * the row to a DeleteClickListener, which asks for confirmation and then reaches the same activity
 * through ConfirmDeleteListener.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.HolderBaseAdapter;
import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.ui.BaseActivity;

public class CustomExhortAdapter extends HolderBaseAdapter {

    AdapterActionListener listener;
    BaseActivity activity;

    public CustomExhortAdapter(Context context) {
        super(context);
        // The context must be a BaseActivity, because DeleteClickListener builds its confirm
        // dialog on this activity.
        activity = (BaseActivity) context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_custom_exhort;
    }


    @Override
    public View bindView(final int position, View convertView, HolderBaseAdapter.ListViewHolder holder) {
        final ThorDentistExhort exhort = (ThorDentistExhort) getItem(position);

        TextView content = (TextView) holder.findViewById(R.id.exhort_content);
        ImageView modify = (ImageView) holder.findViewById(R.id.btn_modify);
        ImageView del = (ImageView) holder.findViewById(R.id.btn_del);

        // Listeners are set again on every bind because rows are recycled, so each one captures
        // this row's position and item.
        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // open the editor for this item
                    BaseActivity manageActivity = (CustomExhortManageActivity) listener;
                    Intent intent = new Intent(manageActivity, CustomExhortOptActivity.class);
                    intent.putExtra("ThorDentistExhort", exhort);
                    // 2026 equals ViewType.EDIT (0x07EA) in CustomExhortOptActivity, and request
                    // code 266 is the one CustomExhortManageActivity.onActivityResult handles.
                    intent.putExtra("view_type", 2026);
                    intent.putExtra("exhort_position", position);
                    manageActivity.startActivityForResult(intent, 266);
                }
            }
        });

        del.setOnClickListener(new DeleteClickListener(this, position, exhort));

        content.setText(exhort.content);
        return convertView;
    }

    /**
     * Empty interface; both button handlers cast whatever is set here to
     * CustomExhortManageActivity.
     */
    interface AdapterActionListener {
    }

    public void setListener(AdapterActionListener listener) {
        this.listener = listener;
    }
}
