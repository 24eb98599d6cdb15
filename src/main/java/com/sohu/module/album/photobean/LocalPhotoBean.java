/*
 * Photo record with public fields, chained setters and a cached display path. getShowPicPath calls
 * refreshCache, which picks that path only while the inherited flag is dirty, so the choice is
 * made once and reused until clearCache is called.
 */
package com.sohu.module.album.photobean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class LocalPhotoBean extends CacheableBean implements Serializable {
    public long mediaId;
    public String fileName;
    public String path;
    public String thumbNailPath;
    public long fileSize;
    public String albumName;
    public String albumId;

    /**
     * Cached result of refreshCache; it holds either path or thumbNailPath.
     */
    private String showPicPath;

    /**
     * Example: a thumbNailPath that names an existing file is chosen; a null, empty or missing
     * thumbnail falls back to path. The flag is cleared either way.
     */
    @Override
    protected void refreshCache() {
        if (mCacheIsDirty) {
            showPicPath = path;
            // The file system is checked only on a dirty refresh, so a thumbnail deleted later is
            // still returned until clearCache.
            if (!TextUtils.isEmpty(thumbNailPath) && new File(thumbNailPath).exists()) {
                showPicPath = thumbNailPath;
            }
        }
        super.refreshCache();
    }

    public long getMediaId() {
        return mediaId;
    }

    public LocalPhotoBean setMediaId(long mediaId) {
        this.mediaId = mediaId;
        return this;
    }

    public String getFileName() {
        return fileName;
    }

    public LocalPhotoBean setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public String getPath() {
        return path;
    }

    public LocalPhotoBean setPath(String path) {
        this.path = path;
        return this;
    }

    public String getThumbNailPath() {
        return thumbNailPath;
    }

    public LocalPhotoBean setThumbNailPath(String thumbNailPath) {
        this.thumbNailPath = thumbNailPath;
        return this;
    }

    public long getFileSize() {
        return fileSize;
    }

    public LocalPhotoBean setFileSize(long fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public String getAlbumName() {
        return albumName;
    }

    public LocalPhotoBean setAlbumName(String albumName) {
        this.albumName = albumName;
        return this;
    }

    public String getAlbumId() {
        return albumId;
    }

    public LocalPhotoBean setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public String getShowPicPath() {
        refreshCache();
        return showPicPath;
    }

    /**
     * While the cache is dirty, the next getShowPicPath overwrites this value.
     */
    public LocalPhotoBean setShowPicPath(String showPicPath) {
        this.showPicPath = showPicPath;
        return this;
    }
}
