/*
 * Full-screen pager over the ImageInfo list passed in the "ImageInfoList" extra, opened at
 * "imgPosition". Each page shows the image with a select icon that toggles isSelect on that shared
 * list. The back button text tracks the page as "current/total". Every call to finish returns the
 * list, toggles included, under "ImageInfoList" with RESULT_OK, whether the user leaves through
 * the done button or through back.
 */
package com.zenrovel.topden.ui.patients.patientimghistory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.photoview.PhotoView;

import java.util.ArrayList;
import java.util.Locale;

public class ImageSelectActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    ViewPager viewPager;
    private ArrayList<ImageInfo> images;

    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("ImageInfoList",  images);
        setResult(Activity.RESULT_OK, i);
        super.finish();
    }

    @Override
    protected void initView(Bundle bundle) {
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        showRightBtn("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The caller must pass the list; a missing extra leaves images null, and size() below then
        // throws.
        images = (ArrayList<ImageInfo>) IntentUtil.getSerializableExtra(getIntent(), "ImageInfoList");
        int position = IntentUtil.getIntExtra(getIntent(), "imgPosition", 0);
        // The adapter is created only after images is set, because its field initializers read
        // images.size().
        viewPager.setAdapter(new ImageSelectAdapter());
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(this);
        // The counter is one-based: position 0 of five images shows "1/5".
        showBackBtn(String.format(Locale.getDefault(), "%d/%d", position + 1, images.size()));
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_image_select;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        showBackBtn(String.format(Locale.getDefault(), "%d/%d", position + 1, images.size()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {}

    private class ImageSelectAdapter extends PagerAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        /**
         * Caches one page view per position, so a page that is destroyed and instantiated again
         * reuses its inflated view and holder.
         */
        private final SparseArray<View> viewCache = new SparseArray<View>(images.size());

        public ImageSelectAdapter() {
            super();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = viewCache.get(position);
            // The view is removed from the pager but kept in the cache for the next
            // instantiateItem at that position.
            container.removeView(view);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewCache.get(position);
            ImageSelectViewHolder holder = null;

            if (view == null) {
                view = inflater.inflate(R.layout.pager_image_select, null);
                viewCache.put(position, view);
                holder = new ImageSelectViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ImageSelectViewHolder) view.getTag();
            }

            PhotoView photoView = holder.findView(R.id.iv_image);
            final ImageView selectIcon = holder.findView(R.id.iv_select_icon);
            final ImageInfo info = images.get(position);
            ImageLoadHelper.loadThumbnail(photoView, info.remoteUrl, -1);
            // The position is stored on the icon so that the click handler reads which image to
            // toggle.
            selectIcon.setTag(position);
            selectIcon.setImageResource(info.isSelect ? R.drawable.btn_sc_down: R.drawable.btn_sc_down_no);
            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    ImageInfo info = images.get(position);
                    // The toggle changes the shared list in place, which finish later returns to
                    // the caller.
                    info.isSelect = !info.isSelect;
                    selectIcon.setImageResource(info.isSelect ? R.drawable.btn_sc_down: R.drawable.btn_sc_down_no);
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        class ImageSelectViewHolder {
            private final SparseArray<View> views = new SparseArray<View>();
            private View root;

            public ImageSelectViewHolder(View view) {
                root = view;
            }

            /**
             * Looks up a child by id once and caches it. The cast to T is unchecked, so asking for
             * the wrong type fails at the call site.
             */
            public <T extends View> T findView(int id) {
                View view = views.get(id);
                if (view == null) {
                    view = root.findViewById(id);
                    views.put(id, view);
                }
                return (T) view;
            }
        }
    }
}
