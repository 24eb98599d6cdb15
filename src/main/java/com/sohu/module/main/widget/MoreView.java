/*
 * Card-shaped popup with a delete item, a share item (secretView) and a divider between them.
 * Inflation in every constructor looks up the views and binds the clicks, which read the article
 * from the parent's tag and pass it to a MoreViewListener. updateSharedState shows or hides the
 * share item for each article.
 */
package com.sohu.module.main.widget;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.SharedBaseBean;
import com.sohu.module.main.R;

import java.util.HashMap;

/**
 * class - 更多按钮弹出界面
 */

public class MoreView extends CardView {
    public Context context;
    public MoreViewListener listener;
    public View rootView,divider;
    public TextView deleteView, secretView;

    public MoreView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public MoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.m_main_card_more, this);
        deleteView = (TextView) rootView.findViewById(R.id.m_main_card_item_delete);
        secretView = (TextView) rootView.findViewById(R.id.m_main_card_item_secreat);
        divider=rootView.findViewById(R.id.m_main_card_item_divider);
        bindListeners();
    }

    public void bindListeners() {
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This view must sit directly in a RelativeLayout whose R.id.m_main_tag_item_data
                // tag holds the article; with no parent nothing happens, and a listener must
                // already be registered.
                RelativeLayout parent = (RelativeLayout) MoreView.this.getParent();
                if (parent != null) {
                    ArticleBaseBean data = (ArticleBaseBean) parent.getTag(R.id.m_main_tag_item_data);
                    listener.OnDeleteClick(data);
                }
            }
        });

        secretView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RelativeLayout parent = (RelativeLayout) MoreView.this.getParent();
                if (parent != null) {
                    ArticleBaseBean data = (ArticleBaseBean) parent.getTag(R.id.m_main_tag_item_data);
                    listener.OnSharedClick(data);
                }
            }
        });
    }


    public void updateSharedState(ArticleBaseBean current, HashMap<String, SharedBaseBean> sharedBeans) {
        boolean sharedFlag = false;
        // The share item and divider show only when the map holds an entry under current.serverId;
        // a null map or a missing key hides both. current itself must not be null.
        if (null != sharedBeans && sharedBeans.get(current.serverId) != null) {
            sharedFlag = true;
            secretView.setVisibility(VISIBLE);
            divider.setVisibility(VISIBLE);
        }
        if (!sharedFlag) {
            secretView.setVisibility(GONE);
            divider.setVisibility(GONE);
        }
    }

    public void setOnMoreViewListener(MoreViewListener listener) {
        this.listener = listener;
    }

    public interface MoreViewListener {
        void OnDeleteClick(ArticleBaseBean data);

        void OnSharedClick(ArticleBaseBean data);
    }
}
