// Stand-in for the Flutter Android embedding (io.flutter), not the real engine: no Dart VM runs; only the members the app calls.
package io.flutter.embedding.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.renderer.FlutterUiDisplayListener;

/** Shows an engine's UI on a render surface. No frame is ever rendered, so first-frame listeners are not kept. */
public class FlutterView extends FrameLayout {
    public FlutterView(Context context) {
        this(context, (AttributeSet) null);
    }

    public FlutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addView(new FlutterSurfaceView(context));
    }

    public FlutterView(Context context, FlutterSurfaceView surfaceView) {
        super(context);
        addView(surfaceView);
    }

    public FlutterView(Context context, FlutterTextureView textureView) {
        super(context);
        addView(textureView);
    }

    public FlutterView(Context context, FlutterImageView imageView) {
        super(context);
        addView(imageView);
    }

    public void addOnFirstFrameRenderedListener(FlutterUiDisplayListener listener) {
    }

    public void attachToFlutterEngine(FlutterEngine engine) {
    }

    public void detachFromFlutterEngine() {
    }
}
