/*
 * Builds a popup for choosing between card and list layouts: it inflates the menu layout, sizes
 * the window to its content and looks up the two option rows. The rows, icons and labels are kept
 * in fields; the first row is labelled card style and the second list style.
 */
package com.sohu.module.main.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.module.main.R;

/**
 * class - 卡片和列表展示的切换界面
 */

public class LayoutTypeMenu {
    private PopupWindow popupWindow;
    private RelativeLayout currentTypeLayout, anotherTypeLayout;
    private ImageView currentTypeIcon, anotherTypeIcon;
    private TextView currentTypeText, anotherTypeText;

    public LayoutTypeMenu(Context context) {
        popupWindow = new PopupWindow(context);
        View viewMenu = LayoutInflater.from(context).inflate(R.layout.m_main_menu_type, null);
        popupWindow.setContentView(viewMenu);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background together with outside touch lets the popup receive taps outside
        // its content, which PopupWindow uses to dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);

        currentTypeLayout = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.m_main_menu_current_type);
        currentTypeIcon = (ImageView) popupWindow.getContentView().findViewById(R.id.m_main_menu_current_type_iv);
        currentTypeText = (TextView) popupWindow.getContentView().findViewById(R.id.m_main_menu_current_type_tv);

        anotherTypeLayout = (RelativeLayout) popupWindow.getContentView().findViewById(R.id.m_main_menu_another_type);
        anotherTypeIcon = (ImageView) popupWindow.getContentView().findViewById(R.id.m_main_menu_another_type_iv);
        anotherTypeText = (TextView) popupWindow.getContentView().findViewById(R.id.m_main_menu_another_type_tv);

        currentTypeText.setText("卡片样式");
        anotherTypeText.setText("列表样式");
    }
}
