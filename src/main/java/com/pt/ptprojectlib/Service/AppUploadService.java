/*
 * Checks the server for a newer app version and takes the user through updating.
 * getVersionUdateData posts the installed versionName and parses the reply. When an update is
 * needed it opens showVersionUpdateDiaolog, whose confirm button hands the download URL to
 * whatever app handles ACTION_VIEW. showLoadNewAppProgressDialog is a separate in-app path: once
 * storage permission is granted it downloads the package into the image cache folder while showing
 * a live percentage. On success it passes the file to installAPK, which installs only when the
 * package name and signatures match the running app. A failed download falls back to a silent
 * version check.
 */
package com.pt.ptprojectlib.Service;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;

import com.google.gson.reflect.TypeToken;
import com.pt.ptbase.Bean.PTBaseNetResponseBean;
import com.pt.ptbase.NetUtils.BasenetUtils.HttpNetUtils;
import com.pt.ptbase.NetUtils.BasenetUtils.RespObjCall;
import com.pt.ptbase.NetUtils.PTHttpMannager;
import com.pt.ptbase.Utils.PTDialogProfig;
import com.pt.ptbase.Utils.PTGetImgTool;
import com.pt.ptbase.Utils.PTPermissionUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Utils.PTUIConfig.PTUI;
import com.pt.ptbase.Utils.PhoneInfo;
import com.pt.ptbase.Views.ExtendsView.PTTextView;
import com.pt.ptbase.Views.PTDialogView;
import com.pt.ptprojectlib.R;
import com.pt.ptprojectlib.beans.VersionUpdateBean;
import com.pt.ptprojectlib.normal.NetUtils.ProjectNetUtils;

import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

public class AppUploadService {
    /**
     * Set on the HttpNetUtils used for the download, so that request carries this tag.
     */
    private static final String AppDownLoadTag = "AppDownLoadTag";


    /**
     * 获取版本升级信息，需要升级时弹出升级框
     * @param activity
     * @param isShowMask 是否显示加载框及提示
     */
    public static void getVersionUdateData(final Activity activity, final boolean isShowMask){
        // isShowMask gates every piece of feedback here: the loading dialog, error toasts and the
        // "already latest" toast. With false, the check runs silently and only shows a dialog if
        // an update exists.
        if (isShowMask) {
            PTDialogProfig.showProgressDialog(activity);
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("targetType", "1");

        // The installed versionName goes to the server, and the server's reply decides whether an
        // update is needed.
        params.put("appVersion", PhoneInfo.getPackageData(activity).versionName);


        PTHttpMannager.getInstance().postDataService(ProjectNetUtils.getUrl("version/getInfo.action"), params, new RespObjCall<String>() {
            @Override
            public void onHttpError(Call call, Exception e, int id) {
                // The loading dialog only exists when isShowMask is true, so it is dismissed only
                // then; a silent check fails with no visible effect.
                if (isShowMask) {
                    PTTools.toast(R.string.request_failure);
                    PTDialogProfig.dissMissAllDialog();
                }
            }

            @Override
            public void onResponse(String response, int id) {
                if (isShowMask) {
                    PTDialogProfig.dissMissAllDialog();
                }
                // A TypeToken keeps the generic VersionUpdateBean type so Gson fills getData with
                // the right class instead of a map.
                PTBaseNetResponseBean<VersionUpdateBean> mResponse = PTTools.fromJson(response, new TypeToken<PTBaseNetResponseBean<VersionUpdateBean>>(){}.getType());


                // Code 0 is treated as success; any other code shows the server's msg, but only in
                // the visible mode.
                if (mResponse.getCode() == 0) {

                    VersionUpdateBean bean = mResponse.getData();


                    // needUpdate must be exactly 1 to prompt. For example, needUpdate=1 with
                    // forceUpdate=0 gives a closable dialog, while forceUpdate=1 gives a dialog
                    // without a close button.
                    if (bean.getNeedUpdate() == 1) {
                        boolean isForce = false;
                        if (bean.getForceUpdate() == 1) {
                            isForce = true;
                        }
                        AppUploadService.showVersionUpdateDiaolog(activity, isForce, bean.getAppTitle(), bean.getAppRemark(), bean.getAppUrl());
                    }else {
                        if (isShowMask) {
                            PTTools.toast("已经是最新版本了！");
                        }
                    }
                }else {
                    if (isShowMask) {
                        PTTools.toast(mResponse.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 安装apk文件
     * @param activity
     * @param file
     */
    private static void installAPK(final Activity activity, final File file){
        // A missing file is ignored without any message.
        if(!file.exists()){
            return;
        }
        // The signature check runs before any install prompt, so a package that does not match is
        // deleted from nothing but also never offered to the installer.
        if (!isSignedAsCurrentApp(activity, file)) {
            PTTools.toast("下载失败");
            return;
        }
        // The install runs only after the install-packages permission is granted; refusal is
        // ignored.
        PTPermissionUtils.checkInstallApkPermission(activity, new PTPermissionUtils.InstallApkResultListner() {
            @Override
            public void requestPermissionResultOk() {
                Intent install = new Intent(Intent.ACTION_VIEW);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider",file);//authority为 包名+.provider
                        install.setDataAndType(contentUri, "application/vnd.android.package-archive");

                    }else {
                        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    // The activity is started only if some app can handle the intent, which avoids
                    // ActivityNotFoundException.
                    List<ResolveInfo>list = activity.getPackageManager().queryIntentActivities(install, 0);
                    if (list.size() > 0) {
                        activity.startActivity(install);
                    }

                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void requestPermissionResultFailed() { }
        });
    }

    /**
     * 校验apk文件的包名及签名与当前应用一致
     */
    private static boolean isSignedAsCurrentApp(Activity activity, File file){
        try {
            PackageManager pm = activity.getPackageManager();
            // GET_SIGNATURES is requested for both the archive and the installed app so their
            // certificates can be compared.
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo current = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            // Returns false when the archive cannot be parsed, carries no signatures, or declares
            // a different package name.
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || current == null || current.signatures == null
                    || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            // Compared as sets, so order and repeats do not matter: archive {A} against current
            // {A} matches, {A,B} against {A} does not.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(current.signatures)));
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }





    /**
     * 下载app新版本弹框
     */
    public static void showLoadNewAppProgressDialog(final Activity activity, final String loadUrl){
        final PTDialogView dialogView = new PTDialogView(activity);
        View dialogLayoutView = activity.getLayoutInflater().inflate(R.layout.load_new_app_progress_dialog,null);
        dialogLayoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogView.showDialog(dialogLayoutView);
        // The dialog cannot be cancelled, so the user waits until the download succeeds, fails or
        // permission is refused.
        dialogView.setCancelable(false);
        final ProgressBar progressView = dialogLayoutView.findViewById(R.id.loadProgress);
        final PTTextView progressLabel = dialogLayoutView.findViewById(R.id.progressLabel);
        // Storage permission is requested before the download because the file is written to
        // external cache storage.
        PTPermissionUtils.checkAndApplypermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, new PTPermissionUtils.PermissionResultListener() {
            @Override
            public void requestPermissionResultOk() {
                final String cachePath = PTGetImgTool.getImageLoadCachePath(activity);
                // The file name is fixed, so any earlier download is deleted first and the new one
                // cannot be mixed up with a stale package.
                File loadFile = new File(cachePath, "liuliu.apk");
                if (loadFile.exists()) {
                    loadFile.delete();
                }
                HttpNetUtils utils = new HttpNetUtils();
                utils.tag = AppDownLoadTag;
                utils.downLoadFile(loadUrl, null, new FileCallBack(cachePath,"liuliu.apk") {

                    @Override
                    public void inProgress(final float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Views are updated on the UI thread. Progress is a fraction from 0 to 1
                        // that is truncated to a percentage, for example 0.4567 becomes 45.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressLabel.setText(((int)(progress * 100))+ "%");
                                progressView.setProgress((int)(progress * 100));
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // After a failure, the version check runs again in silent mode, which can
                        // show the update dialog again.
                        dialogView.dismiss();
                        PTTools.toast("下载失败");
                        getVersionUdateData(activity, false);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The downloaded file goes straight to installAPK, which re-checks that it
                        // exists and that its signature matches.
                        dialogView.dismiss();
                        installAPK(activity, response);
                    }
                });
            }

            @Override
            public void requestPermissionResultFailed() {
                // Refusing storage permission closes the progress dialog without downloading.
                dialogView.dismiss();
                PTTools.toast("请到设置里面打开存储权限！");
            }
        });

    }




    /**
     * 版本升级弹框
     */
    public static void showVersionUpdateDiaolog(final Activity activity, final boolean isForceUpdate, String title, String content, final String loadUrl){
        // The confirm button does not download inside the app; it opens loadUrl with ACTION_VIEW.
        final PTDialogView dialogView = new PTDialogView(activity);

        final View dialogLayout = activity.getLayoutInflater().inflate(R.layout.version_update_dialog,null);
        PTUI.addClick(dialogLayout, R.id.closeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogView.dismiss();
            }
        });
        PTUI.addClick(dialogLayout, R.id.bindWxBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced dialog stays open after the confirm click, so the user cannot get past
                // it.
                if (!isForceUpdate) {
                    dialogView.dismiss();
                }
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(loadUrl));
                activity.startActivity(intent);
            }
        });
        PTUI.setText(dialogLayout, R.id.titleLabel, title);
        PTUI.setText(dialogLayout, R.id.contentView, content);




        if (isForceUpdate) {
            PTUI.hide(dialogLayout, R.id.closeBtn);
            PTUI.hide(dialogLayout, R.id.btnMidLine);
        }

        dialogView.showDialog(dialogLayout);
        dialogView.setCancelable(!isForceUpdate);
    }
}
