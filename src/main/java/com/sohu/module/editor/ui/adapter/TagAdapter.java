/*
 * Shows Theme items as tappable tag chips in a RecyclerView adapter. Items with categoryType 1 and
 * a non-empty name use the activity layout with a trailing icon, and all others use the plain
 * theme layout. Each holder stores its bound position as a tag on its TextView during bind, then
 * reads it back on click. The position and view go to the listener set through setListener, and
 * clicks are ignored while no listener is set.
 */
package com.sohu.module.editor.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sohu.module.editor.R;
import com.sohu.module.editor.httpapi.EditorApiBeans;

public class TagAdapter extends SimpleRecyclerAdapter<EditorApiBeans.FeedCategoryData.Theme> {
    private static final int TYPE_ACTIVITY = 0x01;
    private static final int TYPE_DEF = 0x02;
    public OnTagClickListener listener;

    public TagAdapter(Context context) {
        super(context);
    }

    public void setListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        EditorApiBeans.FeedCategoryData.Theme theme = getItemAt(position);
        // For example, categoryType 1 with name "x" gives TYPE_ACTIVITY, while categoryType 1 with
        // an empty name falls to TYPE_DEF, so ActivityViewHolder only ever sees named items.
        if (theme.categoryType == 1 && !TextUtils.isEmpty(theme.name)) {
            return TYPE_ACTIVITY;
        } else {
            return TYPE_DEF;
        }
    }

    @Override
    public SimpleViewHolder createHolder(View itemView, int viewType) {

        switch (viewType) {
            case TYPE_ACTIVITY:
                return new ActivityViewHolder(itemView);
            case TYPE_DEF:
                return new ThemeViewHolder(itemView);
            default:
        }
        // Any view type other than the two constants falls back to the plain theme holder.
        return new ThemeViewHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Each view type maps to its own layout resource, and the holder chosen in createHolder
        // looks up its TextView id in that layout.
        switch (viewType) {
            case TYPE_ACTIVITY:
                return R.layout.m_editor_tags_activity;
            case TYPE_DEF:
                return R.layout.m_editor_tags_themes;
            default:
                return 0;
        }
    }

    public class ThemeViewHolder extends SimpleViewHolder<EditorApiBeans.FeedCategoryData.Theme> implements View.OnClickListener {
        public TextView nameView;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            nameView = findViewById(R.id.m_editor_tag_theme);

            nameView.setOnClickListener(this);
        }

        @Override
        public void bind(EditorApiBeans.FeedCategoryData.Theme data, int position) {
            // Skips binding when the layout has no view with the expected id.
            if (nameView == null) {
                return;
            }
            //存放数据
            nameView.setTag(R.id.m_editor_tag_list_position, position);
            // An empty name still gets its position tag above, so the chip stays clickable, but
            // its text color and background are left as the layout set them.
            if (TextUtils.isEmpty(data.name)) {
                nameView.setText(data.name);
                return;
            }
            //设置
            nameView.setText(data.name);
            nameView.setTextColor(context.getResources().getColor(R.color.m_editor_dark_gray));

            nameView.setBackground(context.getResources().getDrawable(R.drawable.m_editor_bk_tags_line));
            //存放数据
            nameView.setTag(R.id.m_editor_tag_list_position, position);
        }


        @Override
        public void onClick(View v) {
            //取出数据
            int position = (Integer) nameView.getTag(R.id.m_editor_tag_list_position);
            // The listener may be set after holders are created, so it is read at click time.
            if (listener != null) {
                listener.onTagClick(position, nameView);
            }
        }
    }

    public class ActivityViewHolder extends SimpleViewHolder<EditorApiBeans.FeedCategoryData.Theme> implements View.OnClickListener {
        public TextView nameView;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            nameView = findViewById(R.id.m_editor_tag_activity);
            nameView.setOnClickListener(this);
        }

        @Override
        public void bind(EditorApiBeans.FeedCategoryData.Theme data, int position) {
            // The empty-name check returns before the position tag is stored.
            if (nameView == null || TextUtils.isEmpty(data.name)) {
                return;
            }
            //设置
            nameView.setText(data.name);
            nameView.setTextColor(context.getResources().getColor(R.color.m_editor_dark_gray));

            nameView.setBackground(context.getResources().getDrawable(R.drawable.m_editor_bk_tags_line));

            //右侧图标
            Drawable drawable = context.getResources().getDrawable(R.drawable.m_editor_ic_club_activity);
            // setCompoundDrawables draws with the drawable's own bounds, so without this the icon
            // would have zero size and not show.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            //设置
            nameView.setCompoundDrawables(nameView.getCompoundDrawables()[0], nameView.getCompoundDrawables()[1], drawable, nameView.getCompoundDrawables()[3]);

            //存放数据
            nameView.setTag(R.id.m_editor_tag_list_position, position);
        }


        @Override
        public void onClick(View v) {
            //取出数据
            int position = (Integer) nameView.getTag(R.id.m_editor_tag_list_position);
            if (listener != null) {
                listener.onTagClick(position, nameView);
            }
        }
    }

    public interface OnTagClickListener {
        /**
         * Receives the position stored at the last bind and the chip's TextView.
         */
        void onTagClick(int position, TextView tag);
    }
}
