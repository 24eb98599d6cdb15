/*
 * Lists photo albums, each row showing the album's cover, name and photo count, and reports a
 * tapped album to the listener. bind stores the bean on the row view so onClick can recover it
 * without a position lookup.
 */
package com.sohu.module.album.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.module.album.R;
import com.sohu.module.album.photobean.PhotoAlbumBean;

import java.util.ArrayList;

/**
 * 相册列表适配器
 *
 */
public class PhotoAlbumAdapter extends BaseAlbumAdapter<PhotoAlbumBean> {


    public PhotoAlbumClickListener listener;

    public PhotoAlbumAdapter(Context context) {
        super(context);

        this.context = context;
        this.data = new ArrayList<>();
    }

    @Override
    public BaseAlbumAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating against the parent without attaching it keeps the row's XML layout parameters,
        // unlike the adapters that pass a null parent.
        return new PhotoAlbumViewHolder(inflater.inflate(R.layout.m_album_photo_album_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseAlbumAdapter.BaseViewHolder holder, int position) {

        holder.bind(data.get(position), position);
    }


    public void setListener(PhotoAlbumClickListener listener) {

        this.listener = listener;
    }

    public interface PhotoAlbumClickListener {

        void onPhotoAlbumClick(PhotoAlbumBean bean);
    }

    public class PhotoAlbumViewHolder extends BaseViewHolder<PhotoAlbumBean> implements View.OnClickListener {

        public View rootView;
        public CommonImageView cover;
        public TextView nameText;
        public TextView countText;

        public PhotoAlbumViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.cover = findView(R.id.m_album_list_photo_view);
            this.nameText = findView(R.id.m_album_list_album_name);
            this.countText = findView(R.id.m_album_list_album_count);

            // The whole row is the click target.
            rootView.setOnClickListener(this);
        }

        @Override
        public void bind(PhotoAlbumBean bean, int position) {

            if (bean == null) {
                return;
            }

            nameText.setText(bean.getAlbumName());
            // String.valueOf turns the count into text, which avoids the setText(int) overload
            // that treats its argument as a string resource id.
            countText.setText(String.valueOf(bean.getCount()));
            ImageLoadHelper.displayImage(cover, bean.getShowPicPath());
            rootView.setTag(R.id.m_album_photo_item, bean);
        }

        @Override
        public void onClick(View v) {

            // A row never bound to a bean carries no tag and is ignored, and so is any tap made
            // while no listener is set.
            PhotoAlbumBean bean = (PhotoAlbumBean) v.getTag(R.id.m_album_photo_item);
            if (listener != null && bean != null) {
                listener.onPhotoAlbumClick(bean);
            }
        }
    }
}
