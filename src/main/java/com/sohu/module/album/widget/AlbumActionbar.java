/*
 * Action bar built from an inflated layout with a back button, a title, a triangle icon and a
 * shadow. Each constructor finishes with init, which finds the child views, shows the title and
 * shadow state, then wires clicks to a listener. Back clicks always reach the listener. Title and
 * triangle clicks are wired only if a non-empty title is present when init runs.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.module.album.R;

public class AlbumActionbar extends RelativeLayout {
    /**
     * From XML this may be null when the attribute is absent; every check uses TextUtils.isEmpty,
     * which accepts null.
     */
    public String title = "";
    public ImageView backButton;
    public TextView titleView;
    public ImageView triangleView;
    public View shadowView;
    /**
     * Read by updateShadowVisibility; after changing it, call that method again.
     */
    public boolean needShadow = true;
    public AlbumActionbarListener listener;

    /**
     * Code-only construction keeps the field defaults, an empty title and a shown shadow, so no
     * title clicks are wired.
     */
    public AlbumActionbar(Context context) {
        super(context);
        init(context);
    }

    public AlbumActionbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumActionbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes must be read before init, because refreshViews and setListeners depend on
        // title and needShadow.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.m_album_actionbar, defStyle, 0);
        title = typedArray.getString(R.styleable.m_album_actionbar_m_album_actionbar_title);
        needShadow = typedArray.getBoolean(R.styleable.m_album_actionbar_m_album_actionbar_needshadow, true);
        typedArray.recycle();
        init(context);
    }

    /**
     * findViews must run first, because the other two steps use the views it fills in.
     */
    public void init(Context context){
        findViews(context);
        refreshViews();
        setListeners();
    }

    public void findViews(Context context) {
        // Inflating with this as the root attaches the layout to this bar, so the ids are looked
        // up inside it.
        View rootView = LayoutInflater.from(context).inflate(R.layout.m_album_actionbar ,this);
        backButton  = (ImageView) rootView.findViewById(R.id.m_album_iv_back);
        titleView = (TextView) rootView.findViewById(R.id.m_album_actiobbar_title);
        triangleView = (ImageView) rootView.findViewById(R.id.m_album_actiobbar_triangle);
        shadowView = rootView.findViewById(R.id.m_album_actionbar_shadow);
    }

    public void refreshViews() {
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        updateShadowVisibility();
    }

    public void setListeners() {
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked; set it through setOnTitletClickListener before
                // the bar can be clicked.
                listener.onBackClick();
            }
        });
        // Checked once at init: a later setTitle changes the text but adds no click handlers.
        if(titleView.getVisibility()!=VISIBLE || TextUtils.isEmpty(title)){
            return;
        }
        triangleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick();
            }
        });
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTitleClick();
            }
        });
    }

    public AlbumActionbar setTitle(String title){
        titleView.setText(title);
        return this;
    }

    /**
     * Any value other than "down" selects the up arrow; a null direction throws on equals.
     */
    public AlbumActionbar setTriangleDirection(String direction){
        if(direction.equals("down")){
            triangleView.setImageResource(R.drawable.m_album_actionbar_triangle_down);
        }else{
            triangleView.setImageResource(R.drawable.m_album_actionbar_triangle_up);
        }
        return this;
    }

    /**
     * Example: with needShadow false the shadow is GONE, so it takes no space in the layout.
     */
    public void updateShadowVisibility(){
        shadowView.setVisibility(needShadow?VISIBLE:GONE);
    }

    public void setOnTitletClickListener(AlbumActionbarListener listener){
        this.listener = listener;
    }

    public interface AlbumActionbarListener{
        public void onBackClick();
        public void onTitleClick();
    };

}
