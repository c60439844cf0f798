/*
 * Bridges a Flutter MethodChannel to actions held by a PTShakeHandService. registerWith must come
 * first: it stores the activity, creates the service, and opens the channel, and addFlutterMethod
 * and callFlutter rely on these. A call from Dart is looked up by method name. The plugin stores
 * its pending Result under a generated key and passes that key and JSON arguments to the action.
 * The action replies through the service listener, which calls returnToFlutter with that key to
 * answer Dart once. callFlutter goes the other way, invoking Dart and forwarding the reply to a
 * PTPluginResultListener.
 */
package com.pt.ptflutterbase.Plugins;

import android.app.Activity;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.pt.ptbase.Services.PTShakeHandService;
import com.pt.ptbase.Utils.PTTools;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class PTBasePlugin {
    public interface PTPluginResultListener {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);
    }

    /**
     * Dart must open a channel with exactly this name to reach the handler.
     */
    private static final String channelName = "example.app.read/native_get";
    MethodChannel methodChannel;

    private PTShakeHandService shakeHandService = null;

    private Handler handler = new Handler();
    public Activity currentActivity;

    /**
     * Pending replies to Dart, keyed by the callback string handed to each action; entries are
     * removed after they are answered.
     */
    private final Map<String, PTPluginResultListener> resultCallBack = new HashMap<>();

    /**
     * The action name must equal the Dart method name, since incoming calls are looked up by
     * call.method.
     */
    public void addFlutterMethod(String action, PTShakeHandService.PTBaseCallAppInterface appInterface) {
        shakeHandService.addPTBaseCallAppAction(action, appInterface);
    }

    public void callFlutter(String method, String action, PTPluginResultListener listener) {
        methodChannel.invokeMethod(method, action,
                new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        if (listener != null) {
                            listener.success(result);
                        }
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        if (listener != null) {
                            listener.error(errorCode, errorMessage, errorDetails);
                        }
                    }

                    @Override
                    public void notImplemented() {
                        // A missing Dart handler is reported to the listener as an error with code
                        // "-1".
                        if (listener != null) {
                            listener.error("-1", "error", null);
                        }
                    }
                });
    }


    protected void initFlutterActions() {
        // The service reports action results through this listener, so its callbacks complete
        // pending Dart calls.
        shakeHandService = new PTShakeHandService(currentActivity, new PTShakeHandService.ReturnToHandListener() {
            @Override
            public void returnToHand(String callBack, String jsonData) {
                returnToFlutter(callBack, jsonData);
            }
        });
    }

    public void registerWith(@NonNull FlutterEngine flutterEngine, Activity activity) {
        currentActivity = activity;

        initFlutterActions();

        methodChannel = new MethodChannel(flutterEngine.getDartExecutor().getBinaryMessenger(),
                channelName);

        methodChannel.setMethodCallHandler(
                new MethodChannel.MethodCallHandler() {
                    @Override
                    public void onMethodCall(MethodCall call, @NonNull MethodChannel.Result result) {

                        // The lookup and the action run on the thread whose looper the handler was
                        // created on, not on the channel callback directly.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                PTShakeHandService.PTBaseCallAppInterface callAppInterface = shakeHandService.getActionMap().get(call.method);

                                if (callAppInterface != null) {
                                    PTTools.loge("PTFlutter", call.method + " >>>> " + PTTools.toJson(call.arguments));
                                    // Builds a numeric key from a random double, for example
                                    // 0.42317 * 100000 = 42317.0, which becomes "42317".
                                    String callback = (int) (Math.random() * 100000) + "";
                                    resultCallBack.put(callback, new PTPluginResultListener() {
                                        @Override
                                        public void success(Object o) {
                                            // A null result is sent to Dart as null; any other
                                            // result is passed through PTTools.toJson first.
                                            String resultJson = null;
                                            if (o != null) {
                                                resultJson = PTTools.toJson(o);
                                            }
                                            result.success(resultJson);
                                        }

                                        @Override
                                        public void error(String errorCode, String errorMessage, Object errorDetails) {
                                            result.error(errorCode, errorMessage, errorDetails);
                                        }
                                    });
                                    callAppInterface.callApp(callback, PTTools.toJson(call.arguments));
                                } else {
                                    // Unregistered methods get a null success rather than
                                    // notImplemented, so Dart sees no error.
                                    result.success(null);
                                }
                            }
                        });
                    }
                });
    }

    public void returnToFlutter(String callback, String jsonData) {
        PTPluginResultListener pluginResultListener = resultCallBack.get(callback);
        // Keys with no pending entry, including ones already answered, are ignored, so each Dart
        // call gets at most one reply here.
        if (pluginResultListener != null) {
            pluginResultListener.success(jsonData);
            resultCallBack.remove(callback);
        }
    }
}
