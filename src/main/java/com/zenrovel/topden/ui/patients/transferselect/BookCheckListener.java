/*
 * Keeps the adapter's selected-book map in step with one book row's checkbox. Checking puts the
 * book under its id, and unchecking removes that id. The whole list is then redrawn so that the
 * header's selected count updates.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.widget.CompoundButton;

import com.zenrovel.topden.data.bean.ThorBook;

class BookCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TransferSelectAdapter adapter;
    final ThorBook book;

    BookCheckListener(TransferSelectAdapter adapter, ThorBook thorBook) {
        this.adapter = adapter;
        this.book = thorBook;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            adapter.selectedBooks.put(book.getBookId(), book);
        } else {
            adapter.selectedBooks.remove(book.getBookId());
        }
        adapter.notifyDataSetChanged();
    }
}
