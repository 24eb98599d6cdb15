/*
 * Draws a page action bar with a back button, a title, a menu button with a red dot and a sub-menu
 * popup, plus a test mode for typing commands. onClick routes clicks by view id to one
 * ActionBarListener, which receives the config's calljs scripts as strings. setMenuConfig sets the
 * menu button's visibility, icon and red dot, and hands the same config to the MenuPopup with this
 * bar as the popup's item listener. Long-pressing the title outside the ONLINE environment swaps
 * the title for an auto-completing input and a go button. Pressing that button reports the test
 * and swaps the views back.
 */
package com.sohu.module.webview.ui.menu;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.inkapi.config.ApiEnvironment;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.module.webview.R;
import com.sohu.module.webview.bean.RequestBeans;
import com.sohu.module.webview.cache.CacheCommands;

public class WebViewActionBar extends FrameLayout implements View.OnClickListener, SubMenuAdapter.SubMenuClickListener {
    private ActionBarListener listener;
    private MenuPopup menuPopup;
    private View rootView;

    private View backButton;
    private CommonImageView menuButton;

    private TextView titleView;
    private AutoCompleteTextView titleInput;
    private CommonImageView testButton;

    private ImageView menuRedPoint;
    /**
     * Null until setMenuConfig is called; the menu button stays hidden while it is null.
     */
    private RequestBeans.MenuConfig menuConfig;

    public void setActionBarActionListener(ActionBarListener listener) {
        this.listener = listener;
    }

    public WebViewActionBar(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public WebViewActionBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }


    public WebViewActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public WebViewActionBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        // The layout is inflated with this FrameLayout as parent and attached to it, so rootView
        // is this bar itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.m_webview_actionbar_song, this);
        backButton = rootView.findViewById(R.id.m_webview_actionbar_back);
        titleView = rootView.findViewById(R.id.m_webview_actionbar_title);
        titleInput = rootView.findViewById(R.id.m_webview_actionbar_title_input);
        testButton = rootView.findViewById(R.id.m_webview_actionbar_test_btn);

        menuRedPoint = rootView.findViewById(R.id.m_webview_actionbar_menu_red_point);
        menuPopup = new MenuPopup(context);
        menuButton = rootView.findViewById(R.id.m_webview_actionbar_menu);
        testButton.setImageResource(R.drawable.m_webview_vector_ic_go);

        // The test input suggests the allowed cache command names as the user types.
        ArrayAdapter<String> calljsMethods = new ArrayAdapter(context,
                android.R.layout.simple_list_item_activated_1,
                CacheCommands.getAllowedCommands());

        titleInput.setAdapter(calljsMethods);

        backButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        // The menu button appears only once a non-null config arrives; the test button appears
        // only in test mode.
        menuButton.setVisibility(View.GONE);
        testButton.setVisibility(View.GONE);

        titleView.setLongClickable(true);

        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // In the ONLINE environment the long press is consumed, but test mode is not
                // entered.
                if (InkConfig.environment == ApiEnvironment.ONLINE) {
                    return true;
                }

                titleInput.setVisibility(View.VISIBLE);
                titleInput.setEnabled(true);
                titleInput.setSelection(titleInput.getText().length());
                testButton.setVisibility(View.VISIBLE);

                titleView.setVisibility(View.GONE);
                menuButton.setVisibility(View.GONE);

                if (listener != null) {
                    // The listener's text replaces whatever the input held before.
                    titleInput.setText(listener.onTestModeShow());
                }
                return true;
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.m_webview_actionbar_back) {
            if (listener != null) {
                listener.onCloseBtnClick();
            }
        } else if (id == R.id.m_webview_actionbar_menu) {
            // The menu's own script is sent only when non-empty, and before the popup is toggled;
            // a config may have a script, sub-menus, both or neither.
            if (listener != null && menuConfig != null && !TextUtils.isEmpty(menuConfig.calljs)) {
                listener.onMenuBtnClick(menuConfig.calljs);
            }

            // With sub-menus each click toggles the popup, so a second click closes it.
            if (menuConfig != null && menuConfig.hasSubMenus()) {
                if (menuPopup.isShowing()) {
                    menuPopup.dismiss();
                } else {
                    menuPopup.showBelow(view);
                }
            }
        } else if (id == R.id.m_webview_actionbar_title) {
            if (listener != null) {
                listener.onTitleClick();
            }
        } else if (id == R.id.m_webview_actionbar_test_btn) {
            if (listener != null) {
                listener.onTestBtnClick();

                // Leaves test mode by hiding the input and go button and showing the title and
                // menu button again.
                titleInput.setVisibility(View.GONE);
                titleInput.setEnabled(false);
                testButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onSubMenuItemSelected(String calljs) {
        // The popup closes on every pick; empty scripts are not forwarded.
        menuPopup.dismiss();
        if (listener != null && !TextUtils.isEmpty(calljs)) {
            listener.onSubMenuItemClick(calljs);
        }
    }

    public void setMenuConfig(RequestBeans.MenuConfig menuConfig) {
        // An open popup is closed first, so it never keeps showing the items of the replaced
        // config.
        if (menuPopup.isShowing()) {
            menuPopup.dismiss();
        }
        this.menuConfig = menuConfig;
        refreshMenu();
    }

    private void refreshMenu() {
        // A null config hides the menu button and red dot. It is still passed to the popup below,
        // whose adapter then has zero rows.
        if (this.menuConfig == null) {
            menuButton.setVisibility(GONE);
            menuRedPoint.setVisibility(GONE);

        } else {
            menuButton.setVisibility(VISIBLE);
            menuRedPoint.setVisibility(this.menuConfig.redpoint ? VISIBLE : GONE);

            // A non-empty icon URL is loaded and remembered in the view's tag; otherwise the
            // default icon is shown and the tag is cleared.
            if (!TextUtils.isEmpty(this.menuConfig.icon)) {
                ImageLoadHelper.loadImage(menuButton, this.menuConfig.icon);
                if (!this.menuConfig.icon.equals(menuButton.getTag(R.id.m_webview_tag_img_url))) {
                    ImageLoadHelper.loadImage(menuButton, this.menuConfig.icon);
                }
                menuButton.setTag(R.id.m_webview_tag_img_url, this.menuConfig.icon);
            } else {
                ImageLoadHelper.loadResource(menuButton, R.drawable.m_webview_bk_default_icon);

                menuButton.setTag(R.id.m_webview_tag_img_url, null);
            }
        }

        this.menuPopup.setMenuConfig(this.menuConfig);
        // The popup adapter holds a single listener field, so this call just sets it to this bar
        // again.
        this.menuPopup.setClickListener(this);
    }


    public void setTitle(String title) {
        // A null title shows as empty text.
        if (title == null) {
            title = "";
        }
        titleView.setText(title);
    }

    public String getTestUrl() {
        // Returns the test input's text whether or not test mode is showing.
        return titleInput.getText().toString();
    }

    public interface ActionBarListener {
        void onCloseBtnClick();

        void onMenuBtnClick(String script);

        void onSubMenuItemClick(String script);

        void onTestBtnClick();

        void onTitleClick();

        /**
         * Declared non-null because the result goes straight into the test input when test mode
         * opens.
         */
        @NonNull
        String onTestModeShow();
    }

}
