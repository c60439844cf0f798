/*
 * Opens ImagePreviewActivity on a remark's full image list, starting at the index of the tapped
 * thumbnail.
 */
package com.zenrovel.topden.ui.patients.transferpreview;

import android.view.View;

import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;

class ImageClickListener implements View.OnClickListener {
    final ArrayList images;
    final int position;

    /**
     * position is an index into images, from 0 to 3 as set by PreviewAdapter.
     */
    ImageClickListener(PreviewAdapter adapter, ArrayList images, int position) {
        this.images = images;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        ImagePreviewActivity.startActivity(v.getContext(), images, position);
    }
}
