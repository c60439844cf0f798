// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.engine.renderer;

/** Told when Flutter UI starts or stops being shown (never here: nothing is rendered). */
public interface FlutterUiDisplayListener {
    void onFlutterUiDisplayed();

    void onFlutterUiNoLongerDisplayed();
}
