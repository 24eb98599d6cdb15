/*
 * Implements a custom action bar for the album preview screen. Construction inflates the bar's
 * layout into this RelativeLayout, sets the title text and hides the shadow. Clicks on the back
 * button and the checkout area go to the OnActionListener registered through
 * setOnTitletClickListener. setCurrentCheckout swaps the checkout icon between its selected and
 * unselected drawables.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.module.album.R;

public class PreviewActionbar extends RelativeLayout {
    /**
     * Kept so that setCurrentCheckout can look up drawables after construction.
     */
    private Context context;
    public ImageView backButton;
    public RelativeLayout checkoutLayout;
    public ImageView checkoutIcon;
    public View shadowView;
    public TextView titleView;
    public OnActionListener listener;

    public PreviewActionbar(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    /**
     * Chains to the three-argument constructor with a default style of 0, so init runs once on
     * this path.
     */
    public PreviewActionbar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        this.context = context;
    }

    public PreviewActionbar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.context = context;
        init(context);
    }

    /**
     * Order matters: inflateViews assigns the view fields that setupTitle and setListeners then
     * use.
     */
    public void init(Context context) {
        inflateViews(context);
        setupTitle();
        setListeners();
    }

    public void inflateViews(Context context) {
        // Because this view is passed as the root, the layout's children attach directly to this
        // bar and rootView is this same view.
        View rootView = LayoutInflater.from(context).inflate(R.layout.m_album_actionbar_preview, this);
        backButton = rootView.findViewById(R.id.m_album_preview_iv_back);
        titleView = rootView.findViewById(R.id.m_album_preview_actiobbar_title);
        checkoutLayout = rootView.findViewById(R.id.m_album_actiobbar_checkout_rl);
        checkoutIcon = rootView.findViewById(R.id.m_album_actiobbar_checkout);
        shadowView = rootView.findViewById(R.id.m_album_actionbar_shadow);
        // Starts in the unselected state, which is the same drawable that
        // setCurrentCheckout(false) shows.
        checkoutIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.m_album_multi_selector));
    }

    public void setupTitle() {
        titleView.setText(R.string.m_album_actionbar_preview);
        hideShadow();
    }

    /**
     * Each handler reads listener when the click happens, so the listener can be registered after
     * construction but must be set before the first click.
     */
    public void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClick();
            }
        });
        checkoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheckoutClick();
            }
        });
    }

    /**
     * true shows the clicked selector drawable, and false restores the default one.
     */
    public void setCurrentCheckout(boolean z) {
        if (z) {
            checkoutIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.m_album_multi_selector_clicked));
        } else {
            checkoutIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.m_album_multi_selector));
        }
    }

    public void hideShadow() {
        shadowView.setVisibility(GONE);
    }

    public void setOnTitletClickListener(OnActionListener onActionListener) {
        listener = onActionListener;
    }

    public interface OnActionListener {
        void onBackClick();

        void onCheckoutClick();
    }
}
