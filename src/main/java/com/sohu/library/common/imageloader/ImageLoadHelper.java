/*
 * Shows images in a CommonImageView through Fresco by turning each source into a Uri: file paths,
 * network urls, assets, resources and base64 data; it can also prefetch to disk cache. loadImage,
 * displayImage and loadUrl behave the same. Each view method does nothing for a null view, and
 * string sources that are null or empty are ignored.
 */
package com.sohu.library.common.imageloader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

/**
 * 图片加载 (Fresco)
 */
public class ImageLoadHelper {

    /**
     * 加载网络地址或本地文件路径
     */
    public static void loadImage(CommonImageView view, String urlOrPath) {
        if (view == null || TextUtils.isEmpty(urlOrPath)) return;
        view.setImageURI(toUri(urlOrPath));
    }

    public static void displayImage(CommonImageView view, String urlOrPath) {
        loadImage(view, urlOrPath);
    }

    public static void loadUrl(CommonImageView view, String url) {
        loadImage(view, url);
    }

    /**
     * 加载 assets 中的图片
     */
    public static void displayNativeImage(CommonImageView view, String assetPath) {
        if (view == null || TextUtils.isEmpty(assetPath)) return;
        view.setImageURI(Uri.parse("asset://" + (assetPath.startsWith("/") ? "" : "/") + assetPath));
    }

    public static void loadResource(CommonImageView view, int resId) {
        if (view == null) return;
        view.setImageURI(Uri.parse("res:///" + resId));
    }

    /**
     * 加载 base64 图片（图片验证码）
     */
    public static void loadBase64(CommonImageView view, String base64Content, String mime) {
        if (view == null || TextUtils.isEmpty(base64Content)) return;
        // mime is inserted as given; for example, image/png yields a uri starting
        // data:image/png;base64, followed by the content.
        view.setImageURI(Uri.parse("data:" + mime + ";base64," + base64Content));
    }

    /**
     * 预先下载到磁盘缓存
     */
    public static void load(Context context, String url) {
        if (TextUtils.isEmpty(url)) return;
        // Fetches the image into Fresco's disk cache without showing it. A source starting with /
        // is prefetched as a file uri.
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(toUri(url)), context);
    }

    private static Uri toUri(String urlOrPath) {
        // Only strings starting with / count as local paths. Anything else, relative paths
        // included, is parsed as a uri as it stands.
        if (urlOrPath.startsWith("/")) {
            return Uri.fromFile(new File(urlOrPath));
        }
        return Uri.parse(urlOrPath);
    }
}
