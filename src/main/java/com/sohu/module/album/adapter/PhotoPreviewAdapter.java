/*
 * Pages through local photos one at a time, inflating one page per position and forwarding a tap
 * on any photo to a single preview listener. instantiateItem builds each page on demand, adds it
 * to the container and returns the page as its own key, which isViewFromObject matches by
 * identity; destroyItem removes it again. setPhotos replaces the list and asks the pager to
 * refresh.
 */
package com.sohu.module.album.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.module.album.R;
import com.sohu.module.album.photobean.LocalPhotoBean;

import java.util.ArrayList;

/**
 * 照片预览适配器
 *
 */
public class PhotoPreviewAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<LocalPhotoBean> photos;
    private PreviewListener listener;

    private int width;
    private int height;

    public PhotoPreviewAdapter(Context context) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
    }

    public void setPhotos(ArrayList<LocalPhotoBean> photos) {

        this.photos = photos;
        notifyDataSetChanged();
    }

    public void setListener(PreviewListener listener) {

        this.listener = listener;
    }

    public LocalPhotoBean getPhoto(int index) {

        // A missing list or an out-of-range index gives null instead of throwing; for example,
        // index 5 of a 5-item list returns null.
        if (photos != null && index >= 0 && index < photos.size()) {
            return photos.get(index);
        } else {
            return null;
        }
    }

    public int indexOfPhoto(LocalPhotoBean bean) {

        // A null or empty list gives -1, the same value List.indexOf returns for a bean that is
        // not present.
        if (photos != null && !photos.isEmpty()) {
            return photos.indexOf(bean);
        } else {
            return -1;
        }
    }

    @Override
    public int getCount() {

        if (photos != null) {
            return photos.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The page object is the root view itself, so an identity comparison is enough.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View rootView = inflater.inflate(R.layout.m_album_activity_photo_preview_item, null);
        CommonImageView photoView = (CommonImageView) rootView.findViewById(R.id.m_preview_photo_img);

        // The pager asks only for positions below getCount, so getPhoto returns a bean here.
        ImageLoadHelper.displayImage(photoView, getPhoto(position).path);

        container.addView(rootView);
        // Only the image is clickable, and the adapter itself is the listener for every page.
        photoView.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {

        listener.onImageClick();
    }

    public interface PreviewListener {

        void onImageClick();
    }
}
