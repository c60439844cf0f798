/*
 * Android service that keeps sync requests keyed by handler class name and runs them one at a time
 * from a repeating timer. Callers use startSync and stopSync, which send intents that
 * onStartCommand turns into adds or removals; an intent with a stop_service extra cancels the
 * timer task instead. The scheduled SyncTimerTask walks a snapshot of the keys using the index
 * field and calls executeRequest for each key. executeRequest builds the handler by reflection and
 * passes it a logging SyncCallback. The request map, key list, index and timerTask fields are
 * package-visible because SyncTimerTask reads and changes them directly.
 */
package com.zenrovel.topden.task.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcelable;
import androidx.core.app.AppUtils;

import com.zenrovel.common.support.LogUtils;
import com.zenrovel.topden.MainApplication;
import com.zenrovel.topden.sal.NetThorHelper;
import com.zenrovel.topden.task.sync.handler.SyncHandler;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 同步数据
 */

public class SyncDataService extends Service {

    public static final int DEFAULT_VALUE = 0;
    private final Object lock = new Object();

    private Timer mTimer = new Timer();
    /**
     * The currently scheduled SyncTimerTask, or null when none is scheduled; a task that no longer
     * finds itself here cancels itself on its next run.
     */
    TimerTask timerTask;
    /**
     * Position in pendingKeys of the next request the timer will run; it is reset to 0 whenever
     * the snapshot is rebuilt.
     */
    int index = 0;
    /**
     * Snapshot of pendingRequests keys that SyncTimerTask walks in order; requests added after the
     * snapshot wait until it is rebuilt.
     */
    final List<String> pendingKeys = new LinkedList<>();
    /**
     * Requests keyed by the fully qualified name of their handler class, so at most one request
     * per handler class is pending.
     */
    final Map<String, SyncRequest> pendingRequests = new ConcurrentHashMap<>();
    private final Map<String, SyncHandler> handlers = new ConcurrentHashMap<>();

    /**
     * Sends the request to the service as a Parcelable extra under clazz; the request is stored
     * later, in onStartCommand.
     */
    public static void startSync(SyncRequest syncRequest) {
        Context context = MainApplication.getInstance().getApplication();
        Intent intent = new Intent();
        intent.putExtra("clazz", syncRequest);
        intent.setClass(context, SyncDataService.class);
        context.startService(intent);
    }

    /**
     * The tag is matched against pendingRequests keys, so only a handler class's fully qualified
     * name removes anything.
     */
    public static void stopSync(String tag) {
        Context context = MainApplication.getInstance().getApplication();
        Intent intent = new Intent();
        intent.putExtra("stop_tag", tag);
        intent.setClass(context, SyncDataService.class);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks NetThorHelper to cancel all its requests when the service is torn down.
        NetThorHelper.getInstance().cancelAllRequests();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When AppUtils.isNetworkAvailable returns false the intent is ignored, and START_NOT_STICKY keeps the system from
        // recreating the service.
        if (!AppUtils.isNetworkAvailable(this)) {
            return START_NOT_STICKY;
        }
        if (intent != null) {
            if (intent.hasExtra("clazz")) {
                Parcelable parcelable = intent.getParcelableExtra("clazz");
                if (parcelable instanceof SyncRequest) {
                    SyncRequest syncRequest = (SyncRequest) parcelable;
                    Class clazz = syncRequest.getSyncClazz();
                    String className = clazz.getName();
                    LogUtils.debug("addTask put:" + className);
                    // The first request for a handler class stays; a later one for the same class
                    // is dropped and does not replace its arg1 or params.
                    if (!pendingRequests.containsKey(className)) {
                        LogUtils.debug("addTask put success:" + className);
                        pendingRequests.put(className, syncRequest);
                    }
                    synchronized (this) {
                        synchronized (lock) {
                            // Only one timer task is scheduled at a time: the first run comes 15 s
                            // after scheduling, then every 15 s (15 * 1000 ms).
                            if (timerTask == null) {
                                timerTask = new SyncTimerTask(this);
                                mTimer.schedule(timerTask, 15 * 1000, 15 * 1000);
                            }
                        }
                    }
                }
            } else if (intent.hasExtra("stop_tag")) {
                String stop_key = intent.getStringExtra("stop_tag");
                if (this.pendingRequests.containsKey(stop_key)) {
                    this.pendingRequests.remove(stop_key);
                }
            } else if (intent.hasExtra("stop_service")) {
                // Cancelling the task and nulling the field under lock lets a later startSync
                // schedule a fresh task.
                synchronized (lock) {
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing for a null request. Otherwise it takes a handler from handlers if one is
     * present, or builds one through the class's public no-argument constructor. A class without
     * that constructor throws NoSuchMethodException, and a class that is not a SyncHandler throws
     * ClassCastException.
     */
    static void executeRequest(SyncDataService service, SyncRequest syncRequest) throws IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException {
        Objects.requireNonNull(service);
        if (syncRequest == null) {
            return;
        }
        Class clazz = syncRequest.getSyncClazz();
        SyncHandler handler = service.handlers.get(clazz.getName());
        if (handler == null) {
            handler = (SyncHandler) clazz.getConstructor().newInstance();
        }
        handler.setService(service);
        // The service is set before handle runs so the handler can use getService(), and each run
        // gets a new SyncCallback.
        handler.handle(new SyncCallback(service), syncRequest);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
