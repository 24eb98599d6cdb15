/*
 * Hosts the color grid. init inflates the panel layout into this frame, then attaches a six-column
 * grid manager, the divider decoration and a ColorListAdapter. The other methods forward to that
 * adapter, so they can be called right after construction. A ColorSelectListener receives each
 * swatch tap along with a flag that is false for the default cell.
 */
package com.sohu.module.editor.ui.panel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.module.editor.R;

public class EditorPanelColor2 extends FrameLayout {
    private View contentView;
    private RecyclerView recyclerView;
    private ColorListAdapter adapter;
    private ColorSelectListener listener;

    public EditorPanelColor2(Context context) {
        super(context);
        init(context);
    }

    public EditorPanelColor2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditorPanelColor2(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EditorPanelColor2(Context context, AttributeSet attrs,
        int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        contentView = LayoutInflater.from(context)
            .inflate(R.layout.m_editor_include_panel_color_2, this);
        recyclerView = contentView.findViewById(R.id.m_editor_panel_color_recyclerView);

        ColorGridLayoutManager manager = new ColorGridLayoutManager(context, 6);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        ColorDividerDecoration decoration = new ColorDividerDecoration(context);
        recyclerView.addItemDecoration(decoration);
        adapter = new ColorListAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    public void setDefaultColor(String color) {
        adapter.setDefaultColor(color);
    }

    /**
     * When normal is false, the default cell at index 1 is selected. Otherwise the color is looked
     * up among palette cells from index 7 onward. Empty input is mapped to gray, which lands on
     * index 13 rather than on the default cell.
     */
    public void updateSelection(boolean normal, String color) {
        if (!normal) {
            adapter.setSelectedIndex(1);
        } else {
            String realColor;
            if (TextUtils.isEmpty(color)) {
                realColor = "#464646";
            } else {
                realColor = color;
            }
            adapter.setSelectedIndex(adapter.indexOfColor(realColor));
        }
    }

    public void setListener(ColorSelectListener listener) {
        // The panel keeps its own reference, but taps reach the listener only through the adapter.
        this.listener = listener;
        adapter.setListener(this.listener);
    }

    public interface ColorSelectListener {
        /**
         * normal is false when the default color cell was tapped; color is that cell's hex string.
         */
        void onColorSelected(boolean normal, String color);
    }


}
