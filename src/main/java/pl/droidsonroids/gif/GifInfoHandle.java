/*
 * Owns a pointer to native GIF data, kept as a long and made by one of the native factory methods
 * from a file descriptor, byte array, buffer, path, stream or asset descriptor. Each getter is
 * synchronized and passes the current handle to a native method. Both recycle and finalize pass
 * the handle to a and then reset it to 0, so reads after that pass 0 to native code. The static
 * block loads the native library before any constructor can call into it.
 */
package pl.droidsonroids.gif;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

final class GifInfoHandle {
    public static final int UNSET = 0;
    /**
     * Volatile so finalize, which runs on another thread, sees the latest handle; 0 matches UNSET
     * after release.
     */
    private volatile long mNativeInfoHandle;

    /**
     * Offset 0 reads the descriptor from its start.
     */
    GifInfoHandle(final FileDescriptor gifFileDescriptor) throws GifIOException {
        this.mNativeInfoHandle = this.r(gifFileDescriptor, 0L);
    }

    synchronized long getAllocationByteCount() {
        return this.c(this.mNativeInfoHandle);
    }

    synchronized int getWidth() {
        return this.e(this.mNativeInfoHandle);
    }

    synchronized int getHeight() {
        return this.g(this.mNativeInfoHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // Locking here keeps release from overlapping any synchronized getter on this object.
            synchronized (this) {
                this.a(this.mNativeInfoHandle);
                this.mNativeInfoHandle = 0L;
            }
        }
        finally {
            super.finalize();
        }
    }

    synchronized int getFrameCount() {
        return this.i(this.mNativeInfoHandle);
    }

    synchronized long getDuration() {
        return this.k(this.mNativeInfoHandle);
    }

    synchronized int getLoopCount() {
        return this.m(this.mNativeInfoHandle);
    }

    synchronized int getCurrentFrameIndex() {
        return this.o(this.mNativeInfoHandle);
    }

    /**
     * A second call passes 0 to a, since the first call already cleared the handle.
     */
    synchronized void recycle() {
        this.a(this.mNativeInfoHandle);
        this.mNativeInfoHandle = 0L;
    }

    static {
        // Runs once when the class is first used, before any native factory call in the
        // constructors.
        NativeGifLibLoader.load(null);
    }

    GifInfoHandle(final byte[] bytes) throws GifIOException {
        this.mNativeInfoHandle = this.p(bytes);
    }

    GifInfoHandle(final ByteBuffer buffer) throws GifIOException {
        this.mNativeInfoHandle = this.q(buffer);
    }

    GifInfoHandle(final String path) throws GifIOException {
        this.mNativeInfoHandle = this.s(path);
    }

    GifInfoHandle(final InputStream stream) throws GifIOException {
        // The stream is checked before native code runs, so an unmarkable stream fails with
        // IllegalArgumentException, not GifIOException.
        if (!stream.markSupported()) {
            throw new IllegalArgumentException("InputStream does not support marking");
        }
        this.mNativeInfoHandle = this.t(stream);
    }

    GifInfoHandle(final AssetFileDescriptor afd) throws IOException {
        try {
            // The start offset makes reading begin where the asset sits inside its containing
            // file.
            this.mNativeInfoHandle = this.r(afd.getFileDescriptor(), afd.getStartOffset());
        } finally {
            // The descriptor is closed whether or not r succeeds; an error from close is dropped,
            // but a GifIOException from r still propagates.
            try {
                afd.close();
            } catch (IOException ex) {
            }
        }
    }

    private static native void a(final long handle);

    private static native long c(final long handle);

    private static native int e(final long handle);

    private static native int g(final long handle);

    private static native int i(final long handle);

    private static native long k(final long handle);

    private static native int m(final long handle);

    private static native int o(final long handle);

    static native long p(final byte[] bytes) throws GifIOException;

    static native long q(final ByteBuffer buffer) throws GifIOException;

    static native long r(final FileDescriptor fd, final long offset) throws GifIOException;

    static native long s(final String path) throws GifIOException;

    static native long t(final InputStream stream) throws GifIOException;
}
