/*
 * Bottom popup offering two share targets through the Umeng share library. A caller fills one
 * ShareContent per target, through the setters or through setShareTopic, then shows the popup.
 * Tapping a target turns its content into a UMWeb and starts a ShareAction, and every tap
 * dismisses the board. A successful result reaches the PostListener; an error shows a toast, and
 * start and cancel do nothing.
 */
package com.zenrovel.topden.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.zenrovel.topden.R;
import com.zenrovel.topden.data.bean.DentistTopic;
import com.zenrovel.topden.sal.commom.URLConstant;
import com.zenrovel.topden.utils.CustomToast;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Bottom share board with the two WeChat targets: chat (WEIXIN) and timeline (WEIXIN_CIRCLE).
 * Each target shares its own ShareContent as a web page; the post listener hears of the target
 * once the share has gone out.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

    /**
     * Told which target a share went to, after it succeeded.
     */
    public interface PostListener {
        void post(SHARE_MEDIA media);
    }

    /**
     * What one target shares: a link with its title, text and image.
     */
    public static class ShareContent {
        private String targetUrl;
        private String title;
        private String shareContent;
        /**
         * Optional: share sets a thumbnail only when this is non-null.
         */
        private UMImage shareImage;

        public void setTargetUrl(String targetUrl) {
            this.targetUrl = targetUrl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public void setShareImage(UMImage shareImage) {
            this.shareImage = shareImage;
        }
    }

    /**
     * Used to start the ShareAction and to show the error toast from its callback.
     */
    private final Activity activity;
    /**
     * Either may stay null; tapping that target then only dismisses the board.
     */
    private ShareContent weiXinShareContent;
    private ShareContent circleShareContent;
    private PostListener postListener;

    public CustomShareBoard(Activity activity) {
        super(activity);
        this.activity = activity;
        // No parent is passed, so the layout root's size attributes are not applied; the width and
        // height set below decide the popup size.
        View rootView = LayoutInflater.from(activity).inflate(R.layout.custom_share_board, null);
        rootView.findViewById(R.id.share_wechat).setOnClickListener(this);
        rootView.findViewById(R.id.share_wechat_circle).setOnClickListener(this);
        rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Color 0 is fully transparent, so the inflated layout draws all the visible background.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
    }

    public void setWeiXinShareContent(ShareContent content) {
        this.weiXinShareContent = content;
    }

    public void setCircleShareContent(ShareContent content) {
        this.circleShareContent = content;
    }

    public void setPostListener(PostListener postListener) {
        this.postListener = postListener;
    }

    /**
     * Both targets share the topic's page. The title is the first 20 characters of the content,
     * the image the first of the topic's semicolon-separated images (the logo when it has none),
     * and the chat text names the author, or "匿名" for an anonymous topic or a missing author.
     */
    public void setShareTopic(Activity activity, DentistTopic topic) {
        // The link is the topic's share page under MOBILE_HOST with fixed channel and source query
        // values.
        String url = URLConstant.MOBILE_HOST + "/discuss/share/" + topic.getId() + "?channel=APP_Share&source=Android_Wechat";
        String content = topic.getContent() == null ? "" : topic.getContent();
        // Example: 35 characters of content give their first 20 as the title; null content gives
        // an empty title.
        String title = content.length() > 20 ? content.substring(0, 20) : content;
        UMImage image;
        if (!TextUtils.isEmpty(topic.getImage())) {
            // Only the first entry is used: an image value "a.jpg;b.jpg" gives a.jpg.
            image = new UMImage(activity, topic.getImage().split(";")[0]);
        } else {
            image = new UMImage(activity, URLConstant.QINIU_IMG_URL + "/yayizhuli_logo.png");
        }
        String author;
        // The null checks come first so the Boolean is unboxed only when non-null; a null
        // anonymous flag or a missing dentist counts as anonymous.
        if (topic.getAnonymous() == null || topic.getDentist() == null || topic.getAnonymous()) {
            author = "匿名";
        } else {
            author = topic.getDentist().getRealname();
        }

        ShareContent wechat = new ShareContent();
        wechat.setTargetUrl(url);
        wechat.setTitle(title);
        wechat.setShareImage(image);
        wechat.setShareContent(activity.getResources().getString(R.string.topic_detail_share_content, author));

        ShareContent circle = new ShareContent();
        circle.setTargetUrl(url);
        circle.setTitle(title);
        circle.setShareImage(image);
        // The timeline description is the bare author, or null when the topic has no dentist,
        // while the link, title and image stay the same.
        circle.setShareContent(topic.getDentist() == null ? null : author);

        setWeiXinShareContent(wechat);
        setCircleShareContent(circle);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_wechat) {
            share(SHARE_MEDIA.WEIXIN, weiXinShareContent);
        } else if (id == R.id.share_wechat_circle) {
            share(SHARE_MEDIA.WEIXIN_CIRCLE, circleShareContent);
        }
        // Runs for every button, including cancel and a target whose content is null.
        dismiss();
    }

    private void share(final SHARE_MEDIA media, ShareContent content) {
        if (content == null) {
            return;
        }
        UMWeb web = new UMWeb(content.targetUrl);
        web.setTitle(content.title);
        web.setDescription(content.shareContent);
        if (content.shareImage != null) {
            web.setThumb(content.shareImage);
        }
        new ShareAction(activity)
                .setPlatform(media)
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        // postListener is read when the result arrives, so a listener set after
                        // the share started is still called.
                        if (postListener != null) {
                            postListener.post(platform);
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        // The toast shows a fixed prefix followed by the exception's message.
                        CustomToast.show(activity, "分享失败:" + t.getMessage(), CustomToast.LENGTH_SHORT);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                    }
                })
                .share();
    }
}
