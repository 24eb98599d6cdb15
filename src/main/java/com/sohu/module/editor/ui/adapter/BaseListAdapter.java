/*
 * Base ListView adapter that holds a caller-supplied list and builds rows through layout IDs and
 * holders that subclasses provide. getView reuses a convertView only when it already carries a
 * BaseHolder under R.id.m_editor_tag_base_item. Otherwise it inflates the layout for the
 * position's view type and creates a holder. Either way it stores the current item as the view's
 * plain tag and binds it. A null list counts as empty in every read method.
 */
package com.sohu.module.editor.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sohu.library.inkapi.beans.InkBaseBean;
import com.sohu.module.editor.R;

import java.util.ArrayList;

/**
 * 描述：通用列表Adapter基类（ListView）
 * <p>
 * 适合提前已设定ItemView类型、且大小不经常变化的列表（如：联系人列表、短信列表）；
 * 需要频繁异步加载的列表，建议使用RecyclerBaseAdapter，效率更高。
 */

public abstract class BaseListAdapter<T extends InkBaseBean> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Stored by reference in setItems, so later edits to the caller's list show up here after
     * notifyDataSetChanged.
     */
    protected ArrayList<T> items;
    /**
     * Set from the first getView call only, and later calls never replace it.
     */
    protected ViewGroup parent;

    public BaseListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 查询某个对象所在的位置
     */
    public int indexOfItem(T item) {
        if (items != null) {
            // indexOf compares with equals and returns the first match, or -1 when the item is
            // absent. It also returns -1 when the list is null.
            return items.indexOf(item);
        }
        return -1;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public T getItemAt(int position) {
        // Out-of-range positions give null instead of throwing. For example, with 3 items both
        // position 3 and position -1 return null.
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when it moves in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.parent == null) {
            this.parent = parent;
        }

        BaseHolder baseHolder;
        // The check does not compare view types. A subclass that overrides getItemViewType must
        // also override getViewTypeCount so that ListView only recycles rows of the same type.
        if (convertView == null || convertView.getTag(R.id.m_editor_tag_base_item) == null) {
            // With a null root, the layout_ attributes on the item layout's root element are not
            // applied.
            convertView = inflater.inflate(getLayoutId(getItemViewType(position)), null);
            baseHolder = createHolder(position, convertView);
            convertView.setTag(R.id.m_editor_tag_base_item, baseHolder);
        } else {
            baseHolder = (BaseHolder) convertView.getTag(R.id.m_editor_tag_base_item);
        }

        //存储绑定数据
        T item = getItemAt(position);
        // The item goes in the plain tag while the holder stays under its own key, so the two do
        // not overwrite each other.
        convertView.setTag(item);

        // item is null when position is out of range, so bind implementations must accept null.
        baseHolder.bind(item);
        return convertView;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 创建ViewHolder
     */
    public abstract BaseHolder createHolder(int position, View itemView);

    /**
     * 获取Item布局ID
     */
    public abstract int getLayoutId(int viewType);


    public abstract static class BaseHolder<Data> {
        protected View itemView;

        public BaseHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * The cast is unchecked. Asking for the wrong view type throws ClassCastException at the
         * caller's assignment, not here.
         */
        public final <T> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }

        public abstract void bind(Data data);
    }
}
