package com.zenrovel.topden.easemob.applib;

/**
 * Covers text, image and audio only, while the notifier's digest labels list seven kinds.
 */
public enum EMMessageType {
    txt,//文字消息
    img,//图片消息
    audio//音频消息
}
