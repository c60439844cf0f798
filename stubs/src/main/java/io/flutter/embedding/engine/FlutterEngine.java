// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;
import io.flutter.plugins.GeneratedPluginRegistrant;

/** An engine: its Dart executor (the channels) and the navigation channel. No Dart code runs. */
public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);

    /** The last three middle arguments (VM arguments and engine internals) are not used here. */
    public FlutterEngine(Context context, String[] dartVmArgs, Object flutterLoader, Object flutterJni,
                         boolean automaticallyRegisterPlugins) {
        if (automaticallyRegisterPlugins) {
            GeneratedPluginRegistrant.registerWith(this);
        }
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    public void destroy() {
    }
}
