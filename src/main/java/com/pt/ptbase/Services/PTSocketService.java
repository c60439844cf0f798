/*
 * Keeps one WebSocket connection to a given URL open and forwards its open, message, close and
 * error events to a listener. initSocketClient builds the client and connects on a background
 * thread. A close or an error schedules heartBeatRunnable, which then runs every ten seconds on a
 * shared Handler; it reconnects a closed client and rebuilds a missing one. closeConnect cancels
 * the pending heartbeat and drops the client, so a later close event from that client no longer
 * restarts it.
 */
package com.pt.ptbase.Services;

import android.os.Handler;

import com.pt.ptbase.Utils.PTTools;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public class PTSocketService {

    public interface PTSockectListener{

        void onClose(int code, String reason, boolean remote);

        void onOpen();

        void onError(Exception ex);

        void onMessage(String message);
    }

    private String connectUrl;

    private static final long HEART_BEAT_RATE = 10 * 1000;  //每隔10秒进行一次对长连接的心跳检测

    /**
     * WebSocket客户端
     */
    public WebSocketClient client;
    /**
     * Static, so every instance posts to the same Handler, which is bound to the Looper of the
     * thread that first loads this class; heartbeats run on that thread.
     */
    private static Handler mHandler = new Handler();
    private PTSockectListener sockectListener;

    /**
     * Delay in milliseconds before the first heartbeat after a close or error.
     */
    private static final long CLOSE_RECON_TIME = 100;

    private static final int GRAY_SERVICE_ID = 1001;

    private static final String TAG = "PTSocketService";


    /**
     * 初始化websocket连接
     */
    public void initSocketClient(String wsUrl, PTSockectListener sockectListener) {
        // Calling this again replaces the client and the listener without closing the old client;
        // the old client's later onClose no longer schedules the heartbeat, because it is no
        // longer the current client.
        this.sockectListener = sockectListener;
        this.connectUrl = wsUrl;
        URI uri = URI.create(wsUrl);
        client = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                PTTools.loge(TAG, "WebSocket 连接成功");
                if(PTSocketService.this.sockectListener != null){
                    PTSocketService.this.sockectListener.onOpen();
                }
            }

            @Override
            public void onMessage(String message) {
                PTTools.loge(TAG, "PTSocketService收到的消息：" + message);
                if(PTSocketService.this.sockectListener != null){
                    PTSocketService.this.sockectListener.onMessage(message);
                }
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                PTTools.loge(TAG, "onClose() 连接断开_reason：" + reason);
                //重新开始心跳检测，由心跳检测负责重连
                if (PTSocketService.this.client == this) {
                    mHandler.removeCallbacks(heartBeatRunnable);
                    mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);
                }
                if(PTSocketService.this.sockectListener != null){
                    PTSocketService.this.sockectListener.onClose(code, reason, remote);
                }
            }

            @Override
            public void onError(Exception ex) {
                PTTools.loge(TAG, "onError() 连接出错：" + ex.getMessage());
                //重连
                mHandler.removeCallbacks(heartBeatRunnable);
                mHandler.postDelayed(heartBeatRunnable, CLOSE_RECON_TIME);
                if(PTSocketService.this.sockectListener != null){
                    PTSocketService.this.sockectListener.onError(ex);
                }
            }
        };

        // connectBlocking waits for the handshake, so it runs on a new thread instead of the
        // caller's.
        connect();
    }


    /**
     * 开启重连
     */
    private void reconnectWs() {
        // Drops any heartbeat already queued. When this is called from the heartbeat itself, that
        // run posts itself again afterwards, so the ten-second cycle goes on.
        mHandler.removeCallbacks(heartBeatRunnable);
        // The client is copied to a local variable before the thread starts, so closeConnect
        // setting the field to null later does not affect this reconnect.
        final WebSocketClient reconnectClient = client;
        if (reconnectClient == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    PTTools.loge(TAG, "开启重连");
                    reconnectClient.reconnectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 连接websocket
     */
    private void connect() {
        new Thread() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 发送消息
     */
    public void sendMsg(String msg) {
        if (null != client) {
            PTTools.loge(TAG, "发送的消息：" + msg);
            try {
                // send throws if the connection is not open; the exception is caught and printed,
                // so the message is lost and the caller is not told.
                client.send(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 关闭连接
     */
    public void closeConnect() {
        mHandler.removeCallbacks(heartBeatRunnable);
        try {
            if (null != client) {
                client.close();
            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // The field is cleared even when close throws, so no later heartbeat can find this
            // client.
            client = null;
        }
    }


    /**
     * 开启websocket心跳检测
     */
    private Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            // For example, after an error at time 0 the first check runs at 100 ms. If the client
            // is closed then, reconnectBlocking starts on a new thread and the next check runs at
            // about 10.1 s. An open or still-connecting client is only logged.
            if (client != null) {
                if (client.isClosed()) {
                    reconnectWs();
                    PTTools.loge(TAG, "心跳包检测WebSocket连接状态：已关闭");
                } else if (client.isOpen()) {
                    PTTools.loge(TAG, "心跳包检测WebSocket连接状态：已连接");
                } else {
                    PTTools.loge(TAG, "心跳包检测WebSocket连接状态：已断开");
                }
            } else {
                //如果client已为空，重新初始化连接
                initSocketClient(connectUrl, sockectListener);
                PTTools.loge(TAG, "心跳包检测WebSocket连接状态：client已为空，重新初始化连接");
            }
            //每隔一定的时间，对长连接进行一次心跳检测
            mHandler.postDelayed(this, HEART_BEAT_RATE);
        }
    };

}
