// Stand-in for the network SDK's error text formatter (anet.channel).
package anet.channel.util;

public class ErrorFormatter {

    public static String formatErrorMessage(int errorCode, String extra) {
        return "ERR" + errorCode + (extra == null ? "" : ":" + extra);
    }
}
