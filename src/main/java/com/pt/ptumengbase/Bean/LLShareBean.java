/*
 * Carries what one share needs: PTShareUtils.share reads it to build either a link card or an
 * image-only share, and the default album action saves its decoded image.
 */
package com.pt.ptumengbase.Bean;

import android.graphics.Bitmap;

/**
 * 分享内容：shareType 0 分享链接卡片，其它值只分享图片
 */
public class LLShareBean {
    private int shareType;
    private String shareTitle;
    private String shareContent;
    /**
     * Used as the share image only when shareImg is null.
     */
    private String shareImgUrl;
    /**
     * Read only when shareType is 0, as the target of the link card.
     */
    private String shareLinkUrl;
    /**
     * 解码后的分享图片（shareImgUrl 为 base64 时），不参与 json
     */
    private transient Bitmap shareImg;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareLinkUrl() {
        return shareLinkUrl;
    }

    public void setShareLinkUrl(String shareLinkUrl) {
        this.shareLinkUrl = shareLinkUrl;
    }

    public Bitmap getShareImg() {
        return shareImg;
    }

    public void setShareImg(Bitmap shareImg) {
        this.shareImg = shareImg;
    }
}
