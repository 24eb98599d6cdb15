/*
 * Models one local photo album: its name, id and list of photos. It also works out a display image
 * path on demand, using the inherited mCacheIsDirty flag from CacheableBean to decide when to
 * recompute. Albums sort by name, with unnamed albums placed first.
 */
package com.sohu.module.album.photobean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class PhotoAlbumBean extends CacheableBean implements Serializable,Comparable {
    public String albumName;
    public String albumId;
    public String albumCoverPath;
    public String albumCoverThumbNailPath;
    public ArrayList<LocalPhotoBean> imageList = new ArrayList<>();

    private String showPicPath;

    public PhotoAlbumBean() {
    }

    /**
     * Builds an album from a name and id, with a new empty photo list.
     */
    public static PhotoAlbumBean getInstance(String albumName, String albumId) {
        return new PhotoAlbumBean().setAlbumName(albumName).setAlbumId(albumId).setImageList(new ArrayList<LocalPhotoBean>());
    }

    public int getCount() {
        if (null != imageList) {
            return imageList.size();
        } else {
            return 0;
        }
    }

    public PhotoAlbumBean addItem(LocalPhotoBean localPhotoBean) {
        if (null == imageList) {
            imageList = new ArrayList<>();
        }
        imageList.add(localPhotoBean);
        return this;
    }

    @Override
    protected void refreshCache() {
        // The display path is only recomputed while the cache is marked dirty; otherwise the
        // stored showPicPath is kept.
        if (mCacheIsDirty) {
            // If no cover has been set, one is taken from the photo list. The thumbnail replaces
            // the full cover path only when its file exists on disk.
            if (TextUtils.isEmpty(albumCoverPath)) {
                refreshCover();
            }
            showPicPath = albumCoverPath;
            if (!TextUtils.isEmpty(albumCoverThumbNailPath) && new File(albumCoverThumbNailPath).exists()) {
                showPicPath = albumCoverThumbNailPath;
            }
        }
        super.refreshCache();
    }

    /**
     * With an empty list the cover stays unset. Example: for photos ["camera", "a.jpg"] the cover
     * becomes "a.jpg", but for ["camera"] alone the "camera" entry itself is used.
     */
    private void refreshCover(){
        if (imageList.size() == 0) {
            return;
        }
        LocalPhotoBean photoBean = imageList.get(0);
        if (photoBean.path.equals("camera") && imageList.size()>=2) {
            photoBean = imageList.get(1);
        }
        albumCoverPath = photoBean.path;
        albumCoverThumbNailPath = photoBean.getThumbNailPath();
    }

    public String getAlbumId() {
        return albumId;
    }

    public PhotoAlbumBean setAlbumId(String albumId) {
        this.albumId = albumId;
        return this;
    }

    public String getAlbumName() {
        return albumName;
    }

    public PhotoAlbumBean setAlbumName(String albumName) {
        this.albumName = albumName;
        return this;
    }

    public String getAlbumCoverPath() {
        return albumCoverPath;
    }

    public PhotoAlbumBean setAlbumCoverPath(String albumCoverPath) {
        this.albumCoverPath = albumCoverPath;
        return this;
    }

    public String getAlbumCoverThumbNailPath() {
        return albumCoverThumbNailPath;
    }

    public void setAlbumCoverThumbNailPath(String albumCoverThumbNailPath) {
        this.albumCoverThumbNailPath = albumCoverThumbNailPath;
    }

    public ArrayList<LocalPhotoBean> getImageList() {
        return imageList;
    }

    /**
     * A null list is replaced by an empty one, so refreshCover and getCount see a list after this
     * call.
     */
    public PhotoAlbumBean setImageList(ArrayList<LocalPhotoBean> imageList) {
        this.imageList = (null != imageList) ? imageList : new ArrayList<LocalPhotoBean>();
        return this;
    }

    /**
     * A value given to setShowPicPath is replaced here whenever the cache is dirty.
     */
    public String getShowPicPath() {
        refreshCache();
        return showPicPath;
    }

    public PhotoAlbumBean setShowPicPath(String showPicPath) {
        this.showPicPath = showPicPath;
        return this;
    }

    @Override
    public int compareTo(Object another) {
        // An unnamed album sorts before a named one and ties with another unnamed one. Any object
        // that is not a PhotoAlbumBean compares as equal.
        if(TextUtils.isEmpty(albumName)){
            return (another instanceof PhotoAlbumBean && !TextUtils.isEmpty(((PhotoAlbumBean)another).albumName)) ? -1 : 0;
        }
        if(another instanceof PhotoAlbumBean){
            String anotherName = ((PhotoAlbumBean)another).albumName;
            return TextUtils.isEmpty(anotherName) ? 1 : albumName.compareTo(anotherName);
        }
        return 0;
    }
}
