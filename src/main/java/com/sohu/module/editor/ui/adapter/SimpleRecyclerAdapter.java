/*
 * Lighter base RecyclerView adapter whose list, context and inflater are public fields. It
 * inflates rows through getLayoutId, then createHolder with itemView first and viewType second, in
 * the reverse order of RecyclerBaseAdapter. It binds only SimpleViewHolder instances, passing the
 * item at each position.
 */
package com.sohu.module.editor.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 描述：通用列表Adapter基类
 * <p>
 * 适合提前已设定ItemView类型、且大小不经常变化的列表（如：联系人列表、短信列表）。
 */

public abstract class SimpleRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<T> items;
    public Context context;
    public LayoutInflater inflater;

    public SimpleRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(ArrayList<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflaterView = inflater.inflate(getLayoutId(viewType), parent, false);
        return createHolder(inflaterView, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        T item = getItemAt(position);
        if (holder instanceof SimpleViewHolder) {
            SimpleViewHolder baseHolder = (SimpleViewHolder) holder;
            baseHolder.bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public T getItemAt(int position) {
        // Out-of-range positions return null, so bind can receive a null item.
        if (items != null && items.size() > position && position >= 0) {
            return items.get(position);
        }
        return null;
    }

    public abstract int getLayoutId(int viewType);

    public abstract SimpleViewHolder createHolder(View itemView, int viewType);


    public static abstract class SimpleViewHolder<DATA> extends RecyclerView.ViewHolder {
        public View itemView;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            // This field hides ViewHolder.itemView but holds the same view, so findViewById below
            // searches the bound row.
            this.itemView = itemView;
        }

        public <T> T findViewById(int id) {
            return (T) itemView.findViewById(id);
        }

        public abstract void bind(DATA data, int position);

    }
}
