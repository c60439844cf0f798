/*
 * Mirrors a response envelope of a status code, a message, a server time and a data payload.
 * DataBean holds one share binding record with its ids and timestamps as strings, and its nested
 * ShareBean holds the title, introduction and image of the shared item. No member does more than
 * read or write one field.
 */
package com.zenrovel.topden.data.bean;

public class BindShareBean {

    private int code;
    private DataBean data;
    private String msg;
    /**
     * A 32-bit int, so values above about 2.1 billion do not fit.
     */
    private int serverTime;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public static class DataBean {

        /**
         * article_id and dentist_id are strings while id is an int, so compare them as text, not
         * as numbers.
         */
        private String article_id;
        private String created_at;
        private String dentist_id;
        private int id;
        /**
         * Stays null until setShare is called; check it before reading title or image.
         */
        private ShareBean share;
        /**
         * Kept as text; nothing here parses it into a count.
         */
        private String times;
        private String updated_at;

        public String getArticle_id() {
            return article_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getDentist_id() {
            return dentist_id;
        }

        public int getId() {
            return id;
        }

        public ShareBean getShare() {
            return share;
        }

        public String getTimes() {
            return times;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public void setArticle_id(String article_id) {
            this.article_id = article_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setDentist_id(String dentist_id) {
            this.dentist_id = dentist_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }

        public void setTimes(String times) {
            this.times = times;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        /**
         * Three independent strings, each null until set.
         */
        public static class ShareBean {

            private String image;
            private String introduce;
            private String title;

            public String getImage() {
                return image;
            }

            public String getIntroduce() {
                return introduce;
            }

            public String getTitle() {
                return title;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setIntroduce(String introduce) {
                this.introduce = introduce;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
