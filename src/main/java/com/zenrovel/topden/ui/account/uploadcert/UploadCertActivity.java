/*
 * Lets the user photograph or pick a qualification certificate image, shows the account's audit
 * status, uploads the chosen file through the Qiniu SDK, and then reports its remote URL to the
 * server through UploadCertPresenter. initView sets up the screen from the "type" extra and the
 * account's audit status. Clicks open a camera (request 2) or gallery (request 3) picker, and
 * onActivityResult turns the result into an ImageInfo. Submitting uploads that file;
 * UploadCompletionHandler then calls submitCert, the presenter calls finishUpload, and that either
 * logs in (type 1) or closes the screen (type 2). imageFile and imageInfo are saved to the
 * instance state so a pending choice survives recreation.
 */
package com.zenrovel.topden.ui.account.uploadcert;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.ImageInfo;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.helper.QiniuUploadHelper;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.main.MainActivity;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.ViewUtils;
import com.zenrovel.topden.widget.PhotoDialog;
import com.zenrovel.topden.widget.TipDialog;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;

public class UploadCertActivity extends BaseActivity implements View.OnClickListener, UploadCertView
{
    /**
     * Created in initView and cleared in onDestroy; the upload handlers reach this activity back
     * through its view field.
     */
    private UploadCertPresenter presenter;
    private ImageView certImage;
    private LinearLayout statusLayout;
    private TextView statusText;
    private View divider;
    private ImageView deleteButton;
    /**
     * Non-null only after an image has been chosen and scaled; submit uploads it when set. Delete
     * and finishUpload reset it to null.
     */
    private ImageInfo imageInfo;
    /**
     * Camera target file (created before the camera starts) or the gallery image's resolved path;
     * saved and restored with the instance state.
     */
    private File imageFile;
    private User user;
    private int colorPendingText;
    private int colorPendingBar;
    private int colorPendingBg;
    private int colorFailedText;
    private int colorFailedBar;
    private int colorFailedBg;
    private Drawable iconPending;
    private Drawable iconFailed;
    private Drawable buttonDisabled;
    private Drawable buttonEnabled;
    private TextView submitButton;
    private TextView retakeButton;
    private View actionGroup;
    /**
     * 1 selects the flow with back blocked, a skip button and a login at the end; 2 simply closes
     * when done. It is read from the "type" extra and defaults to 2.
     */
    private int uploadType;

    /**
     * The type travels as the "type" extra that initView reads into uploadType.
     */
    public static void start(Context context, final int type)
    {
        Intent intent = new Intent();
        intent.putExtra("type", type);
        intent.setClass(context, UploadCertActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout()
    {
        return R.layout.activity_upload_cert;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setActionBarTitle("上传资质");
        presenter = new UploadCertPresenter(this);
        uploadType = getIntent().getIntExtra("type", 2);
        user = AccountHelper.getInstance().getAccount();
        certImage = findViewById(R.id.modify_user_info_cert_img);
        buttonDisabled = ViewUtils.getDrawable(this, R.drawable.shape_bg_btn_divider);
        buttonEnabled = ViewUtils.getDrawable(this, R.drawable.shape_bg_btn_green);
        iconFailed = ViewUtils.getDrawable(this, R.drawable.ic_cert_upload_reject);
        // setCompoundDrawables draws with each drawable's own bounds, so these bounds give the
        // status icons their natural size; without them the icons would be zero-sized.
        iconFailed.setBounds(0, 0, iconFailed.getMinimumWidth(), iconFailed.getMinimumHeight());
        iconPending = ViewUtils.getDrawable(this, R.drawable.ic_cert_upload_pending);
        iconPending.setBounds(0, 0, iconPending.getMinimumWidth(), iconPending.getMinimumHeight());
        colorPendingText = ViewUtils.getColor(this, R.color.cert_status_text);
        colorPendingBar = ViewUtils.getColor(this, R.color.cert_status_bar);
        colorPendingBg = ViewUtils.getColor(this, R.color.cert_status_bg);
        colorFailedText = ViewUtils.getColor(this, R.color.cert_status_text_failed);
        colorFailedBar = ViewUtils.getColor(this, R.color.cert_status_bar_failed);
        colorFailedBg = ViewUtils.getColor(this, R.color.cert_status_bg_failed);

        // An already stored certificate is shown as the starting preview.
        if (user != null && !TextUtils.isEmpty(user.getCertificate()))
        {
            ImageLoadHelper.loadThumbnail(certImage, user.getCertificate(), -1);
        }
        certImage.setOnClickListener(this);
        actionGroup = findViewById(R.id.upload_cert_action_group);
        retakeButton = findViewById(R.id.upload_cert_photo_btn);
        retakeButton.setOnClickListener(this);
        submitButton = findViewById(R.id.modify_user_info_submit_btn);
        submitButton.setOnClickListener(this);
        deleteButton = findViewById(R.id.upload_cert_delete_btn);
        deleteButton.setOnClickListener(this);
        statusLayout = findViewById(R.id.upload_cert_status_panel);
        divider = findViewById(R.id.upload_cert_divider);
        ((TextView)findViewById(R.id.upload_cert_user_hint_override))
                .setText(Html.fromHtml("拍照时，请确保<b><u>姓名、照片、编号、执业范围</u></b>等信息清晰可辨认。信息越齐全，越有助于认证。"));
        ((TextView)findViewById(R.id.upload_cert_user_hint_wechat))
                .setText(Html.fromHtml("如有更多问题请添加微信：<b>supportdesk01</b>。"));

        statusText = findViewById(R.id.upload_cert_status);
        // In type 1 the skip button calls finishUpload directly, so no image is uploaded; the
        // local status is still set to pending, and login follows.
        if (uploadType == 1)
        {
            setConnectListenerEnable(false);
            showRightBtn("跳过", new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    finishUpload();
                }
            });
        }
        else
        {
            showBackBtn();
            hideRightBtn();
        }

        // With no account the status stays -1 and falls into the "please upload" case. Cases: 1
        // pending, 0 approved, -1 nothing uploaded, 2 rejected. Any other value leaves the
        // layout's defaults.
        int authStatus = -1;
        if (user != null)
            authStatus = user.getCertAuditStatus();
        switch (authStatus)
        {
            case 1:
                // While pending the image cannot be tapped, and submit is enabled as a "done"
                // button: onClick finishes when there is no new image and the status is 1.
                certImage.setEnabled(false);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("资质审核中，请您耐心等待。");
                statusText.setTextColor(colorPendingText);
                statusLayout.setBackgroundColor(colorPendingBg);
                divider.setBackgroundColor(colorPendingBar);
                statusText.setCompoundDrawables(iconPending, null, null, null);
                submitButton.setText("完成");
                updateSubmitButton(true);
                findViewById(R.id.upload_cert_failed_tips).setVisibility(View.GONE);
                findViewById(R.id.upload_cert_normal_tips).setVisibility(View.VISIBLE);
                break;
            case 0:
                // Approved: submit is hidden and the image click listener is removed, so no new
                // upload can start from this screen.
                submitButton.setVisibility(View.GONE);
                certImage.setOnClickListener(null);
                statusText.setText("资质审核通过,如需更改,请联系客服");
                break;
            case -1:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("请上传资质。");
                statusText.setTextColor(colorPendingText);
                statusLayout.setBackgroundColor(colorPendingBg);
                divider.setBackgroundColor(colorPendingBar);
                statusText.setCompoundDrawables(iconPending, null, null, null);
                submitButton.setText("提交");
                updateSubmitButton(false);
                findViewById(R.id.upload_cert_failed_tips).setVisibility(View.GONE);
                findViewById(R.id.upload_cert_normal_tips).setVisibility(View.VISIBLE);
                break;
            case 2:
                // Rejected: the image itself is disabled, and the separate retake button inside
                // actionGroup becomes the way to choose a new photo.
                statusText.setVisibility(View.VISIBLE);
                statusText.setTextColor(colorFailedText);
                statusText.setText("资质审核失败，请重新上传。");
                statusLayout.setBackgroundColor(colorFailedBg);
                divider.setBackgroundColor(colorFailedBar);
                statusText.setCompoundDrawables(iconFailed, null, null, null);
                submitButton.setText("重新上传");
                updateSubmitButton(false);
                actionGroup.setVisibility(View.VISIBLE);
                retakeButton.setVisibility(View.VISIBLE);
                certImage.setEnabled(false);
                findViewById(R.id.upload_cert_failed_tips).setVisibility(View.VISIBLE);
                findViewById(R.id.upload_cert_normal_tips).setVisibility(View.GONE);
                break;
        }

        // Type 1 hides the status line whatever the audit status.
        if (uploadType == 1)
        {
            statusText.setVisibility(View.GONE);
        }

        // Submit is enabled whenever "imageFile" was saved, even if the restored value is null.
        // The preview is reloaded from the original file path.
        if (savedInstanceState != null && savedInstanceState.containsKey("imageFile"))
        {
            updateSubmitButton(true);
            imageFile = (File) savedInstanceState.getSerializable("imageFile");
            if (imageFile != null)
            {
                ImageLoadHelper.loadThumbnail(certImage, imageFile.getAbsolutePath(), -1);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Delete is shown only for a restored image; otherwise it starts hidden.
            deleteButton.setVisibility(View.GONE);
        }
        // Restored separately from imageFile, so a chosen but not yet uploaded image can still be
        // submitted after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("imageInfo"))
        {
            imageInfo = (ImageInfo) savedInstanceState.getSerializable("imageInfo");
        }
    }

    /**
     * Swaps the green and divider backgrounds together with the enabled state, so the look always
     * matches whether clicks are accepted.
     */
    private void updateSubmitButton(boolean enabled)
    {
        if (enabled)
        {
            ViewUtils.setViewBackgroundDrawable(submitButton, buttonEnabled);
            submitButton.setEnabled(true);
        }
        else
        {
            ViewUtils.setViewBackgroundDrawable(submitButton, buttonDisabled);
            submitButton.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // In type 1 the back key is not passed to super, so the activity is not closed by it; skip
        // or a finished upload are the only ways forward.
        if (keyCode == KeyEvent.KEYCODE_BACK && uploadType == 1)
        {
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unsubscribes the presenter's pending requests so their callbacks stop after the activity
        // is gone.
        presenter.unsubscribe();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery result leaves the current image unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Camera result: imageFile was already set in onStartTakePic, so there is nothing to
            // read and processing continues below.
            case 2:
                break;
            // Gallery result: the content Uri is resolved to a file path through the DATA column.
            // An empty cursor gives a null imageFile, which the toast below reports.
            case 3:
                if (data.getData() != null) {
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(uri, proj, null, null, null);

                    if (cursor != null) {
                        try {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            String img_path = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                            imageFile = img_path != null ? new File(img_path) : null;
                        } finally {
                            cursor.close();
                        }
                    } else {
                        // 游标为空，直接返回路径
                        imageFile = new File(uri.getPath());
                    }
                } else {
                    // A result without a Uri is ignored.
                    return;
                }
                break;
            default:
                // Unknown request codes are ignored.
                return;
        }
        if (imageFile == null) {
            showToast("图片返回失败");
        } else if (TextUtils.isEmpty(imageFile.getAbsolutePath())) {
            showToast("获取图片失败");
        } else {
            // A scaled copy is uploaded, under a key built from the current milliseconds. For
            // example key "1234.jpg" gives remoteUrl QINIU_IMG_URL + "/1234.jpg", and locFile
            // points at the scaled copy.
            String file = ImageUtils.getScaledImage(this, imageFile.getAbsolutePath());
            String key = System.currentTimeMillis() + ".jpg";

            imageInfo = new ImageInfo();
            imageInfo.remoteUrl = URLConstant.QINIU_IMG_URL + "/" + key;
            imageInfo.locFile = file;
            imageInfo.key = key;

            ImageLoadHelper.loadThumbnail(certImage, imageInfo.getImgFile(), -1);

            deleteButton.setVisibility(View.VISIBLE);
            // After a new choice the button reads "confirm upload" and is enabled. The
            // rejection-only retake group is hidden, and the image is re-enabled so the user can
            // tap it to choose again.
            updateSubmitButton(true);
            submitButton.setText("确认上传");
            actionGroup.setVisibility(View.GONE);
            retakeButton.setVisibility(View.GONE);
            certImage.setEnabled(true);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Tapping the image and the retake button open the same photo dialog.
            case R.id.modify_user_info_cert_img:
            case R.id.upload_cert_photo_btn:
                ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener()
                {
                    @Override
                    public void onStartTakePic()
                    {
                        // The target file must exist before the camera starts, because the photo
                        // is written there and request 2 only signals completion. A null file
                        // means no storage is available, so a dialog is shown instead.
                        imageFile = ImageUtils.createImageFile();

                        if (imageFile == null)
                        {
                            TipDialog.Builder.newInstance(getActivity())
                                    .setMessage("sd卡不存在，无法拍摄照片")
                                    .setPositiveButton("确定")
                                    .show();
                        }
                        else
                        {
                            ImageUtils.takePhoto(UploadCertActivity.this, imageFile, 2);
                        }
                    }

                    @Override
                    public void onStartPickPic()
                    {
                        // Picks any image from the gallery and returns it under request 3.
                        Intent choicePhotoWrapIntent = new Intent(Intent.ACTION_PICK).setType("image/*");
                        startActivityForResult(choicePhotoWrapIntent, 3);
                    }
                });
                break;
            // Clears the preview and both state fields, disables submit and hides the delete
            // button itself.
            case R.id.upload_cert_delete_btn:
                certImage.setImageResource(0);
                imageFile = null;
                imageInfo = null;
                updateSubmitButton(false);
                submitButton.setText("提交");
                v.setVisibility(View.GONE);
                break;
            case R.id.modify_user_info_submit_btn:
                // The completion handler keeps this ImageInfo instance, and the progress handler
                // turns upload progress into loading text.
                if (imageInfo != null)
                {
                    enableLoading(true, "正在提交...");
                    QiniuUploadHelper.getInstance().uploadFile(imageInfo.key, imageInfo.locFile,
                            new UploadCompletionHandler(presenter, imageInfo),
                            new UploadOptions(null, null, false, new UploadProgressHandler(presenter), null));
                }
                else
                {
                    // Without a new image only a pending account (status 1) may close the screen;
                    // in every other case the user gets a "no changes" toast.
                    if (user == null || user.getCertAuditStatus() != 1)
                    {
                        showToast("无任何修改");
                        return;
                    }
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Only non-null values are stored, so the containsKey checks in initView tell whether a
        // choice was pending.
        if (imageFile != null)
            outState.putSerializable("imageFile", imageFile);
        if (imageInfo != null)
            outState.putSerializable("imageInfo", imageInfo);

        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after the server accepts the certificate URL, or directly from skip. It marks the local
     * user as pending (1), then type 1 logs in with the opt id and type 2 closes. Any other type
     * only hides the loading indicator.
     */
    public void finishUpload()
    {
        imageInfo = null;
        if (user != null)
        {
            user.setCertAuditStatus(1);
        }
        deleteButton.setVisibility(View.GONE);
        enableLoading(false);
        switch (uploadType)
        {
            case 1:
                enableLoading(true, "正在登录...");
                Long optId = AccountHelper.getInstance().getOptId();
                presenter.loginAccount(optId);
                break;
            case 2:
                finish();
                break;
        }
    }

    /**
     * Called by the presenter once login succeeds. Off the main thread it first prepares a Looper
     * for the current thread, then records the login event, clears the app's activities and opens
     * MainActivity.
     */
    public void enterMain()
    {
        if (Looper.myLooper() != Looper.getMainLooper())
            Looper.prepare();
        enableLoading(false);
        BlinkTracker.getInstance().track(BlinkFunction.login, BlinkAction.login, "-", "-");
        MainApplication.getInstance().clearActivity();
        MainActivity.startActivity(this);
    }

    public void showLoading(String msg)
    {
        enableLoading(true, msg);
    }

    public void hideLoading()
    {
        enableLoading(false);
    }

    public void showError(String msg)
    {
        enableLoading(false);
        showToast(msg);
    }

    /**
     * Type 1 uses the opt id, because no account has been selected yet in that flow; type 2 uses
     * the current account's uid. The uploaded file's remote URL goes to the server together with
     * the id.
     */
    public void submitCert(ImageInfo info)
    {
        Long userId = uploadType == 1 ? AccountHelper.getInstance().getOptId() : AccountHelper.getInstance()
                .getAccount().getUid();
        presenter.fetchUserByKey(userId, info.remoteUrl);
    }

    /**
     * percent is a whole number from 0 to 100, supplied by UploadProgressHandler.
     */
    public void showUploadProgress(int percent)
    {
        enableLoading(true, "正在上传图片" + percent + "%");
    }

}
