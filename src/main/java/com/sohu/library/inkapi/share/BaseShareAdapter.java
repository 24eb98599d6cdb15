/*
 * Generic RecyclerView adapter over an ArrayList: subclasses give a layout id and a BaseViewHolder
 * per view type, onCreateViewHolder inflates that layout and passes it to createViewHolder, and
 * onBindViewHolder hands the item at each position to the holder's bind.
 */
package com.sohu.library.inkapi.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class BaseShareAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<T> data;

    public BaseShareAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public abstract int getItemLayoutId(int viewType);

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show here
     * but need their own notify call; a null list counts as zero items.
     */
    public void setData(ArrayList<T> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = inflater.inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(itemView, viewType);
    }

    public abstract BaseViewHolder createViewHolder(View view, int viewType);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItem returns null for a null list or an out-of-range position, so bind must accept a
        // null item.
        T t = getItem(position);

        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder<T>) holder).bind(t, position);
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    public T getItem(int position) {
        return (data == null || data.size() <= position || position < 0)
                ? null
                : data.get(position);
    }

    public static abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        public View itemView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        public abstract void bind(DATA data, int position);

        /**
         * Casts to whatever type the caller assigns the result to; a mismatch fails there with
         * ClassCastException.
         */
        public <T> T findView(int id) {
            return (T) itemView.findViewById(id);
        }
    }
}
