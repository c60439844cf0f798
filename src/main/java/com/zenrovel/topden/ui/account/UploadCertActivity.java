/*
 * Lets the user photograph or pick a qualification certificate image, preview it, upload it and
 * commit it. The launch type passed in the intent decides the screen's behaviour. initView reads
 * that type and the stored account, and setStatus shapes the screen by audit status. A chosen
 * image becomes mImageInfo in onActivityResult, and the upload button hands it to CertPresenter2.
 * The presenter calls back through the UploadView methods: progress, then onUploadSuccess, which
 * commits the certificate URL, then onCommitSuccess, which logs in, closes, or shows the auditing
 * state depending on type.
 */
package com.zenrovel.topden.ui.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrovel.topden.helper.ImageLoadHelper;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.R;
import com.zenrovel.topden.bean.Account;
import com.zenrovel.topden.bean.ImageInfo;
import com.zenrovel.topden.common.BlinkAction;
import com.zenrovel.topden.common.BlinkFuction;
import com.zenrovel.topden.common.NetBlinkExecutor;
import com.zenrovel.topden.constant.UrlConstant;
import com.zenrovel.topden.view.UploadView;
import com.zenrovel.topden.presenter.CertPresenter2;
import com.zenrovel.topden.helper.AccountHelper;
import com.zenrovel.topden.ui.BaseActivity;
import com.zenrovel.topden.ui.MainActivity;
import com.zenrovel.topden.utils.DeviceUtils;
import com.zenrovel.topden.utils.ImageUtils;
import com.zenrovel.topden.utils.StringUtil;
import com.zenrovel.topden.widget.PhotoDialog;

import java.io.File;
import java.util.UUID;

/**
 * 上传资质认证
 */
public class UploadCertActivity extends BaseActivity implements View.OnClickListener,
        UploadView{

    /**
     * Intent extra key for the launch type; startActivity writes it and initView reads it with -1
     * as the default.
     */
    private static final String PARAM_KEY_TYPE = "type";
    private Account account;
    private int mType;
    private TextView statusView;
    /**
     * Launch types: CERT_REGISTER runs during sign-up and offers a skip button, CERT_MOD shows a
     * back button, and CERT_MUST offers neither.
     */
    public final static int CERT_REGISTER = 1;
    public final static int CERT_MOD=2;
    public final static int CERT_MUST = 3;
    private ImageView picImage;
    /**
     * Set only after an image is shot or picked; while it is null the upload button just shows a
     * toast.
     */
    private ImageInfo mImageInfo;
    private CertPresenter2 mPresenter;

    /**
     * Camera target file, or the file resolved from a gallery URI; the camera result (request 2)
     * carries no file, so the camera path depends on this field being set before launch and on it
     * being saved in onSaveInstanceState.
     */
    File mImageFile;

    @Override
    protected int getLayout() {
        return R.layout.activity_upload_cert;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Restores the camera target if the activity was recreated while the camera app was in
        // front.
        if(savedInstanceState != null && savedInstanceState.containsKey("imageFile")) {
            mImageFile = (File) savedInstanceState.getSerializable("imageFile");
        }
        setActionBarTitle("资质认证");
        mPresenter = new CertPresenter2(this);
        mType = getIntent().getIntExtra(PARAM_KEY_TYPE,-1);
        account = AccountHelper.getInstance().getAccount();
        picImage = (ImageView) findViewById(R.id.picture_img);
        // Shows any certificate already stored on the account before a new one is chosen.
        if (account!=null&&!StringUtil.isEmpty(account.certificate))
            ImageLoadHelper.loadThumbnail(picImage, account.certificate, -1);
        statusView = (TextView) findViewById(R.id.cert_status);
        switch (mType) {
            case CERT_REGISTER:
                //sign up
                findViewById(R.id.cert_status).setVisibility(View.GONE);
                setConnectListenerEnable(false);
                showRightBtn("跳过", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Skipping goes straight to onCommitSuccess, which for this type logs in
                        // without any upload.
                        onCommitSuccess();

                    }
                });
                break;
            case CERT_MOD:
                //full show
                showBackBtn();
                hideRightBtn();
                break;
            case CERT_MUST:
                //must full upload,can not escape
                hideRightBtn();
                break;
            // Any other type, including the -1 default when the extra is missing, closes the
            // screen.
            default:
                finish();
                break;
        }

        // A missing account is treated as status -1, not uploaded.
        setStatus(account!=null ? account.certAuditStatus : -1);

        picImage.setOnClickListener(this);
        findViewById(R.id.picture_add_btn).setOnClickListener(this);
        findViewById(R.id.picture_upload_btn).setOnClickListener(this);
    }

    private void setStatus(int code) {
        // Colour is reset to red on every call; status 1 then turns the text semi-transparent
        // black, disables the image tap and hides the add and upload buttons, so no new image can
        // be chosen. Codes other than 2, 1 and -1 change only the colour.
        statusView.setTextColor(Color.RED);
        switch (code) {
            case 2: // 重新上传
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("资质审核失败，请重新上传");
                break;
            case 1: // 审核中
                findViewById(R.id.cert_status_tip_other).setVisibility(View.GONE);
                findViewById(R.id.cert_status_tip_auditing).setVisibility(View.VISIBLE);
                picImage.setEnabled(false);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("审核中");
                statusView.setTextColor(0x88000000);
                findViewById(R.id.picture_add_btn).setVisibility(View.GONE);
                findViewById(R.id.picture_upload_btn).setVisibility(View.GONE);
                break;
            case -1: // 未上传
                statusView.setVisibility(View.VISIBLE);
                statusView.setText("请上传资质");
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.picture_img:
            case R.id.picture_add_btn:
                ImageUtils.showPhotoDialog(this, new PhotoDialog.PhotoListener() {
                    @Override
                    public void onStartTakePic() {
                        // The file is created before launching the camera so its URI can go in
                        // EXTRA_OUTPUT; a null result means no storage was available, and the
                        // camera is not started.
                        mImageFile=ImageUtils.createImageFile();
                        if(mImageFile==null) {
                            showTipDialog("sd卡不存在，无法拍摄照片", "确定") ;
                        }else {
                            Intent takePic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            takePic.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                            startActivityForResult(takePic, 2);
                        }
                    }

                    @Override
                    public void onStartPickPic() {
                        Intent pickPic = new Intent(Intent.ACTION_PICK);
                        pickPic.setType("image/*");
                        startActivityForResult(pickPic, 3);
                    }
                });
                break;
            case R.id.picture_upload_btn:
                if(mImageInfo != null) {
                    showLoading("正在提交...");
                    mPresenter.uploadImage(mImageInfo);
                }else {
                    showToast("无任何修改");
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            switch(requestCode){
                // Nothing to read for the camera: the photo was written to mImageFile set in
                // onStartTakePic, and processing continues below.
                case 2://camera
                    break;
                case 3://gallery
                    if(data.getData() == null) {
                        return;
                    }
                    // The picked URI is resolved to a local file; unknown request codes return
                    // above and skip the shared processing.
                    mImageFile = DeviceUtils.uri2File(this, data.getData());
                    break;
                default:
                    return;
            }

            if(mImageFile == null) {
                showToast("图片返回失败");
            }else if(TextUtils.isEmpty(mImageFile.getAbsolutePath())) {
                showToast("获取图片失败");
            }else {
                // The image is scaled first, then named by a random UUID plus ".jpg", so the
                // remote URL becomes IMAGE_BASE_URL + "/" + key. Picking again replaces
                // mImageInfo.
                final String filePath = ImageUtils.getScaledImage(this, mImageFile.getAbsolutePath());
                final String key = UUID.randomUUID().toString() + ".jpg";
                mImageInfo = new ImageInfo();
                mImageInfo.remoteUrl = UrlConstant.IMAGE_BASE_URL + "/" +key;
                mImageInfo.locFile = filePath;
                mImageInfo.key = key;
                ImageLoadHelper.loadThumbnail(picImage, mImageInfo.getImgFile(), -1);
            }
        }
    }

    @Override
    public void onUploadProcess(int process) {
        showLoading("正在上传图片" + process + "%");
    }

    @Override
    public void onUploadSuccess() {
        // For CERT_REGISTER the operator is the login uid; for the other types it is the stored
        // account's uid.
        Long operatorId = mType == 1?AccountHelper.getInstance().getLoginUid():AccountHelper.getInstance().getAccount().uid;
        mPresenter.commitCert(operatorId,mImageInfo.remoteUrl);
    }

    @Override
    public void onFailed(int code,String message) {
        hideLoading();
        showToast(message);
    }

    @Override
    public void onCommitSuccess() {
        hideLoading();
        // CERT_REGISTER shows a loading state and logs in, continuing in onLoginSuccess. CERT_MOD
        // closes the screen. CERT_MUST stays open and switches to the auditing view.
        switch(mType){
            case CERT_REGISTER:
                //login
                showLoading("正在登录...");
                Long operatorId = AccountHelper.getInstance().getLoginUid();
                mPresenter.login(operatorId);
                break;
            case CERT_MOD:
                finish();
                break;
            case CERT_MUST:
                setStatus(1);
                //set cert status
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For CERT_MUST, back closes both the main activity and this screen; for CERT_REGISTER,
        // back is ignored. Both branches return without calling super, so the default back
        // handling doesn't run.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(mType == CERT_MUST){
                if(MainApplication.mMainActivity!=null) {
                    MainApplication.mMainActivity.finish();
                }
                finish();
                return false;
            }else
            if(mType == CERT_REGISTER){
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginSuccess() {
        if(Looper.myLooper() != Looper.getMainLooper()) {
            Looper.prepare();
        }
        hideLoading();
        NetBlinkExecutor.getInstance().exec(this, BlinkFuction.login.name(),BlinkAction.login.name(),"-","-");
        // After recording a login event, the application's activity stack is cleared before the
        // main screen opens.
        MainApplication.getInstance().clearActivity();
        MainActivity.startActivity(UploadCertActivity.this);
    }

    @Override
    public void onShowLoading(String message) {
        showLoading(message);
    }

    public static void startActivity(Context context,int type){
        Intent intent = new Intent();
        intent.putExtra(PARAM_KEY_TYPE,type);
        intent.setClass(context,UploadCertActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the camera target across recreation; initView restores it.
        outState.putSerializable("imageFile", mImageFile);
        super.onSaveInstanceState(outState);
    }
}
