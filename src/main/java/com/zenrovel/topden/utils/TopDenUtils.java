/*
 * Helpers for booking and sharing screens. getBookPatientName resolves a booking's display name,
 * and bindBookPatientName decorates it with the relation type and, for doctors, with the
 * relation's nickname. getRelationTel picks a contact number from a Relation. showClinics builds
 * two share payloads for the logged-in account's clinic page, one per WeChat target, hands them to
 * a CustomShareBoard and records which platform was posted to.
 */
package com.zenrovel.topden.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.zenrovel.common.utils.google.Optional;
import com.zenrovel.topden.R;
import com.zenrovel.topden.constant.AppConstants;
import com.zenrovel.topden.context.AccountHelper;
import com.zenrovel.topden.data.bean.Relation;
import com.zenrovel.topden.data.bean.ThorBook;
import com.zenrovel.topden.data.bean.User;
import com.zenrovel.topden.helper.BlinkTracker;
import com.zenrovel.topden.sal.blink.BlinkAction;
import com.zenrovel.topden.sal.blink.BlinkFunction;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.widget.CustomShareBoard;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class TopDenUtils {

    /**
     * book must be non-null: getBookPatientName tolerates null, but refType is then read from book
     * directly. With name Li, nickname Wang and refType R, a doctor sees "Li(Wang的R)" and anyone
     * else sees "Li(R)".
     */
    public static void bindBookPatientName(final TextView view, final ThorBook book, boolean isDoctor) {
        String patientName = getBookPatientName(book);
        String refType = book.getRefType();
        // Decoration needs both a non-empty refType and a relation; otherwise the bare name is
        // shown.
        if(!TextUtils.isEmpty(refType) && book.getRelation() != null) {
            String nickname = Optional.fromNullable(book.getRelation().getNickname()).or("");
            if (isDoctor) {
                // A doctor sees the bare name for the "本人" type.
                if("本人".equals(refType)) {
                    view.setText(patientName);
                } else {
                    view.setText(String.format("%s(%s的%s)", patientName, nickname, refType));
                }
            } else {
                view.setText(String.format("%s(%s)", patientName, refType));
            }
        } else {
            view.setText(patientName);
        }
    }

    /**
     * A null book yields "". When TextUtils.isEmpty holds for refName, the relation nickname wins over
     * patientName. Otherwise "本人" uses the relation nickname, or refName falling back to
     * patientName, and any other refType returns refName as is.
     */
    public static String getBookPatientName(final ThorBook book) {
        if(book == null) {
            return "";
        }
        if(TextUtils.isEmpty(book.getRefName())) {
            if (book.getRelation() == null) {
                return Optional.fromNullable(book.getPatientName()).or("");
            } else {
                return Optional.fromNullable(book.getRelation().getNickname()).or("");
            }
        } else {
            if ("本人".equals(book.getRefType())) {
                if (book.getRelation() == null) {
                    return Optional.fromNullable(book.getRefName())
                            .or(book.getPatientName());
                } else {
                    return Optional.fromNullable(book.getRelation().getNickname()).or("");
                }
            } else {
                return book.getRefName();
            }
        }
    }

    /**
     * Prefers the patient phone, then the fixed phone; returns null when the relation is null or
     * both numbers are empty.
     */
    public static String getRelationTel(final Relation relation) {
        if(relation == null) {
            return null;
        }
        if(!TextUtils.isEmpty(relation.getPatientTel())) {
            return relation.getPatientTel();
        }
        if(!TextUtils.isEmpty(relation.getFixPhone())) {
            return relation.getFixPhone();
        }
        return null;
    }

    public static void showClinics(final Activity act, final String clinicId) {
        // Assumes a logged-in account; a null account would fail on the first getter.
        final User account = AccountHelper.getInstance().getAccount();

        final UMImage image;
        // Falls back to the bundled app image when the account has no photo URL.
        if (TextUtils.isEmpty(account.getPhoto())) {
            image = new UMImage(act, R.drawable.img_app);
        } else {
            image = new UMImage(act, account.getPhoto());
        }
        String title = new StringBuilder("[预约我的出诊时间] ").append(account.getRealname()).append(" - ").append("示例应用").toString();
        //医生预约信息分享使用time参数
        StringBuilder descriptionTag = new StringBuilder();
        // getTitle() is a 1-based index into doctorTitles, e.g. title 2 uses doctorTitles[1]; 0 or
        // any value beyond the array leaves the description empty.
        if (account.getTitle() > 0 && account.getTitle() <= AppConstants.doctorTitles.length) {
            descriptionTag.append(AppConstants.doctorTitles[account.getTitle() - 1]).append("   ");
        }
        String targetUrl1;

        // Both links share one timestamp, so they differ only in the source parameter.
        final long time = System.currentTimeMillis();
        CustomShareBoard.ShareContent shareContent1 = new CustomShareBoard.ShareContent();
        targetUrl1 = URLConstant.MOBILE_HOST + "/dentist/" + account.getUid() + "/clinic/" +clinicId + "?shareClinic=true&channel=APP_Share&source=Android_Wechat&tab=2&time=" + time + "&sharer=" + account.getUid();
        shareContent1.setTargetUrl(targetUrl1);
        shareContent1.setTitle(title);
        shareContent1.setShareImage(image);
        shareContent1.setShareContent(descriptionTag.toString());

        CustomShareBoard.ShareContent shareContent2 = new CustomShareBoard.ShareContent();
        shareContent2.setShareImage(image);
        String targetUrl2 = URLConstant.MOBILE_HOST + "/dentist/" + account.getUid() + "/clinic/" +clinicId + "?shareClinic=true&channel=APP_Share&source=Android_Timeline&tab=2&time=" + time + "&sharer=" + account.getUid();
        shareContent2.setTargetUrl(targetUrl2);
        shareContent2.setTitle(title);
        shareContent2.setShareContent(descriptionTag.toString());

        CustomShareBoard customShareBoard = new CustomShareBoard(act);
        customShareBoard.setWeiXinShareContent(shareContent1);
        customShareBoard.setCircleShareContent(shareContent2);
        customShareBoard.setPostListener(new CustomShareBoard.PostListener() {
            @Override
            public void post(SHARE_MEDIA media) {
                // Any medium other than WeChat or Timeline is tracked as "-".
                String platform = "-";
                if (SHARE_MEDIA.WEIXIN == media) {
                    platform = "wechat";
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE == media) {
                    platform = "timeline";
                }
                BlinkTracker.getInstance().track(BlinkFunction.share, BlinkAction.profile, platform, "-");
            }
        });

        // The board is anchored to the bottom of the activity's decor view, so the activity's
        // window must already exist.
        customShareBoard.showAtLocation(act.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
