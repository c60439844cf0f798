// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.plugins;

import io.flutter.embedding.engine.FlutterEngine;

/** The Flutter tool generates this list of Dart-package plugins; the app uses none. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        // no plugins
    }
}
