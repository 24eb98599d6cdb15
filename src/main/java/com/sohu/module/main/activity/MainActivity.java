/*
 * Home screen that shows the user's articles in one of two RecyclerViews: cardList with
 * ArticleListAdapter, or recyclerView with SearchArticleAdapter for the "LIST" layout type. Only
 * one list is visible at a time. Article data arrives as EventBus events, subscribed in initData
 * and handled in onEvent, and both adapters are refreshed together so either layout stays current.
 * initListeners relies on the views and adapters created in initViews. Deleting goes through a
 * confirmation dialog whose left button removes the article from storage and from the visible
 * adapter.
 */
package com.sohu.module.main.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.util.DialogHelper;
import com.sohu.library.inkapi.widget.InkDialog;
import com.sohu.module.main.InkApiHolder;
import com.sohu.module.main.MainManager;
import com.sohu.module.main.R;
import com.sohu.module.main.adapter.ArticleListAdapter;
import com.sohu.module.main.adapter.BaseCardAdapter;
import com.sohu.module.main.adapter.SearchArticleAdapter;
import com.sohu.module.main.util.KeyboardHelper;
import com.sohu.module.main.widget.FastScrollerView;
import com.sohu.module.main.widget.ItemActionListener;
import com.sohu.module.main.widget.ItemRemoveRecyclerView;
import com.sohu.module.main.widget.MainActionbar;
import com.sohu.module.main.widget.MoreView;

import java.util.ArrayList;

/**
 * 首页：文章列表 (卡片 / 列表样式)、搜索、删除、新建
 */
public class MainActivity extends MainBaseActivity implements MainActionbar.ActionbarListener, ItemActionListener,
        MoreView.MoreViewListener, ArticleListAdapter.OnCardItemClickListener, ArticleListAdapter.OnSearchTextChangedListener,
        SearchArticleAdapter.CardClickListener, SearchArticleAdapter.SearchTextListener, InkDialog.DialogClickListener,
        View.OnClickListener {
    /**
     * Request code for every editor launch; onActivityResult only acts on results that carry it.
     */
    private static final int REQUEST_CODE_EDITOR = 1;
    private MainActionbar actionbar;
    private RecyclerView cardList;
    private ItemRemoveRecyclerView recyclerView;
    private FastScrollerView fastScroller;
    private ArticleListAdapter cardAdapter;
    private SearchArticleAdapter listAdapter;
    private MoreView moreView;
    private DataApi dataApi;
    private String userId;
    /**
     * Set by event 2010 and only read when tracking a new post.
     */
    private int articleCount;

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_main_activity_main;
    }

    @Override
    protected void initViews() {
        actionbar = findSpecificViewById(R.id.m_main_actionbar);
        cardList = findSpecificViewById(R.id.m_main_recyclerview);
        recyclerView = findSpecificViewById(R.id.m_main_list_recyclerview);
        fastScroller = findSpecificViewById(R.id.m_main_fastscroller);
        cardList.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cardAdapter = new ArticleListAdapter(this);
        listAdapter = new SearchArticleAdapter(this);
        cardAdapter.setRecyclerView(cardList);
        listAdapter.setRecyclerView(recyclerView);
        cardList.setAdapter(cardAdapter);
        recyclerView.setAdapter(listAdapter);
        // A single popup that is moved between card items; hideMoreView detaches it from whichever
        // card holds it.
        moreView = new MoreView(this);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnActionbarListener(this);
        cardAdapter.setCardClickListener(this);
        cardAdapter.setSearchListener(this);
        listAdapter.setCardClickListener(this);
        listAdapter.setSearchTextListener(this);
        recyclerView.setOnItemClickListener(this);
        moreView.setOnMoreViewListener(this);
        findViewById(R.id.m_main_btn_new).setOnClickListener(this);
        // Mirrors the soft keyboard's visibility into MainManager's editing flag.
        KeyboardHelper.attach(this, new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                MainManager.getInstance().setEditing(true);
            }

            @Override
            public void onKeyboardHidden(int height) {
                MainManager.getInstance().setEditing(false);
            }
        });
    }

    @Override
    protected void initData() {
        dataApi = InkApiHolder.getInstance().getInkApi().getDataProvider();
        userId = InkApiHolder.getInstance().getInkApi().getUserProvider().getUserId();
        // Subscribes to the four event ids handled in onEvent; onDestroy unregisters them.
        EventBus.getInstance().registerAll(this, true, 2008, 2010, 6001, 7001);
        actionbar.setStyle(InkApiHolder.getInstance().getInkApi().getUserProvider().getLayoutType());
        // Applies the current layout type at start-up so the matching list is visible before any
        // data arrives.
        onChangeLayoutTypeClick(MainActionbar.layoutType);
        //旧版数据库迁移
        if (dataApi.isCached(this, userId)) dataApi.openPage(this, userId);
        dataApi.removeArticle(userId);
        dataApi.cachePagers(this, userId);
        MainManager.getInstance().loadUserInfo(this, recyclerView, userId, null);
        // When a draft file exists, the left button deletes it and the right button opens it in
        // the editor under the id "Draft".
        if (dataApi.hasDraftFile()) {
            DialogHelper.showArticleDraftDialog(this, getString(R.string.m_main_draft_msg), new InkDialog.DialogClickListener() {
                @Override
                public void onLeftClick(InkDialog dialog, Object tag) {
                    dataApi.deleteDraft();
                }

                @Override
                public void onRightClick(InkDialog dialog, Object tag) {
                    ActivityNavigator.openEditor(MainActivity.this, "Draft", ActivityNavigator.RIGHT_IN_LEFT_OUT, false, REQUEST_CODE_EDITOR);
                }
            }).show();
        }
    }

    @Override
    public void onEvent(int eventType, Object o) {
        switch (eventType) {
            case 2008:
                // Event 2008 carries the full article list; both adapters receive the same list
                // object.
                cardAdapter.setItems((ArrayList<ArticleBaseBean>) o);
                listAdapter.setItems((ArrayList<ArticleBaseBean>) o);
                dataApi.removeArticleCache(userId, 0);
                break;
            case 2010:
                // Event 2010 carries an int array whose first element is the article count.
                articleCount = ((int[]) o)[0];
                break;
            case 6001:
                //编辑器返回后更新这篇文章
                ArticleBaseBean article = (ArticleBaseBean) o;
                // A null article from the editor is ignored.
                if (article == null) break;
                ArrayList<ArticleBaseBean> items = cardAdapter.getItems();
                // Matching uses ArticleBaseBean.equals: a known article is replaced in place, and
                // an unknown one is inserted at the top.
                int index = items.indexOf(article);
                if (index < 0) items.add(0, article);
                else items.set(index, article);
                cardAdapter.refresh();
                listAdapter.refresh();
                dataApi.removeArticleCache(userId, 0);
                break;
            case 7001:
                dataApi.removeArticle(userId);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only acts when the editor returns RESULT_OK together with an article native id.
        if (requestCode == REQUEST_CODE_EDITOR && resultCode == RESULT_OK && data != null && data.getStringExtra("ArticleNativeId") != null) {
            dataApi.deleteBlocks(userId, data.getStringExtra("ArticleNativeId"));
        }
    }

    @Override
    public void onSettingsClick() {
        ActivityNavigator.openPersonalCenter(this, null, ActivityNavigator.RIGHT_IN_LEFT_OUT, false);
    }

    @Override
    public void onTitleClick() {
        ("LIST".equals(MainActionbar.layoutType) ? recyclerView : cardList).scrollToPosition(0);
    }

    @Override
    public void onChangeLayoutTypeClick(String type) {
        // Closes the popup first because it may sit inside a card of the list that is about to be
        // hidden.
        hideMoreView();
        RecyclerView shown = "LIST".equals(type) ? recyclerView : cardList;
        recyclerView.setVisibility(shown == recyclerView ? View.VISIBLE : View.GONE);
        cardList.setVisibility(shown == cardList ? View.VISIBLE : View.GONE);
        shown.clearOnScrollListeners();
        fastScroller.setRecyclerList(shown);
        cardAdapter.refresh();
        listAdapter.refresh();
    }

    //新建文章
    @Override
    public void onClick(View v) {
        // Records whether the list layout is used and the last known article count before opening
        // an empty editor.
        Analytics.trackCreatePost("LIST".equals(MainActionbar.layoutType), articleCount);
        ActivityNavigator.openEditor(this, "", ActivityNavigator.RIGHT_IN_LEFT_OUT, false, REQUEST_CODE_EDITOR);
    }

    public void openArticle(ArticleBaseBean article) {
        // Passing a null article throws here, when articleId is read.
        ActivityNavigator.openEditor(this, article.articleId, ActivityNavigator.RIGHT_IN_LEFT_OUT, false, REQUEST_CODE_EDITOR);
    }

    @Override
    public void OnCardItemClick(View view, BaseCardAdapter.ItemHolder itemHolder, ArticleBaseBean item) {
        // more is true only for a view tagged "more" on a card that does not already hold the
        // popup. A second tap on the same card's "more" therefore just closes it, because
        // hideMoreView runs in both cases.
        boolean more = "more".equals(view.getTag(R.id.m_main_tag_item_click)) && moreView.getParent() != itemHolder.rootLayout;
        hideMoreView();
        // For a null item the popup is still closed; nothing else happens.
        if (item == null) return;
        if (more) {
            // The popup is placed inside the tapped card's root layout, aligned to its right edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            itemHolder.rootLayout.addView(moreView, params);
        } else if ("root".equals(view.getTag(R.id.m_main_tag_item_click))) {
            openArticle(item);
        }
    }

    public void hideMoreView() {
        // A view that still has a parent cannot be added to another one, so moreView is detached
        // before each reuse.
        if (moreView.getParent() != null) ((ViewGroup) moreView.getParent()).removeView(moreView);
    }

    @Override
    public void onCardSecondViewClick(BaseCardAdapter.ItemHolder itemHolder, ArticleBaseBean vb, View responseView) {
        recyclerView.setCurrentArticle(vb);
    }

    @Override
    public void onItemClick(View view, int position) {
        openArticle(listAdapter.getItem(position));
    }

    @Override
    public void OnDeleteClick(ArticleBaseBean data) {
        hideMoreView();
        // The article goes in as the dialog tag, and onLeftClick reads it back from there.
        DialogHelper.showDeleteArticleDialog(this, this).showWithTag(data);
    }

    @Override
    public void onDeleteClick(int position) {
        DialogHelper.showDeleteArticleDialog(this, this).showWithTag(listAdapter.getItem(position));
    }

    //删除确认
    @Override
    public void onLeftClick(InkDialog dialog, Object tag) {
        // The left button confirms the deletion.
        ArticleBaseBean article = (ArticleBaseBean) tag;
        dataApi.deleteArticle(userId, article.articleId);
        Analytics.trackDeletePostTap();
        // Adapters are given the article's card-list index plus one. Example: the first article,
        // index 0, is removed as position 1; an article missing from the card list yields position
        // 0.
        int position = cardAdapter.getItems().indexOf(article) + 1;
        // Only the adapter of the visible layout is told to remove the row.
        if (recyclerView.getVisibility() == View.VISIBLE) listAdapter.removeItem(position);
        else cardAdapter.removeItem(position);
        dataApi.removeArticleCache(userId, 0);
    }

    @Override
    public void onRightClick(InkDialog dialog, Object tag) {
    }

    @Override
    public void OnSharedClick(ArticleBaseBean data) {
    }

    @Override
    public void onSharedClick(int position) {
    }

    @Override
    public void OnSearchTextChanged(String keyword) {
        // Both search fields run the same search.
        search(keyword);
    }

    @Override
    public void onSecondSearchTextChanged(String text) {
        search(text);
    }

    //搜索：任一段落包含关键字的文章
    public void search(String keyword) {
        // An empty keyword sets the flag given to updateReadIds; a null keyword throws on isEmpty.
        // The adapters are then refreshed to show the result.
        MainManager.getInstance().setSearchKeyword(keyword);
        MainManager.getInstance().updateReadIds(dataApi.searchArticles(userId, keyword), keyword.isEmpty());
        cardAdapter.refresh();
        listAdapter.refresh();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super so no events reach an activity being torn down.
        EventBus.getInstance().unregisterAll(this);
        super.onDestroy();
    }
}
