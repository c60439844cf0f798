/*
 * Binds each grid item to a thumbnail in the topic photo layout, using the base adapter's view
 * holder to find the image view in the row.
 */
package com.zenrovel.topden.ui.circle.topicdetail;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.adapter.HolderBaseAdapter;
import com.zenrovel.topden.helper.ImageLoadHelper;

class ImageGridAdapter extends HolderBaseAdapter {

    ImageGridAdapter(TopicDetailAdapter topicDetailAdapter, Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return
                R.layout.layout_topic_photo;
    }

    @Override
    public View bindView(int position, View convertView, ListViewHolder holder) {
        // Each item is cast to String, so the adapter's items must be Strings or the cast throws
        // ClassCastException.
        ImageLoadHelper.loadThumbnail(
                (ImageView) holder.findViewById(R.id.iv_photo),
                (String)getItem(position), -1);
        return convertView;
    }

}
