/*
 * Backs the six-column color grid with one static table of labels, hex colors and empty cells, and
 * reports taps on color cells to a ColorSelectListener. Values starting with "#" become
 * ColorViewHolder swatches, while labels and nulls become TextViewHolder text. Cell 1 holds the
 * replaceable default color and starts out selected. setSelectedIndex rebinds the old and new
 * cells so the check mark moves. Because the table is static, setDefaultColor changes it for every
 * adapter instance.
 */
package com.sohu.module.editor.ui.panel;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.adapter.RecyclerBaseAdapter;

public class ColorListAdapter extends RecyclerBaseAdapter<String> implements View.OnClickListener {
    // Grid cells, six per row: labels, color values and empty cells (null)
    private static final String COLORS[] = {
        "推荐：",
        "#464646", null, null, null, null,

        "颜色：",
        "#000000", "#4f320f", "#530d00", "#093675", "#005f3c",
        null,
        "#464646", "#9c5d23", "#a00100", "#4441ab", "#01a86b",
        null,
        "#7e7e7e", "#b08549", "#fa2524", "#2b6fe7", "#18da74",
        null,
        "#c6c6c6", "#fe9200", "#ff6b58", "#509fff", "#82b58d",
        null,
        "#ffffff", "#ffbd2c", "#b89999", "#67d8ff", "#76ed7d"
    };
    private EditorPanelColor2.ColorSelectListener listener;
    /**
     * Position in COLORS of the checked cell; 1 is the default color cell.
     */
    private int selectedIndex = 1;

    @Override public String getItemAt2(int position) {
        return getColor(position);
    }

    public ColorListAdapter(Context context) {
        super(context);
    }

    public void setListener(
        EditorPanelColor2.ColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Empty input falls back to the gray that is also listed at index 13. The value must be a
     * string Color.parseColor accepts, or binding cell 1 throws.
     */
    public void setDefaultColor(String color){
        String realColor;
        if (TextUtils.isEmpty(color)) {
            realColor = "#464646";
        } else {
            realColor = color;
        }
        COLORS[1] = realColor;
        notifyItemChanged(1);
    }

    /**
     * The search starts at 7, the first palette color after the row-two label, so the default cell
     * at 1 is never returned: "#464646" yields 13. When nothing matches, the result is
     * COLORS.length, 36, which is no cell's position. Null cells never equal the given color.
     */
    public int indexOfColor(String color){
        int index = 7;
        for (;index < COLORS.length; index++){
            if (color.equals(COLORS[index])) break;
        }
        return index;
    }

    @Override public int getLayoutId(int type) {
        switch (type) {
            case 0:
                return R.layout.m_editor_list_item_color_text;
            case 1:
                return R.layout.m_editor_list_item_color_btn;
        }
        return R.layout.m_editor_content_list_item_text;
    }

    @Override public RecyclerBaseHolder<String> createHolder(int type, View itemView) {
        switch (type) {
            case 0:
                return new TextViewHolder(itemView);
            case 1:
                return new ColorViewHolder(itemView);
        }
        return new TextViewHolder(itemView);
    }

    /**
     * Type 1 is for "#" values and type 0 for labels and null cells; these match the cases in
     * getLayoutId and createHolder.
     */
    @Override public int getItemViewType(int position) {
        String value = getColor(position);
        if (!TextUtils.isEmpty(value)) {
            if (value.startsWith("#")) {
                return 1;
            }
            return 0;
        }
        return 0;
    }

    @Override public int getItemCount() {
        return COLORS.length;
    }

    public String getColor(int position) {
        return COLORS[position];
    }

    @Override public void onClick(View v) {
        Object tag = v.getTag(R.id.m_editor_tag_list_data);
        // The view-type tag is 2 only on swatch layouts, so taps from other views are ignored. The
        // data tag is the position stored by ColorViewHolder.bind.
        int srcType = (int) v.getTag(R.id.m_editor_tag_list_view);
        if (srcType == 2) {
            if (tag != null) {
                Integer pos = (Integer) tag;
                setSelectedIndex(pos);
                if (listener != null){
                    // normal is false only when the tapped cell is the default cell at position 1.
                    listener.onColorSelected(1 != pos, COLORS[pos]);
                }
            }
        }
    }

    public void setSelectedIndex(int index){
        if (selectedIndex != index) {
            int lastIndex = selectedIndex;
            selectedIndex = index;
            // Both cells are rebound so the old one loses its check mark and the new one gains it.
            notifyItemChanged(lastIndex);
            notifyItemChanged(selectedIndex);
        }
    }

    public class TextViewHolder extends RecyclerBaseHolder<String> {
        public TextView textView;

        public TextViewHolder(View itemView) {
            super(itemView);

            // itemView is replaced by the inner layout, so the tag below is set on that layout
            // rather than on the inflated root.
            this.itemView = itemView
                .findViewById(R.id.m_editor_color_list_item_text_layout);
            this.itemView.setTag(R.id.m_editor_tag_list_view, 1);
            textView = itemView.findViewById(R.id.m_editor_panel_color_item);
        }

        @Override public void bind(String data, int pos) {
            if (TextUtils.isEmpty(data)) {
                textView.setText("");
            } else {
                textView.setText(data);
            }
        }
    }

    public class ColorViewHolder extends RecyclerBaseHolder<String> {
        public ColorSelectView colorView;

        public ColorViewHolder(View itemView) {
            super(itemView);

            // The tags and the click listener are set on the inner layout, which is the view
            // onClick receives.
            this.itemView = itemView
                .findViewById(R.id.m_editor_color_list_item_btn_layout);
            this.itemView.setTag(R.id.m_editor_tag_list_view, 2);
            colorView = itemView.findViewById(R.id.m_editor_panel_color_item_img);

            this.itemView.setOnClickListener(ColorListAdapter.this);
        }

        @Override public void bind(String data, int pos) {
            colorView.setContentColor(Color.parseColor(data));
            colorView.setSelect(pos == selectedIndex);
            // The position is stored on the view so onClick can read it back.
            itemView.setTag(R.id.m_editor_tag_list_data, pos);
        }
    }
}
