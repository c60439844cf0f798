// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.plugin.common;

/**
 * The link between the platform side and the (absent) Dart side, by channel name. Method calls
 * sent to Dart find no Dart code and answer notImplemented; no call comes from the Dart side.
 */
public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void sendToDart(String channel, MethodCall call, MethodChannel.Result result);
}
