/*
 * Turns a menu config's sub-menu list into rows that show an optional icon, a text label and a red
 * dot. The adapter is itself the click listener for every row. Each bind stores the item's calljs
 * script in the row view's tag, and onClick reads that tag back and passes the script to the
 * registered SubMenuClickListener. A new config replaces the whole list through
 * notifyDataSetChanged.
 */
package com.sohu.module.webview.ui.menu;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.module.webview.R;
import com.sohu.module.webview.bean.RequestBeans;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuViewHolder> implements View.OnClickListener {
    /**
     * Copied from the config in setMenuConfig, so all rows show or hide their icon slot alike.
     */
    private boolean hasSubIcon;
    private RequestBeans.MenuConfig menuConfig;
    private SubMenuClickListener clickListener;

    @Override
    public void onBindViewHolder(@NonNull SubMenuViewHolder subMenuViewHolder, int i) {
        // Positions stay below getItemCount, so the index always falls inside sub_menus.
        subMenuViewHolder.bind(menuConfig.sub_menus.get(i), hasSubIcon);
    }

    @NonNull
    @Override
    public SubMenuViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.m_webview_item_submenu, null);
        return new SubMenuViewHolder(view);
    }

    public void setMenuConfig(RequestBeans.MenuConfig menuConfig) {
        this.menuConfig = menuConfig;
        // For a null config hasSubIcon keeps its old value, but getItemCount then returns zero, so
        // no row reads it.
        if (menuConfig != null) {
            hasSubIcon = menuConfig.hasSubIcon();
        }
        notifyDataSetChanged();
    }

    public void setClickListener(SubMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // Zero rows when there is no config or it has no sub-menus; otherwise one row per entry.
        if (menuConfig == null || !menuConfig.hasSubMenus()) {
            return 0;
        }
        return menuConfig.sub_menus.size();
    }

    @Override
    public void onClick(View view) {
        // A row bound to a null entry carries no tag, so its click is dropped.
        if (view.getTag(R.id.m_webview_tag_list_data) != null) {
            String calljs = (String) view.getTag(R.id.m_webview_tag_list_data);
            if (clickListener != null) {
                clickListener.onSubMenuItemSelected(calljs);
            }
        }
    }

    public class SubMenuViewHolder extends RecyclerView.ViewHolder {

        private CommonImageView iconView;
        private ImageView redPointView;
        private TextView textView;

        public SubMenuViewHolder(@NonNull View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.m_webview_menu_icon);
            this.textView = itemView.findViewById(R.id.m_webview_menu_text);
            this.redPointView = itemView.findViewById(R.id.m_webview_menu_red_point);

            // Every row shares the outer adapter as its listener; the row's tag, not its position,
            // tells the clicks apart.
            itemView.setOnClickListener(SubMenuAdapter.this);
        }

        public void bind(RequestBeans.SubMenuConfig config, boolean hasSubIcon) {
            if (config == null) {
                // Clears a script left from a recycled row, so clicking this row does nothing.
                itemView.setTag(R.id.m_webview_tag_list_data, null);
                return;
            }

            iconView.setVisibility(hasSubIcon ? View.VISIBLE : View.GONE);

            if (!TextUtils.isEmpty(config.icon)) {
                // The loaded URL is kept in a tag, so rebinding a recycled row with the same URL
                // skips the reload.
                if (!config.icon.equals(iconView.getTag(R.id.m_webview_tag_img_url))) {
                    ImageLoadHelper.loadImage(this.iconView, config.icon);
                }
                iconView.setTag(R.id.m_webview_tag_img_url, config.icon);
            } else {
                // With no icon URL the default drawable is shown, and the tag is cleared so that a
                // later URL always loads.
                ImageLoadHelper.loadResource(iconView, R.drawable.m_webview_bk_default_icon);
                iconView.setTag(R.id.m_webview_tag_img_url, null);
            }

            textView.setText(config.text);
            redPointView.setVisibility(config.redpoint ? View.VISIBLE : View.GONE);
            itemView.setTag(R.id.m_webview_tag_list_data, config.calljs);
        }

    }

    public interface SubMenuClickListener {
        void onSubMenuItemSelected(String calljs);
    }
}
