/*
 * Handles a row's delete button by asking for confirmation in a TipDialog. Its positive button
 * runs ConfirmDeleteListener, which reads this object's adapter, position and exhort.
 */
package com.zenrovel.topden.ui.chat.customexhort;

import android.view.View;

import com.zenrovel.topden.data.bean.ThorDentistExhort;
import com.zenrovel.topden.widget.TipDialog;

class DeleteClickListener implements View.OnClickListener {
    final CustomExhortAdapter adapter;
    final int position;
    final ThorDentistExhort exhort;

    DeleteClickListener(CustomExhortAdapter adapter, int position, ThorDentistExhort exhort) {
        this.adapter = adapter;
        this.position = position;
        this.exhort = exhort;
    }

    @Override
    public void onClick(View v) {
        // The position used on confirm is the one captured when the row was bound.
        TipDialog.Builder.newInstance(adapter.activity)
                .setMessage("是否删除该医嘱？")
                .setPositiveButton("确定", new ConfirmDeleteListener(this))
                .setNegativeButton("取消")
                .show();
    }
}
