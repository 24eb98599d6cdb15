/*
 * Custom home-screen action bar holding a settings button, a title, a red-dot badge and a button
 * that toggles between card and list layouts. Construction inflates the layout into this view,
 * prepares a rotation animation and binds click handlers, which forward to an ActionbarListener
 * set by the host. The chosen layout lives in a static string, so every instance and any code
 * reading it sees the same value, and each toggle is also saved through the user provider.
 */
package com.sohu.module.main.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.config.ApiEnvironment;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.main.R;
import com.sohu.module.main.InkApiHolder;

/**
 * 首页自定义Actionbar条，实现了列表样式的选择等
 */

public class MainActionbar extends RelativeLayout {
    public Context context;

    public ImageView layoutTypeButton;
    public ImageView settingsButton;
    public TextView titleView;
    public ImageView redPoint;

    /**
     * Either CARD or LIST as toggled here; setStyle can store any non-empty string.
     */
    public static String layoutType = "CARD";
    private LayoutTypeMenu layoutTypeMenu;
    /**
     * One full turn per second about the view's centre, repeating until cancelled; it is only
     * configured here, and callers start it on a view.
     */
    public RotateAnimation rotateAnimation;

    public ActionbarListener listener;

    public MainActionbar(Context context) {
        super(context);
        init(context);
    }

    public MainActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainActionbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        initViews(context);
        initAnimation();
        // Views must exist before bindListeners attaches handlers to them.
        bindListeners();
        layoutTypeMenu = new LayoutTypeMenu(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.m_main_actionbar, this);
        redPoint = (ImageView) rootView.findViewById(R.id.m_main_actiobbar_red_point);
        settingsButton = (ImageView) rootView.findViewById(R.id.m_main_actiobbar_setting);
        titleView = (TextView) rootView.findViewById(R.id.m_main_actiobbar_ink);
        layoutTypeButton = (ImageView) rootView.findViewById(R.id.m_main_actionbar_layout_type);
    }

    private void initAnimation() {
        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setFillAfter(true);
    }

    private void bindListeners() {
        settingsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSettingsClick();
            }
        });

        titleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long press on the title flushes queued analytics events and, outside the ONLINE
                // environment, confirms it with a snackbar; returning true stops a normal click
                // from also firing.
                Analytics.flushPending();
                if (InkConfig.environment != ApiEnvironment.ONLINE) SnackbarUtils.showMessage(view.getContext(), "埋点上传");
                return true;
            }
        });

        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onTitleClick();
            }
        });

        layoutTypeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes, not even the icon, unless a listener is registered.
                if (listener != null) {
                    // Each tap flips the value: CARD becomes LIST, the list icon is shown, the
                    // listener gets LIST and the tap is tracked, then the new value is persisted.
                    if (layoutType.equals("CARD")) {
                        layoutType = "LIST";
                        layoutTypeButton.setImageResource(R.drawable.m_main_list_type);
                        listener.onChangeLayoutTypeClick(layoutType);
                        Analytics.trackHomeDefaultIconTap();
                    } else {
                        layoutType = "CARD";
                        layoutTypeButton.setImageResource(R.drawable.m_main_card_type);
                        listener.onChangeLayoutTypeClick(layoutType);
                        Analytics.trackHomeSecondIconTap();
                    }
                    InkApiHolder.getInstance().getInkApi().getUserProvider().setLayoutType(layoutType);
                }
            }
        });
    }

    public void setStyle(String type) {
        // A null or empty type keeps the current static value; anything other than CARD shows the
        // list icon.
        if (!TextUtils.isEmpty(type)) layoutType = type;
        if (layoutType.equals("CARD")) {
            layoutTypeButton.setImageResource(R.drawable.m_main_card_type);
        } else {
            layoutTypeButton.setImageResource(R.drawable.m_main_list_type);
        }
    }

    public void setRedPointMain(boolean isShow) {
        if (isShow) {
            // The badge drawable is set again every time it is shown; hiding uses GONE, so it
            // takes no layout space.
            redPoint.setImageDrawable(getResources().getDrawable(R.drawable.m_main_shape_corner));
            redPoint.setVisibility(VISIBLE);
        } else {
            redPoint.setVisibility(GONE);
        }
    }

    public void setOnActionbarListener(ActionbarListener listener) {
        this.listener = listener;
    }

    /**
     * Interface - 监听回调
     */
    public interface ActionbarListener {
        void onSettingsClick();

        void onTitleClick();

        /**
         * Receives the value already switched to.
         */
        void onChangeLayoutTypeClick(String type);
    }
}
