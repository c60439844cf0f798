/*
 * Wraps Glide to show images in views and to load bitmaps through callbacks. It also reports and
 * clears Glide's caches. The cache size comes from walking Glide's photo cache directory, and the
 * byte total is formatted with two decimals in KB, MB or GB.
 */
package com.pt.ptbase.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.math.BigDecimal;

/**
 * 图片加载（Glide）及图片缓存的大小和清理
 */
public class PTImgLoadUtils {

    public interface PTBitmapLoadInterface {
        void loadBitmapSucceed(Bitmap bitmap);

        void loadBitmapFailed(Exception e);
    }

    public static void displayImg(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    /**
     * Loads url (or a local path) as a bitmap; exactly one of the two callbacks is called, on the
     * main thread.
     */
    public static void loadBitmap(Context context, String url, final PTBitmapLoadInterface listener) {
        // The application context ties the request to the app's lifecycle rather than to an
        // activity, so the request is not cancelled when a screen closes.
        Glide.with(context.getApplicationContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (listener != null) {
                    listener.loadBitmapSucceed(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (listener != null) {
                    listener.loadBitmapFailed(new Exception("图片加载失败"));
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * 图片磁盘缓存的大小，如 "1.25MB"
     */
    public static String getCacheSize(Context context) {
        File cacheDir = Glide.getPhotoCacheDir(context);
        return getFormatSize(cacheDir == null ? 0 : getFolderSize(cacheDir));
    }

    /**
     * 清除内存缓存和磁盘缓存
     */
    public static void clearImageAllCache(final Context context) {
        // Glide needs clearMemory on the main thread and clearDiskCache off it. On the main
        // thread, memory is cleared here and disk clearing moves to a new thread. From any other
        // thread, only the disk cache is cleared.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            }).start();
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        if (files == null) {
            // listFiles gives null for a plain file or an unreadable directory; a file then counts
            // its length, and anything else counts 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        // Example: 1,310,720 bytes is 1280 KB, which is 1.25 MB and below 1 GB, so the result is
        // "1.25MB". Anything under 1024 bytes gives "0KB".
        if (kiloByte < 1) {
            return "0KB";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
