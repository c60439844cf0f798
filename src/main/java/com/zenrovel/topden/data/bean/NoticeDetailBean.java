package com.zenrovel.topden.data.bean;

/**
 * The notice service's notice detail: code 0 on success, the notice's HTML in data.content.
 */
public class NoticeDetailBean {
    private int code;
    private Detail data;

    public int getCode() {
        return code;
    }

    public Detail getData() {
        return data;
    }

    public static class Detail {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
