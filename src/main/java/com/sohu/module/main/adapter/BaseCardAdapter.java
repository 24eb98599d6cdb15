/*
 * Generic RecyclerView adapter base in which subclasses name a layout and a holder for each view
 * type. onCreateViewHolder inflates that layout into the parent, and onBindViewHolder hands
 * getItem's result to the holder's bind. Adapter positions run one ahead of the items list,
 * leaving position 0 free for a header, so getItem and removeItem subtract one while getItemCount
 * reports only the list size.
 */
package com.sohu.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.inkapi.beans.InkBaseBean;

import java.util.ArrayList;

public abstract class BaseCardAdapter<T extends InkBaseBean> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected ViewGroup parentView;
    protected Context context;
    protected ArrayList<T> items;
    protected LayoutInflater inflater;

    //根据viewType返回对应的布局id
    public abstract int getLayoutId(int holderType);

    //返回ViewHolder
    public abstract ItemHolder createHolder(int holderType, View view);

    public BaseCardAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (parentView != parent)
            parentView = parent;
        final View view = inflater.inflate(getLayoutId(viewType), parent, false);
        return createHolder(viewType, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Position 0 and positions past the list bind null; holders that are not ItemHolder are
        // left unbound.
        T item = getItem(position);
        if (holder instanceof ItemHolder) {
            ((ItemHolder)holder).bind(item, position);
        }
    }

    @Override
    public int getItemCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    /**
     * 设置
     *
     * @param items 设置对象
     */
    public void setItems(ArrayList<T> items) {
        // Keeps a reference to the caller's list, so later changes to it show after the next
        // notify.
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 获取对象
     *
     * @return ArrayListT
     */
    public ArrayList<T> getItems() {
        return items;
    }

    /**
     * 删除对象
     *
     * @param deletePos 当前选中条目的位置
     */
    public void removeItem(int deletePos) {
        // The entry removed is items[deletePos - 1] while the notification uses deletePos; for
        // example, removeItem(1) drops items[0] and removes row 1.
        if (items!=null)
            items.remove(deletePos - 1);//position导致比items多1
        notifyItemRemoved(deletePos);
    }

    /**
     * @param position 索引下标
     * @return 具体对象的内容
     */
    public T getItem(int position) {
        // Valid positions are 1 to items.size(); with 3 items, position 0 and position 4 both
        // return null.
        if (items != null
                && items.size() >= position
                && position > 0) {
            return items.get(position - 1);//position导致比items多1
        }
        return null;
    }

    /**
     * 自定义viewHolder
     *
     * @param <Data>
     */
    public static abstract class ItemHolder<Data> extends RecyclerView.ViewHolder {
        public ItemHolder(View view) {
            super(view);
        }

        public abstract void bind(Data data, int position);

        public <T> T findView(int id) {
            // The caller's target type decides T, so a mismatched view type fails at the
            // assignment with ClassCastException.
            return (T) itemView.findViewById(id);
        }


        /**
         * Set by the card holders; holders that never assign them leave them null.
         */
        public TextView contentView, timeView;
        public RelativeLayout rootLayout;

        /**
         * Defaults to 0; the card holders return the bound article's articleTime instead.
         */
        public long getTimestamp() {
            return 0;
        }
    }
}
