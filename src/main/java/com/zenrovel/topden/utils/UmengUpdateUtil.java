/*
 * Checks for an app update through the Umeng update agent and shows its own dialog instead of the
 * automatic popup. When an update exists, the user can install a package already downloaded.
 * Otherwise the package is downloaded while a progress dialog is shown, then installed. The static
 * MainApplication.NEXT_UPDATE flag is set when the user postpones. While it stays true, later
 * calls return without checking.
 */
package com.zenrovel.topden.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.widget.CustomProgressBarDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;

public class UmengUpdateUtil {

	/**
	 *  版本自动更新
	 */
	public static void checkUpdate(final Context context) {
		if (MainApplication.NEXT_UPDATE)
			return;
		// 不自动弹出更新提示
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// 设置更新回调
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only status 0, an available update, shows a dialog; every other status is
				// ignored.
				switch (updateStatus) {
				case 0: // has update
					     AlertDialog.Builder builder = new AlertDialog.Builder(context);
					     // Final copy so the click listener below can capture the response.
					     final UpdateResponse response = updateInfo;
					     builder.setTitle("更新到 v" + updateInfo.version);
					     builder.setMessage(updateInfo.updateLog);
					     builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {  
					         @Override
					         public void onClick(DialogInterface dialog, int which) {  
					        	 // A non-null result means this version was already downloaded, so
					        	 // it is installed directly without downloading again.
					        	 File file = UmengUpdateAgent.downloadedFile(context, response);  
					        	 if (file == null) {
									final CustomProgressBarDialog progressDialog = new CustomProgressBarDialog(context);
									progressDialog.show();
									progressDialog.setLoadTip("正在下载...");
									// The listener is registered before startDownload so progress
									// and the end result reach this dialog.
									UmengUpdateAgent.setDownloadListener(new UmengDownloadListener() {
										
										@Override
										public void OnDownloadStart() {
											
										}
										
										@Override
										public void OnDownloadUpdate(int progress) {
											progressDialog.setLoadTip("正在下载" + progress + "%...");
										}
										
										@Override
										public void OnDownloadEnd(int result, String file) {
											switch (result) {
											case 1: // download success
												progressDialog.dismiss();
												UmengUpdateAgent.startInstall(context, new File(file));
												break;
											// After the failure toast, control falls into default,
											// which only breaks.
											case 0: // download failed
												progressDialog.dismiss();
												CustomToast.show(context, "更新失败!", Toast.LENGTH_LONG);
											default:
												break;
											}
										}
									});
									UmengUpdateAgent.startDownload(context, response);
								} else {
									UmengUpdateAgent.startInstall(context, file);
								}
					         }  
					     });  

					     // A remote config value of "force" skips the postpone button and cancel
					     // listener below. Together with setCancelable(false), that leaves "更新" as
					     // the only way to close the dialog.
					     String updateType = MobclickAgent.getConfigParams(context, "updateType");
					     builder.setCancelable(false);
					     if (!"force".equals(updateType)) {
							builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Postponing sets the flag that makes later checkUpdate calls
									// return early.
									MainApplication.NEXT_UPDATE = true;
								}
							});
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									MainApplication.NEXT_UPDATE = true;
								}
							});
					     }
				         builder.show();
					break;
				default:
					break;
				}

			}
		});
		// Starts the check last, because its result arrives only through the listener set above.
		UmengUpdateAgent.update(context);
	}
	
}
