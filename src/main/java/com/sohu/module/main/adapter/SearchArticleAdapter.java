/*
 * Shows search results as a RecyclerView list with a search box fixed at position 0, one row per
 * article, and an empty footer after the last article. It also reports content height and per-row
 * offsets to a FastScrollerView by measuring every row off-screen once and caching the running
 * totals until the data changes. Row touches go to CardClickListener, and edits in the search box
 * go to SearchTextListener. Filtering state (show-all flag, read ids, current keyword, editing
 * flag) is read from the MainManager singleton each time rows are typed or bound.
 */
package com.sohu.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.SharedBaseBean;
import com.sohu.module.main.R;
import com.sohu.module.main.MainManager;
import com.sohu.module.main.widget.FastScrollerView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchArticleAdapter extends BaseCardAdapter<ArticleBaseBean> implements FastScrollerView.ScrollAdapter {
    /**
     * Running bottom edge of each adapter position: entry i is the sum of measured heights of rows
     * 0..i, so heights 100, 0, 80 give offsets 100, 100, 180.
     */
    private int[] itemOffsets;
    /**
     * Cached total of all measured row heights; 0 marks the cache as stale so the next
     * getContentHeight call rebuilds it.
     */
    private int totalHeight;
    /**
     * Must be set through setRecyclerView before getContentHeight, getItemOffset or any measuring
     * runs, because all three use it without a null check.
     */
    private RecyclerView recyclerView;

    public CardClickListener cardClickListener;
    private Context context4;
    /**
     * Keyed by article serverId; a non-null entry makes an article row show its shared label.
     */
    private HashMap<String, SharedBaseBean> sharedItems;
    public SearchTextListener searchTextListener;

    /**
     * Called from touch listeners on an article's image and text area and on the footer; the bean
     * is null for the footer and for unsynced articles.
     */
    public interface CardClickListener {

        void onCardSecondViewClick(ItemHolder itemHolder, ArticleBaseBean vb, View responseView);

    }
    /**
     * Receives the trimmed search text whenever it differs from the keyword MainManager already
     * holds.
     */
    public interface SearchTextListener{
        void onSecondSearchTextChanged(String text);
    }

    public SearchArticleAdapter(Context context) {
        super(context);
        context4 = context;
        items = new ArrayList<>();
    }

    @Override
    public int getLayoutId(int viewType) {
        // View types 0 to 3 are search box, article, footer and hidden article; any other type
        // falls back to the footer layout.
        switch (viewType) {
            case 0:
                return R.layout.m_main_search_view_item_holder;
            case 1:
                return R.layout.m_main_list_item_removed;
            case 2:
                return R.layout.m_main_empty_holder;
            case 3:
                return R.layout.m_main_list_item_zero_height;

        }
        return R.layout.m_main_empty_holder;
    }

    @Override
    public ItemHolder createHolder(int viewType, View itemView) {
        switch (viewType) {
            case 0:
                return new SearchViewHolder(itemView);
            case 1:
                return new ArticleViewHolder(itemView);
            case 2:
                return new EmptyViewHolder(itemView);
            case 3:
                return new ZeroHeightViewHolder(itemView);
        }
        return new EmptyViewHolder(itemView);
    }

    @Override
    public void setItems(ArrayList<ArticleBaseBean> list) {
        super.setItems(list);
        // Each data change below zeroes totalHeight so cached offsets are not reused for a
        // different list.
        totalHeight = 0;
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        totalHeight = 0;
    }

    public void refresh(){
        notifyDataSetChanged();
        totalHeight = 0;
    }

    public void notifyRangeChanged(int start,int size){
        notifyItemRangeChanged(start,size);
        totalHeight = 0;
    }


    @Override
    public int getContentHeight() {
        // Measures only when the cache is empty and there is at least one article; if every row
        // measures 0, the total stays 0 and measuring repeats on the next call.
        if (totalHeight == 0 && items != null && items.size() > 0) {
            itemOffsets = new int[getItemCount()];
            for (int i = 0; i < getItemCount(); i++) {
                totalHeight += measureItemHeight(i);
                itemOffsets[i] = totalHeight;
            }
        }
        // When nothing was measured, the RecyclerView's own computed horizontal scroll range is
        // returned instead of the cache.
        return totalHeight == 0 ? recyclerView.computeHorizontalScrollRange() : totalHeight;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
    @Override
    public int getItemOffset(int position) {
        // Uses the cached offset only when the cache is built and covers the position; otherwise
        // falls back to the RecyclerView's computed horizontal scroll offset.
        return totalHeight == 0 || itemOffsets == null || itemOffsets.length <= position ? recyclerView.computeHorizontalScrollOffset() : itemOffsets[position];
    }

    private int measureItemHeight(int position) {
        // Borrows a holder of the right type from the recycled pool and creates and pools one when
        // none is free, so measuring does not attach views to the list.
        ItemHolder item = (ItemHolder) recyclerView.getRecycledViewPool().getRecycledView(getItemViewType(position));
        if (item == null) {
            item = (ItemHolder) onCreateViewHolder(recyclerView, getItemViewType(position));
            recyclerView.getRecycledViewPool().putRecycledView(item);
        }
        item.bind(getItem(position), position);
        // Width is forced to the RecyclerView's width and height left unconstrained, so text wraps
        // as on screen and the row reports its natural height.
        item.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        item.itemView.layout(0, 0, item.itemView.getMeasuredWidth(), item.itemView.getMeasuredHeight());
        // A row whose layout params ask for height 0 counts as 0 even if its content measured
        // taller, matching the hidden-article layout.
        return item.itemView.getLayoutParams() != null && item.itemView.getLayoutParams().height == 0 ? 0 : item.itemView.getMeasuredHeight();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the search box and position items.size()+1 the footer, so article
        // rows sit at 1..items.size() and map to items index position-1.
        if (position == 0) return 0;
        if (position == items.size() + 1) return 2;
        // When not showing all, an article whose id is absent from the read ids gets the
        // zero-height type, so it stays in the list but takes no space.
        if (!MainManager.getInstance().isShowAll() && MainManager.getInstance().getReadIds().indexOf(items.get(position - 1).articleId) == -1)
            return 3;
        return 1;
    }

    @Override
    public int getItemCount() {
        // Adds the search box row and the footer row to the base count.
        return super.getItemCount() + 2;
    }

    public void setCardClickListener(CardClickListener cardClickListener) {
        this.cardClickListener = cardClickListener;
    }

    public void setSearchTextListener(SearchTextListener searchTextListener) {
        this.searchTextListener = searchTextListener;
    }

    public class ArticleViewHolder extends ItemHolder<ArticleBaseBean> implements View.OnTouchListener {
        public RelativeLayout textLayout;
        public LinearLayout itemLayout;
        public CommonImageView image;
        public TextView titleView;
        public TextView contentView2;
        public TextView timeView2;
        public TextView screatView;
        public TextView deleteView;
        public TextView sharedLabel;//分享标签

        public ArticleViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView;
            itemLayout = (LinearLayout) itemView.findViewById(R.id.m_main_second_list_item_rl);
            image = (CommonImageView) itemView.findViewById(R.id.m_main_second_list_item_iv);
            sharedLabel = (TextView) itemView.findViewById(R.id.m_main_second_list_item_shared);
            textLayout = (RelativeLayout) itemView.findViewById(R.id.m_main_second_list_item_text_rl);
            titleView = (TextView) itemView.findViewById(R.id.m_main_second_list_item_title);
            contentView2 = (TextView) itemView.findViewById(R.id.m_main_second_list_item_content);
            timeView2 = (TextView) itemView.findViewById(R.id.m_main_second_list_item_time);
            screatView = (TextView) itemView.findViewById(R.id.m_main_second_list_tv_screat);
            deleteView = (TextView) itemView.findViewById(R.id.m_main_second_list_tv_delete);

        }

        /**
         * 设置每个item的数据
         */
        @Override
        public void bind(ArticleBaseBean item, int position) {
            if (item == null)
                return;
            // Synced articles (syncStatus 1) get their first image, title, content and shared
            // label; other articles get a placeholder cover and a content background in place of
            // text.
            ArticleBaseBean data = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (item.syncStatus == 1) {
                ArrayList<String> imgUrls = item.getShowUrls();
                String imgUrl = "";
                if (imgUrls != null && imgUrls.size() > 0) {
                    imgUrl = imgUrls.get(0);
                    // The default icon is shown first so a recycled holder does not display the
                    // previous row's image while the URL loads.
                    ImageLoadHelper.loadResource(image, R.drawable.m_main_second_list_default_ic);
                    ImageLoadHelper.loadUrl(image, imgUrl);
                } else {
                    ImageLoadHelper.loadResource(image, R.drawable.m_main_second_list_default_ic);
                }
                titleView.setText(TextUtils.isEmpty(item.getShowTitle()) ? context.getText(R.string.m_main_title_empty) : item.getShowTitle());
                contentView2.setText(TextUtils.isEmpty(item.getShowContent()) ? context.getText(R.string.m_main_content_empty) : item.getShowContent());
                contentView2.setBackground(null);
                // Slashes in the creation time are shown as dots.
                timeView2.setText(item.getShowCreateTime().replaceAll("/", "."));

                //处理分享标签
                boolean isSharedItem = false;
                if (sharedItems != null && sharedItems.get(item.serverId) != null) {
                    isSharedItem = true;
                    sharedLabel.setVisibility(View.VISIBLE);
                }
                if (!isSharedItem) {
                    sharedLabel.setVisibility(View.GONE);
                }

                image.setOnTouchListener(this);
                textLayout.setOnTouchListener(this);
                // Tags carry the bean to onTouch and getTimestamp, since one listener instance
                // serves both the image and the text area.
                rootLayout.setTag(R.id.m_main_tag_item_data, item);
                image.setTag(R.id.m_main_tag_item_data, item);
                textLayout.setTag(R.id.m_main_tag_item_data, item);

            } else {
                ImageLoadHelper.loadResource(image, R.drawable.m_main_cover_placeholder);
                titleView.setText(TextUtils.isEmpty(item.getShowTitle()) ? context.getText(R.string.m_main_title_empty) : item.getShowTitle());
                contentView2.setText("");
                contentView2.setBackground(context.getResources().getDrawable(R.drawable.m_main_item_content_two));
                timeView2.setText(item.getShowCreateTime().replaceAll("/", "."));
                // Holders are recycled, so touch listeners set by an earlier synced bind can
                // remain; clearing the tags makes those listeners report a null bean and
                // getTimestamp report 0 instead of a stale article.
                image.setTag(R.id.m_main_tag_item_data, null);
                textLayout.setTag(R.id.m_main_tag_item_data, null);

            }
        }

        /**
         * 点击事件的接管
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Fires on every touch event, not just a tap, and returns false so the event is not
            // consumed and the view's normal handling still runs.
            ArticleBaseBean item = (ArticleBaseBean) view.getTag(R.id.m_main_tag_item_data);
            if (cardClickListener != null) {
                cardClickListener.onCardSecondViewClick(this, item, view);
            }
            return false;
        }

        @Override
        public long getTimestamp() {
            ArticleBaseBean bean = (ArticleBaseBean) image.getTag(R.id.m_main_tag_item_data);
            // Reads the bean from the image tag, giving 0 for unsynced or never-bound rows.
            return bean == null ? 0 : bean.articleTime;
        }
    }

    public class EmptyViewHolder extends ItemHolder implements View.OnTouchListener {
        View emptyView;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = (View) findView(R.id.m_main_card_style_default_empty_v);
            // The footer is painted white and forwards its touches with a null bean so the
            // listener can tell it from an article.
            emptyView.setBackgroundColor(context4.getResources().getColor(R.color.m_main_white));
            emptyView.setOnTouchListener(this);
        }

        @Override
        public void bind(Object mainItemViewBean, int position) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (cardClickListener != null) {
                cardClickListener.onCardSecondViewClick(this, null, view);
            }
            return false;
        }

    }

    /**
     * Bound to the zero-height layout; it has no data to show because the row takes no space.
     */
    public class ZeroHeightViewHolder extends ItemHolder {

        public ZeroHeightViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object mainItemViewBean, int position) {

        }
    }

    public class SearchViewHolder extends ItemHolder implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
        private Button searchButton;//搜索按钮
        private EditText searchEditText;
        private LinearLayout clearLayout; //清除搜索

        public SearchViewHolder(View itemView) {
            super(itemView);
            searchButton = (Button) findView(R.id.m_main_btn_search);
            searchEditText = (EditText) findView(R.id.m_main_et_search);
            clearLayout = (LinearLayout) findView(R.id.m_main_ll_clear);

            clearLayout.setVisibility(View.GONE);
            searchEditText.addTextChangedListener(this);
            clearLayout.setOnClickListener(this);
            searchEditText.setOnFocusChangeListener(this);
        }

        @Override
        public void bind(Object mainItemViewBean, int position) {
            // Copies the MainManager keyword into the box only when the two differ, so an
            // unchanged box keeps its cursor and no extra text-change round trip starts.
            if (MainManager.getInstance().isShowAll() && TextUtils.isEmpty(MainManager.getInstance().getSearchKeyword())) {
                if (!searchEditText.getText().toString().equals(MainManager.getInstance().getSearchKeyword())) {
                    searchEditText.setText(MainManager.getInstance().getSearchKeyword());
                    searchEditText.setSelection(MainManager.getInstance().getSearchKeyword().length());
                }
            } else if (!MainManager.getInstance().isShowAll() && !TextUtils.isEmpty(MainManager.getInstance().getSearchKeyword()) && !searchEditText.getText().toString().equals(MainManager.getInstance().getSearchKeyword())) {
                searchEditText.setText(MainManager.getInstance().getSearchKeyword());
                searchEditText.setSelection(MainManager.getInstance().getSearchKeyword().length());
            }
            // Outside editing, the button takes focus so the text box loses it; while editing, the
            // box keeps focus and is reset to the stored keyword with the cursor at the end.
            if (!MainManager.getInstance().isEditing()) {
                searchButton.setFocusable(true);
                searchButton.setFocusableInTouchMode(true);
                searchButton.requestFocus();
            } else {
                searchEditText.requestFocus();
                // This setText triggers afterTextChanged, which returns early unless trimming
                // changes the keyword, for example when it has surrounding spaces.
                searchEditText.setText(MainManager.getInstance().getSearchKeyword());
                searchEditText.setSelection(MainManager.getInstance().getSearchKeyword().length());
             }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Comparison uses the trimmed text, so typing only spaces hides the clear button and
            // reports an empty string.
            String key = searchEditText.getText().toString().trim();
            if (key.isEmpty()) {
                clearLayout.setVisibility(View.GONE);
            } else {
                clearLayout.setVisibility(View.VISIBLE);
            }
            // Skipping text equal to the stored keyword stops text set by bind from being reported
            // back as a new search.
            if (key.equals(MainManager.getInstance().getSearchKeyword()))
                return;
            // searchTextListener is called without a null check, so it must be set before the box
            // can change.
            searchTextListener.onSecondSearchTextChanged(key);


        }

        @Override
        public void onClick(View v) {
            // Clearing goes through afterTextChanged, which hides the clear button and reports an
            // empty search unless the stored keyword is already empty.
            searchEditText.setText("");
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }
}
