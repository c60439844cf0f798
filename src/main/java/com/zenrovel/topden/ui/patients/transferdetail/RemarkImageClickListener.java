/*
 * Opens the full-screen preview for one booking's remark images, starting at the tapped thumbnail.
 * The preview gets every split URL, including any beyond the four thumbnails, with position as the
 * start index. The adapter's host must be a TransferDetailActivity.
 */
package com.zenrovel.topden.ui.patients.transferdetail;

import android.view.View;

import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

class RemarkImageClickListener implements View.OnClickListener {

    final TransferAdapter adapter;

    final String[] urls;

    final int position;

    RemarkImageClickListener(TransferAdapter adapter, String[] urls, int position) {
        this.adapter = adapter;
        this.urls = urls;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        TransferDetailActivity activity = (TransferDetailActivity) adapter.host;
        Objects.requireNonNull(activity);
        ArrayList<String> list = new ArrayList<>();
        list.addAll(Arrays.asList(urls));
        ImagePreviewActivity.startActivity(activity, list, position);
    }
}
