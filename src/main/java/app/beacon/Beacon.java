/*
 * Runs periodic data collection on one dedicated HandlerThread and hands the results to registered
 * listeners. Public calls only post messages; MessageHandler then performs the work one message at
 * a time on the daemon looper, so the listener lists, the state flag and the collector are touched
 * from that thread. Start leads to a delayed-collect message, which queues an immediate collect
 * and reschedules itself after intervalMillis, forming a repeating cycle. Exceptions thrown by any
 * step are logged and swallowed, so one failure does not stop later messages.
 */
package app.beacon;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Beacon {

    /**
     * Plain ArrayLists with no locking: they are only added to, removed from and iterated inside
     * handler steps on the daemon thread.
     */
    private final List<RecordsListener> recordsListeners = new ArrayList<>();
    private final List<EventListener> eventListeners = new ArrayList<>();
    private final String appId;
    private final String secret;
    private final Map<String, String> params;
    /**
     * Set to RUNNING by handleStart and never reset in this class.
     */
    private int state = UNSTARTED;
    private final HandlerThread daemonThread;
    private Handler handler;
    private final DataCollector collector;
    private long intervalMillis;

    private Beacon(Builder builder) {
        appId = builder.appId;
        secret = builder.secret;
        params = builder.params;
        intervalMillis = builder.intervalMillis;
        // The thread is started here, so each built Beacon owns a running looper thread before
        // start is called.
        collector = new DataCollector(this);
        daemonThread = new HandlerThread("Beacon Daemon");
        daemonThread.start();
        // getLooper waits until the new thread has prepared its looper, so the handler is always
        // bound to a live queue.
        handler = new MessageHandler(daemonThread.getLooper());
    }

    public void start(Context context) {
        // Only skips once a start message has already been processed; two quick calls both post
        // MSG_START, and handleCollect later drops the extra cycle.
        if (state == RUNNING) {
            return;
        }
        Message message = Message.obtain();
        message.what = MSG_START;
        message.obj = context;
        handler.sendMessage(message);
    }

    /**
     * Events go through the same queue as listener registration, so a listener added earlier from
     * the same thread is in place before the event is delivered.
     */
    void postEvent(Event2 e) {
        Message message = Message.obtain();
        message.what = MSG_EVENT;
        message.obj = e;
        handler.sendMessage(message);
    }

    public void addEventListener(EventListener eventListener) {
        Message message = Message.obtain();
        message.what = MSG_ADD_EVENT_LISTENER;
        message.obj = eventListener;
        handler.sendMessage(message);
    }

    public void addRecordsListener(RecordsListener listener) {
        Message message = Message.obtain();
        message.what = MSG_ADD_RECORDS_LISTENER;
        message.obj = listener;
        handler.sendMessage(message);
    }

    private final class MessageHandler extends Handler {
        MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case MSG_START: {
                        Context context = (Context) msg.obj;
                        Beacon.handleStart(Beacon.this, context);
                    }
                    break;
                    case MSG_DELAY_COLLECT: {
                        Context context = (Context) msg.obj;
                        Beacon.handleCollect(Beacon.this, context);
                    }
                    break;
                    case MSG_COLLECT: {
                        Context context = (Context) msg.obj;
                        Beacon.collectAndNotify(Beacon.this, context);
                    }
                    break;
                    case MSG_EVENT: {
                        Event2 e = (Event2) msg.obj;
                        Beacon.notifyEventListeners(Beacon.this, e);
                    }
                    break;
                    case MSG_ADD_EVENT_LISTENER: {
                        EventListener listener = (EventListener) msg.obj;
                        Beacon.handleAddEventListener(Beacon.this, listener);
                    }
                    break;
                    case MSG_ADD_RECORDS_LISTENER: {
                        RecordsListener listener = (RecordsListener) msg.obj;
                        Beacon.handleAddRecordsListener(Beacon.this, listener);
                    }
                    break;
                    case MSG_REMOVE_RECORDS_LISTENER: {
                        RecordsListener listener = (RecordsListener) msg.obj;
                        Beacon.handleRemoveRecordsListener(Beacon.this, listener);
                    }
                    break;
                    case MSG_RESTART: {
                        Beacon.recreateHandler(Beacon.this);
                    }
                    break;
                }
            } catch (Exception e) {
                Log.i("beacon", e.getMessage(), e);
            }
        }
    }

    private static final int MSG_START = 0;
    private static final int MSG_COLLECT = 1;
    private static final int MSG_DELAY_COLLECT = 2;
    private static final int MSG_RESTART = 3;
    private static final int MSG_ADD_RECORDS_LISTENER = 4;
    private static final int MSG_REMOVE_RECORDS_LISTENER = 5;
    private static final int MSG_ADD_EVENT_LISTENER = 6;
    private static final int MSG_EVENT = 7;

    /**
     * Only needs to differ from RUNNING.
     */
    private static final int UNSTARTED = 0xFF;
    private static final int RUNNING = 1;

    public static final class Event2 {
        public final String name;
        public final String value;

        Event2(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public static final class Record2 {
        public final String key;
        public final String value;

        public Record2(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public static final class Builder {
        String appId;
        String secret;
        Map<String, String> params = new HashMap<>();
        /**
         * Default is 300000 ms, five minutes.
         */
        long intervalMillis = 5 * 60 * 1000;

        public Builder setAppId(String appId) {
            // A null argument throws here; an unset appId stays null and reaches the collector as
            // null.
            this.appId = appId.trim();
            return this;
        }

        public Builder setSecret(String secret) {
            this.secret = secret.trim();
            return this;
        }

        public Beacon build() {
            return new Beacon(this);
        }

        public Builder putAllParams(Map<String, String> params) {
            this.params.putAll(params);
            return this;
        }

        public Builder setIntervalMillis(long intervalMillis) {
            // Values below one minute are raised to it, e.g. 30000 becomes 60000, so collection
            // never repeats faster than once a minute.
            if (intervalMillis < 60000L) {
                this.intervalMillis = 60000L;
            } else {
                this.intervalMillis = intervalMillis;
            }
            return this;
        }
    }

    public interface RecordsListener {
        void onRecords(List<Record2> record);
    }

    public interface EventListener {
        void onEvent(Event2 event);
    }

    static void handleStart(Beacon his, Context ctx) {
        Message message = Message.obtain();
        message.what = MSG_DELAY_COLLECT;
        message.obj = ctx;
        // Sent with no delay, so the first collection follows right after start.
        his.handler.sendMessage(message);
        his.state = RUNNING;
    }

    static void handleCollect(Beacon his, Context context) {
        // Drops any other pending delayed-collect so only one cycle survives; e.g. two starts
        // queue two immediate MSG_DELAY_COLLECT messages, and the first one handled removes the
        // second.
        if (his.handler.hasMessages(MSG_DELAY_COLLECT)) {
            his.handler.removeMessages(MSG_DELAY_COLLECT);
        }
        Message message = Message.obtain();
        message.what = MSG_COLLECT;
        message.obj = context;
        // Collection is queued as its own message rather than run inline, letting listener and
        // event messages already waiting be handled before it.
        his.handler.sendMessage(message);

        Message next = Message.obtain();
        next.what = MSG_DELAY_COLLECT;
        next.obj = context;
        // Rescheduling after queueing the collect keeps the period measured from this step, not
        // from when collection finishes.
        his.handler.sendMessageDelayed(next, his.intervalMillis);
    }

    static void collectAndNotify(Beacon his, Context context) {
        his.collector.collect(context, his.appId, his.secret, his.params);
        // The same list instance is passed to every records listener, on the daemon thread.
        List<Record2> records = his.collector.getRecords();
        for (RecordsListener listener : his.recordsListeners) {
            listener.onRecords(records);
        }
    }

    static void handleAddRecordsListener(Beacon his, RecordsListener listener) {
        his.recordsListeners.add(listener);
    }

    static void handleRemoveRecordsListener(Beacon his, RecordsListener listener) {
        his.recordsListeners.remove(listener);
    }

    static void notifyEventListeners(Beacon his, Event2 e) {
        for (EventListener listener : his.eventListeners) {
            listener.onEvent(e);
        }
    }

    static void handleAddEventListener(Beacon his, EventListener listener) {
        his.eventListeners.add(listener);
    }

    static void recreateHandler(Beacon his) {
        // quitSafely lets messages already due run and drops later ones, then a new MessageHandler
        // is built on the same daemon looper and replaces the field.
        his.handler.getLooper().quitSafely();
        his.handler = his.new MessageHandler(his.daemonThread.getLooper());
    }
}
