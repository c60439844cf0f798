// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Carries the engine's channels. No Dart entry point runs, so no handler is ever called from the Dart side. */
public class DartExecutor implements BinaryMessenger {

    /** Which Dart function starts the app. */
    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }

    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
    }

    /** No Dart code runs here, so nothing on the Dart side implements the method. */
    @Override
    public void sendToDart(String channel, MethodCall call, MethodChannel.Result result) {
        if (result != null) {
            result.notImplemented();
        }
    }
}
