// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Content held in a file: the local copy and, once uploaded (sender) or announced (receiver), the
 * remote URL on the server's file store ({host}/cdn/{key}).
 */
public abstract class FileMessageBody extends MessageBody {
    String fileName;
    String localUrl;
    String remoteUrl;

    FileMessageBody() {
    }

    FileMessageBody(File file) {
        if (file != null) {
            this.fileName = file.getName();
            this.localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    @Override
    void write(JSONObject out) throws JSONException {
        out.put("fileName", fileName);
        out.put("remoteUrl", remoteUrl);
        out.put("localUrl", localUrl);
    }

    static <T extends FileMessageBody> T readFile(T body, JSONObject in) {
        body.fileName = in.optString("fileName", null);
        body.remoteUrl = in.optString("remoteUrl", in.optString("url", null));
        body.localUrl = in.optString("localUrl", null);
        return body;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":" + fileName + "," + localUrl + "," + remoteUrl;
    }
}
