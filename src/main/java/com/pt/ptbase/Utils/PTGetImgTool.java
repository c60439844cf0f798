/*
 * Obtains images either through the ImageSelector library (getImg) or through the system camera
 * and gallery (getImgFromNativeCameraOrAblum), optionally cropping and compressing them, and hands
 * the resulting file paths to a single static listener. All state is static: the options in
 * getImgBean, the launching activity, the pending camera and crop output paths, and the listener.
 * Only one request can therefore be pending at a time. The caller sets the listener with
 * setGetlistener, starts a request, and forwards its activity's onActivityResult to this class.
 * Camera, gallery and crop results are written as JPEG files in the image cache directory, and
 * native flows clear the listener after delivering.
 */
package com.pt.ptbase.Utils;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.FileProvider;

import com.donkingliang.imageselector.utils.ImageSelector;
import com.pt.ptbase.PTBaseConfig;
import com.pt.ptbase.R;
import com.pt.ptbase.Utils.PTUIConfig.PTUI;
import com.pt.ptbase.Views.PTDialogView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PTGetImgTool {

    /**
     * These request codes tell onActivityResult which launched activity a result belongs to. They
     * must not clash with the host activity's own request codes.
     */
    private static final int OpenCameraRequestCode = 1211;
    private static final int OpenAlbuRequestCode = 1212;
    private static final int OpenCropRequestCode = 1213;
    private static String cameraSavaPath;
    private static String cropSavaPath;
    /**
     * Resolved once when the class loads, from PTBaseConfig.baseInfo.appContext, so that context
     * must be set before this class is first used. openCamera uses it to build the FileProvider
     * authority.
     */
    private static final String packageName = PhoneInfo.getPackageData(PTBaseConfig.baseInfo.appContext).packageName;

    /**
     * Native flows set this to null after each delivery, so it must be set again before every
     * camera or gallery request.
     */
    private static PTGetImgListener getlistener;
    /**
     * Options of the latest request, read again in onActivityResult. Starting a new request
     * overwrites the settings of a pending one.
     */
    private static GetImgModel getImgBean;
    /**
     * The activity from the last openAlbum or openCamera call. cropImg, getDealImagePath and the
     * gallery result branch rely on it, so one of those two methods must run first.
     */
    private static Activity context;
    private static final int PTGETIMGAGE_REQUST_CODE = 1215;

    private static Handler h = new Handler();

    /**
     * 获取图片
     *
     * @param context
     * @param type          0 相机或相册   1相机   2相册
     * @param multiSelectNum 多选数量
     * @param isCrop         是否裁剪
     * @param isCompress     是否压缩
     * @param maxX           最大宽度
     * @param maxY           最大高度
     * @param spectX         裁剪宽比例（分子）
     * @param spectY         裁剪高比例
     */
    public static void getImg(final Activity context, int type, int multiSelectNum, boolean isCrop, final boolean isCompress,
                              final int maxX, final int maxY, final int spectX, final int spectY) {
        getImgBean = new GetImgModel(type, multiSelectNum, isCrop, isCompress, maxX, maxY, spectX, spectY);
        String[] permissionCheck = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PTPermissionUtils.checkAndApplypermission(context, permissionCheck, new PTPermissionUtils.PermissionResultListener() {
            @Override
            public void requestPermissionResultOk() {
                ImageSelector.ImageSelectorBuilder option = ImageSelector.builder();
                option.useCamera(true);
                option.setCrop(getImgBean.isNeedCrop);
                // The guard avoids dividing by a zero or negative height: spectX 16 with spectY 9
                // gives about 1.78, and spectX 4 with spectY 0 gives 4.0.
                option.setCropRatio((float) getImgBean.spectX / (getImgBean.spectY > 0 ? getImgBean.spectY : 1));// 设置裁剪比例
                // Single mode is used only when the count is exactly 1.
                option.setSingle(getImgBean.maxCount == 1);
                option.setMaxSelectCount(getImgBean.maxCount);// 最大选择数
                option.canPreview(true);
                // The result returns under PTGETIMGAGE_REQUST_CODE, where the selected paths are
                // passed on unchanged. type, isCompress, maxX and maxY are stored but not applied
                // in this flow.
                option.start(context, PTGETIMGAGE_REQUST_CODE);
            }

            // A denied permission ends the request silently, and the listener is never called.
            @Override
            public void requestPermissionResultFailed() {
            }
        });


    }

    /**
     * 简单获取图片
     *
     * @param activity
     * @param type     0 相机或相册   1相机   2相册
     */
    public static void getImgFromNativeCameraOrAblum(final Activity activity, final int type) {
        // Fixed options: one image, no crop, compression on, 1000 by 1000 bounds and a 1:1 ratio.
        getImgBean = new GetImgModel(type, 1, false, true, 1000, 1000, 1, 1);
        String[] permissionCheck = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        PTPermissionUtils.checkAndApplypermission(activity, permissionCheck, new PTPermissionUtils.PermissionResultListener() {
            @Override
            public void requestPermissionResultOk() {
                // Type 0 shows a bottom dialog where the user picks camera or gallery. Types other
                // than 0, 1 and 2 do nothing after the permission check.
                if (getImgBean.type == 0) {
                    final PTDialogView dialogView = new PTDialogView(activity);
                    View selectView = activity.getLayoutInflater().inflate(R.layout.pt_select_img_dialog, null);
                    PTUI.addClick(selectView, R.id.cameraBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openCamera(activity);
                            dialogView.dismiss();
                        }
                    });
                    PTUI.addClick(selectView, R.id.abluBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openAlbum(activity);
                            dialogView.dismiss();
                        }
                    });
                    PTUI.addClick(selectView, R.id.cancelBtn, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogView.dismiss();
                        }
                    });
                    dialogView.showDialog(selectView);
                    dialogView.getWindow().setGravity(Gravity.BOTTOM);
                } else if (getImgBean.type == 1) {
                    openCamera(activity);
                } else if (getImgBean.type == 2) {
                    openAlbum(activity);
                }
            }

            @Override
            public void requestPermissionResultFailed() {
            }
        });
    }


    public static void openAlbum(Activity context) {
        // Saved so the gallery result branch can open the picked Uri through this activity's
        // ContentResolver.
        PTGetImgTool.context = context;
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        context.startActivityForResult(intentFromGallery, OpenAlbuRequestCode); // 打开相册
    }

    public static void openCamera(Activity context) {
        PTGetImgTool.context = context;
        // The output file is named after the current Unix second in the image cache directory.
        // Because EXTRA_OUTPUT is set, the camera writes the full image there, and the result
        // branch reads this path instead of the returned Intent.
        cameraSavaPath = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
        File out = new File(cameraSavaPath);
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //通过FileProvider创建一个content类型的Uri
            uri = FileProvider.getUriForFile(context, packageName + ".provider", out);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intentFromCapture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(out);
        }
        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        context.startActivityForResult(intentFromCapture, OpenCameraRequestCode);
    }




    public static void cropImg(Uri uri) {
        // The cropped output goes to a new timestamped file. Its path is kept in cropSavaPath for
        // the crop result branch.
        cropSavaPath = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outputUri = Uri.fromFile(new File(cropSavaPath));
        intent.setDataAndType(uri, "image/*");
        //发送裁剪信号
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("crop", "true");
        // The aspect values come from getImgBean, so they follow the latest request's spectX and
        // spectY.
        intent.putExtra("aspectX", getImgBean.spectX);
        intent.putExtra("aspectY", getImgBean.spectY);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("noFaceDetection", true); //取消人脸识别功能
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // Uses the static context, so openCamera or openAlbum must have set it first.
        context.startActivityForResult(intent, OpenCropRequestCode);
    }

    public static void deleteCacheImages(Activity activity) {
        // getImageLoadCachePath creates the directory if it is absent. The whole directory is then
        // removed, including every camera, gallery, crop and compressed file written into it.
        File file = new File(getImageLoadCachePath(activity));
        delete(file);
    }

    /**
     * Same depth-first removal as PTFileUtils.delete: children first, then their directory, with
     * an unreadable directory deleted directly.
     */
    public static void delete(File file) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            file.delete();
        }
    }

    public static String getImageLoadCachePath(Context context) {
        // A failed mkdirs is only logged and the path is returned anyway, so later writes into it
        // can fail.
        String path = PTConstant.sandboxRootFilePath(context) + "/ptcacheimage/imageLoader";
        File file = new File(path);
        if (!file.exists()) {
            boolean mkdirs = file.mkdirs();
            if (!mkdirs) {
                PTTools.loge("文件夹创建失败");
            } else {
                PTTools.loge("文件夹创建成功");
            }
        }
        return path;
    }


    /**
     * 获取 image Director
     *
     * @param imageName 图片name
     * @return 拼接好的路径
     */
    private static String getDealImagePath(String imageName) {
        String imageLoadCachePath = PTGetImgTool.getImageLoadCachePath(context);
        // Names have one-second resolution. Two calls within the same second return the same path,
        // and a later write replaces the earlier file.
        return imageLoadCachePath + "/" + imageName + ".jpg";
    }


    /**
     * Returns true when the request code belongs to this class and was handled. A cancelled
     * camera, gallery or crop result skips the switch and returns false. The selector code returns
     * true whatever its result code.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case OpenCameraRequestCode: {
                    if (getlistener != null) {
                        // With compression on, a new file is written and the listener receives
                        // that path instead of the raw capture.
                        if (getImgBean.isNeedCompress) {
                            String cameraCompressPath = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
                            PTImageUtils.writeImageToFile(PTImageUtils.comp(cameraSavaPath, getImgBean.maxX, getImgBean.maxY, 1024 * 800), cameraCompressPath, Bitmap.CompressFormat.JPEG);
                            cameraSavaPath = cameraCompressPath;
                        }
                        ArrayList<String> results = new ArrayList<>();
                        results.add(cameraSavaPath);
                        getlistener.getResultImg(results);
                        getlistener = null;
                    }
                    return true;
                }
                case OpenAlbuRequestCode: {
                    // The picked image is decoded and rewritten as a JPEG in the cache, so later
                    // steps work on a file path instead of the content Uri.
                    if (data != null) {
                        Uri uri = data.getData();
                        String path = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
                        ContentResolver contentResolver = context.getContentResolver();
                        try {
                            InputStream in = contentResolver.openInputStream(uri);
                            Bitmap source;
                            try {
                                source = BitmapFactory.decodeStream(in);
                            } finally {
                                if (in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                            boolean writeImageToFile = PTImageUtils.writeImageToFile(source, path, Bitmap.CompressFormat.JPEG);
                            // Without crop, the result is delivered here and the listener cleared,
                            // so the dealCameraOrAbluResult call below finds no listener and does
                            // not deliver a second time. With crop, that call starts the crop.
                            if (writeImageToFile && getlistener != null && !getImgBean.isNeedCrop) {
                                // Compression works on the decoded bitmap, and the result
                                // overwrites the same file.
                                Bitmap write = getImgBean.isNeedCompress ? PTImageUtils.comp(source, getImgBean.maxX, getImgBean.maxY, 1024 * 800) : source;
                                PTImageUtils.writeImageToFile(write, path, Bitmap.CompressFormat.JPEG);
                                cameraSavaPath = path;
                                ArrayList<String> results = new ArrayList<>();
                                results.add(path);
                                getlistener.getResultImg(results);
                                getlistener = null;
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            // An unreadable Uri ends the request without calling the listener.
                            return true;
                        }
                        dealCameraOrAbluResult(path, uri, false);
                    }
                    return true;
                }
                case OpenCropRequestCode: {
                    if (resultCode == Activity.RESULT_OK) {
                        // The crop intent asks for output to a file rather than returned data, so
                        // the path comes from cropSavaPath set in cropImg.
                        dealCameraOrAbluResult(cropSavaPath, null, true);
                    }
                    return true;
                }
            }
        }

        if (requestCode == PTGETIMGAGE_REQUST_CODE) {
            {
                if (data != null) {
                    // The selector returns its picks under "select_result". The paths are copied
                    // and delivered, and the listener is left set.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (getlistener != null) {
                        ArrayList<String> results = new ArrayList<>();
                        for (String ss : images) {
                                results.add(ss);
                        }
                        getlistener.getResultImg(results);
                    }
                }
            }
            return true;
        }



        return false;
    }

    private static void dealCameraOrAbluResult(String filePath, Uri uri, boolean Iscropfinish) {
        // Only the gallery branch (Iscropfinish false) and the crop branch (true) call this
        // method.
        if (PTTools.isEmptyStr(filePath)) {
            return;
        }
        if (Iscropfinish) {
            if (getlistener != null) {
                String compPath = filePath;
                if (getImgBean.isNeedCompress) {
                    String cameraCompressPath = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
                    // After cropping, comp receives 1024 * 500 instead of the 1024 * 800 used in
                    // the other compression calls.
                    PTImageUtils.writeImageToFile(PTImageUtils.comp(filePath, getImgBean.maxX, getImgBean.maxY, 1024 * 500), cameraCompressPath, Bitmap.CompressFormat.JPEG);
                    compPath = cameraCompressPath;
                }
                PTTools.loge(compPath);
                ArrayList<String> results = new ArrayList<>();
                results.add(compPath);
                getlistener.getResultImg(results);
                getlistener = null;
            }
        } else {
            // The crop starts from the original gallery Uri. Delivery happens later, in the crop
            // result branch.
            if (getImgBean.isNeedCrop) {
                String path = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
                String compPath = path;
                PTImageUtils.writeImageToFile(PTImageUtils.comp(filePath, getImgBean.maxX, getImgBean.maxY, 1024 * 800), compPath, Bitmap.CompressFormat.JPEG);
                cropImg(uri);
            } else {
                // The listener can still be set here only if the gallery branch's JPEG write
                // failed, because a successful write already delivered and cleared it.
                if (getlistener != null) {
                    String compPath = filePath;
                    if (getImgBean.isNeedCompress) {
                        String cameraCompressPath = getDealImagePath(PTDateUtils.getTimestampFromSystemMillion());
                        PTImageUtils.writeImageToFile(PTImageUtils.comp(filePath, getImgBean.maxX, getImgBean.maxY, 1024 * 800), cameraCompressPath, Bitmap.CompressFormat.JPEG);
                        compPath = cameraCompressPath;
                    }
                    PTTools.loge(compPath);
                    ArrayList<String> results = new ArrayList<>();
                    results.add(compPath);
                    getlistener.getResultImg(results);
                    getlistener = null;
                }
            }
        }

    }

    public static PTGetImgListener getGetlistener() {
        return getlistener;
    }

    /**
     * Must be called before the result arrives. Native flows reset the listener to null after each
     * delivery.
     */
    public static void setGetlistener(PTGetImgListener getlistener) {
        PTGetImgTool.getlistener = getlistener;
    }

    public static interface PTGetImgListener {
        public void getResultImg(List<String> results);
    }

    /**
     * Options captured when a request starts. spectX and spectY are the width and height parts of
     * the crop ratio, and maxX and maxY are the maximum width and height passed to
     * PTImageUtils.comp.
     */
    private static class GetImgModel {
        int type;
        int maxCount;
        boolean isNeedCrop;
        boolean isNeedCompress;
        int maxX;
        int maxY;
        int spectX;
        int spectY;

        public GetImgModel(int type, int maxCount, boolean isNeedCrop, boolean isNeedCompress, int maxX, int maxY, int spectX, int spectY) {
            this.type = type;
            this.maxCount = maxCount;
            this.isNeedCrop = isNeedCrop;
            this.isNeedCompress = isNeedCompress;
            this.maxX = maxX;
            this.maxY = maxY;
            this.spectX = spectX;
            this.spectY = spectY;
        }
    }
}
