/*
 * Shrinks, reshapes and captures Android bitmaps. Both comp overloads first read the image bounds
 * without decoding pixels. They then pick an integer inSampleSize by dividing the dominant side by
 * a target width or height, decode at that reduced scale, and pass the result to
 * compressImageByDip, which re-encodes it as JPEG at a quality scaled toward a kilobyte budget.
 * getThundImg uses the same sampling against a single bound but skips the JPEG pass. The other
 * helpers clip a bitmap to a rounded or circular shape, read a file header to label it gif, png or
 * jpg, render layouts or a window into bitmaps, and write a bitmap to a file.
 */
package com.pt.ptbase.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class PTImageUtils {
    public PTImageUtils() {
    }

    public static Bitmap comp(String srcPath, int ww, int wh, int kbsize) {
        android.graphics.BitmapFactory.Options newOpts = new android.graphics.BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight without allocating pixels, so the
        // large image is not loaded at full size to measure it.
        newOpts.inJustDecodeBounds = true;
        // 默认的Bitmap实现是ARGB_8888，如果我们设置成RGB_565，更加优化
        newOpts.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(srcPath, newOpts);
        // Must be cleared before the real decode, or the later decodeFile calls would again fill
        // only the bounds.
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        float hh = (float) wh;
        float ww2 = (float) ww;

        int be;
        // The sample size is a truncated division of the dominant side by its limit. For example,
        // a 4000x3000 image with ww 1000 gives be = 4, so the decoder keeps every fourth pixel and
        // yields about 1000x750.
        if (width >= height && (float) width > ww2) {//宽大于高，且宽大于设定的宽度
            be = (int) ((float) width / ww2);
        } else {
            // Wide or square images within ww, and tall ones within wh, are decoded at full size.
            if (width >= height || !((float) height > hh)) {
                be = 1;
                newOpts.inSampleSize = be;
                return compressImageByDip(BitmapFactory.decodeFile(srcPath, newOpts), kbsize);
            }

            // Only portrait images taller than wh reach this line. For example, height 3000 with
            // wh 800 gives 3, which the platform decoder rounds down to the power of two 2.
            be = (int) ((float) height / hh);
        }

        // Covers a zero or negative limit, where the division produces a non-positive factor that
        // inSampleSize cannot use.
        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;
        // The down-sampled bitmap is then re-encoded against the kbsize budget, so the result is
        // limited in both dimensions and byte size.
        return compressImageByDip(BitmapFactory.decodeFile(srcPath, newOpts), kbsize);
    }

    /**
     * Encodes the bitmap to JPEG in memory first, so the same bounds-then-sample decoding as the
     * path overload can run on those bytes.
     */
    public static Bitmap comp(Bitmap image, int ww, int wh, int kbsize) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        image.compress(CompressFormat.JPEG, 100, os);
        // Uses integer division on the byte count. If the quality-100 encoding exceeds 1024 KB,
        // reset discards it and the image is re-encoded at quality 50 before sampling.
        if (os.toByteArray().length / 1024 > 1024) {
            os.reset();
            image.compress(CompressFormat.JPEG, 50, os);
        }

        // The bounds pass reads this stream to its end.
        ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
        android.graphics.BitmapFactory.Options newOpts = new android.graphics.BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        newOpts.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        BitmapFactory.decodeStream(is, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        float hh = (float) wh;
        float ww2 = (float) ww;

        int be;
        if (width >= height && (float) width > ww2) {
            be = (int) ((float) width / ww2);
        } else {
            if (width >= height || !((float) height > hh)) {
                be = 1;

                newOpts.inSampleSize = be;
                is = new ByteArrayInputStream(os.toByteArray());
                // A new stream over the same bytes is needed here, because the bounds decode
                // already consumed the earlier one.
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
                return compressImageByDip(bitmap, kbsize);
            }

            be = (int) ((float) height / hh);
        }

        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;
        is = new ByteArrayInputStream(os.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, newOpts);
        return compressImageByDip(bitmap, kbsize);
    }

    /**
     * Re-encodes a bitmap as JPEG aimed at desMaxByDipibyte kilobytes and decodes the bytes back
     * into a new bitmap. Quality is scaled linearly from the size at quality 100. For example, a
     * 409600-byte encoding with a 100 KB target gives 100*1024*100/409600 = 25. The estimate
     * assumes size falls in proportion to quality, so the output size only approximates the
     * target.
     */
    public static Bitmap compressImageByDip(Bitmap image, int desMaxByDipibyte) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(CompressFormat.JPEG, 100, baos);
        int quality = (int) (desMaxByDipibyte * 1024.0F * 100.0F / (float) baos.toByteArray().length);
        // A quality of 100 or more means the image already fits, so the quality-100 bytes are
        // kept. Values below 1 are clamped up to 1.
        if (quality < 100) {
            if (quality < 1) {
                quality = 1;
            }

            baos.reset();
            image.compress(CompressFormat.JPEG, quality, baos);
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // Null options decode with the platform default config, so the RGB_565 preference used by
        // the callers' decodes does not carry over to this bitmap.
        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size. A rounded rectangle with corner radius
     * pixels is drawn first, then the source is painted with SRC_IN so only pixels inside that
     * shape keep the source colours. Any exception, including one from a null bitmap, returns the
     * input unchanged.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            int color = -16777216;
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            RectF rectF = new RectF(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            float roundPx = (float) pixels;
            paint.setAntiAlias(true);
            // Clears to fully transparent so that, after SRC_IN, everything outside the rounded
            // shape stays see-through.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            // Set only after the shape is drawn, so the transfer mode applies just to the bitmap
            // draw that follows.
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Crops the centred square whose side is min(width, height) and clips it to a circle by using
     * half that side as the corner radius. For example, a 300x200 bitmap gives min 200 and radius
     * 100, and the source rectangle starts at x 50, y 0, dropping 50 columns on each side.
     */
    public static Bitmap getCircleCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        try {
            int min = Math.min(bitmap.getWidth(), bitmap.getHeight());
            float roundPx = (float) (min / 2);
            int dstWidth = (bitmap.getWidth() - min) / 2;
            int dstHeight = (bitmap.getHeight() - min) / 2;
            Bitmap output = Bitmap.createBitmap(min, min, Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect rect = new Rect(0, 0, min, min);
            RectF rectF = new RectF(rect);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            int color = -12434878;
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            // The source rectangle is the centred square. It is mapped onto the whole output, so
            // no scaling happens.
            canvas.drawBitmap(bitmap, new Rect(dstWidth, dstHeight, min + dstWidth, dstHeight + min), rect, paint);
            return output;
        } catch (Exception e) {
            return bitmap;
        }
    }

    /**
     * Reads the first ten bytes and labels the file by signature: "GIF" at offset 0 gives gif, and
     * "PNG" at offsets 1 to 3 gives png. Any other content, a file shorter than ten bytes, or any
     * read error falls back to jpg.
     */
    public static String getImageStyle(String path) {
        byte[] b = new byte[10];

        try {
            FileInputStream fis = new FileInputStream(path);
            int v = fis.read(b);
            fis.close();
            if (v != 10) {
                return "jpg";
            }
        } catch (Exception e) {
            return "jpg";
        }

        byte b0 = b[0];
        byte b1 = b[1];
        byte b2 = b[2];
        byte b3 = b[3];
        byte b6 = b[6];
        byte b7 = b[7];
        byte b8 = b[8];
        byte b9 = b[9];
        if (b0 == 'G' && b1 == 'I' && b2 == 'F') {
            return "gif";
        } else if (b1 == 'P' && b2 == 'N' && b3 == 'G') {
            return "png";
        } else {
            return "jpg";
        }
    }

    /**
     * Returns the lower-cased text after the last occurrence of character code 46. When that
     * character is absent, lastIndexOf gives -1, so the whole string is returned lower-cased.
     */
    public static String getExt(String file) {
        return file.substring(file.lastIndexOf(46) + 1).toLowerCase();
    }

    /**
     * Renders the layout into a bitmap as wide as the layout and as tall as the sum of its
     * children's heights. Children that sit side by side or overlap are still summed, and margins
     * and padding are not counted. This must run after layout, because before that the sizes are 0
     * and createBitmap rejects a zero width or height.
     */
    public static Bitmap viewShot(RelativeLayout rl) {
        int h = 0;

        for (int index = 0; index < rl.getChildCount(); ++index) {
            h += rl.getChildAt(index).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(rl.getWidth(), h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        rl.draw(canvas);
        return bitmap;
    }

    /**
     * Same approach for a LinearLayout. For a vertical orientation, the summed child heights match
     * the stacked content, excluding margins.
     */
    public static Bitmap viewShot(LinearLayout ll) {
        int h = 0;

        for (int index = 0; index < ll.getChildCount(); ++index) {
            h += ll.getChildAt(index).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(ll.getWidth(), h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ll.draw(canvas);
        return bitmap;
    }

    /**
     * getChildCount covers only the rows currently attached to the ListView, so the height and the
     * drawing reflect the visible rows, not every adapter item.
     */
    public static Bitmap viewShot(ListView listView) {
        int h = 0;

        for (int index = 0; index < listView.getChildCount(); ++index) {
            h += listView.getChildAt(index).getHeight();
        }

        Bitmap bitmap = Bitmap.createBitmap(listView.getWidth(), h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        listView.draw(canvas);
        return bitmap;
    }

    /**
     * A ScrollView normally holds one child, so h becomes that child's full content height rather
     * than the visible viewport height.
     */
    public static Bitmap viewShot(ScrollView scrollView) {
        int h = 0;

        Bitmap bitmap;
        for (int i = 0; i < scrollView.getChildCount(); ++i) {
            h += scrollView.getChildAt(i).getHeight();
        }

        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Captures the window's decor view through its drawing cache and crops it to the view's width
     * and height. Returns null for a null activity, or when every copy attempt throws.
     */
    public static Bitmap viewShot(Activity activity) {
        if (activity == null) {
            PTTools.loge("screenShot--->activity is null");
            return null;
        }
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        int width = view.getWidth();
        int height = view.getHeight();
        try {
            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
        } catch (Exception e) {
            // When the failure message mentions the height bound check, the same crop is tried up
            // to two more times. Any other exception is only printed and leaves bitmap null.
            if (e.getMessage() != null && e.getMessage().contains("<= bitmap.height()")) {
                try {
                    bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
                } catch (Exception e1) {
                    if (e1.getMessage() != null && e1.getMessage().contains("<= bitmap.height()")) {
                        try {
                            bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, width, height);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        e1.printStackTrace();
                    }
                }
            } else {
                e.printStackTrace();
            }
        }
        // Runs on every path after the copy, so the decor view's cache is released and caching is
        // turned off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        return bitmap;
    }

    /**
     * Encodes the bitmap at quality 100 into the given path, creating or overwriting the file, and
     * returns what compress reports. A null argument or a path that cannot be opened yields false.
     * PNG ignores the quality value.
     */
    public static boolean writeImageToFile(Bitmap imageBitmap, String file, CompressFormat format) {
        boolean result = false;
        if (file == null || imageBitmap == null) {
            return result;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            result = imageBitmap.compress(format, 100, fileOutputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // Flushing and closing happen in finally, so the stream is released even when compress
            // throws.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Decodes a file down-sampled so its longer side comes out near hw, using the same truncated
     * division as comp but with no JPEG re-encoding. For example, 3000x2000 with hw 500 gives 6,
     * which the decoder rounds down to 4, yielding 750x500.
     */
    public static Bitmap getThundImg(String filePath, int hw) {
        android.graphics.BitmapFactory.Options newOpts = new android.graphics.BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // 默认的Bitmap实现是ARGB_8888，如果我们设置成RGB_565，更加优化
        newOpts.inPreferredConfig = android.graphics.Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(filePath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        float hwf = (float) hw;
        int be;
        if (width >= height && (float) width > hwf) {
            be = (int) ((float) width / hwf);
        } else {
            if (width >= height || !((float) height > hwf)) {
                be = 1;
                newOpts.inSampleSize = be;
                return BitmapFactory.decodeFile(filePath, newOpts);
            }

            be = (int) ((float) height / hwf);
        }

        // Covers a zero or negative hw, where the division yields a non-positive factor.
        if (be <= 0) {
            be = 1;
        }

        newOpts.inSampleSize = be;
        return BitmapFactory.decodeFile(filePath, newOpts);
    }
}
