/*
 * Builds the Fresco image pipeline configuration for the app from a single static factory method.
 * A heap-derived byte budget caps the bitmap memory cache, with entry and eviction limits chosen
 * per Android SDK level through a supplier. Two disk caches share the app cache directory and the
 * same size tiers. All pieces are assembled into one ImagePipelineConfig that the caller passes on
 * to Fresco.
 */
package com.sohu.ink;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * imageConfig
 */

public class ImagePipelineConfigFactory {
    /**
     * Heap limit of this process in bytes; for example, a 256 MB limit gives a memoryCacheSize of
     * 64 MB.
     */
    public static final int maxMemory = (int) Runtime.getRuntime().maxMemory();
    /**
     * 内存缓存总量，最大值是分配的内存的25%
     */
    public static final int memoryCacheSize = maxMemory / 4;

    public static ImagePipelineConfig createImagePipelineConfig(Context context) {

        MemoryCacheParams bitmapCacheParams = new MemoryCacheParams(
                memoryCacheSize, // 内存缓存中总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,  // 内存缓存中图片的最大数量。
                memoryCacheSize,    // 内存缓存中准备清除但尚未被删除的总图片的最大大小,以字节为单位。
                Integer.MAX_VALUE,  // 内存缓存中准备清除的总图片的最大数量。
                Integer.MAX_VALUE); // 内存缓存中单个图片的最大大小。

        // 修改内存图片缓存数量，空间策略（这个方式有点恶心）
        Supplier<MemoryCacheParams> mBitmapCacheParamsSupplier = new Supplier<MemoryCacheParams>() {
            // Fresco asks this supplier for cache limits, so each call builds fresh params based
            // on the running SDK level.
            @Override
            public MemoryCacheParams get() {
                if (Build.VERSION.SDK_INT >= 21) {
                    // On API 21 and above the cache is held to memoryCacheSize bytes and 56
                    // entries, and its eviction queue to 30 bytes and 5 entries.
                    return new MemoryCacheParams(
                            memoryCacheSize,
                            56, // max entries in the master cache
                            30,
                            5,
                            Integer.MAX_VALUE);
                } else {
                    // Below API 21 only the byte budget and a 128 entry cap apply; the eviction
                    // queue and entry size are left unbounded.
                    return new MemoryCacheParams(
                            memoryCacheSize,
                            128,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE,
                            Integer.MAX_VALUE);
                }
            }
        };

        // 配置磁盘缓存（这里注意这里有两个缓存在配置，一个smallCache一个defaultCache）
        DiskCacheConfig smallImageDiskConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("ImagePipelineCacheSmall")
                .setMaxCacheSize(100L * 1024 * 1024) // 默认缓存的最大值
                .setMaxCacheSizeOnLowDiskSpace(60L * 1024 * 1024) // 低磁盘空间缓存的最大值
                .setMaxCacheSizeOnVeryLowDiskSpace(20L * 1024 * 1024) // 极低磁盘空间缓存的最大值
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        // Shares the cache directory with the small-image cache, kept apart by directory name,
        // with the same 100, 60 and 20 MB tiers; the no-op registry means disk trim events never
        // shrink it.
        DiskCacheConfig defaultImageDiskConfig = DiskCacheConfig
                .newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("ImagePipelineCacheDefault")
                .setMaxCacheSize(100L * 1024 * 1024) // 默认缓存的最大值
                .setMaxCacheSizeOnLowDiskSpace(60L * 1024 * 1024) // 低磁盘空间缓存的最大值
                .setMaxCacheSizeOnVeryLowDiskSpace(20L * 1024 * 1024) // 极低磁盘空间缓存的最大值
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();

        NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
            // Every trim type is ignored, so memory pressure does not shrink anything through this
            // callback.
            @Override
            public void trim(MemoryTrimType trimType) {

            }
        });

        // ARGB_8888 costs 4 bytes per pixel, so a 1000x1000 bitmap takes about 4 MB of the memory
        // budget; downsampling and resizing of network images reduce that size before caching.
        return ImagePipelineConfig
                .newBuilder(context)
                .setBitmapsConfig(Bitmap.Config.ARGB_8888)
                .setBitmapMemoryCacheParamsSupplier(mBitmapCacheParamsSupplier)
                .setSmallImageDiskCacheConfig(smallImageDiskConfig)
                .setMainDiskCacheConfig(defaultImageDiskConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setResizeAndRotateEnabledForNetwork(true)
                .setDownsampleEnabled(true)
                .build();
    }

}
