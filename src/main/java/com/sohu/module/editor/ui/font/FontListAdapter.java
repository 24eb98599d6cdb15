/*
 * Shows font choices as rows of names, each drawn in its own preview typeface, and reports a
 * tapped font to a FontSelectListener. bind stores each row's bean as a view tag. The adapter
 * itself is every row's click listener and reads that tag back in onClick. The row whose goodsId
 * equals selectedGoodsId is painted green, and the others use the normal color.
 */
package com.sohu.module.editor.ui.font;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.adapter.BaseListAdapter;

/**
 * Info: 字体列表 适配器
 *
 * <p>
 * 字体列表适配器 (菜单栏-字体菜单）
 */
public class FontListAdapter extends BaseListAdapter<FontBaseBean> implements View.OnClickListener{

    //选中字体监听器
    private FontSelectListener listener;

    private int normalColor;    //未选中颜色
    private int greenColor; //选中颜色

    /**
     * Compared with each bean's goodsId in bind; changing it recolors rows only when they are
     * bound again, since the setter itself triggers no redraw.
     */
    private int selectedGoodsId;    //选中字体id

    public FontListAdapter(Context context) {
        super(context);
        //设置字体颜色
        this.greenColor = context.getResources().getColor(R.color.m_editor_color_text_green);
        this.normalColor = context.getResources().getColor(R.color.m_editor_color_text_normal);
    }

    @Override
    public void onClick(View v) {
        // The tag holds the bean last bound to this row, so a recycled row reports the font it
        // currently shows.
        FontBaseBean data = (FontBaseBean) v.getTag(R.id.m_editor_tag_list_data);
        if (listener != null && data != null){
            listener.onFontSelected(data);
        }
    }

    //设置 选中字体 监听器
    public void setListener(FontSelectListener listener){
        this.listener = listener;
    }

    //设置 选中字体
    public void setSelectedGoodsId(int goodsId){
        this.selectedGoodsId = goodsId;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.m_editor_list_item_font ;
    }

    @Override
    public BaseHolder createHolder(int viewType, View view) {
        return new FontViewHolder(view);
    }

    public class FontViewHolder extends BaseHolder<FontBaseBean>{

        //字体名
        TextView nameView = (TextView) this.findViewById(R.id.m_editor_list_item_font_name);

        public FontViewHolder(View convertView) {
            super(convertView);
            // The nameView field initializer runs right after super(convertView), so the view has
            // already been found when the click listener is attached here.
            nameView.setOnClickListener(FontListAdapter.this);
        }

        @Override
        public void bind(FontBaseBean item) {
            if (item == null)
                return;

            //显示字体名
            nameView.setText(item.name);

            //预览字体
            nameView.setTypeface(item.getPreTypeface(nameView.getContext()));

            //设置字体选中颜色
            nameView.setTextColor(item.goodsId == selectedGoodsId ? greenColor : normalColor);
            nameView.setTag(R.id.m_editor_tag_list_data, item);
        }
    }

    @Override
    public int getCount() {
        return 5;
    }

    //字体选中回调
    public interface FontSelectListener{
        void onFontSelected(FontBaseBean item);
    }
}
