// Stand-in for the network SDK's logger (anet.channel): writes to android.util.Log.
package anet.channel.util;

import android.util.Log;

public class AwcnLogger {

    public static void error(String tag, String msg, String seq, Throwable e) {
        Log.e(tag, "[seq:" + seq + "]" + msg, e);
    }

    /**
     * kvs are key, value pairs appended to the message.
     */
    public static void info(String tag, String msg, String seq, Object... kvs) {
        StringBuilder sb = new StringBuilder();
        sb.append("[seq:").append(seq).append("]").append(msg);
        for (int i = 0; kvs != null && i + 1 < kvs.length; i += 2) {
            sb.append(' ').append(kvs[i]).append('=').append(kvs[i + 1]);
        }
        Log.i(tag, sb.toString());
    }
}
