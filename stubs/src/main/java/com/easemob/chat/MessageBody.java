// Stand-in for the Easemob IM SDK (com.easemob), not the real SDK: only the members the app calls.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

/** The content of an EMMessage. Each kind writes itself to JSON for the relay and the local store. */
public abstract class MessageBody {

    abstract void write(JSONObject out) throws JSONException;

    static MessageBody read(EMMessage.Type type, JSONObject in) {
        if (in == null) {
            in = new JSONObject();
        }
        switch (type) {
            case TXT:
                return new TextMessageBody(in.optString("text", in.optString("msg", "")));
            case CMD:
                return new CmdMessageBody(in.optString("action", ""));
            case IMAGE:
                return FileMessageBody.readFile(new ImageMessageBody(), in);
            case VOICE:
                VoiceMessageBody voice = FileMessageBody.readFile(new VoiceMessageBody(), in);
                voice.length = in.optInt("length", 0);
                return voice;
            default:
                return FileMessageBody.readFile(new NormalFileMessageBody(), in);
        }
    }
}
