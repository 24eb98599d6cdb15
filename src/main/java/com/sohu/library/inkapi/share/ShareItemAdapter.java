/*
 * Grid adapter for ShareItems: every position uses one view type and one layout, each holder shows
 * icon and label, and a tap reports the bound item's id to the ItemClickListener.
 */
package com.sohu.library.inkapi.share;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.inkapi.R;

public class ShareItemAdapter extends BaseShareAdapter<ShareItem> {
    public ItemClickListener itemClickListener;

    public ShareItemAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.lib_inkapi_share_panel_item;
    }

    @Override
    public BaseViewHolder createViewHolder(View view, int viewType) {
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends BaseViewHolder<ShareItem> implements View.OnClickListener {
        public RelativeLayout itemLayout;
        public ImageView iconView;
        public TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = findView(R.id.lib_inkapi_panel_item);
            iconView = findView(R.id.lib_inkapi_panel_item_image);
            nameView = findView(R.id.lib_inkapi_panel_item_name);
            itemLayout.setOnClickListener(this);
        }

        @Override
        public void bind(ShareItem shareItem, int position) {
            if (shareItem == null) {
                return;
            }

            iconView.setImageResource(shareItem.iconResId);
            nameView.setText(shareItem.text);
            // The id is stored as a tag on the clickable layout so onClick can read it back; a
            // recycled holder gets it overwritten on each bind.
            itemLayout.setTag(R.id.lib_inkapi_item_tag, shareItem.id);
        }

        @Override
        public void onClick(View v) {
            Integer id = (Integer) itemLayout.getTag(R.id.lib_inkapi_item_tag);
            // With no listener set the tap is dropped.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(id);
            }
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(int id);
    }

    /**
     * Every position returns the same type, and getItemLayoutId ignores it anyway, so all rows
     * share one holder kind.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }
}
