/*
 * Shared base for the album's RecyclerView adapters: it holds the context, an inflater made from
 * it, and the list of items, while each subclass supplies view holders whose bind draws one item.
 * Subclasses fill the list through setData, which also asks the view to redraw, and item count and
 * index lookups read that same list.
 */
package com.sohu.module.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

/**
 * 适配器基类
 *
 */
public abstract class BaseAlbumAdapter<T> extends RecyclerView.Adapter<BaseAlbumAdapter.BaseViewHolder> {

    public Context context;

    public LayoutInflater inflater;

    public ArrayList<T> data;

    public BaseAlbumAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {

        // A null list counts as empty, so the view shows nothing instead of failing.
        if (this.data != null) {
            return this.data.size();
        } else {
            return 0;
        }
    }

    public void setData(ArrayList<T> data) {

        // Stores the caller's list reference itself, so later edits to that list show only after
        // another notify call.
        this.data = data;
        notifyDataSetChanged();
    }

    public ArrayList<T> getData() {
        return this.data;
    }

    /**
     * get data index
     *
     * @param item item
     * @return index
     */
    public int indexOf(T item) {

        if (this.data != null) {
            return this.data.indexOf(item);
        } else {
            return -1;
        }
    }

    /**
     * BaseViewHolder
     *
     * @param <Data> Data
     */
    public abstract class BaseViewHolder<Data> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * find view by id
         *
         * @param id id
         * @param <T> return
         * @return view
         */
        public final <T> T findView(int id) {

            return (T) itemView.findViewById(id);
        }

        /**
         * bind
         *
         * @param data data
         * @param position position
         */
        public abstract void bind(Data data, int position);
    }
}
