// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** Text content. */
public class TextMessageBody extends MessageBody {
    private final String message;

    public TextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    void write(JSONObject out) throws JSONException {
        out.put("text", message);
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
