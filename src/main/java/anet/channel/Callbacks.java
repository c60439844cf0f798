/*
 * Nested listener interface that reports either success or an error code with a message.
 */
package anet.channel;

public interface Callbacks {
    public interface Listener {
        public void onSuccess();

        public void onError(int errorCode, String errMsg);
    }
}
