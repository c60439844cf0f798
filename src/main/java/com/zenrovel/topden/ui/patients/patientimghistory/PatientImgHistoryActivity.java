/*
 * Shows a grid of a patient's images in one of two modes. In read-only mode it uses the URL array
 * from the intent and opens a preview on tap. In edit mode it loads the images through the
 * presenter by relation id and lets the user select them. It opens ImageSelectActivity with
 * request code 207 and takes back the edited list, and the title shows selected/total. finish
 * returns the selected images under "KeyRusult" only when the adapter has images.
 */
package com.zenrovel.topden.ui.patients.patientimghistory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.utils.IntentUtil;
import com.zenrovel.topden.widget.photoview.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Description: 图片列表
 */
public class PatientImgHistoryActivity extends BaseActivity
        implements AdapterView.OnItemClickListener, PatientImgHistoryView, ImageGridAdapter.OnImageSelectListener {

    /**
     * Selected count shown in the first edit-mode title, before any image is selected.
     */
    public static final int initialCount = 0;

    GridView gridView;
    TextView hintText;

    private ImageGridAdapter adapter;
    private String[] imageUrls;
    private boolean canEdit;
    private PatientImgHistoryPresenter presenter;
    /**
     * Kept in step by onImageSelectChanged and recomputed after the pager returns.
     */
    private int selectedCount = 0;
    private int totalCount = 0;

    @Override
    public void finish() {
        Intent i = new Intent();

        // null here means the adapter holds no images, and then no result is set.
        ArrayList<ImageInfo> infos = adapter.getSelectedImages();
        if (infos != null) {
            i.putExtra("KeyRusult",  infos);
            setResult(Activity.RESULT_OK, i);
        }

        super.finish();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_patient_img_history;
    }

    @Override
    protected void initView(Bundle bundle) {
        hintText = (TextView) findViewById(R.id.tv_hint);
        gridView = (GridView) findViewById(R.id.grid_view);

        final Intent intent = getIntent();
        showBackBtn();

        imageUrls = intent.getStringArrayExtra("PatientImgHisList");
        long relationId = IntentUtil.getLongExtra(getIntent(), "RelationId", 0L);
        canEdit = intent.getBooleanExtra("PatientImgHisCanEdit", false);

        presenter = new PatientImgHistoryPresenter(this);
        adapter = new ImageGridAdapter(this);
        adapter.setItemLayout(R.layout.grid_image_edit);
        // In edit mode these intent URLs are replaced once the presenter calls onImagesLoaded.
        adapter.setImageUrls(imageUrls);
        gridView.setAdapter(adapter);
        // Set after setAdapter, which works because getView reads the flag each time a cell is
        // drawn.
        adapter.setSelectable(canEdit);
        gridView.setOnItemClickListener(this);

        if (canEdit) {
            setTitle(String.format(Locale.getDefault(), "请选择图片 (%d/%d)", initialCount, totalCount));
            presenter.loadImages(relationId);
            adapter.setOnImageSelectListener(this);
            showRightBtn("完成", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {
            setTitle("图片列表");
            // Read-only mode needs the "PatientImgHisList" extra; without it imageUrls is null and
            // this line throws.
            if (imageUrls.length > 0) {
                hintText.setText("添加/编辑该患者时，曾经为该患者上传的图片");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("imageInfo", requestCode + "====" + resultCode);
        // -1 is Activity.RESULT_OK, and 207 matches the request code used in onItemClick.
        if (resultCode == -1 && requestCode == 207) {
            ArrayList<ImageInfo> imageInfoList = (ArrayList<ImageInfo>) IntentUtil.getSerializableExtra(data, "ImageInfoList");
            for (ImageInfo imageInfo : imageInfoList) {
                Log.d("imageInfo", imageInfo.toString());
            }
            adapter.setImages(imageInfoList);
            adapter.notifyDataSetChanged();
            // Recomputed from the returned list because toggles in the pager are not reported one
            // by one.
            selectedCount = adapter.getSelectedImages().size();
            setTitle(String.format(Locale.getDefault(), "请选择图片 (%d/%d)", selectedCount, totalCount));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 如果可编辑 跳转到编辑页面，反之跳转到只看页面
        if (!canEdit) {
            ImagePreviewActivity.startActivityForResult(this, new ArrayList<String>(
                    Arrays.asList(imageUrls)), position, false, 0);
        } else {
            // The pager receives the adapter's full list, and its result replaces the adapter
            // contents in onActivityResult.
            ArrayList<ImageInfo> infos = adapter.getImages();
            Intent intent = new Intent(PatientImgHistoryActivity.this, ImageSelectActivity.class);
            intent.putExtra("ImageInfoList", infos);
            intent.putExtra("imgPosition", position);
            startActivityForResult(intent, 207);
        }

        overridePendingTransition(R.anim.scale_up, R.anim.fake);
    }

    public void onImageSelectChanged(int position, boolean selected) {
        // Moves the count by one per toggle: with 2 selected, deselecting one gives 1.
        selectedCount += selected ? 1 : -1;
        setTitle(String.format(Locale.getDefault(), "请选择图片 (%d/%d)", selectedCount, totalCount));
    }

    public void onImagesLoaded(String[] images) {
        // A null array throws here. selectedCount is not reset, because freshly loaded images
        // start unselected.
        totalCount = images.length ;
        if (totalCount > 0) {
            hintText.setText("添加/编辑该患者时，曾经为该患者上传的图片");
        }
        setTitle(String.format(Locale.getDefault(), "请选择图片 (%d/%d)", selectedCount, totalCount));
        adapter.setImageUrls(images);
        adapter.notifyDataSetChanged();
    }
}
