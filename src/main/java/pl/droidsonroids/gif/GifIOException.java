package pl.droidsonroids.gif;

import java.io.IOException;

/**
 * Thrown by the native GIF decoder when a GIF cannot be opened or decoded. errorCode is the
 * decoder's error number.
 */
public class GifIOException extends IOException {
    private static final long serialVersionUID = 13038402904505L;

    public final int errorCode;

    GifIOException(int errorCode, String errnoMessage) {
        super("GIF decoder error " + errorCode + (errnoMessage == null ? "" : ": " + errnoMessage));
        this.errorCode = errorCode;
    }
}
