/*
 * Decodes, downsizes and saves images for display and for camera photos. readBounds reads only the
 * dimensions, which getAspectRatio, getTargetSize, decodeScaled and prepareImage use to pick sizes
 * before any pixels are decoded. decodeScaled decodes at a power-of-two sample and then scales to
 * the exact size. prepareImage chains it with compressToFile to shrink a photo in place, then
 * calls refreshGallery.
 */
package com.sohu.library.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;

import com.sohu.library.common.util.DensityUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的解码、缩放、压缩
 */
public class BitmapUtils {

    // 展示图 (P2) 的最大宽度
    private static final int MAX_WIDTH = 1080;
    // 拍照图片预处理后的最长边
    private static final int MAX_SIDE = 2048;

    /**
     * inJustDecodeBounds fills outWidth and outHeight without allocating pixels. When the file
     * can't be decoded those fields stay -1, which the callers check or clamp.
     */
    private static BitmapFactory.Options readBounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * 宽高比 (宽 / 高)，无法解码时返回 1
     */
    public static float getAspectRatio(String path) {
        BitmapFactory.Options options = readBounds(path);
        // Guards against division by zero and against the -1 sizes of an undecodable file.
        if (options.outWidth <= 0 || options.outHeight <= 0) return 1f;
        return (float) options.outWidth / options.outHeight;
    }

    /**
     * 展示图的目标宽高：不超过原图，宽度不超过屏幕宽度和 {@link #MAX_WIDTH}
     */
    public static int[] getTargetSize(Context context, String path, float ratio) {
        BitmapFactory.Options options = readBounds(path);
        // Example: a 4000x3000 file on a 1080-px-wide screen, with ratio 1.333, gives width 1080
        // and height round(1080 / 1.333) = 810. The screen width is clamped to at least 1, and an
        // undecodable file falls back to width 1.
        int width = Math.min(options.outWidth, Math.min(MAX_WIDTH, Math.max(DensityUtils.getScreenWidth(context), 1)));
        if (width <= 0) width = 1;
        int height = Math.max(1, Math.round(width / ratio));
        return new int[]{width, height};
    }

    /**
     * 按目标宽高解码
     */
    public static Bitmap decodeScaled(String path, int width, int height) {
        BitmapFactory.Options options = readBounds(path);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at least the target,
        // so the decode is never smaller than requested. For 4000x3000 to 1080x810 it stops at 2
        // and decodes 2000x1500.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        // The decoded bitmap is then scaled to the exact size. The intermediate is recycled only
        // when createScaledBitmap made a new one, so the caller owns the one bitmap returned.
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) return bitmap;
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) bitmap.recycle();
        return scaled;
    }

    /**
     * 保存为 jpeg
     */
    public static boolean compressToFile(Bitmap bitmap, String path, int quality) {
        // Overwrites the file at path. It returns false when the file can't be opened or compress
        // fails, and the stream is closed either way.
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 解码为可绘制的 bitmap
     */
    public static Bitmap decodeFile(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inMutable makes the bitmap writable, so a Canvas can draw on it.
        options.inMutable = true;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 清晰度标记 (调试用)
     */
    public static Bitmap getMarkBitmap(int level) {
        Bitmap bitmap = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(40);
        canvas.drawText("P" + level, 20, 45, paint);
        return bitmap;
    }

    /**
     * 通知系统相册
     */
    public static void refreshGallery(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    /**
     * 拍照得到的图片：缩小到 {@link #MAX_SIDE} 以内后原地保存，并通知系统相册
     */
    public static void prepareImage(Context context, String path) {
        BitmapFactory.Options options = readBounds(path);
        int side = Math.max(options.outWidth, options.outHeight);
        if (side > MAX_SIDE) {
            // Example: a 4096x3072 photo gives scale 0.5 and a target of 2048x1536. decodeScaled
            // samples by 2 straight to that size, so no extra scaling happens. Photos whose
            // longest side is 2048 or less are not rewritten.
            float scale = (float) MAX_SIDE / side;
            Bitmap bitmap = decodeScaled(path, Math.max(1, Math.round(options.outWidth * scale)),
                    Math.max(1, Math.round(options.outHeight * scale)));
            if (bitmap != null) {
                // Writes a quality-90 JPEG back to the same path, replacing the camera file.
                compressToFile(bitmap, path, 90);
                bitmap.recycle();
            }
        }
        // The gallery is notified whether or not the file was resized.
        refreshGallery(context, path);
    }
}
