/*
 * Grid adapter over an owned list of ImageInfo. The list is filled either from URL strings, marked
 * as already saved, or replaced whole. Each cell shows a thumbnail and, when selectable, a check
 * icon that toggles isSelect, redraws the grid and notifies PatientImgHistoryActivity. Neither
 * setter calls notifyDataSetChanged, so callers must call it.
 */
package com.zenrovel.topden.ui.patients.patientimghistory;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import androidx.core.app.CollectionHelper;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 图片显示
 */
public class ImageGridAdapter extends BaseAdapter {

    protected BaseActivity context;

    /**
     * The same list instance is returned by getImages, so changes made by a caller show in the
     * grid after the next notify.
     */
    private ArrayList<ImageInfo> images;
    private int itemLayoutRes = R.layout.item_image_grid;
    private boolean selectable = true;
    private OnImageSelectListener listener;

    public ImageGridAdapter(BaseActivity ctx) {
        this.context = ctx;
        images = new ArrayList<>();
    }

    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    /**
     * Returns null when there are no images but an empty list when images exist and none is
     * selected. With three images and none selected it returns an empty list; with no images it
     * returns null.
     */
    public ArrayList<ImageInfo> getSelectedImages() {
        if (!CollectionHelper.isEmpty(images)) {
            ArrayList<ImageInfo> imageFilters = new ArrayList<>();
            for (ImageInfo image : images) {
                if (image.isSelect) {
                    imageFilters.add(image);
                }
            }
            return imageFilters;
        }
        return null;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setImageUrls(String[] images) {
        // Clears first, so a null or empty array leaves the adapter empty.
        this.images.clear();
        if (images != null && images.length >= 1) {
            for (String url : images) {
                ImageInfo info = new ImageInfo();
                info.hasSaved = true;
                info.remoteUrl = url;
                this.images.add(info);
            }
        }
    }

    public void setItemLayout(int layout) {
        itemLayoutRes = layout;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns null instead of throwing.
        if (position < images.size()) {
            return images.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ImageInfo info = images.get(position);
        // A new cell is inflated on every call and convertView is ignored, so the holder set as
        // tag is never read back.
        convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
        final ImageGridViewHolder holder = new ImageGridViewHolder();

        convertView.setTag(holder);
        holder.image = (ImageView) convertView.findViewById(R.id.iv_grid_image);
        holder.checkBox = (ImageView) convertView.findViewById(R.id.iv_check_box);

        if (selectable) {
            // The row position is stored on the icon so that the click handler toggles the image
            // for that row.
            holder.checkBox.setTag(R.id.item_position, position);
            holder.checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
            holder.checkBox.setImageResource(info.isSelect ? R.drawable.btn_sc_down : R.drawable.btn_sc_down_no);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final int position = (int) v.getTag(R.id.item_position);
                    ImageInfo info = images.get(position);
                    // The flag is toggled on the shared list, then the grid is redrawn. The
                    // listener is cast to PatientImgHistoryActivity, so any other listener type
                    // throws ClassCastException.
                    info.isSelect = !info.isSelect;
                    notifyDataSetChanged();
                    if (listener != null) {
                        ((PatientImgHistoryActivity) listener).onImageSelectChanged(position, info.isSelect);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        ImageLoadHelper.loadThumbnail(holder.image, info.remoteUrl, -1);
        return convertView;
    }

    public void setImages(List<ImageInfo> infoList) {
        images.clear();
        // A null infoList throws NullPointerException from addAll after the list has already been
        // cleared.
        images.addAll(infoList);
    }

    public void setOnImageSelectListener(OnImageSelectListener listener) {
        this.listener = listener;
    }

    public interface OnImageSelectListener {}

    private class ImageGridViewHolder {
        ImageView image;
        ImageView checkBox;
    }
}
