/*
 * In-process message bus keyed by an int command. A Receiver wraps an IReceiver and registers
 * itself per command in a shared static map. send takes a snapshot of the receivers for a command
 * and delivers to them on the main looper. All map access is synchronized on the map, so register,
 * unregister and send can be called from any thread.
 */
package com.pt.ptbase.Utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 进程内的本地广播：按命令字注册接收者，send 后在主线程回调 IReceiver.onReceive
 */
public class LocalCenter {

    private static final Map<Integer, List<Receiver>> receivers = new HashMap<>();
    /**
     * Bound to the main looper, so onReceive always runs on the main thread, whichever thread
     * calls send.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface IReceiver {
        void onReceive(Receiver receiver, Msg msg);
    }

    public static class Msg {
        public int cmd;
        public int arg;
        public Object data;

        public Msg(int cmd, int arg, Object data) {
            this.cmd = cmd;
            this.arg = arg;
            this.data = data;
        }
    }

    public static class Receiver {
        private final IReceiver owner;

        public Receiver(IReceiver owner) {
            this.owner = owner;
        }

        public Receiver register(int cmd) {
            synchronized (receivers) {
                List<Receiver> list = receivers.get(cmd);
                if (list == null) {
                    list = new ArrayList<>();
                    receivers.put(cmd, list);
                }
                // Registering twice for the same command has no effect, so a receiver gets each
                // message at most once per command.
                if (!list.contains(this)) {
                    list.add(this);
                }
            }
            return this;
        }

        public Receiver unregister(int cmd) {
            synchronized (receivers) {
                List<Receiver> list = receivers.get(cmd);
                if (list != null) {
                    list.remove(this);
                    if (list.isEmpty()) {
                        // Empty lists are removed, so send finds null for a command with no
                        // receivers.
                        receivers.remove(cmd);
                    }
                }
            }
            return this;
        }
    }

    /**
     * Every receiver registered for cmd gets the message on the main thread.
     */
    public static void send(int cmd, int arg, Object data) {
        final Msg msg = new Msg(cmd, arg, data);
        final List<Receiver> targets;
        synchronized (receivers) {
            List<Receiver> list = receivers.get(cmd);
            // With no receivers, nothing is posted.
            if (list == null) {
                return;
            }
            // Copied under the lock, so register or unregister calls made later, including from
            // inside onReceive, do not change this delivery.
            targets = new ArrayList<>(list);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Receiver r : targets) {
                    r.owner.onReceive(r, msg);
                }
            }
        });
    }
}
