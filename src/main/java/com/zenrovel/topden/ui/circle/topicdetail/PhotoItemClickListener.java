/*
 * Opens the image preview when a photo in a list or grid is tapped. It passes the adapter's whole
 * item list and the tapped position, so the preview starts at that photo.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.zenrovel.topden.adapter.HolderBaseAdapter;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;

class PhotoItemClickListener implements AdapterView.OnItemClickListener {

    final Context context;
    final HolderBaseAdapter adapter;

    PhotoItemClickListener(TopicDetailAdapter topicDetailAdapter, HolderBaseAdapter adapter, Context context) {
        this.adapter = adapter;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list is read when the tap happens, so items added after this listener was built are
        // included.
        ArrayList list = adapter.getItems();
        ImagePreviewActivity.startActivity(context, list, position);
    }

}
