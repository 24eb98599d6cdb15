/*
 * Shows a colour-picker panel with two rows of five swatches. The top row picks one of five
 * palette rows. The bottom row shows the five colours of that row and reports a tapped colour to
 * the listener as a hex string. initViews gives each swatch a kind tag (1 for top, 2 for bottom)
 * and a payload tag, and onClick reads both to route the tap to selectTopColor and
 * refreshBottomRow. selectedIndex and checkedTopIndex carry the selection between taps.
 */
package com.sohu.module.editor.ui.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sohu.library.common.util.ColorUtils;
import com.sohu.module.editor.R;

public class EditorPanelColor extends FrameLayout implements View.OnClickListener {

    /**
     * Plain RGB tints with no alpha byte; each one also appears in the palette row that its top
     * swatch opens.
     */
    private static final int[] topColors = new int[]{
            0, 16683520, 16393508, 5283839, 1628788
    };

    /**
     * Twenty-five RGB colours read as five rows of five, so an index splits into row index / 5 and
     * column index % 5; for example, index 7 is row 1, column 2.
     */
    private static final int[] paletteColors = new int[]{
            0, 4605510, 8289918, 13027014, 16777215,
            5190159, 10247459, 11568457, 16683520, 16760108,
            5442816, 10486016, 16393508, 16739160, 12097945,
            603765, 4473259, 2846695, 5283839, 6805759,
            24380, 108651, 1628788, 8566157, 7794045
    };

    // Background drawable states, one per top colour item
    private static final int[][] stateSets = new int[][]{
            {},
            {android.R.attr.state_active},
            {android.R.attr.state_first},
            {android.R.attr.state_middle},
            {android.R.attr.state_last}
    };

    private View rootView;
    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private OnColorSelectedListener listener;
    private AnimatedStateListDrawable itemBackground;

    /**
     * Each array is fixed at five, so each layout must hold at most five children or initViews
     * overruns its array.
     */
    private ImageView[] topItems = new ImageView[5];
    private ImageView[] bottomItems = new ImageView[5];

    /**
     * Palette index of the chosen colour; it starts at 1, the same value indexOfColor falls back
     * to.
     */
    public int selectedIndex = 1;
    public int checkedTopIndex = -1;

    public EditorPanelColor(Context context) {
        super(context);
        initViews(context);
    }

    public EditorPanelColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EditorPanelColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EditorPanelColor(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The root background becomes the state drawable that selectTopColor drives, so the selector
     * resource must inflate to an animated state list for the cast to succeed.
     */
    private void initViews(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.m_editor_include_panel_color, this);
        rootView.setBackgroundResource(R.drawable.m_editor_bk_panel_color_selector);
        itemBackground = (AnimatedStateListDrawable) rootView.getBackground();
        itemBackground.setState(stateSets[0]);

        topLayout = (LinearLayout) rootView.findViewById(R.id.m_editor_panel_color_layout_top);
        bottomLayout = (LinearLayout) rootView.findViewById(R.id.m_editor_panel_color_layout_bottom);

        // Subtracting 0x1000000 turns the RGB value into an opaque ARGB colour
        for (int i = 0; i < topLayout.getChildCount(); i++) {
            topItems[i] = (ImageView) (topLayout.getChildAt(i));
            topItems[i].setOnClickListener(this);
            // A top swatch's payload is its own position, which onClick passes on as the palette
            // row to show.
            topItems[i].setTag(R.id.m_editor_tag_list_data, i);
            topItems[i].setTag(R.id.m_editor_tag_list_view, 1);
            topItems[i].setImageTintList(ColorStateList.valueOf(topColors[i] - 0x1000000));
        }

        for (int i = 0; i < bottomLayout.getChildCount(); i++) {
            bottomItems[i] = (ImageView) (bottomLayout.getChildAt(i));
            bottomItems[i].setOnClickListener(this);
            // A bottom swatch's payload is the colour itself rather than an index, and
            // refreshBottomRow rewrites it whenever the row changes.
            bottomItems[i].setTag(R.id.m_editor_tag_list_data, paletteColors[i]);
            bottomItems[i].setTag(R.id.m_editor_tag_list_view, 2);
            bottomItems[i].setImageTintList(ColorStateList.valueOf(paletteColors[i] - 0x1000000));
        }
    }

    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String color);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // The kind tag is unboxed directly, so only swatches tagged in initViews may send clicks
        // here.
        switch ((int) (v.getTag(R.id.m_editor_tag_list_view))) {
            case 1:
                int ti = (int) (v.getTag(R.id.m_editor_tag_list_data));
                selectTopColor(ti);
                // Keeps the current selection while showing row ti, so the checked frame appears
                // only if the selection lies in that row.
                refreshBottomRow(selectedIndex, ti);
                break;

            case 2:
                int ci = (int) (v.getTag(R.id.m_editor_tag_list_data));
                // Maps the tapped colour back to its palette index and derives the row from it;
                // index 13, for example, gives row 2.
                selectedIndex = indexOfColor(ci);
                refreshBottomRow(selectedIndex, selectedIndex / 5);

                if (listener != null) {
                    // Formats the colour as lowercase hex without padding, so 0 becomes "0",
                    // before normalizing it for the listener.
                    listener.onColorSelected(ColorUtils.normalizeColor(String.format("%x", ci)));
                }
                break;
        }
    }

    /**
     * Gives the checked frame to swatch ti alone and moves the panel background to that swatch's
     * state.
     */
    public final void selectTopColor(int ti) {
        for (int i = 0; i < topItems.length; i++) {
            if (i == ti) {
                if (checkedTopIndex == -1 || checkedTopIndex == 0) {
                    itemBackground.setState(stateSets[i]);
                } else if (checkedTopIndex == i) {
                    itemBackground.setState(stateSets[0]);
                    itemBackground.setState(stateSets[i]);
                    checkedTopIndex = i;
                } else {
                    itemBackground.setState(stateSets[i]);
                    checkedTopIndex = i;
                }
                topItems[i].setBackgroundResource(R.drawable.m_editor_bk_panel_color_item_checked);
            } else {
                topItems[i].setBackground(null);
            }
        }
    }

    /**
     * row must be 0 to 4 so that row * 5 + i stays within the 25 colours; for example, index 7
     * with row 1 shows colours 5 to 9 and frames column 2.
     */
    public final void refreshBottomRow(int index, int row) {
        int ri = index / 5;
        int ci = index % 5;
        for (int i = 0; i < bottomItems.length; i++) {
            if (ri == row && i == ci) {
                bottomItems[i].setBackgroundResource(R.drawable.m_editor_bk_panel_color_item_checked);
            } else {
                bottomItems[i].setBackground(null);
            }
            bottomItems[i].setTag(R.id.m_editor_tag_list_data, paletteColors[row * 5 + i]);
            bottomItems[i].setImageTintList(ColorStateList.valueOf(paletteColors[row * 5 + i] - 0x1000000));
        }
    }

    /**
     * A linear scan that returns the first match, with 1 for any colour not in the palette.
     */
    public static int indexOfColor(int color) {
        for (int i = 0; i < paletteColors.length; i++) {
            if (color == paletteColors[i]) {
                return i;
            }
        }
        return 1;
    }
}
