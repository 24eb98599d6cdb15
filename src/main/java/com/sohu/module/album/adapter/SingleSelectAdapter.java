/*
 * Drives the single-select photo grid: the item whose path is "camera" shows a camera icon, and
 * every other item shows a thumbnail loaded through Fresco at a 100 dp square target. The whole
 * cell is the click target, and the bean saved on it during bind tells onClick whether to report a
 * camera tap or the chosen photo. bind returns early when the cell is already tagged with the same
 * path, and it separately skips the image request when the thumbnail view last loaded that path.
 * Heap figures are logged on each bind.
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

import java.io.File;
import java.util.ArrayList;

/**
 * 单图适配器
 *
 */
public class SingleSelectAdapter extends BaseAlbumAdapter<LocalPhotoBean> {

    public SingleSelectListener listener;

    public SingleSelectAdapter(Context context) {
        super(context);

        this.context = context;
        this.data = new ArrayList<>();
    }


    @Override
    public BaseAlbumAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new SingleViewHolder(inflater.inflate(R.layout.m_album_photo_single_select_item, null));
    }

    @Override
    public void onBindViewHolder(BaseAlbumAdapter.BaseViewHolder holder, int position) {

        holder.bind(data.get(position), position);
    }

    @Override
    public void onViewRecycled(BaseAlbumAdapter.BaseViewHolder holder) {
        super.onViewRecycled(holder);

        SingleViewHolder viewHolder = (SingleViewHolder) holder;

    }

    public void setListener(SingleSelectListener listener) {

        this.listener = listener;
    }

    public interface SingleSelectListener {

        void onCameraClick();

        void onPhotoSingleClick(LocalPhotoBean bean);
    }

    public class SingleViewHolder extends BaseViewHolder<LocalPhotoBean> implements View.OnClickListener {

        public View rootView;
        public CommonImageView photo;
        public ImageView camera;

        public SingleViewHolder(View itemView) {
            super(itemView);

            this.rootView = itemView;

            this.photo = findView(R.id.m_album_photo_view);
            this.camera = findView(R.id.m_album_camera_icon);


            // The whole item view listens, so a tap anywhere in the cell reaches onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(LocalPhotoBean bean, int position) {

            if (bean == null) {
                return;
            }

            // Logs the heap limit, the current heap and the free heap on each bind; when the total
            // exceeds 100*1024*1024 = 104857600 bytes it logs one more line.
            long maxMemeory = Runtime.getRuntime().maxMemory();
            long totalMemeory = Runtime.getRuntime().totalMemory();
            InkLog.logObject("memory max:",maxMemeory);
            InkLog.logObject("memory total:",totalMemeory);
            InkLog.logObject("memory free:",Runtime.getRuntime().freeMemory());
            if(totalMemeory > 100*1024*1024){
                InkLog.logError("memory total gc:","system.gc");
            }


            // 已绑定同一张照片时不重复加载
            LocalPhotoBean photoBean = (LocalPhotoBean) rootView.getTag(R.id.m_album_photo_item);
            // Paths are compared rather than bean identity, so a new bean for the same file also
            // returns here, and visibility and tags stay as the earlier bind set them.
            if (photoBean != null && photoBean.path.equals(bean.getPath())) {
                return;
            }

            // The sentinel path "camera" shows only the camera icon and hides the thumbnail.
            if (!TextUtils.isEmpty(bean.path) && bean.path.equals("camera")) {

                camera.setVisibility(View.VISIBLE);
                photo.setVisibility(View.GONE);

            } else {

                camera.setVisibility(View.GONE);
                photo.setVisibility(View.VISIBLE);

                // A second guard on the thumbnail's own tag: a holder bound to /a.jpg, then to the
                // camera entry, then to /a.jpg again passes the cell check above but skips the
                // reload here.
                if (photo.getTag(R.id.m_album_photo_item_single_url) == null
                        || (!bean.path.equals(photo.getTag(R.id.m_album_photo_item_single_url)))) {
                    loadImage(Uri.fromFile(new File(bean.path)), photo);
                }

                photo.setTag(R.id.m_album_photo_item_single_url, bean.path);
            }

            // Set after the early returns, so onClick reads the bean from the latest bind that got
            // this far.
            rootView.setTag(R.id.m_album_photo_item, bean);
        }

        @Override
        public void onClick(View v) {

            if (listener == null) {
                return;
            }

            // The bean comes from the cell tag set in bind; a camera cell reports only the tap,
            // while a photo cell reports its bean.
            LocalPhotoBean bean = (LocalPhotoBean) v.getTag(R.id.m_album_photo_item);
            if (bean.path.equals("camera")) {
                listener.onCameraClick();
            } else {
                listener.onPhotoSingleClick(bean);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Camera and photo items share one view type and switch by visibility.
        return 0;
    }


    public void loadImage(Uri uri,SimpleDraweeView img){

        // The target is 100 dp square, smaller than the multi-select grid's 119 dp, and is
        // converted to pixels before the request.
        int width = DensityUtils.dpToPx(context, 100);
        int height = DensityUtils.dpToPx(context, 100);
        InkLog.logError("http",width+"_"+height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
        // Reusing the view's old controller lets Fresco avoid building a new one on every rebind.
        PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(img.getController()).setControllerListener(new BaseControllerListener<ImageInfo>());
        img.setController(draweeController.build());

    }

}
