/*
 * Shows a menu config's sub-menu items in a vertical RecyclerView inside a PopupWindow. The
 * caller's config and click listener both go to the one SubMenuAdapter built in the constructor.
 * showBelow then anchors the popup to a view, and it shows nothing while the adapter has no items.
 */
package com.sohu.module.webview.ui.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.webview.R;
import com.sohu.module.webview.bean.RequestBeans;

public class MenuPopup {
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    private SubMenuAdapter adapter;

    public MenuPopup(@NonNull Context context) {
        popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.m_webview_menu, null);
        popupWindow.setContentView(contentView);

        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, is set together with setOutsideTouchable
        // so that touches outside the popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        this.recyclerView = popupWindow.getContentView().findViewById(R.id.m_webview_menu_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        adapter = new SubMenuAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void setMenuConfig(RequestBeans.MenuConfig menuConfig) {
        adapter.setMenuConfig(menuConfig);
    }

    public void setClickListener(SubMenuAdapter.SubMenuClickListener clickListener) {
        adapter.setClickListener(clickListener);
    }

    public void showBelow(View view) {
        // A null config or one without sub-menus gives zero items, so no empty popup is opened.
        if (adapter.getItemCount() == 0) {
            return;
        }

        // The y offset pulls the popup up over the anchor. For a 48px anchor with 4dp at 3px per
        // dp, the offset is -48+12=-36, so the popup's top sits 12px below the anchor's top.
        popupWindow.showAsDropDown(view, 0, -view.getHeight() + DensityUtils.dpToPx(view.getContext(), 4.0F));
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
