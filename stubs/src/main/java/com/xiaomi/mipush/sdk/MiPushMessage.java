// Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not the real SDK: no push service runs here.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/** One push and the payload content the server put in it (the app reads JSON from it). */
public class MiPushMessage implements Serializable {
    private String content;

    public String getContent() {
        return content;
    }

    /** Sets the payload (the stand-in's input: what the push service would deliver). */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "content={" + content + "}";
    }
}
