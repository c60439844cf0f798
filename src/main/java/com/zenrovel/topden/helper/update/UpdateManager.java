/*
 * Runs the in-app update flow. checkUpdate loads the server Version on an io thread and compares
 * it on the main thread with the installed versionCode. It then decides whether the update is
 * forced or may be skipped or postponed, and shows an UpdateDialog wired to the three listeners.
 * Update now leads to verifyAndInstall, which hashes the APK in the app's external apks folder
 * against the server MD5 off the main thread. A match opens the installer; a mismatch either
 * downloads again through downloadApk or offers retry and browser options. downloadApk writes to
 * that same file and then calls verifyAndInstall again.
 */
package com.zenrovel.topden.helper.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.common.support.Md5Utils;
import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.context.AppConfig;
import com.zenrovel.topden.data.bean.Version;
import com.zenrovel.topden.repository.SettingsRepository;
import com.zenrovel.topden.sal.exception.RxException;
import com.zenrovel.topden.utils.FileUtil;
import com.zenrovel.topden.utils.download.DownloadUtils;
import com.zenrovel.topden.utils.rx.RxObserver;
import com.zenrovel.topden.widget.Loading;
import com.zenrovel.topden.widget.TipDialog;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateManager {

  public static void checkUpdate(final Activity activity) {
    SettingsRepository.getInstance().loadVersion()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(Schedulers.io())
      .subscribe(new RxObserver<Version>() {
        @Override
        public void onNext(Version version) {
          // Without a version code there is nothing to compare, so no prompt is shown.
          if (version == null || version.getVersionCode() == null) {
            return;
          }

          // If the package lookup fails, packageClo stays 0, which is below any positive server
          // code, so the prompt still appears.
          int packageClo = 0;
          try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(activity.getPackageName(), 0);
            packageClo = pi.versionCode;
          } catch (Exception e) {
            e.printStackTrace();
          }

          if (packageClo < version.getVersionCode()) {
            boolean showTheTime = false;
            // The server decides which optional buttons are offered: skipThisVersion for skip and
            // nextUpdate for later, with null counted as false.
            boolean showLaterButton = Optional.fromNullable(version.getSkipThisVersion()).or(false);
            showTheTime = Optional.fromNullable(version.getNextUpdate()).or(false);

            boolean force = false;
            String forceVersion = version.getForceUpdateVersions();
            // A value with a comma is treated as a list of codes, and only its prefix and suffix
            // are tested. For example, with "5,6,7", installed code 5 matches "5," and code 7
            // matches ",7".
            if (forceVersion != null && forceVersion.contains(",")) {
              String startVion = packageClo + ",";
              String endVion = "," + packageClo;
              if (forceVersion.startsWith(startVion) || forceVersion.endsWith(endVion)) {
                force = true;
              }
            } else if (forceVersion != null) {
              // Without a comma, the whole string must equal the installed code.
              force = forceVersion.equals(String.valueOf(packageClo)) ? true : false;
            }
            // This is the optional path: the installed code is at or above minVersion (null counts
            // as 0) and the update is not forced. Otherwise both optional buttons are cleared,
            // leaving only update now.
            if (packageClo >= Optional.fromNullable(version.getMinVersion()).or(0).intValue() && !force) {
              if (showLaterButton) {//已跳过此版本则不再提示
                Integer versionInt = AppConfig.getInstance().getIntExtra(AppConfig.Key.skipUpdate);
                Integer serviceVersion = version.getVersionCode();
                boolean skipLocalUpdate;
                // A missing saved code counts as not skipped, since serviceVersion was already
                // checked to be non-null above.
                if (versionInt != null && serviceVersion != null) {
                  skipLocalUpdate = versionInt.intValue() == serviceVersion.intValue();
                } else {
                  skipLocalUpdate = versionInt == null && serviceVersion == null;
                }
                if (skipLocalUpdate) {
                  return;
                }
              } // 已选择稍后更新则不再提示
              // The flag is set by LaterUpdateListener; while it stays true, prompts that offer
              // later are suppressed.
              if (showTheTime && AppConfig.getInstance().nextUpdate) {
                return;
              }
            } else {
              showLaterButton = false;
              showTheTime = false;
            }

            UpdateDialog.Builder builder = new UpdateDialog.Builder(activity);
            // The dialog is not cancelable, so back presses and outside touches don't close it;
            // only its buttons do.
            builder.cancelable = false;
            // The names cross over here: showLaterButton (from skipThisVersion) drives the skip
            // button, and showTheTime drives the later button.
            builder.showSkipButton = showLaterButton;
            builder.showLaterButton = showTheTime;
            builder.versionName = version.getVersionName();
            builder.title = version.getUpdateContent();

            UpdateDialog updateDialog = new UpdateDialog(builder);

            updateDialog.setCanceledOnTouchOutside(builder.cancelable);
            updateDialog.setCancelable(builder.cancelable);
            updateDialog.setLeftListener(new SkipUpdateListener(updateDialog, version));
            updateDialog.setMiddleListener(new LaterUpdateListener(updateDialog));
            updateDialog.setRightListener(new UpdateNowListener(activity, updateDialog, version));
            updateDialog.show();
          }
        }

        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(RxException e) {

        }
      });
  }

  /**
   * Saves to a file named from the URL in the app's external apks folder, the same path
   * verifyAndInstall reads. On success it verifies with fromMd5 false, so a mismatch shows the
   * retry tip instead of starting another download.
   */
  public static void downloadApk(final Activity activity, final Version mVersion) {
    final Loading loading = new Loading(activity);
    String fileUrl = mVersion.getApkUrl();

    File saveApkFile = new File(
      activity.getExternalFilesDir("apks")
        + File.separator
        + FileUtil.convertUrlToFileName(fileUrl));

    DownloadUtils.downLoadFile(fileUrl, saveApkFile, new DownloadUtils.ReqCallBack() {
      @Override
      public void successCallBack() {
        loading.dismiss();
        verifyAndInstall(activity, mVersion, false);
      }

      @Override
      public void progress(long current, long total) {
        // The percentage uses integer math; for example, 512 of 2048 bytes shows 25%.
        loading.show("正在下载" + (current * 100 / total) + "%");
      }

      @Override
      public void failedCallBack(Throwable e) {
        e.printStackTrace();
        // A failed download only hides the loading view; no retry is offered here.
        loading.dismiss();
      }
    });
  }

  /**
   * Without a server MD5, the result is true only when fromMd5 is false. So update now with no MD5
   * always downloads first, and a freshly downloaded file installs.
   */
  public static void verifyAndInstall(Activity activity, Version version, boolean fromMd5) {
    final Loading loading = new Loading(activity);
    String fileUrl = version.getApkUrl();
    File saveApkFile = new File(
      activity.getExternalFilesDir("apks")
        + File.separator
        + FileUtil.convertUrlToFileName(fileUrl));
    loading.show("正在校验...");
    // The file is hashed on an io thread, and the result arrives on the main thread.
    Observable.create((Subscriber<? super Boolean> subscriber) -> {
      boolean equals;
      if (!TextUtils.isEmpty(version.getMd5())) {
        equals = false;
        if (saveApkFile.exists() && saveApkFile.isFile()) {
          String md5 = Md5Utils.md5(saveApkFile);
          LogUtils.debug("md5 ---- " + md5);
          equals = version.getMd5().equals(md5);
        }
      } else {
        equals = !fromMd5;
      }
      subscriber.onNext(equals);
      subscriber.onCompleted();
    })
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new RxObserver<Boolean>() {
        @Override
        public void onCompleted() {
          // onNext has already run by the time onCompleted hides the loading view.
          loading.dismiss();
        }

        @Override
        public void onNext(Boolean aBoolean) {
          if (aBoolean) {
            openAppOrWeb(activity, saveApkFile);
          } else if (fromMd5) {
            downloadApk(activity, version);
          } else {
            TipDialog.Builder.newInstance(activity)
              .setMessage("校验失败,重试或者通过浏览器下载?")
              .setCanceledOnTouchOutside(false)
              .setNegativeButton("重试", new RetryListener(activity, version))
              .setPositiveButton("浏览器", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  // The browser fallback opens the APK URL directly.
                  activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getApkUrl())));
                }
              }).show();
          }
        }

        @Override
        public void onError(RxException e) {

        }
      });
  }

  /**
   * 打开apk程序代码
   */
  private static void openAppOrWeb(Context context, File apkFile) {
    // The NEW_TASK flag lets this start from any Context, not only an Activity.
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(apkFile),
      "application/vnd.android.package-archive");
    context.startActivity(intent);
  }
}
