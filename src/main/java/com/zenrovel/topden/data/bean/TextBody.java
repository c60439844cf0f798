/*
 * Message body that carries plain text. Both constructors give it the "txt" tag.
 */
package com.zenrovel.topden.data.bean;

/**
 * Text body: {"type":"txt","msg":"..."}.
 */
public class TextBody extends Body {

    private String msg;

    public TextBody() {
        type = "txt";
    }

    public TextBody(String msg) {
        // Chains to the no-argument constructor so the "txt" tag is set before msg is stored.
        this();
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
