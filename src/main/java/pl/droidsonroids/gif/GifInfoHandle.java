package pl.droidsonroids.gif;

import android.content.res.AssetFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

final class GifInfoHandle {
    public static final int UNSET = 0;
    private volatile long mNativeInfoHandle;

    GifInfoHandle(final FileDescriptor gifFileDescriptor) throws GifIOException {
        this.mNativeInfoHandle = openFd(gifFileDescriptor, 0L);
    }

    synchronized long getAllocationByteCount() {
        return getAllocationByteCount(this.mNativeInfoHandle);
    }

    synchronized int getWidth() {
        return getWidth(this.mNativeInfoHandle);
    }

    synchronized int getHeight() {
        return getHeight(this.mNativeInfoHandle);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            synchronized (this) {
                free(this.mNativeInfoHandle);
                this.mNativeInfoHandle = 0L;
            }
        }
        finally {
            super.finalize();
        }
    }

    synchronized int getFrameCount() {
        return getNumberOfFrames(this.mNativeInfoHandle);
    }

    synchronized long getDuration() {
        return getDuration(this.mNativeInfoHandle);
    }

    synchronized int getLoopCount() {
        return getLoopCount(this.mNativeInfoHandle);
    }

    synchronized int getCurrentFrameIndex() {
        return getCurrentFrameIndex(this.mNativeInfoHandle);
    }

    synchronized void recycle() {
        free(this.mNativeInfoHandle);
        this.mNativeInfoHandle = 0L;
    }

    static {
        NativeGifLibLoader.load(null);
    }

    GifInfoHandle(final byte[] bytes) throws GifIOException {
        this.mNativeInfoHandle = openByteArray(bytes);
    }

    GifInfoHandle(final ByteBuffer buffer) throws GifIOException {
        this.mNativeInfoHandle = openDirectByteBuffer(buffer);
    }

    GifInfoHandle(final String path) throws GifIOException {
        this.mNativeInfoHandle = openFile(path);
    }

    GifInfoHandle(final InputStream stream) throws GifIOException {
        if (!stream.markSupported()) {
            throw new IllegalArgumentException("InputStream does not support marking");
        }
        this.mNativeInfoHandle = openStream(stream);
    }

    GifInfoHandle(final AssetFileDescriptor afd) throws IOException {
        try {
            this.mNativeInfoHandle = openFd(afd.getFileDescriptor(), afd.getStartOffset());
        } finally {
            try {
                afd.close();
            } catch (IOException ex) {
            }
        }
    }

    private static native void free(final long handle);

    private static native long getAllocationByteCount(final long handle);

    private static native int getWidth(final long handle);

    private static native int getHeight(final long handle);

    private static native int getNumberOfFrames(final long handle);

    private static native long getDuration(final long handle);

    private static native int getLoopCount(final long handle);

    private static native int getCurrentFrameIndex(final long handle);

    static native long openByteArray(final byte[] bytes) throws GifIOException;

    static native long openDirectByteBuffer(final ByteBuffer buffer) throws GifIOException;

    static native long openFd(final FileDescriptor fd, final long offset) throws GifIOException;

    static native long openFile(final String path) throws GifIOException;

    static native long openStream(final InputStream stream) throws GifIOException;
}
