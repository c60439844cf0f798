/*
 * Shows a swipeable full-screen preview of a list of image paths or URLs passed in by intent, with
 * a row of dots marking the current page. Every change to the list goes through refreshView, both
 * the first load and each deletion. It discards and rebuilds the dots, one PhotoView per image and
 * a fresh pager adapter, then restores the page index, clamped to the new count. When deletion is
 * enabled, the current entry is removed and its index in the list as first received is recorded;
 * finish returns those indices as the result. Saving downloads the current image on a background
 * task, and a shared callback decodes it scaled to the screen and inserts it into the media store,
 * while tapping a photo closes the screen.
 */
package com.zenrovel.topden.widget.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.PathUtil;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.CustomToast;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.ImageViewPager;
import com.zenrovel.topden.widget.TipDialog;

import java.io.File;
import java.util.ArrayList;

public class ImagePreviewActivity extends BaseActivity implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnPhotoTapListener {

    private static final String INTENT_EXTRA_IMAGE_CONTENT = "imageContent";
    private static final String INTENT_EXTRA_CURRENT_INDEX = "currentIndex";
    private static final String INTENT_EXTRA_CAN_DELETE = "canDelete";
    /**
     * Key of the result extra: an ArrayList<Integer> of indices into the caller's list, set only
     * in delete mode after at least one deletion.
     */
    public static final String RESULT_INTENT_EXTRA_DELETED_INDEX_IN_ORIGINAL_LIST = "deleted_index_in_original_list";

    private ViewGroup viewGroup;
    private ImageView[] tips;
    private PhotoView[] mPhotoImageViews;
    private ImageViewPager viewPager;
    /**
     * Live list shown in the pager; it shrinks with each deletion.
     */
    private ArrayList<String> imageContent;
    /**
     * Copy taken before any deletion, so recorded indices always refer to the list the caller
     * passed in.
     */
    private ArrayList<String> originalImageContent;
    /**
     * Index to show after the next rebuild; initAdapter clamps it to the last page.
     */
    private int currentIndex = 0; // 当前位置
    private int imageCount = 0;// 图片数量
    /**
     * Page index kept in step with the pager by onPageSelected and initAdapter; save and delete
     * act on it.
     */
    private int position = 0;// 当前位置
    private TextView saveTV;
    private HttpFileManager httpFileMgr;
    private TextView deleteText;
    private boolean canDelete = false;

    /**
     * Created on the first deletion; each entry is an index in originalImageContent, or -1 when no
     * match was found.
     */
    private ArrayList<Integer> deletedIndexInOldList;

    /**
     * Set by the save button before each download and read by the shared callback to decode or
     * delete the file.
     */
    private String localFilePath;
    private CloudOperationCallback callback;

    /**
     * Duplicate paths map to the earliest equal index not already recorded as deleted. An
     * unknown path gives -1.
     */
    private int contentToOriginalIndex(String content) {
        // Example: original [a, b, a] with 0 already deleted, so looking up a skips 0 and returns
        // 2.
        for (int i = 0; i < originalImageContent.size(); i++) {
            if (TextUtils.equals(originalImageContent.get(i), content)
                    && (deletedIndexInOldList == null || !deletedIndexInOldList.contains(i))) {
                return i;
            }
        }
        return -1;
    }

    private static Intent createIntent(Context context, ArrayList<String> imageContent, int currentIndex) {
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        intent.putStringArrayListExtra(INTENT_EXTRA_IMAGE_CONTENT, imageContent);
        intent.putExtra(INTENT_EXTRA_CURRENT_INDEX, currentIndex);
        return intent;
    }

    private void deleteCurrentImage() {
        if (deletedIndexInOldList == null) {
            deletedIndexInOldList = new ArrayList<Integer>();
        }
        String content;
        // Guards a position beyond the shrunken list by taking its last entry.
        if (position >= imageContent.size()) {
            content = imageContent.get(imageContent.size() - 1);
        } else {
            content = imageContent.get(position);
        }
        // Looked up before the index is added, so the search skips only earlier deletions.
        int oldIndex = contentToOriginalIndex(content);
        deletedIndexInOldList.add(oldIndex);

        // Removes the first entry equal to content.
        imageContent.remove(content);
        imageCount = imageContent.size();
        // Keeping the old position makes the rebuild show the next image, or the new last one.
        // Example: 3 images, delete at 2, count becomes 2, and initAdapter clamps to page 1.
        currentIndex = position;

        refreshView();
    }

    private void initAdapter() {
        // A new adapter each time, because its page count is fixed at construction.
        viewPager.setAdapter(new PhotoPreviewAdapter(imageCount));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentIndex >= imageCount ? imageCount - 1 : currentIndex);
        // Read back from the pager so position matches the clamped page.
        position = viewPager.getCurrentItem();
        setImageBackground(position);
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        Intent data = getIntent();
        // Defaults to the first image when the extra is absent.
        currentIndex = data.getIntExtra(INTENT_EXTRA_CURRENT_INDEX, 0);
        if (data.hasExtra(INTENT_EXTRA_IMAGE_CONTENT)) {
            imageContent = data.getStringArrayListExtra(INTENT_EXTRA_IMAGE_CONTENT);
            // Shallow copy: later removals from imageContent leave this list intact.
            originalImageContent = (ArrayList<String>) imageContent.clone();
            imageCount = imageContent.size();
            // Views are built only when a list was supplied.
            refreshView();
        }
        canDelete = IntentUtil.getBooleanExtra(getIntent(), INTENT_EXTRA_CAN_DELETE, false);
        deleteText.setVisibility(canDelete ? View.VISIBLE : View.GONE);

        httpFileMgr = new HttpFileManager(this);
        callback = new CloudOperationCallback() {
            @Override
            public void onSuccess(String result) {
                enableLoading(false);
                runOnUiThread(new Runnable() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void run() {
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        int screenWidth = dm.widthPixels;        // 屏幕宽（像素，如：480px）
                        int screenHeight = dm.heightPixels;
                        // Decodes the downloaded file scaled to the screen's pixel size.
                        Bitmap bitmap = ImageUtils.decodeScaleImage(localFilePath, screenWidth, screenHeight);
                        if (bitmap == null) {
                            CustomToast.show(ImagePreviewActivity.this, "下载失败", Toast.LENGTH_SHORT);
                        } else {
                            // Named by the current time in milliseconds, so successive saves get
                            // distinct titles.
                            String fileName = System.currentTimeMillis() + ".jpg";
                            MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), bitmap, fileName, "牙医助理");
                            // Recycled after the insert, since the bitmap is not used again.
                            bitmap.recycle();
                            CustomToast.show(ImagePreviewActivity.this, "已保存：" + fileName, Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                enableLoading(true, progress + "%");
            }

            @Override
            public void onError(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.show(ImagePreviewActivity.this, "下载失败", Toast.LENGTH_SHORT);
                    }
                });
                enableLoading(false);

                // Removes what was written at the target path when the download fails.
                File file = new File(localFilePath);
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
            }
        };
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setConnectListenerEnable(false);
        viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
        viewPager = (ImageViewPager) findViewById(R.id.viewPager);
        saveTV = (TextView) findViewById(R.id.save);
        saveTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageContent.size() <= 0) {
                    return;
                }
                // Stays disabled until the task's onPostExecute or onCancelled, so repeated taps
                // do not start parallel downloads.
                v.setEnabled(false);
                final String imageUrl = imageContent.get(position);
                localFilePath = getLocalFilePath(imageContent.get(position)); // 构造图片保存的路径
                // Null when no storage folder is available; the button is re-enabled and nothing
                // is downloaded.
                if (localFilePath == null) {
                    v.setEnabled(true);
                    return;
                }
                // The string argument is ignored by doInBackground.
                new DownloadImageAsyncTask(httpFileMgr, localFilePath, callback, imageUrl).execute("");
            }
        });
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (imageContent.size() < 1) {
                    return;
                }
                TipDialog.Builder.newInstance(ImagePreviewActivity.this)
                        .setMessage("删除此图片？")
                        .setPositiveButton("删除", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                deleteCurrentImage();
                                // Deleting the last image closes the screen, which also hands the
                                // result back through finish.
                                if (imageContent.size() < 1) {
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton("取消")
                        .show();
            }
        });
        // Runs after the views are found, since refreshView and the delete button's visibility
        // change use them.
        initData();
    }

    public String getLocalFilePath(String imageName) {

        String localPath;
        File imagePath;
        // Paths containing a slash keep only the part after the last one; bare names are used as
        // is. Example: dir/sub/b.jpg gives <imageDir>/b.jpg.
        if (imageName.contains("/")) {
            // Falls back to a camera-folder location when the library has no image directory.
            imagePath = PathUtil.getInstance().getImagePath();
            if (imagePath == null) {
                imagePath = ImageUtils.createImageFileInCameraFolder();
                if (imagePath == null) {
                    CustomToast.show(this, "sd卡不存在，无法下载图片", Toast.LENGTH_SHORT);
                    return null;
                }
            }
            localPath = imagePath.getAbsolutePath() + "/" + imageName.substring(imageName.lastIndexOf("/") + 1);
        } else {
            imagePath = PathUtil.getInstance().getImagePath();
            if (imagePath == null) {
                imagePath = ImageUtils.createImageFileInCameraFolder();
                if (imagePath == null) {
                    CustomToast.show(this, "sd卡不存在，无法下载图片", Toast.LENGTH_SHORT);
                    return null;
                }
            }
            localPath = imagePath.getAbsolutePath() + "/" + imageName;
        }
        return localPath;
    }

    @Override
    public void finish() {
        // Otherwise no result is set and the caller gets the default one.
        if (canDelete) {
            if (deletedIndexInOldList != null && deletedIndexInOldList.size() > 0) {
                Intent resultIntent = new Intent();
                ArrayList<Integer> list;
                // Copied so the extra holds its own list of the recorded indices.
                list = new ArrayList<Integer>(deletedIndexInOldList.size());
                list.addAll(deletedIndexInOldList);
                resultIntent.putExtra(RESULT_INTENT_EXTRA_DELETED_INDEX_IN_ORIGINAL_LIST, list);
                setResult(Activity.RESULT_OK, resultIntent);
            }
        }
        super.finish();
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // Modulo keeps the dot index inside the arrays, which hold one entry per image.
        setImageBackground(position % mPhotoImageViews.length);
    }

    /**
     * 设置选中的tip的背景
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator);
            }
        }
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    /**
     * Hands out the prebuilt PhotoViews by page index; destroyItem leaves views in the container,
     * and addView exceptions are ignored.
     */
    public class PhotoPreviewAdapter extends PagerAdapter {

        private int imageCount;

        public PhotoPreviewAdapter(int imageCount) {
            this.imageCount = imageCount;
        }

        @Override
        public int getCount() {
            return imageCount;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is the view itself, as returned from instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                container.addView(mPhotoImageViews[position % mPhotoImageViews.length], 0);
            } catch (Exception e) {
            }

            return mPhotoImageViews[position % mPhotoImageViews.length];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    private void initTips() {
        // One dot per image; the first is highlighted until initAdapter calls setImageBackground
        // for the real page.
        tips = new ImageView[imageCount];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            // These 10x10 pixel params are replaced by the wrap-content params passed to addView.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            viewGroup.addView(imageView, layoutParams);
        }
    }

    private void initPhotoImageView() {
        // One view per image; each loads its entry's thumbnail and closes the screen on tap.
        mPhotoImageViews = new PhotoView[imageCount];
        for (int i = 0; i < mPhotoImageViews.length; i++) {
            PhotoView imageView = new PhotoView(this);
            mPhotoImageViews[i] = imageView;
            imageView.setOnPhotoTapListener(this);
            ImageLoadHelper.loadThumbnail(imageView, imageContent.get(i), -1);
        }
    }

    private void refreshView() {
        // Order matters: dots and photo views must exist, sized to imageCount, before initAdapter
        // selects a page and highlights its dot.
        recycle();
        initTips();
        initPhotoImageView();
        initAdapter();
    }

    private void recycle() {
        // Clears the old dots so the rebuilt ones are not added next to them.
        viewGroup.removeAllViews();
        tips = null;
        mPhotoImageViews = null;
    }

    /**
     * Runs the download off the main thread; the callback, not this task's result, reports success
     * or failure.
     */
    public class DownloadImageAsyncTask extends AsyncTask<String, Integer, String> {

        private HttpFileManager httpFileMgr;
        private CloudOperationCallback callback;
        private String imageUrl;
        private String localFilePath;

        public DownloadImageAsyncTask(HttpFileManager httpFileMgr, String localFilePath, CloudOperationCallback callback, String imageUrl) {
            super();
            this.httpFileMgr = httpFileMgr;
            this.imageUrl = imageUrl;
            this.callback = callback;
            this.localFilePath = localFilePath;
        }

        @Override
        protected void onCancelled() {
            saveTV.setEnabled(true);
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... arg0) {
            httpFileMgr.downloadFile(imageUrl, localFilePath, null, callback);
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            // Re-enables save once doInBackground has returned.
            saveTV.setEnabled(true);
        }
    }

    /**
     * Opens the preview without deletion, so finish sets no result.
     */
    public static void startActivity(Context context, ArrayList<String> imageContent, int currentIndex) {
        context.startActivity(createIntent(context, imageContent, currentIndex));
    }

    public static void startActivityForResult(Activity context, ArrayList<String> imageContent, int currentIndex, boolean canDelete, int requestCode) {
        // Built with the application context; the intent is then started from the calling activity
        // so the result returns to it.
        Intent intent = createIntent(MainApplication.getInstance().getApplication(),
                imageContent, currentIndex);
        intent.putExtra(INTENT_EXTRA_CAN_DELETE, canDelete);
        context.startActivityForResult(intent, requestCode);
    }
}
