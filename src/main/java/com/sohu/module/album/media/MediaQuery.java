/*
 * Reads image rows from the external MediaStore into LocalPhotoBean lists, newest modification
 * first. queryPhotoByPath narrows queryPhotos to one exact DATA path and returns the first row, or
 * null.
 */
package com.sohu.module.album.media;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.sohu.module.album.photobean.LocalPhotoBean;

import java.util.ArrayList;

/**
 * 系统相册查询
 */
public class MediaQuery {

    /**
     * Order matters: queryPhotos reads the values by index 0 to 5 in exactly this order.
     */
    private static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};

    public static LocalPhotoBean queryPhotoByPath(ContentResolver resolver, String path) {
        ArrayList<LocalPhotoBean> photos = queryPhotos(resolver, MediaStore.Images.Media.DATA + " = ?", new String[]{path});
        return photos.isEmpty() ? null : photos.get(0);
    }

    /**
     * 按修改时间倒序查询照片
     */
    public static ArrayList<LocalPhotoBean> queryPhotos(ContentResolver resolver, String selection, String[] args) {
        ArrayList<LocalPhotoBean> photos = new ArrayList<>();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, COLUMNS, selection, args,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list, never null. The cursor is closed in finally even if
        // a getter throws.
        if (cursor == null) return photos;
        try {
            while (cursor.moveToNext()) {
                photos.add(new LocalPhotoBean().setMediaId(cursor.getLong(0)).setFileName(cursor.getString(1))
                        .setPath(cursor.getString(2)).setFileSize(cursor.getLong(3))
                        .setAlbumName(cursor.getString(4)).setAlbumId(cursor.getString(5)));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }
}
