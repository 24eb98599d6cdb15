/*
 * Shows the chosen photos in a bottom strip, one thumbnail with a delete button per item. Each
 * bind starts a Fresco load of the file at a fixed target size, then sets the bean's display path
 * on the same view, and stores the position and bean on the delete button. A tap on that button
 * reads them back and hands them to the listener given to setListener. The adapter starts with an
 * empty list and looks up the photo data manager's shared instance when created.
 */
package com.sohu.module.album.adapter;

import android.content.Context;
import android.net.Uri;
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
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.album.R;
import com.sohu.module.album.photobean.LocalPhotoBean;
import com.sohu.module.album.selection.PhotoDataManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 底部照片列表适配器
 *
 */
public class BottomSelectAdapter extends BaseAlbumAdapter<LocalPhotoBean> {

    //bottom listener
    public BottomSelectListener listener;
    PhotoDataManager selection;




    public BottomSelectAdapter(Context context) {
        super(context);

        this.context = context;
        this.data = new ArrayList<>();
        this.selection = PhotoDataManager.getInstance(context);
    }


    @Override
    public BaseAlbumAdapter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null parent the inflater applies no parent-based layout parameters, so the
        // RecyclerView supplies default ones for each item.
        return new BottomViewHolder(inflater.inflate(R.layout.m_album_photo_bottom_select_item, null));
    }

    @Override
    public void onBindViewHolder(BaseAlbumAdapter.BaseViewHolder holder, int position) {

        // getItemCount reads the same list, so every position the view asks for falls inside it.
        holder.bind(data.get(position), position);
    }

    public void setListener(BottomSelectListener listener) {

        this.listener = listener;
    }

    public interface BottomSelectListener {

        void onPhotoBottomClicked(int position, LocalPhotoBean bean);
    }

    public class BottomViewHolder extends BaseViewHolder<LocalPhotoBean> implements View.OnClickListener {



        public CommonImageView image;
        public ImageView deleteButton;

        public BottomViewHolder(View itemView) {
            super(itemView);

            this.image = findView(R.id.m_album_bottom_view);
            this.deleteButton = findView(R.id.m_album_bottom_delete);

            // Only the delete button listens; taps elsewhere on the item reach no callback here.
            deleteButton.setOnClickListener(this);
        }

        @Override
        public void bind(LocalPhotoBean bean, int position) {

            // A null item returns before any view or tag changes, leaving the holder as its
            // previous bind left it.
            if (bean == null) {
                return;
            }
            deleteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.m_album_bottom_delete_icon));


            // The Fresco request is built from the file path, and the display call below then sets
            // the bean's display path on the same view.
            loadImage(Uri.fromFile(new File(bean.path)), image);
            ImageLoadHelper.displayImage(image, bean.getShowPicPath());
            // The tags carry position and bean to onClick, so a recycled button reports the item
            // it was most recently bound to.
            deleteButton.setTag(R.id.m_album_photo_bottom_item_position, position);
            deleteButton.setTag(R.id.m_album_photo_bottom_item_data, bean);
        }

        @Override
        public void onClick(View v) {

            if (listener == null) {
                return;
            }

            // Reads back exactly what bind stored; RecyclerView binds a holder before showing it,
            // so the tags are present when the button can be tapped.
            int position = (int) v.getTag(R.id.m_album_photo_bottom_item_position);
            LocalPhotoBean bean = (LocalPhotoBean) v.getTag(R.id.m_album_photo_bottom_item_data);

            listener.onPhotoBottomClicked(position, bean);
        }
    }

    public void loadImage(Uri uri,SimpleDraweeView img){

        // The target is 119 dp square, turned into pixels by the helper, and Fresco downsamples
        // larger files toward that size rather than decoding them at full resolution.
        int width = DensityUtils.dpToPx(context, 119);
        int height = DensityUtils.dpToPx(context, 119);
        InkLog.logError("http",width+"_"+height);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(width, height)).build();
        // Passing the old controller lets Fresco reuse it when the view is rebound instead of
        // building a new one from scratch.
        PipelineDraweeControllerBuilder draweeController = Fresco.newDraweeControllerBuilder().setImageRequest(request).setOldController(img.getController()).setControllerListener(new BaseControllerListener<ImageInfo>());
        img.setController(draweeController.build());
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type serves every item.
        return 0;
    }

}
