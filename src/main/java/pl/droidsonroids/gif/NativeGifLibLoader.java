package pl.droidsonroids.gif;

import android.content.Context;

/**
 * Loads the native GIF decoder library once per process. The library exists only on a device,
 * so on the JVM the first use of GifInfoHandle fails with UnsatisfiedLinkError.
 */
final class NativeGifLibLoader {
    private static final String BASE_LIBRARY_NAME = "pl_droidsonroids_gif";

    private static boolean loaded;

    static synchronized void load(Context context) {
        if (!loaded) {
            System.loadLibrary(BASE_LIBRARY_NAME);
            loaded = true;
        }
    }
}
