package com.zenrovel.topden.data.bean;

import java.util.List;

/**
 * The notice service's notice list: code 0 on success. A notice of type "1" is shown from its
 * detail by id, any other from its url.
 */
public class NoticeListBean {
    private int code;
    private List<Notice> data;

    public int getCode() {
        return code;
    }

    public List<Notice> getData() {
        return data;
    }

    public static class Notice {
        private long id;
        private String title;
        private String url;
        private String type;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getType() {
            return type;
        }
    }
}
