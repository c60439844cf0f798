// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.android;

import android.content.Context;

/** A render surface for FlutterView; nothing is drawn on it here. */
public class FlutterImageView extends android.view.View {
    public FlutterImageView(Context context) {
        super(context);
    }
}
