/*
 * Binds a seek bar to the article font size, where progress 0 stands for size 16 and each step
 * adds one, and moves a label above the thumb to show the current size. The label is repositioned
 * on every user-driven change. The new size reaches the presenter only when the finger is lifted.
 */
package com.sohu.module.editor.ui.size;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.adapter.EditorView;
import com.sohu.module.editor.widget.SeekPointDrawable;

import java.util.ArrayList;

/**
 * text size menu
 */
public class SizeMenu extends EditorView implements SeekBar.OnSeekBarChangeListener {
    private View rootView;
    private SeekPointDrawable tickMark;
    private SeekBar seekBar;
    private TextView sizeText;

    @Override
    public View getRootView() {
        return rootView;
    }

    public EditorView init(Context context) {
        rootView = LayoutInflater
                .from(context)
                .inflate(R.layout.m_editor_include_menu_size, null);
        seekBar = (SeekBar) findViewById2(R.id.m_editor_menu_size_seekbar);
        sizeText = (TextView) findViewById2(R.id.m_editor_menu_size_textView);
        tickMark = new SeekPointDrawable(context);
        // Tick marks are set only above API 24; on API 24 and below, a separate background view is
        // shown instead.
        if (Build.VERSION.SDK_INT > 24){
            seekBar.setTickMark(tickMark);
        }else {
            ((View) findViewById2(R.id.m_editor_menu_size_bk_24low)).setVisibility(View.VISIBLE);
        }
        seekBar.setOnSeekBarChangeListener(this);
        return this;
    }

    /**
     * 刷新UI数据
     */
    @Override
    public void refresh() {
        if (ArticleDataManager.getInstance().getArticle() != null) {
            // For example, fontSize 18 gives progress 2.
            seekBar.setProgress(ArticleDataManager.getInstance().getArticle().fontSize - 16);
            // 这里是为了解决seek bar 设置 progress的时候，不会触发手动 onProgressChanged 出现的问题
            onProgressChanged(seekBar, seekBar.getProgress(), true);
        }
    }

    @Override
    public <T> void setItems(ArrayList<T> list) {
    }

    @Override
    public void release() {
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user changes, and the forced call from refresh, move the label; its top margin is
        // 44dp plus 59dp per step, so progress 2 gives 162dp and the text 18.
        if (fromUser) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeText.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(seekBar.getContext(), 44.0F)
                    + DensityUtils.dpToPx(seekBar.getContext(), 59.0F) * progress;
            sizeText.setText(String.valueOf(progress + 16));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (presenter != null) {
            // Adds 16 back to turn the step into a font size.
            presenter.onMenuTextSizeChange(seekBar.getProgress() + 16);
        }
    }
}
