/*
 * Keeps the device's photos, their albums and the current selection in a process-wide singleton.
 * loadPhotos queries MediaStore on a background thread; then, on the main thread, setPhotos
 * replaces allPhotos and albumList and event 4001 is posted, so readers should refresh after that
 * event. The selection survives reloads, and the getters return the live lists, not copies.
 */
package com.sohu.module.album.selection;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.module.album.R;
import com.sohu.module.album.media.MediaQuery;
import com.sohu.module.album.photobean.LocalPhotoBean;
import com.sohu.module.album.photobean.PhotoAlbumBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统照片、相册与已选照片
 */
public class PhotoDataManager {
    private static final String ALL_PHOTOS_ALBUM = "allPhotosAlbum";
    /**
     * Upper bound checked by canSelectMore and toggleSelection.
     */
    private static final int MAX_SELECT_COUNT = 5;
    private static PhotoDataManager instance;

    private Context context;
    private ArrayList<LocalPhotoBean> allPhotos = new ArrayList<>();
    private ArrayList<PhotoAlbumBean> albumList = new ArrayList<>();
    private final ArrayList<LocalPhotoBean> selectedPhotos = new ArrayList<>();

    private PhotoDataManager(Context context) {
        this.context = context;
    }

    public static synchronized PhotoDataManager getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's application context is stored; contexts from later callers
            // are ignored.
            instance = new PhotoDataManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 后台读取系统相册，完成后发送 4001
     */
    public void loadPhotos() {
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                // A null selection and null arguments query every image.
                final ArrayList<LocalPhotoBean> photos = MediaQuery.queryPhotos(context.getContentResolver(), null, null);
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        setPhotos(photos);
                        EventBus.getInstance().post(4001, null);
                    }
                });
            }
        });
    }

    // 首项为拍照入口；已选中的照片沿用原对象
    private void setPhotos(ArrayList<LocalPhotoBean> photos) {
        allPhotos = new ArrayList<>();
        // The entry with path "camera" appears only in allPhotos, in no album bean.
        allPhotos.add(new LocalPhotoBean().setPath("camera"));
        PhotoAlbumBean all = PhotoAlbumBean.getInstance(context.getString(R.string.m_album_all_photos), ALL_PHOTOS_ALBUM);
        albumList = new ArrayList<>();
        albumList.add(all);
        HashMap<String, PhotoAlbumBean> albums = new HashMap<>();
        for (LocalPhotoBean photo : photos) {
            // Swapping a fresh bean for the selected one with the same path means the selected
            // list and the rebuilt lists share objects after a reload.
            for (LocalPhotoBean selected : selectedPhotos) {
                if (TextUtils.equals(selected.path, photo.path)) photo = selected;
            }
            allPhotos.add(photo);
            all.addItem(photo);
            // Albums are keyed by albumId and appended to albumList in the order of their first
            // photo, after the all-photos album.
            PhotoAlbumBean album = albums.get(photo.albumId);
            if (album == null) {
                album = PhotoAlbumBean.getInstance(photo.albumName, photo.albumId);
                albums.put(photo.albumId, album);
                albumList.add(album);
            }
            album.addItem(photo);
        }
    }

    public ArrayList<LocalPhotoBean> getAllPhotos() {
        return allPhotos;
    }

    public ArrayList<PhotoAlbumBean> getAlbumList() {
        return albumList;
    }

    public ArrayList<LocalPhotoBean> getPhotosInAlbum(String albumId) {
        // The all-photos id returns allPhotos, which starts with the camera entry. An unknown id
        // returns a new empty list.
        if (ALL_PHOTOS_ALBUM.equals(albumId)) return allPhotos;
        for (PhotoAlbumBean album : albumList) {
            if (TextUtils.equals(album.albumId, albumId)) return album.imageList;
        }
        return new ArrayList<>();
    }

    public ArrayList<LocalPhotoBean> getSelectedPhotos() {
        return selectedPhotos;
    }

    public boolean isSelected(LocalPhotoBean photo) {
        return selectedPhotos.contains(photo);
    }

    public boolean canSelectMore() {
        return selectedPhotos.size() < MAX_SELECT_COUNT;
    }

    /**
     * When five photos are already selected, an unselected photo is not added and nothing signals
     * it.
     */
    public void toggleSelection(LocalPhotoBean photo) {
        if (isSelected(photo)) {
            selectedPhotos.remove(photo);
        } else if (canSelectMore()) {
            selectedPhotos.add(photo);
        }
    }

    public void deselectPhoto(LocalPhotoBean photo) {
        selectedPhotos.remove(photo);
    }

    public void clearSelection() {
        selectedPhotos.clear();
    }

    public int getSelectedCount() {
        return selectedPhotos.size();
    }

    public int getMaxSelectCount() {
        return MAX_SELECT_COUNT;
    }
}
