// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.engine.systemchannels;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

/** The "flutter/navigation" channel. The initial route, set directly or over the channel, is kept here. */
public class NavigationChannel {
    public final MethodChannel channel;
    private volatile String initialRoute = "/";

    public NavigationChannel(DartExecutor dartExecutor) {
        this.channel = new MethodChannel(dartExecutor, "flutter/navigation") {
            @Override
            public void invokeMethod(String method, Object arguments, Result callback) {
                if ("setInitialRoute".equals(method)) {
                    initialRoute = arguments == null ? null : String.valueOf(arguments);
                }
                super.invokeMethod(method, arguments, callback);
            }
        };
    }

    public void setInitialRoute(String route) {
        channel.invokeMethod("setInitialRoute", route);
    }

    public String getInitialRoute() {
        return initialRoute;
    }

    public void pushRoute(String route) {
        channel.invokeMethod("pushRoute", route);
    }

    public void popRoute() {
        channel.invokeMethod("popRoute", null);
    }
}
