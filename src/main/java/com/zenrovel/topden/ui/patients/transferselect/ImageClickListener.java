/*
 * Opens the full image preview at the tapped thumbnail's index within the complete url list, which
 * can hold more than the four thumbnails shown. The adapter argument is not kept.
 */
package com.zenrovel.topden.ui.patients.transferselect;

import android.view.View;

import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {
    final ArrayList images;
    final int position;

    ImageClickListener(TransferSelectAdapter adapter, ArrayList images, int position) {
        this.images = images;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ImagePreviewActivity.startActivity(view.getContext(), images, position);
    }
}
