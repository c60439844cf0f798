/*
 * Wraps the Umeng social SDK for WeChat login and sharing, and builds the bottom share dialog.
 * showShareDialog wires each dialog button to share or to saveImgToAlbum unless the caller
 * supplies its own listener. share turns an LLShareBean into a link card or an image, and
 * saveImgToAlbum writes a JPEG and hands the file to updatePhotoMedia.
 */
package com.pt.ptumengbase.Utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.pt.ptbase.Utils.PTConstant;
import com.pt.ptbase.Utils.PTImageUtils;
import com.pt.ptbase.Utils.PTTools;
import com.pt.ptbase.Views.PTDialogView;
import com.pt.ptumengbase.Bean.LLShareBean;
import com.pt.ptumengbase.Views.PTShareDialogView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 微信登录、分享面板及分享、保存图片到相册
 */
public class PTShareUtils {

    /**
     * 分享结果回调，另加保存到相册的结果
     */
    public interface LLShareSaveAlbumListener extends UMShareListener {
        /**
         * Called with the result of saveImgToAlbum after the album button is tapped, in addition
         * to the share callbacks.
         */
        void saveToAlbum(boolean isSave);
    }

    /**
     * 微信授权并取得用户资料（openid、unionid、iconurl、name、gender）
     */
    public static void wxLogin(Activity activity, UMAuthListener listener) {
        // The result arrives through listener, not as a return value.
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener);
    }

    /**
     * Shows the bottom share panel. The WeChat rows share through the SDK, the album row saves the
     * image; a non-null clickListener replaces these default actions.
     */
    public static PTDialogView showShareDialog(final Activity activity, final LLShareBean shareBean,
                                               boolean isShowAlbum, boolean isShowWxFriend, boolean isShowWxCircle,
                                               boolean cancelable, PTShareDialogView.ShareBtnClickListener clickListener,
                                               final LLShareSaveAlbumListener listener) {
        final PTDialogView dialogView = new PTDialogView(activity);
        PTShareDialogView.ShareBtnClickListener btnClickListener = clickListener;
        if (btnClickListener == null) {
            btnClickListener = new PTShareDialogView.ShareBtnClickListener() {
                @Override
                public void cancelBtnClick(LLShareBean model) {
                    dialogView.dismiss();
                }

                @Override
                public void ablumBtnClick(LLShareBean model) {
                    // Each default action dismisses the dialog first and then acts.
                    dialogView.dismiss();
                    // The saved image is the model's decoded shareImg; a null image makes the save
                    // fail and report false.
                    boolean isSave = saveImgToAlbum(activity, model.getShareImg());
                    if (listener != null) {
                        listener.saveToAlbum(isSave);
                    }
                }

                @Override
                public void wxBtnClick(LLShareBean model) {
                    dialogView.dismiss();
                    // listener doubles as the share callback, since LLShareSaveAlbumListener
                    // extends UMShareListener.
                    share(activity, model, SHARE_MEDIA.WEIXIN, listener);
                }

                @Override
                public void wxCircleBtnClick(LLShareBean model) {
                    dialogView.dismiss();
                    share(activity, model, SHARE_MEDIA.WEIXIN_CIRCLE, listener);
                }
            };
        }
        // The panel view gets the visibility flags and the chosen listener, whether custom or
        // default.
        View shareView = new PTShareDialogView(activity, shareBean, isShowAlbum, isShowWxFriend, isShowWxCircle, btnClickListener);
        dialogView.showDialog(shareView);
        Window window = dialogView.getWindow();
        // Gravity is set only when a window exists, which places the panel at the bottom of the
        // screen.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
        }
        // cancelable decides whether the back key closes the dialog.
        dialogView.setCancelable(cancelable);
        // Returned so the caller can dismiss the dialog later.
        return dialogView;
    }

    /**
     * shareType 0 shares a link card (title, description, image as thumb); any other shareType
     * shares the image alone. The decoded shareImg is used before shareImgUrl.
     */
    public static void share(Activity activity, LLShareBean shareBean, SHARE_MEDIA media, UMShareListener listener) {
        UMImage umImage;
        // Example: with both shareImg and shareImgUrl set, the bitmap is shared; with shareImg
        // null, the URL is used.
        if (shareBean.getShareImg() != null) {
            umImage = new UMImage(activity, shareBean.getShareImg());
        } else {
            umImage = new UMImage(activity, shareBean.getShareImgUrl());
        }
        if (shareBean.getShareType() == 0) {
            UMWeb web = new UMWeb(shareBean.getShareLinkUrl());
            web.setTitle(shareBean.getShareTitle());
            web.setThumb(umImage);
            web.setDescription(shareBean.getShareContent());
            // media selects WeChat chat or moments, and the outcome of the share goes to listener.
            new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(listener).share();
        } else {
            new ShareAction(activity).setPlatform(media).withMedia(umImage).setCallback(listener).share();
        }
    }

    /**
     * 保存到系统相册，成功返回 true
     */
    public static boolean saveImgToAlbum(Activity activity, Bitmap bitmap) {
        // A null bitmap fails at once, with the same toast as a failed write.
        if (bitmap == null) {
            PTTools.toast("保存失败");
            return false;
        }
        // The file is named by the current millisecond, so repeated saves get distinct names
        // unless two fall in the same millisecond.
        String filePath = PTConstant.getSDCameraPath(activity) + System.currentTimeMillis() + ".jpg";
        boolean isSave = PTImageUtils.writeImageToFile(bitmap, filePath, Bitmap.CompressFormat.JPEG);
        if (isSave) {
            // updatePhotoMedia is called with the new file only after a successful write.
            PTTools.updatePhotoMedia(new File(filePath), activity);
            PTTools.toast("已保存到相册");
        } else {
            PTTools.toast("保存失败");
        }
        return isSave;
    }
}
