/*
 * Backs a list of pager items: each row shows a name, a preview image, a download icon and a
 * progress mask, and it highlights the row whose goodsId matches checkedGoodsId. The holder stores
 * the bound bean as a tag on its three clickable views. A click reads the bean back from that tag
 * and passes it, with the holder, to the registered OnPagerClickListener. isSameGoods reads the
 * same tag before bind overwrites it, so bind can skip reloading a preview that a recycled row
 * already shows.
 */
package com.sohu.module.editor.ui.pager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.adapter.BaseListAdapter;

/**
 * pager list Adapter
 */

public class PagerListAdapter extends BaseListAdapter<PagerBaseBean> {
    private OnPagerClickListener listener;
    /**
     * goodsId of the highlighted row; it is 0 until set, and setting it does not redraw the list,
     * so callers notify the adapter afterwards.
     */
    private int checkedGoodsId;
    private int checkedColor;
    private int normalColor;

    public PagerListAdapter(Context context) {
        super(context);
        this.context = context;
        // Both colors are resolved once here, not on every bind.
        checkedColor = context.getResources().getColor(R.color.m_editor_color_text_green);
        normalColor = context.getResources().getColor(R.color.m_editor_color_text_normal);
    }

    public void setListener(OnPagerClickListener listener) {
        this.listener = listener;
    }

    public void setCheckedGoodsId(int checkedGoodsId) {
        this.checkedGoodsId = checkedGoodsId;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.m_editor_list_item_pager;
    }

    @Override
    public BaseHolder createHolder(int viewType, View view) {
        return new PagerViewHolder(view);
    }


    public interface OnPagerClickListener {
        void onPagerChosen(BaseHolder holder, PagerBaseBean data);
    }

    public class PagerViewHolder extends BaseHolder<PagerBaseBean> implements View.OnClickListener {
        TextView nameView;
        CommonImageView previewImage;
        ImageView downloadButton;
        ProgressBar progressBar;

        /**
         * Kept so that isSameGoods and bind can read and write the row-level tag after
         * construction.
         */
        View itemView2;

        public PagerViewHolder(View itemView) {
            super(itemView);
            itemView2 = itemView;
            nameView = (TextView) findViewById(R.id.m_editor_list_item_pager_name);
            previewImage = (CommonImageView) findViewById(R.id.m_editor_list_item_pager_preview);
            downloadButton = (ImageView) findViewById(R.id.m_editor_pager_item_download);
            progressBar = (ProgressBar) findViewById(R.id.m_editor_pager_item_mask);
            nameView.setOnClickListener(this);
            previewImage.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void bind(final PagerBaseBean input) {
            if (input == null) return;
            nameView.setText(input.name);
            nameView.setTextColor(input.goodsId == checkedGoodsId ? checkedColor : normalColor);
            // Must run before the tag is replaced below; if the row was last bound to the same
            // goodsId, the preview load is skipped.
            if (!isSameGoods(input)){
                if (input.isNativePager()) {
                    ImageLoadHelper.displayNativeImage(previewImage, input.getPreviewUrl());
                } else {
                    ImageLoadHelper.displayImage(previewImage, input.getPreviewUrl());
                }
            }
            previewImage.setBackgroundResource(input.goodsId == checkedGoodsId
                    ? R.drawable.m_editor_bk_pager_checked : R.drawable.m_editor_bk_pager_unchecked);
            downloadButton.setVisibility(input.is_bought == 1 ? View.GONE : View.VISIBLE);
            // A nonzero progress means a download is running: the mask shows the part still
            // missing, so progress 30 gives a bar value of 70, and this overrides the download
            // icon set just above. Progress 0 means idle or finished.
            if (input.getDownLoadProgress() == 0){
                progressBar.setVisibility(View.GONE);
            }else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(100 - input.getDownLoadProgress());
                downloadButton.setVisibility(View.GONE);
            }
            nameView.setTag(R.id.m_editor_tag_list_data, input);
            previewImage.setTag(R.id.m_editor_tag_list_data, input);
            itemView2.setTag(R.id.m_editor_tag_list_data, input);
        }

        @Override
        public void onClick(View v) {
            // The tag is only set in bind, so a click that finds no tag is ignored.
            PagerBaseBean input = (PagerBaseBean) v.getTag(R.id.m_editor_tag_list_data);
            if (listener != null && input != null) {
                listener.onPagerChosen(this, input);
            }
        }

        public boolean isSameGoods(PagerBaseBean input) {
            Object tag = itemView2.getTag(R.id.m_editor_tag_list_data);
            return  tag!=null && ((PagerBaseBean)tag).goodsId == input.goodsId;
        }

    }
}
