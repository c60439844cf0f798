package com.zenrovel.topden.data.bean;

/**
 * The notice service's contact answer: code "0" on success, data.tel the service phone.
 */
public class PhoneBean {
    private String code;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String tel;

        public String getTel() {
            return tel;
        }
    }
}
