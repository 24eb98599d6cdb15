/*
 * Base RecyclerView adapter that holds a caller's list and inflates each row from
 * getLayoutId(viewType) through createHolder. On bind it calls bind and then bindExtra, but only
 * on RecyclerBaseHolder instances, and skips any other holder. A null list counts as empty.
 */
package com.sohu.module.editor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 描述：通用列表Adapter基类(RecyclerView使用）
 * <p>
 * 适合提前已设定ItemView类型、且大小不经常变化的列表（如：联系人列表、短信列表）。
 */

public abstract class RecyclerBaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected Context context;
    protected LayoutInflater inflater;
    protected ArrayList<T> items;
    protected ViewGroup parent;

    public RecyclerBaseAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list by reference, so removeItem also removes from that list.
     */
    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    public void removeItem(int pos) {
        if (items != null) {
            // remove(int) throws IndexOutOfBoundsException for a bad pos before any notification
            // is sent.
            items.remove(pos);
        }
        notifyItemRemoved(pos);
    }

    public T getItemAt2(int position) {
        // Returns null instead of throwing, for example position 5 in a 5-item list.
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable across insertions or removals.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.parent == null) {
            this.parent = parent;
        }
        // Passing parent with attachToRoot false applies the parent's layout params without
        // attaching the view, because RecyclerView attaches it itself.
        View inflaterView = inflater.inflate(getLayoutId(viewType), parent, false);
        return createHolder(viewType, inflaterView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // May be null for an out-of-range position, and is passed on to the holder as is.
        T item = getItemAt2(position);

        if (holder instanceof RecyclerBaseHolder) {
            RecyclerBaseHolder baseHolder = (RecyclerBaseHolder) holder;
            baseHolder.bind(item, position);
            baseHolder.bindExtra(item, position);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * 创建ViewHolder
     */
    public abstract RecyclerBaseHolder createHolder(int viewType, View itemView);

    /**
     * 获取Item布局ID
     */
    public abstract int getLayoutId(int viewType);


    public abstract static class RecyclerBaseHolder<Data> extends RecyclerView.ViewHolder {
        public View itemView;

        public RecyclerBaseHolder(View itemView) {
            super(itemView);
        }

        /**
         * A no-op by default that runs right after bind on every bind. Override it to add work
         * without repeating bind.
         */
        public void bindExtra(Data data, int position) {

        }

        public abstract void bind(Data data, int position);
    }
}
