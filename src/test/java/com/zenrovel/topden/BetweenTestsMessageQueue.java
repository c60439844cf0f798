package com.zenrovel.topden;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.ShadowPicker;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * The tests' main looper queue (registered in robolectric.properties). A message that another thread
 * posts to the main looper while Robolectric sets up the next test, before that test has an
 * ActivityThread, is dropped: it is a late callback of a test that has ended (a request, image load
 * or chat send that finished after it). Robolectric runs what is queued then before it creates the
 * ActivityThread, so such a callback would touch the ended test's views without one and fail the new
 * test. Robolectric clears the queue between tests anyway; this closes the gap after that clearing.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false, shadowPicker = BetweenTestsMessageQueue.Picker.class)
public class BetweenTestsMessageQueue extends ShadowPausedMessageQueue {

    public static class Picker implements ShadowPicker<ShadowPausedMessageQueue> {
        @Override
        public Class<? extends ShadowPausedMessageQueue> pickShadowClass() {
            return BetweenTestsMessageQueue.class;
        }
    }

    @Implementation
    protected boolean enqueueMessage(Message msg, long when) {
        Looper main = Looper.getMainLooper();
        if (RuntimeEnvironment.getActivityThread() == null && main != null && !main.isCurrentThread()
                && msg.getTarget() != null && msg.getTarget().getLooper() == main) {
            return true;
        }
        return super.enqueueMessage(msg, when);
    }
}
