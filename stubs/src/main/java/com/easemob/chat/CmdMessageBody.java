// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** A command ("pass-through") message: only an action name, never shown in a conversation. */
public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }

    @Override
    void write(JSONObject out) throws JSONException {
        out.put("action", action);
    }

    @Override
    public String toString() {
        return "cmd:\"" + action + "\"";
    }
}
