/*
 * Title bar built by inflating a layout into this RelativeLayout. It fills in the title and
 * right-button text and wires the back and right views to a single listener. Only the constructors
 * that take attributes read text from styled XML attributes. The context-only constructor leaves
 * both strings empty, so the right view starts hidden. After construction, callers change text and
 * visibility through the setters and install callbacks with setOnBackAndRightClickListener.
 */
package com.sohu.module.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.module.user.R;

/**
 * 用户模块的标题栏：返回按钮、标题和右侧按钮
 */
public class UserActionbar extends RelativeLayout {
    public ImageView backButton;
    public TextView titleView;
    public TextView rightView;

    public String titleText = "";
    public String rightText = "";

    /**
     * Read at click time, so it can be set or replaced after construction; while it is null,
     * clicks are ignored.
     */
    public ActionbarListener listener;

    public UserActionbar(Context context) {
        super(context);
        initialize(context);
    }

    public UserActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserActionbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.m_user_actionbar, defStyle, 0);
        // getString yields null when the attribute is absent, and bindText treats null like an
        // empty string.
        titleText = t.getString(R.styleable.m_user_actionbar_m_user_actionbar_title);
        rightText = t.getString(R.styleable.m_user_actionbar_m_user_actionbar_right);
        t.recycle();
        initialize(context);
    }

    private void initialize(Context context) {
        // Views must be bound first, because the text binding and the listeners both dereference
        // them.
        bindViews(context);
        bindText();
        bindClickListeners();
    }

    private void bindViews(Context context) {
        // The layout is inflated with this view as root and attached, so the returned view is this
        // layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.m_user_actionbar, this);

        backButton = (ImageView) view.findViewById(R.id.m_user_iv_back);
        titleView = (TextView) view.findViewById(R.id.m_user_actiobbar_title);
        rightView = (TextView) view.findViewById(R.id.m_user_actiobbar_right);
    }

    private void bindText() {
        // An empty title leaves whatever text the layout XML gives the title view.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (!TextUtils.isEmpty(rightText)) {
            rightView.setText(rightText);
        } else {
            hideRightView();
        }
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBackClick();
                }
            }
        });

        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void hideRightView() {
        rightView.setVisibility(View.GONE);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    /**
     * Does not change visibility: if the right view was hidden at construction, also call
     * setRightVisible(true).
     */
    public void setRightText(String text) {
        rightView.setText(text);
    }

    public void setRightVisible(boolean visible) {
        rightView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnBackAndRightClickListener(ActionbarListener l) {
        listener = l;
    }

    public interface ActionbarListener {
        void onBackClick();

        void onRightClick();
    }
}
