package com.zenrovel.topden.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.ThorDprofilepic;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.widget.TipDialog;
import com.pt.ptbase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of image thumbnails with an optional trailing camera cell for adding more, up to maxCount.
 * Each image cell can show a delete button that opens a confirm dialog. On confirm, only the
 * position is reported to OnDeleteListener, which must remove the image and refresh the grid
 * itself. Images load from a local file path, or else from a remote URL.
 */
public class ImageGridAdapter extends BaseAdapter {

    protected BaseActivity context;
    private ArrayList<ImageInfo> images;
    private int itemLayoutRes = R.layout.layout_image_select;
    /**
     * Number of images at which the camera cell is no longer added.
     */
    private int maxCount = 10;
    private boolean showAddItem = true;
    private boolean deletable = true;
    private OnDeleteListener deleteListener;

    public ImageGridAdapter(BaseActivity context) {
        super();
        this.context = context;
        images = new ArrayList<>();
    }

    public void addImage(ImageInfo info) {
        images.add(info);
    }
    public void addImages(List<ImageInfo> list) {
        images.addAll(list);
    }
    public void removeImage(int pos) {
        images.remove(pos);
    }
    public ArrayList<ImageInfo> getImages() {
        return images;
    }
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setShowAddItem(boolean showAddItem) {
        this.showAddItem = showAddItem;
    }

    /**
     * With showAddItem on, one extra camera cell is added until the list is full: maxCount 10 with
     * 3 images gives 4 cells, and with 10 images gives 10. With it off, the count is exactly the
     * image count.
     */
    @Override
    public int getCount() {
        if(showAddItem) {
            if(maxCount==images.size()) return maxCount;
            return images.size() + 1;
        }
        else {
            return images.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // The camera cell's position has no item, so null is returned for it.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is ignored, so rows are never
        // reused.
        convertView = LayoutInflater.from(context).inflate(itemLayoutRes, null);
        ImageGridViewHolder holder = new ImageGridViewHolder();
        convertView.setTag(holder);
        holder.imageView = (ImageView) convertView.findViewById(R.id.image);
        holder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_image_btn);
        // Only when showAddItem is on can position equal images.size(), so this branch is the
        // camera cell.
        if (position == images.size() && images.size()!=maxCount) {
            holder.imageView.setImageResource(R.mipmap.icon_camera_camera);
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            // The delete button is available only in add mode with deletable set; otherwise it is
            // hidden.
            if(showAddItem) {
                // The position is stored under R.id.position so other code reading the button's
                // tags can find the row.
                holder.deleteButton.setTag(R.id.position, position);
                holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TipDialog.Builder.newInstance(context)
                                .setMessage("删除此图片？")
                                .setPositiveButton("删除", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The adapter removes nothing itself; the position is the
                                        // one captured when this cell was built.
                                        if(deleteListener!=null) {
                                            deleteListener.onDelete(position);
                                        }

                                    }
                                })
                                .setNegativeButton("取消").show();
                    }
                });
            }
            else {
                holder.deleteButton.setVisibility(View.GONE);
            }
            // A local file path takes priority over remoteUrl. If both are null, the image view
            // keeps the layout's default.
            String src = images.get(position).getImgFile();
            if (src != null) {//本地图片
                ImageLoadHelper.loadThumbnail(holder.imageView, src, -1);
            }
            else if(images.get(position).remoteUrl != null){
                ImageLoadHelper.loadThumbnail(holder.imageView, images.get(position).remoteUrl, -1);
            }
        }
        return convertView;

    }

    /**
     * Replaces the list with profile pictures, each marked hasSaved and carrying its URL,
     * description and title; null or empty input leaves the list empty.
     */
    public void setImagesFromProfiles(List<ThorDprofilepic> pics) {
        images.clear();
        if(pics==null || pics.size() <1)
        {return;}
        for(ThorDprofilepic p :pics) {
            ImageInfo
                    imgInfo=new ImageInfo();
            imgInfo.hasSaved = true;
            imgInfo.remoteUrl=p.imgurl;
            imgInfo.desc = p.desc;
            imgInfo.title = p.title;
            images.add(imgInfo);
        }

    }
    /**
     * Replaces the list with one hasSaved entry per URL; null or empty input leaves the list
     * empty.
     */
    public void setImageUrls(String[] pics_url) {
        images.clear();
        if (pics_url == null || pics_url.length< 1) return;
        for(String p :pics_url) {
            ImageInfo
                    imgInfo=new ImageInfo();
            imgInfo.hasSaved = true;
            imgInfo.remoteUrl=p;
            images.add(imgInfo);
        }

    }

    public void setItemLayout(int itemLayout) {
        this.itemLayoutRes = itemLayout;
    }

    /**
     * Unlike the other setters, a null list throws NullPointerException from addAll.
     */
    public void setImages(List<ImageInfo> pics) {
        images.clear();
        images.addAll(pics);
    }

    private class ImageGridViewHolder {
        ImageView imageView;
        ImageView deleteButton;
    }

    /**
     * Takes effect on the next getCount; images already above the new limit are not removed.
     */
    public void setMaxCount(int selectImgCount) {
        maxCount = selectImgCount;
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }
    public void setDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }
}
