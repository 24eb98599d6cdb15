/*
 * Drives the multi-select photo grid, where an item whose path is the literal "camera" becomes a
 * camera button and every other item a thumbnail with a selection marker. bind reads the shared
 * selection store to pick the marker drawable, loads the thumbnail through Fresco only when the
 * view's remembered path differs, and tags each clickable view with position and bean. onClick
 * reads those tags back and routes camera taps, thumbnail taps and marker taps to three separate
 * callbacks. The shown code never changes the selection itself; the grid shows the store's state
 * as of each bind.
 */
package com.sohu.module.album.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.album.R;
import com.sohu.module.album.photobean.LocalPhotoBean;
import com.sohu.module.album.selection.PhotoDataManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 多图适配器
 *
 */
public class MultiSelectAdapter extends BaseAlbumAdapter<LocalPhotoBean> {

    public MultiSelectListener listener;
    /**
     * Shared selection store consulted in bind; the adapter keeps no selected set of its own.
     */
    PhotoDataManager selection;





    public MultiSelectAdapter(Context context) {
        super(context);

        this.context = context;
        this.data = new ArrayList<>();
        this.selection = PhotoDataManager.getInstance(context);
    }


    @Override
    public BaseAlbumAdapter.BaseViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {


        return new MultiViewHolder(inflater.inflate(R.layout.m_album_photo_multi_select_item, null));
    }

    @Override
    public void onBindViewHolder(BaseAlbumAdapter.BaseViewHolder holder, int position) {

        holder.bind(data.get(position), position);
    }

    public void setListener(MultiSelectListener listener) {

        this.listener = listener;
    }

    public interface MultiSelectListener {

        void onCameraClick();

        void onPhotoSingleClick(int position, LocalPhotoBean bean);

        void onPhotoSelected(int position, LocalPhotoBean bean);
    }



    public class MultiViewHolder extends BaseViewHolder<LocalPhotoBean> implements View.OnClickListener {

        public View rootView;
        public CommonImageView photo;
        public ImageView camera;
        public ImageView selector;

        public MultiViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.photo = findView(R.id.m_album_photo_view);
            this.camera = findView(R.id.m_album_camera_icon);
            this.selector = findView(R.id.m_album_photo_selector);

            // All three child views share this holder as their click listener and are told apart
            // in onClick by view id.
            this.photo.setOnClickListener(this);
            this.camera.setOnClickListener(this);
            this.selector.setOnClickListener(this);
        }

        @Override
        public void bind(LocalPhotoBean bean, int position) {

            if (bean == null) {
                return;
            }

            // The sentinel path "camera" marks the camera entry; the photo and marker are hidden
            // so only the camera icon shows.
            if (!TextUtils.isEmpty(bean.path) && bean.path.equals("camera")) {

                camera.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);
                selector.setVisibility(View.GONE);

            } else {

                camera.setVisibility(View.GONE);
                photo.setVisibility(View.VISIBLE);
                selector.setVisibility(View.VISIBLE);

                // The marker reflects the store at bind time, so after a selection changes, the
                // item must be rebound before its marker updates.
                if (selection.isSelected(bean)) {
                    selector.setImageDrawable(context.getResources().getDrawable(R.drawable.m_album_multi_selector_clicked));
                } else {
                    selector.setImageDrawable(context.getResources().getDrawable(R.drawable.m_album_multi_selector));
                }
                // The photo view remembers the last path it loaded; for example, a recycled holder
                // last loaded with /a.jpg and rebound to /a.jpg skips the Fresco request, while
                // /b.jpg triggers it.
                if (photo.getTag(R.id.m_album_photo_item_url) == null
                        || (!bean.path.equals(photo.getTag(R.id.m_album_photo_item_url)))) {
                    loadImage(Uri.fromFile(new File(bean.path)), photo);
                }

                // Recorded after the check, so the next bind compares against this photo.
                photo.setTag(R.id.m_album_photo_item_url, bean.path);
            }

            rootView.setTag(R.id.m_album_photo_item, bean);
            // Each clickable view gets its own copy of position and bean, because onClick receives
            // only the tapped view.
            camera.setTag(R.id.m_album_photo_item_position, position);
            camera.setTag(R.id.m_album_photo_item_data, bean);
            photo.setTag(R.id.m_album_photo_item_position, position);
            photo.setTag(R.id.m_album_photo_item_data, bean);
            selector.setTag(R.id.m_album_photo_item_position, position);
            selector.setTag(R.id.m_album_photo_item_data, bean);
        }

        @Override
        public void onClick(View v) {

            if (listener == null) {
                return;
            }

            int position = (int) v.getTag(R.id.m_album_photo_item_position);
            LocalPhotoBean bean = (LocalPhotoBean) v.getTag(R.id.m_album_photo_item_data);

            // The camera callback fires only when this holder sits at position 0 and is showing
            // its camera icon; otherwise the tapped view's id picks the callback.
            if (position == 0 && camera.getVisibility() == View.VISIBLE) {
                listener.onCameraClick();
            } else {

                // Photo taps and marker taps go to separate callbacks; any other id falls through
                // without a call.
                if (v.getId() == R.id.m_album_photo_view) {
                    listener.onPhotoSingleClick(position, bean);

                } else if (v.getId() == R.id.m_album_photo_selector) {
                    listener.onPhotoSelected(position, bean);

                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Camera and photo items share one layout and one view type, switching between them by
        // visibility in bind.
        return 0;
    }

    public void loadImage(Uri uri,SimpleDraweeView img){

        // The target is 119 dp square, converted to pixels, and Fresco downsamples larger files
        // toward it before decoding.
        int width = DensityUtils.dpToPx(context, 119);
        int height = DensityUtils.dpToPx(context, 119);
        InkLog.logError("http",width+"_"+height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
        // Handing over the view's current controller lets Fresco reuse it across rebinds.
        PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(img.getController()).setControllerListener(new BaseControllerListener<ImageInfo>());
        img.setController(draweeController.build());


    }
}
