/*
 * Feeds a RecyclerView of article cards framed by a search box at position 0 and an empty footer
 * at position items.size() + 1, so article i sits at position i + 1. getItemViewType picks a card
 * layout from each article's holder type, or a zero-height blank row when MainManager is not
 * showing all and the article's id is missing from its read ids. Card holders keep the bound
 * article as a view tag and forward clicks to cardClickListener, while the search holder forwards
 * keywords to searchListener. For FastScrollerView it measures every row once, caches cumulative
 * heights and drops that cache whenever data changes.
 */
package com.sohu.module.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.SharedBaseBean;
import com.sohu.module.main.MainManager;
import com.sohu.module.main.R;
import com.sohu.module.main.widget.FastScrollerView;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleListAdapter extends BaseCardAdapter<ArticleBaseBean> implements FastScrollerView.ScrollAdapter {
    private Context context3;//获取app的自定义颜色
    /**
     * Receives clicks from every card holder and from the empty footer; while it is null, clicks
     * are ignored.
     */
    public OnCardItemClickListener cardClickListener;
    /**
     * Called from SearchHolder.afterTextChanged without a null check, so it has to be set before
     * the user types in the search box.
     */
    public OnSearchTextChangedListener searchListener;
    /**
     * Supplies the recycled view pool, the width and the fallback scroll values used by height
     * measurement; it must be set through setRecyclerView before getContentHeight or getItemOffset
     * is called.
     */
    private RecyclerView recyclerView;

    /**
     * items starts as an empty list, so getItemCount is 2 (search header plus footer) before any
     * data arrives.
     */
    public ArticleListAdapter(Context context) {
        super(context);
        context3 = context;
        items = new ArrayList<>();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getLayoutId(int viewType) {
        // Types 0 to 2 come from an article's holder type and 3 to 5 from the fixed rows in
        // getItemViewType; an unknown type falls back to the text-only card.
        switch (viewType) {
            case 0://textwithoutCover
                return R.layout.m_main_card_item_0;
            case 1://oneCover
                return R.layout.m_main_card_item_1;
            case 2://twoCover
                return R.layout.m_main_card_item_2;
            case 3://empty
                return R.layout.m_main_empty_holder;
            case 4:
                return R.layout.m_main_search_view_item_holder;
            case 5://blank
                return R.layout.m_main_list_item_zero_height;
        }
        return R.layout.m_main_card_item_0;
    }

    @Override
    public ItemHolder createHolder(int viewType, View view) {
        // Must stay in step with getLayoutId, because each holder looks up the view ids of its own
        // layout; an unknown type likewise falls back to TextOnlyHolder.
        switch (viewType) {
            case 0:
                return new TextOnlyHolder(view);
            case 1:
                return new OneCoverHolder(view);
            case 2:
                return new TwoCoverHolder(view);
            case 3:
                return new EmptyHolder(view);
            case 4:
                return new SearchHolder(view);
            case 5:
                return new BlankHolder(view);
        }
        return new TextOnlyHolder(view);
    }

    /**
     * 设置viewType
     *
     * @param position 当前索引下标
     * @return int ret 返回viewType的值
     */
    @Override
    public int getItemViewType(int position) {
        //搜索添加在列表头部，position为0
        if (position == 0) {
            return 4;//searchView
        }

        //empty添加在列表最后，position为items.size + 1
        if (position == items.size() + 1) {
            return 3;//empty
        }

        //不显示全部时，不在id列表中的文章显示为空白项
        if (!MainManager.getInstance().isShowAll() &&
                MainManager.getInstance().getReadIds().indexOf(items.get(position - 1).articleId) == -1) {
            // Hidden articles keep their row but use the zero-height layout, so positions still
            // match items. Example: read ids [a, c] with items [a, b, c] give a card at 1, type 5
            // at 2 and a card at 3.
            return 5;//blank
        }

        // Article rows are read at position - 1 because position 0 is the search header.
        switch (items.get(position - 1).getHolderType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
        }
        // Any holder type outside 0 to 2 is shown as a text-only card.
        return 0;
    }

    /**
     * 条目数量，包含头部搜索项和底部空项
     *
     * @return int 条目数量
     */
    @Override
    public int getItemCount() {
        // Two extra rows are the search header and the empty footer. Example: 3 articles give 5
        // positions, with 0 the header, 1 to 3 the articles and 4 the footer.
        return super.getItemCount() + 2;
    }

    /**
     * 设置数据并重置高度缓存
     */
    @Override
    public void setItems(ArrayList<ArticleBaseBean> articles) {
        super.setItems(articles);
        // Zeroing totalHeight makes the next getContentHeight measure every row again for the new
        // list.
        totalHeight = 0;
    }

    @Override
    public void removeItem(int position) {
        super.removeItem(position);
        // A removed row shifts every later offset, so the height cache is dropped.
        totalHeight = 0;
    }

    /**
     * Rebinding can change a row's type and height, so cached heights are discarded along with the
     * full redraw.
     */
    public void refresh() {
        notifyDataSetChanged();
        totalHeight = 0;
    }

    /**
     * startIndex and nums are adapter positions, so article i is at position i + 1; cached heights
     * are dropped as in refresh.
     */
    public void refreshRange(int startIndex, int nums) {
        notifyItemRangeChanged(startIndex, nums);

        totalHeight = 0;
    }
    //================================视图高度测量 start===========================================//

    /**
     * 总高度度量值
     */
    private int totalHeight;
    /**
     * itemOffsets[i] is the summed height of positions 0 through i, which is the bottom edge of
     * row i; it is filled together with totalHeight.
     */
    private int[] itemOffsets;

    /**
     * Measures lazily: only when the cache is empty and at least one article exists does it walk
     * every position, header and footer included, storing running totals. Example: heights 120, 0,
     * 200 and 90 give itemOffsets 120, 120, 320, 410 and totalHeight 410.
     */
    @Override
    public int getContentHeight() {
        if (totalHeight == 0 && items != null && items.size() > 0) {
            itemOffsets = new int[getItemCount()];
            for (int i = 0; i < getItemCount(); i++) {
                totalHeight += measureItemHeight(i);
                itemOffsets[i] = totalHeight;
            }
        }

        // With no articles, or when every measured row is zero high, the RecyclerView's own
        // horizontal scroll range is returned instead.
        if (totalHeight == 0) {
            return recyclerView.computeHorizontalScrollRange();
        } else {
            return totalHeight;
        }
    }

    @Override
    public int getItemOffset(int position) {
        // Falls back to the RecyclerView's own horizontal scroll offset while nothing is measured;
        // otherwise it returns the cached bottom edge of the given position.
        if (totalHeight == 0 || itemOffsets == null || itemOffsets.length < position) {
            return recyclerView.computeHorizontalScrollOffset();
        }
        return itemOffsets[position];
    }

    /**
     * Returns the height the row at position would take at the list's current width, using a
     * holder of that row's type borrowed from the recycled pool.
     */
    private int measureItemHeight(int position) {
        ItemHolder holder = (ItemHolder) recyclerView.getRecycledViewPool().getRecycledView(getItemViewType(position));
        if (holder == null) {
            // With no pooled holder a new one is inflated and put into the pool, so later
            // measurements of the same type can reuse it.
            holder = (ItemHolder) onCreateViewHolder(recyclerView, getItemViewType(position));
            recyclerView.getRecycledViewPool().putRecycledView(holder);
        }
        // getItem yields null for the header and footer; their holders ignore the data, and the
        // card holders return early on null.
        holder.bind(getItem(position), position);
        // Width is fixed to the RecyclerView's width and height is left unspecified, so text wraps
        // as it does on screen and the row reports its natural height.
        holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        holder.itemView.layout(0, 0, holder.itemView.getMeasuredWidth(), holder.itemView.getMeasuredHeight());
        // Rows whose layout params fix a height of 0 add nothing to the total, even if measuring
        // reported more.
        if (holder.itemView.getLayoutParams() != null && holder.itemView.getLayoutParams().height == 0) {
            return 0;
        } else {
            return holder.itemView.getMeasuredHeight();
        }
    }
    //================================视图高度结束 end=============================================//

    //================================视图滚动Text start===========================================//

    private HashMap<String, SharedBaseBean> sharedById;



    //================================视图滚动Text end=============================================//
    //================================ClickListener start===========================================//

    public void setCardClickListener(OnCardItemClickListener listener) {
        cardClickListener = listener;
    }

    /**
     * On cards, view is the tapped view, whose R.id.m_main_tag_item_click tag is "root" or "more";
     * item is null when the empty footer is tapped.
     */
    public interface OnCardItemClickListener {
        void OnCardItemClick(View view, ItemHolder itemHolder, ArticleBaseBean item);
    }

    public void setSearchListener(OnSearchTextChangedListener listener) {
        searchListener = listener;
    }

    /**
     * keyword is the trimmed text of the search box.
     */
    public interface OnSearchTextChangedListener {
        void OnSearchTextChanged(String keyword);
    }

    //================================ClickListener end=============================================//
    //================================ViewHolder start==============================================//
    //no cover card holder
    public class TextOnlyHolder extends ItemHolder<ArticleBaseBean> implements View.OnClickListener {
        public TextView titleView;
        public TextView sharedView;
        public ImageView moreButton;

        /**
         * Wires the root and the more button to this holder's onClick and tags them "root" and
         * "more" so the listener can tell which one was tapped.
         */
        public TextOnlyHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view;
            titleView = findView(R.id.m_main_card_item_0_title);
            contentView = findView(R.id.m_main_card_item_0_content);
            sharedView = findView(R.id.m_main_card_item_0_shared);
            timeView = findView(R.id.m_main_card_item_0_time);
            moreButton = findView(R.id.m_main_card_item_0_more);

            rootLayout.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            rootLayout.setTag(R.id.m_main_tag_item_click, "root");
            moreButton.setTag(R.id.m_main_tag_item_click, "more");
        }

        @Override
        public void bind(ArticleBaseBean article, int position) {
            if (article == null) return;
            // Articles with syncStatus 1 get full content, a shared marker and clickable views;
            // any other status shows only title and time with an empty body, and taps are ignored.
            if (article.syncStatus == 1) {
                titleView.setText(TextUtils.isEmpty(article.getShowTitle()) ?
                        context.getText(R.string.m_main_title_empty) :
                        article.getShowTitle());
                String content = TextUtils.isEmpty(article.getShowContent()) ?
                        (String) context.getText(R.string.m_main_content_empty) :
                        article.getShowContent();
                contentView.setText(content);
                timeView.setText(article.getShowCreateTime());

                // The shared marker shows only when sharedById holds an entry for the article's
                // serverId; while the map is null it stays hidden.
                boolean show = false;
                if (sharedById != null && sharedById.get(article.serverId) != null) {
                    sharedView.setVisibility(View.VISIBLE);
                    show = true;
                }
                if (!show) {
                    sharedView.setVisibility(View.GONE);
                }

                rootLayout.setClickable(true);
                moreButton.setClickable(true);
            } else {
                titleView.setText(TextUtils.isEmpty(article.getShowTitle()) ?
                        context.getText(R.string.m_main_title_empty) :
                        article.getShowTitle());
                contentView.setText("");
                timeView.setText(article.getShowCreateTime());
                sharedView.setVisibility(View.GONE);

                rootLayout.setClickable(false);
                moreButton.setClickable(false);
            }
            // The article is stored on the root view so onClick and getTimestamp read the item
            // currently bound to this recycled holder.
            rootLayout.setTag(R.id.m_main_tag_item_data, article);
        }

        /**
         * Returns 0 until the holder has been bound once.
         */
        @Override
        public long getTimestamp() {
            ArticleBaseBean article = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (article != null) {
                return article.articleTime;
            }
            return 0;
        }

        /**
         * Receives the tapped view, so one handler serves both the root and the more button.
         */
        @Override
        public void onClick(View v) {
            ArticleBaseBean article = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (cardClickListener != null) {
                cardClickListener.OnCardItemClick(v, this, article);
            }
        }
    }

    //one cover card holder
    public class OneCoverHolder extends ItemHolder<ArticleBaseBean> implements View.OnClickListener {
        public TextView titleView;
        public TextView sharedView;
        public ImageView moreButton;
        public CommonImageView cover;

        public OneCoverHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view;
            titleView = findView(R.id.m_main_card_item_1_title);
            contentView = findView(R.id.m_main_card_item_1_content);
            sharedView = findView(R.id.m_main_card_item_1_shared);
            timeView = findView(R.id.m_main_card_item_1_time);
            moreButton = findView(R.id.m_main_card_item_1_more);
            cover = findView(R.id.m_main_card_item_1_cover);

            rootLayout.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            rootLayout.setTag(R.id.m_main_tag_item_click, "root");
            moreButton.setTag(R.id.m_main_tag_item_click, "more");
        }

        @Override
        public void bind(ArticleBaseBean article, int position) {
            if (article == null) return;
            // The previously bound article is read from the tag before it is replaced below, which
            // lets bind skip an unchanged cover.
            ArticleBaseBean oldArticle = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);

            ArrayList<String> urls = article.getShowUrls();
            if (urls != null && urls.size() > 0) {
                String url1 = urls.get(0);
                // loadImage is called only for a fresh holder or a different first URL, so
                // rebinding the same picture does not request it again.
                if (oldArticle == null || !url1.equals(oldArticle.getShowUrls().get(0))) {
                    ImageLoadHelper.loadImage(cover, url1);
                }
            }

            titleView.setText(TextUtils.isEmpty(article.getShowTitle()) ?
                    context.getText(R.string.m_main_title_empty) :
                    article.getShowTitle());
            contentView.setText(TextUtils.isEmpty(article.getShowContent()) ?
                    context.getText(R.string.m_main_content_empty) :
                    article.getShowContent());
            timeView.setText(article.getShowCreateTime());

            boolean show = false;
            if (sharedById != null && sharedById.get(article.serverId) != null) {
                sharedView.setVisibility(View.VISIBLE);
                show = true;
            }
            if (!show) {
                sharedView.setVisibility(View.GONE);
            }

            // Stored after the cover check, so the next bind compares against this article.
            rootLayout.setTag(R.id.m_main_tag_item_data, article);
            rootLayout.setClickable(true);
        }

        @Override
        public long getTimestamp() {
            ArticleBaseBean article = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (article != null) {
                return article.articleTime;
            }
            return 0;
        }

        @Override
        public void onClick(View v) {
            ArticleBaseBean article = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (cardClickListener != null) {
                cardClickListener.OnCardItemClick(v, this, article);
            }
        }
    }

    //two cover card holder
    public class TwoCoverHolder extends ItemHolder<ArticleBaseBean> implements View.OnClickListener {
        public TextView titleView;
        public TextView sharedView;
        public ImageView moreButton;
        public CommonImageView cover1;
        public CommonImageView cover2;

        public TwoCoverHolder(View view) {
            super(view);
            rootLayout = (RelativeLayout) view;
            titleView = findView(R.id.m_main_card_item_2_title);
            contentView = findView(R.id.m_main_card_item_2_content);
            sharedView = findView(R.id.m_main_card_item_2_shared);
            timeView = findView(R.id.m_main_card_item_2_time);
            moreButton = findView(R.id.m_main_card_item_2_more);
            cover1 = findView(R.id.m_main_card_item_2_cover1);
            cover2 = findView(R.id.m_main_card_item_2_cover2);

            rootLayout.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            rootLayout.setTag(R.id.m_main_tag_item_click, "root");
            moreButton.setTag(R.id.m_main_tag_item_click, "more");
        }

        @Override
        public void bind(ArticleBaseBean article, int position) {
            if (article == null) return;
            ArticleBaseBean oldArticle = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            // Rebinding the very same article object returns here, leaving text, covers and click
            // state as they are.
            if (oldArticle == article) return;

            ArrayList<String> urls = article.getShowUrls();
            String url1 = urls.get(0);
            String url2 = urls.get(1);
            // Each cover is reloaded only when its URL differs from the one at the same index of
            // the previous article.
            if (oldArticle == null || !url1.equals(oldArticle.getShowUrls().get(0))) {
                ImageLoadHelper.loadImage(cover1, url1);
            }
            if (oldArticle == null || !url2.equals(oldArticle.getShowUrls().get(1))) {
                ImageLoadHelper.loadImage(cover2, url2);
            }

            titleView.setText(TextUtils.isEmpty(article.getShowTitle()) ?
                    context.getText(R.string.m_main_title_empty) :
                    article.getShowTitle());
            contentView.setText(TextUtils.isEmpty(article.getShowContent()) ?
                    context.getText(R.string.m_main_content_empty) :
                    article.getShowContent());
            timeView.setText(article.getShowCreateTime());

            boolean show = false;
            if (sharedById != null && sharedById.get(article.serverId) != null) {
                sharedView.setVisibility(View.VISIBLE);
                show = true;
            }
            if (!show) {
                sharedView.setVisibility(View.GONE);
            }

            rootLayout.setTag(R.id.m_main_tag_item_data, article);
            rootLayout.setClickable(true);
        }

        @Override
        public long getTimestamp() {
            ArticleBaseBean article = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (article != null) {
                return article.articleTime;
            }
            return 0;
        }

        @Override
        public void onClick(View v) {
            ArticleBaseBean article = (ArticleBaseBean) rootLayout.getTag(R.id.m_main_tag_item_data);
            if (cardClickListener != null) {
                cardClickListener.OnCardItemClick(v, this, article);
            }
        }
    }

    //empty card holder
    public class EmptyHolder extends ItemHolder implements View.OnClickListener {
        View emptyView;

        public EmptyHolder(View view) {
            super(view);
            emptyView = (View) findView(R.id.m_main_card_style_default_empty_v);
            emptyView.setBackgroundColor(context3.getResources().getColor(R.color.m_main_light_gray1));
            emptyView.setOnClickListener(this);
        }

        @Override
        public void bind(Object o, int position) {
        }

        @Override
        public void onClick(View v) {
            if (cardClickListener != null) {
                cardClickListener.OnCardItemClick(v, this, null);
            }
        }
    }

    /**
     * 搜索视图
     */
    public class SearchHolder extends ItemHolder implements TextWatcher, View.OnClickListener {
        private EditText searchEdit;
        private Button searchButton;
        private LinearLayout clearButton;

        public SearchHolder(View v) {
            super(v);

            searchButton = (Button) findView(R.id.m_main_btn_search);
            searchEdit = (EditText) findView(R.id.m_main_et_search);
            clearButton = (LinearLayout) findView(R.id.m_main_ll_clear);

            clearButton.setVisibility(View.GONE);
            searchEdit.addTextChangedListener(this);//搜索文本更新监听；
            clearButton.setOnClickListener(this);

        }

        @Override
        public void bind(Object o, int position) {
            //更新搜索内容到搜索框显示
            if (MainManager.getInstance().isShowAll() && TextUtils.isEmpty(MainManager.getInstance().getSearchKeyword())) {
                // Text is replaced only when it differs, so the cursor is not reset needlessly;
                // this first branch covers show-all mode with an empty keyword and so clears the
                // box.
                if (!searchEdit.getText().toString().equals(MainManager.getInstance().getSearchKeyword())) {
                    searchEdit.setText(MainManager.getInstance().getSearchKeyword());
                    searchEdit.setSelection(MainManager.getInstance().getSearchKeyword().length());
                }
            } else if (!MainManager.getInstance().isShowAll() && !TextUtils.isEmpty(MainManager.getInstance().getSearchKeyword())) {
                // When filtering with a keyword, that keyword is put back in the box with the
                // cursor at its end.
                if (!searchEdit.getText().toString().equals(MainManager.getInstance().getSearchKeyword())) {
                    searchEdit.setText(MainManager.getInstance().getSearchKeyword());
                    searchEdit.setSelection(MainManager.getInstance().getSearchKeyword().length());
                }
            }

            //搜索框是否聚焦
            if (!MainManager.getInstance().isEditing()) {
                // 聚焦到搜索按钮
                searchButton.setFocusable(true);
                // The button is made focusable in touch mode so requestFocus can pull focus off
                // the edit text while not editing.
                searchButton.setFocusableInTouchMode(true);
                searchButton.requestFocus();
            } else {
                //聚焦到输入框
                searchEdit.requestFocus();
                // While editing, the text is set again from the keyword; afterTextChanged sees
                // that it equals the keyword and does not call searchListener.
                searchEdit.setText(MainManager.getInstance().getSearchKeyword());
                searchEdit.setSelection(MainManager.getInstance().getSearchKeyword().length());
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
            //处理输入框不为空显示 清除按钮
            String curKeyword = searchEdit.getText().toString().trim();
            // The clear button is visible only while the trimmed text is non-empty.
            if (curKeyword.isEmpty()) {//查询关键字为空
                clearButton.setVisibility(View.GONE);

            } else {
                clearButton.setVisibility(View.VISIBLE);
            }

            //如果当前搜索关键字和新输入关键字完全一样，直接返回
            if (curKeyword.equals(MainManager.getInstance().getSearchKeyword())) {
                // Input whose trimmed form equals the stored keyword, such as text set by bind or
                // an added trailing space, is not reported as a new search.
                return;
            }
            searchListener.OnSearchTextChanged(curKeyword);
        }

        @Override
        public void onClick(View v) {
            // Clearing the box runs afterTextChanged, which reports an empty keyword unless the
            // stored keyword is already empty.
            searchEdit.setText("");
        }
    }

    /**
     * 空白视图
     */
    public class BlankHolder extends ItemHolder {

        /**
         * Zero-height row used for viewType 5, articles hidden while not showing all; it binds
         * nothing.
         */
        public BlankHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(Object o, int position) {

        }
    }

    //================================ViewHolder end================================================//
}
