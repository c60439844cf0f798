package com.zenrovel.topden.data.bean;

import java.util.List;

/**
 * The notice service's ad list (code 0 on success), interleaved into the topic list.
 */
public class AdListBean {
    private int code;
    private List<Ad> data;

    public int getCode() {
        return code;
    }

    public List<Ad> getData() {
        return data;
    }

    public static class Ad {
        private String title;
        private String imageUrl;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getUrl() {
            return url;
        }
    }
}
