/*
 * Hosts the article editor screen: it loads one article into a block list, lets the user edit it,
 * and saves, shares or exports it. The base class's init hooks fill the fields in order: initUtils
 * creates the adapter and dialogs, initViews wires the RecyclerView, title bar, drawer menu and
 * bottom bar to them, and initListeners registers this activity as their single callback, so that
 * order must hold. The ArticleDataManager singleton holds the shared state of article, blocks,
 * pager and font. The adapter's edit and focus positions and the nowPanelMode flag decide whether
 * the list is in edit or preview mode. Event-bus codes refresh image blocks, and the saved-state
 * and leave-hint hooks keep a draft so a killed process can reopen it.
 */
package com.sohu.module.editor.ui.main;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import androidx.palette.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.common.util.Callback;
import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.action.ActionCallback;
import com.sohu.library.inkapi.action.ActionGuard;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.DraftBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.share.ShareActionListener;
import com.sohu.library.inkapi.share.ShareImageHelper;
import com.sohu.library.inkapi.share.ShareReceiverManager;
import com.sohu.library.inkapi.share.SharePanel;
import com.sohu.library.inkapi.util.DialogHelper;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.library.inkapi.widget.DateSelectDialog;
import com.sohu.library.inkapi.widget.InkDialog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.httpapi.EditorApiBeans;
import com.sohu.module.editor.ui.bottombar.BottomBar;
import com.sohu.module.editor.ui.image.PlusImageActivity;
import com.sohu.module.editor.ui.main.drag.BlockBorderDecoration;
import com.sohu.module.editor.ui.main.drag.DragCallback;
import com.sohu.module.editor.ui.main.drag.DropIndicatorDecoration;
import com.sohu.module.editor.ui.main.drag.NoAnimLinearLayoutManager;
import com.sohu.module.editor.ui.main.drag.PagerBackgroundDecoration;
import com.sohu.module.editor.ui.menu.EditorMenuController;
import com.sohu.module.editor.widget.ShareSuccessDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 文章编辑视图
 */
public class ArticleEditorActivity extends EditorBaseActivity
        implements EditorActionListener, DatePickerDialog.OnDateSetListener, DrawerLayout.DrawerListener
        , EventListener, ShareActionListener {

    /**
     * Panel modes for nowPanelMode, which starts at 0 (neither value), so the first changeMode
     * call always runs its switch. Edit mode lets blocks show input and the bottom bar; preview
     * clears every edit and focus position.
     */
    public final static int PANEL_MODE_EDIT = 1;
    public final static int PANEL_MODE_PREVIEW = 2;

    /**
     * Request codes matched in onActivityResult. The clip and origin-image codes share one branch
     * there, which replaces the image of the block at the returned index.
     */
    public final static int REQUEST_CODE_IMG = 1;
    public final static int REQUEST_CODE_ADD_TITLE_IMG = 2;
    public final static int REQUEST_CODE_CLIP_IMG = 3;
    public final static int REQUEST_CODE_ORIGIN_IMG = 4;

    private DrawerLayout mDrawerLayoutRoot;
    private View mViewContent;

    private RecyclerView mRecyclerView;
    private TitleBarController mTitleBar;
    private EditorMenuController mMenuRight;
    /**
     * Keys read from this map are id, text, offline_time (seconds, as a string) and isShowned
     * ("true" or "false"). initData replaces the whole map from preferences on a background
     * thread, so reads may see an empty map at first.
     */
    public HashMap<String, String> mGuideBubble;//轻气泡唤醒引导
    public TextView mTvGuideBubble;
    public ShareSuccessDialog mSuccessDialog;
    /**
     * Keys written into this map are id, img_url, jump_url and offline_time.
     * showShareSuccessGuideCard shows its card only when img_url is non-empty.
     */
    public HashMap<String, String> mShareCard;//分享成功卡
    /**
     * Set by onSaveAlbumOrShare to the share destination code most recently chosen.
     */
    public int mShareDest;//分享目的
    private View mViewMenu;
    private View mTitleView;
    private View mBottomLayout;
    private BottomBar mBottomUtilBar;
    private SharePanel mSharePanel;

    /**
     * These three fields carry the insert point across the photo picker launch.
     * onBottomPanelImageClick sets them, and the REQUEST_CODE_IMG branch of onActivityResult reads
     * them to decide where new image blocks go.
     */
    private int insertImgIndex;
    private int insertTextSelection;
    private int blockType;
    private ArticleDataManager mDataManager;
    /**
     * Zero until changeMode first runs, so isEditMode is false while the article is still loading.
     */
    private int nowPanelMode;
    private BlockListAdapter mAdapter;
    private DragCallback mEditorItemTouchCallback;
    private PagerBackgroundDecoration mEditorItemPagerDecoration;
    private BlockBorderDecoration mEditorItemFocusDecoration;
    private DateSelectDialog mDateDialog;
    private ProgressDialog mLoadingDialog;
    /**
     * Either the ArticleNativeId from the launch URI or, after a process restore, the id from
     * saved state ("Draft" or a real article id). An empty value means a new article, which opens
     * in edit mode.
     */
    private String mIntentArticleId;

    /**
     * True only between onStart and onStop. The scroll listener ignores scrolls while it is false,
     * so layout passes in the background do not clear the edit position.
     */
    private boolean inCurrentActivity = false;

    /**
     * Kept so that initData, which runs later, can tell a fresh start from a restore. initData
     * sets it to null after reading it once.
     */
    private Bundle savedInstanceState;
    /**
     * Read from the launch URI's direction query parameter, or the default when there is no URI.
     * Every exit path passes it to goBack.
     */
    private String mStartDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate so that initData can read the restore bundle.
        this.savedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState);
        // With adjustResize the content view shrinks when the keyboard opens. The layout listener
        // in initListeners depends on that resize to notice the keyboard closing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        getWindow().setBackgroundDrawableResource(android.R.color.white);

        // A light status bar draws dark icons, which suits the white status bar color set on the
        // next line.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(getResources().getColor(R.color.lib_inkapi_white_status_bar_color));
    }

    @Override
    protected void onStart() {
        // Set before super.onStart so the flag is already true for any scroll callbacks fired
        // during start.
        inCurrentActivity = true;
        super.onStart();
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_editor_activity_editor;
    }

    @Override
    protected void initUtils() {
        // The adapter gets the content root view as well as the activity. ArticleDataManager is a
        // singleton, so this field shares its article, blocks, pager and font with every other
        // screen that uses it.
        super.initUtils();
        mAdapter = new BlockListAdapter(this, getWindow().getDecorView().findViewById(android.R.id.content));
        mDataManager = ArticleDataManager.getInstance();
        mDateDialog = new DateSelectDialog(this)
                .setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // An all-zero date from DateSelectDialog clears the display time to 0,
                        // which onEditorTimeBtnClick later shows as today. Any other date is
                        // stored as Unix seconds. Calendar.set keeps the current time of day, and
                        // month is zero-based, so month 0 is January.
                        if (year == 0 && month == 0 && dayOfMonth == 0) {
                            ArticleBaseBean article = mDataManager.getArticle();
                            article.showTime = 0;
                            mAdapter.setShowTime(article.showTime);
                        } else {
                            Calendar date = Calendar.getInstance();
                            date.set(year, month, dayOfMonth);
                            ArticleBaseBean article = mDataManager.getArticle();
                            article.showTime = date.getTimeInMillis() / 1000;
                            mAdapter.setShowTime(article.showTime);
                        }
                    }
                });
        mSuccessDialog = new ShareSuccessDialog(this);
        // The id 1 here matches the id used to register and unregister the share receiver. This
        // activity gets the panel's share actions through ShareActionListener.
        mSharePanel = new SharePanel(this, 1);
        mSharePanel.setShareActionListener(this);

        // Registration failures are printed and ignored so the editor still opens. onDestroy
        // unregisters with the same id inside its own try block.
        try {
            ShareReceiverManager.register(1, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        mDrawerLayoutRoot = (DrawerLayout) findViewById(R.id.m_editor_main_drawerLayout);
        // A transparent scrim leaves the article fully visible while the style menu drawer is
        // open.
        mDrawerLayoutRoot.setScrimColor(Color.TRANSPARENT);
        // 在初始化menu部分前，先初始化editor部分
        mViewContent = findViewById(R.id.m_editor_include_main_content);

        mRecyclerView = (RecyclerView) mViewContent.findViewById(R.id.m_editor_content_recyclerView);
        // The layout manager also holds the adapter, passed in through its own setAdapter. Fixed
        // size, plus a cache of 30 detached views, lets the list skip re-binding and re-measuring
        // blocks when it scrolls back.
        NoAnimLinearLayoutManager linearLayoutManager = new NoAnimLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager.setAdapter(mAdapter));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setItemViewCacheSize(30);
        linearLayoutManager.setSmoothScrollbarEnabled(true);

        mTitleView = findViewById(R.id.m_editor_content_title_bar);
        mTitleBar = new TitleBarController();
        // The title bar controller owns the close/back, menu, finish and share buttons.
        // initListeners routes their clicks back to this activity.
        mTitleBar.bindView(mTitleView);

        mTvGuideBubble = (TextView) findViewById(R.id.m_editor_guide_bubble);
        // Hidden until showBubbleGuide decides to animate it in after a save.
        mTvGuideBubble.setVisibility(View.GONE);

        mViewMenu = findViewById(R.id.m_editor_include_main_menu);
        mMenuRight = new EditorMenuController();
        mMenuRight.bind(mViewMenu);

        mBottomLayout = mViewContent.findViewById(R.id.m_editor_content_bottom_bar);
        mBottomUtilBar = new BottomBar();
        // The color string is the bottom bar's initial color. Later, whenever a pager is loaded or
        // chosen, setDefaultColor2 passes in the pager's text block color.
        mBottomUtilBar.bind(mBottomLayout, "#464646");

        // 初始化RecyclerView对拖拽效果的中间部分
        DropIndicatorDecoration dragLineDrawer = new DropIndicatorDecoration();
        // DragCallback reorders adapter items and draws the drop line through the indicator
        // decoration. The index given to addItemDecoration fixes where each decoration sits in the
        // list, and so the order in which they are drawn.
        mEditorItemTouchCallback = new DragCallback(mRecyclerView, mAdapter);
        mEditorItemTouchCallback.setIndicator(dragLineDrawer);
        mEditorItemTouchCallback.setMaxHeight(DensityUtils.dpToPx(this, 140));
        ItemTouchHelper touchHelper = new ItemTouchHelper(mEditorItemTouchCallback);
        touchHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(dragLineDrawer, 1);

        // 初始化RecyclerView的分页框高亮部分
        mEditorItemPagerDecoration = new PagerBackgroundDecoration(this);
        mRecyclerView.addItemDecoration(mEditorItemPagerDecoration, 2);

        // 初始化RecyclerView中选中块的边框
        mEditorItemFocusDecoration = new BlockBorderDecoration(this);
        mRecyclerView.addItemDecoration(mEditorItemFocusDecoration, 3);

        // The adapter keeps the focus border, drop line and pager background decorations so it can
        // update them as blocks change.
        mAdapter.setDragHelper(mEditorItemFocusDecoration, dragLineDrawer, mEditorItemPagerDecoration);
    }

    @Override
    protected void initListeners() {
        // This activity is the single listener for the title bar, menu, adapter, bottom bar,
        // drawer and drag callback, so their events all arrive at the overrides below.
        mTitleBar.setListener(this);
        mMenuRight.setMenuListener(this);
        mAdapter.setEditorCallback(this);
        mBottomUtilBar.setMainListener(this);
        mDrawerLayoutRoot.addDrawerListener(this);
        mEditorItemTouchCallback.setDragListener(this);
        mViewContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // While the title block (position 0) is being edited, a content bottom that grows
                // by more than 100px is taken as the keyboard closing, and editing ends. Example:
                // bottom goes from 1200 to 1900, the difference of 700 is over 100, so the edit
                // position is cleared. A zero oldBottom, from the first layout, is ignored.
                if (mAdapter != null && mAdapter.getEditPosition() == 0
                        && oldBottom != 0 && bottom - oldBottom > 100) {
                    mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
                }
            }
        });
        // Clears the edit position once the block being edited scrolls fully out of view. Example:
        // editing block 12 while items 3 to 9 are visible clears it; editing block 5 keeps it.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisiblePosition;
            int focusedPosition;
            int firstVisiblePosition;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!inCurrentActivity) {
                    return;
                }
                focusedPosition = mAdapter == null ? BlockListAdapter.NO_POSITION : mAdapter.getEditPosition();
                if (focusedPosition == BlockListAdapter.NO_POSITION) {
                    return;
                }
                firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                if (focusedPosition >= firstVisiblePosition && focusedPosition <= lastVisiblePosition) {
                    // 不做处理
                } else {
                    mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
                }
            }

        });
    }

    @Override
    protected void initData() {
        // Attaches the drawer's touch-to-close handler first. Stable ids and a null item animator
        // let blocks update in place without change animations.
        initSlideMenu();
        mAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(null);

        Uri uri = getIntent().getData();
        InkLog.logError("draft--", " initData-uri = " + uri);
        // With no URI the default direction is used. If a URI lacks the direction parameter,
        // getQueryParameter returns null and goBack receives null.
        mStartDirection = uri == null ? "RIGHT_IN_LEFT_OUT"
                               : uri.getQueryParameter("direction");
        mIntentArticleId = (String) AnimationResolver.parseJsonParams(uri).get("ArticleNativeId");
        InkLog.logError("draft--", " initData-articleId = " + mIntentArticleId);
        // A restored bundle overrides the intent's id. onSaveInstanceState writes "Draft" in edit
        // mode, writes the article id in preview mode, or writes nothing, in which case the id
        // becomes null and the article opens as new. The bundle is cleared so it is used only
        // once.
        if (savedInstanceState != null) {
            mIntentArticleId = savedInstanceState.getString("killProcessSavedArticleId");
            savedInstanceState = null;
        }

        // The loading dialog cannot be cancelled normally. The key listener below is the only way
        // out while loading: back dismisses it and leaves the screen.
        mLoadingDialog = ProgressDialog.show(this, null, getText(R.string.m_editor_loading),
                true, false);
        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    goBack(mStartDirection);
                }
                return false;
            }
        });
        // Callbacks may arrive off the main thread, so both paths switch to the UI thread and
        // return if the activity is already destroyed.
        mDataManager.loadArticle(mIntentArticleId, new Callback<ArticleBaseBean>() {
            @Override
            public void onSuccess(ArticleBaseBean articleBaseBean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }

                        // A new article (empty id) opens in edit mode with the close icon; an
                        // existing one opens in preview. The adapter then gets article, blocks,
                        // font and pager from the data manager in that order, and the window
                        // background follows the pager.
                        if (TextUtils.isEmpty(mIntentArticleId)) {
                            mTitleBar.setUseCloseIcon(true);
                            changeMode(PANEL_MODE_EDIT);
                        } else {
                            mTitleBar.setUseCloseIcon(false);
                            changeMode(PANEL_MODE_PREVIEW);
                        }
                        mAdapter.setArticle(mDataManager.getArticle());
                        mAdapter.setItems(mDataManager.getBlocks());
                        mAdapter.setFont(mDataManager.getFont());
                        mAdapter.setPager(mDataManager.getPager());
                        mBottomUtilBar.setDefaultColor2(mDataManager.getPager() != null
                                                                ? mDataManager.getPager().textBlockTextColor : null);
                        changeBackGroundByPager(mDataManager.getPager());

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        // "Draft" is the id saved by onSaveInstanceState during editing, so a
                        // restored draft switches back to edit mode after first entering preview.
                        if ("Draft".equals(mIntentArticleId)) {
                            changeMode(PANEL_MODE_EDIT);
                        }
                        mMenuRight.setItems(mDataManager.getPagers());

                        // 记录当前的articleId
                        EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId(mDataManager.getArticle().articleId);
                        // After 200ms, rebinds every item so that blocks laid out during the first
                        // pass pick up the article, font and pager set above.
                        mRecyclerView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                                    mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                                }
                            }
                        }, 200);
                    }
                });
            }

            // On failure only the dialog is closed; the adapter keeps whatever it held before.
            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed()) {
                            return;
                        }

                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                    }
                });
            }
        });

        // Registered only after loading starts; onDestroy unregisters with unregisterAll.
        registerEvent();

        // Empty maps at first, so showBubbleGuide and showShareSuccessGuideCard can run before the
        // preference reads finish.
        mGuideBubble = new HashMap<>();
        mShareCard = new HashMap<>();
        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
        // onStart loads the cached bubble and card from preferences on a background thread.
        // onSuccess then merges in server values. Both tasks write the same fields, with no
        // ordering between them.
        ArticleDataManager.getInstance().fetchShareMaterials(this, userId, new SimpleCallback<EditorApiBeans.ShareMaterialsData>() {

            @Override
            public void onStart() {
                ThreadHelper.getInstance().runOffMainThread(new Task() {
                    @Override
                    public void execute() {
                        mGuideBubble = InkPreferences.getInstance(ArticleEditorActivity.this).getBubble();
                        mShareCard = InkPreferences.getInstance(ArticleEditorActivity.this).getShareCard();
                    }
                });
            }

            @Override
            public void onSuccess(final EditorApiBeans.ShareMaterialsData shareMaterialsData) {
                if (shareMaterialsData.data != null) {
                    if (shareMaterialsData.data.bubble != null) {
                        ThreadHelper.getInstance().runOffMainThread(new Task() {

                            @Override
                            public void execute() {
                                mGuideBubble = InkPreferences.getInstance(ArticleEditorActivity.this).getBubble();
                                // A bubble is replaced only when the server id differs from the
                                // stored id. The new one is saved with shown=false and mirrored
                                // into the map, so each new bubble can show once. The same id
                                // leaves the shown flag alone.
                                if (!mGuideBubble.get("id").equals(shareMaterialsData.data.bubble.id + ""))    {
                                    InkPreferences.getInstance(ArticleEditorActivity.this).setBubble(false, shareMaterialsData.data.bubble.id + "", shareMaterialsData.data.bubble.text, shareMaterialsData.data.bubble.offline_time + "");
                                    mGuideBubble.put("isShowned", "false");
                                    mGuideBubble.put("id", shareMaterialsData.data.bubble.id + "");
                                    mGuideBubble.put("text", shareMaterialsData.data.bubble.text);
                                    mGuideBubble.put("offline_time", shareMaterialsData.data.bubble.offline_time + "");
                                }
                            }
                        });
                    }
                    // Unlike the bubble, the card is always overwritten with the server values,
                    // both in preferences and in the map.
                    if (shareMaterialsData.data.card != null) {
                        ThreadHelper.getInstance().runOffMainThread(new Task() {
                            @Override
                            public void execute() {
                                mShareCard = InkPreferences.getInstance(ArticleEditorActivity.this).getShareCard();
                                InkPreferences.getInstance(ArticleEditorActivity.this).setShareCard(shareMaterialsData.data.card.id + "", shareMaterialsData.data.card.img_url, shareMaterialsData.data.card.jump_url, shareMaterialsData.data.card.offline_time + "");
                                mShareCard.put("id", shareMaterialsData.data.card.id + "");
                                mShareCard.put("img_url", shareMaterialsData.data.card.img_url);
                                mShareCard.put("jump_url", shareMaterialsData.data.card.jump_url);
                                mShareCard.put("offline_time", shareMaterialsData.data.card.offline_time + "");
                                // Preloads the card image so the success dialog can show it when a
                                // share completes.
                                if (!TextUtils.isEmpty(shareMaterialsData.data.card.img_url)) {
                                    ImageLoadHelper.load(getApplicationContext(), shareMaterialsData.data.card.img_url);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Registers for all seven codes with a single call. onEvent's switch handles only 5000 to
     * 5003; the other codes reach only super.onEvent.
     */
    public void registerEvent() {
        EventBus.getInstance().registerAll(this, true, 3020, 3021, 5000, 5001, 5002, 5003, 6102);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every return to the screen, the menu is refreshed and the data manager's current font
        // is reapplied to the adapter.
        mMenuRight.refresh();
        FontBaseBean font = mDataManager.getFont();
        mAdapter.setFont(font);
        EditorManager.getInstance().getInkApi().getDataProvider().onEditorResume();
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop so scroll callbacks stop acting at once; the menu releases
        // its resources on every stop.
        inCurrentActivity = false;
        super.onStop();
        mMenuRight.release();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    /**
     * Only a real mode change runs the switch, but the full rebind and the delayed refresh of the
     * last two rows always run. Leaving edit mode hides the bottom bar if it is showing, or else
     * the keyboard, then clears edit and focus and makes the focused child unfocusable. Example:
     * with 10 items the delayed call rebinds positions 8 and 9.
     */
    private void changeMode(int panelMode) {
        if (nowPanelMode != panelMode) {
            switch (panelMode) {
                case PANEL_MODE_EDIT:
                    mTitleBar.setUseCloseIcon(true);
                    mTitleBar.updateTitle(panelMode);
                    break;
                case PANEL_MODE_PREVIEW:
                    mTitleBar.setUseCloseIcon(false);
                    mTitleBar.updateTitle(panelMode);
                    if (mBottomUtilBar.isShowing()) {
                        mBottomUtilBar.hide();
                    } else {
                        closeInputView();
                    }
                    mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
                    mAdapter.setFocusPosition(BlockListAdapter.NO_POSITION);
                    if (mRecyclerView.getFocusedChild() != null) {
                        mRecyclerView.getFocusedChild().setFocusable(false);
                    }
                    break;
                default:
                    break;
            }
        }
        nowPanelMode = panelMode;
        //切换选中panel模式，隐藏或显示文本框。
        mAdapter.notifyDataSetChanged();
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    mAdapter.notifyItemRangeChanged(mAdapter.getItemCount() - 2, 2);
                }
            }
        }, 200);
    }

    @Override
    public boolean isEditMode() {
        // True only for PANEL_MODE_EDIT; false while loading, when the mode is still 0.
        return nowPanelMode == PANEL_MODE_EDIT;
    }

    @Override
    public boolean isDrawerOpen() {
        return mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT);
    }

    /**
     * Asking whether long-press drag is allowed also switches the editor into edit mode. Dragging
     * is then allowed only while the drawer is closed and the bottom bar is hidden.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
        }
        return !isDrawerOpen() && !mBottomUtilBar.isShowing();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Opening the menu forces edit mode and closes the bottom bar or the keyboard. The drawer
        // is then locked open, so swiping cannot close it; the title menu button, back key or a
        // touch on the root view closes it.
        mTitleBar.setStyleChecked(true);
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
        }
        if (mBottomUtilBar.isShowing()) {
            mBottomUtilBar.hide();
        } else {
            closeInputView();
        }
        mDrawerLayoutRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        // Unlocks the drawer, then re-sorts the pager list by the current pager's goodsId and
        // reloads the menu. This needs a current pager, since getPager().goodsId is read directly.
        mTitleBar.setStyleChecked(false);
        mDrawerLayoutRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        mDataManager.sortPagers(mDataManager.getPagers(), mDataManager.getPager().goodsId);
        mMenuRight.setItems(mDataManager.getPagers());
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    @Override
    public void onTitleCloseBtnClick() {
        // With the bottom bar open, changeInputView runs first. Unsaved changes then go through
        // the save/discard dialog; otherwise this behaves like the back button.
        if (mBottomUtilBar.isShowing()) {
            changeInputView();
        }
        if (mDataManager.isModified()) {
            askQuitSave();
        } else {
            onTitleBackBtnClick();
        }
    }

    @Override
    public void onTitleBackBtnClick() {
        // In edit mode the keyboard is closed first. A saved article (non-empty articleId) returns
        // its id to the caller as RESULT_OK, and the shared data and the recorded article id are
        // cleared before leaving. An unsaved one leaves without clearing the data manager.
        if (isEditMode()) {
            closeInputView();
        }
        // 文章已保存过
        if (mDataManager.getArticle() != null && !TextUtils.isEmpty(mDataManager.getArticle().articleId)) {
            Intent intent = new Intent();
            intent.putExtra("ArticleNativeId", mDataManager.getArticle().articleId);
            setResult(RESULT_OK, intent);

            mDataManager.clearData();
            EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
            EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
            goBack(mStartDirection);
        } else {
            goBack(mStartDirection);
        }
    }

    @Override
    public void onBackPressed() {
        // Handles back itself without calling super, and both branches clear the shared data
        // manager before goBack. The result id is returned only when the article has an articleId.
        Intent intent = new Intent();
        if (mDataManager != null && mDataManager.getArticle() != null && !TextUtils.isEmpty(mDataManager.getArticle().articleId)) {
            if (mDataManager.getArticle() != null) {
                intent.putExtra("ArticleNativeId", mDataManager.getArticle().articleId);
                setResult(Activity.RESULT_OK, intent);
            }
            mDataManager.clearData();
            EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
            goBack(mStartDirection);
        } else {
            mDataManager.clearData();
            goBack(mStartDirection);
        }
    }

    /**
     * Sets the same result and clears the same state as a saved-article back press, but does not
     * navigate. It needs a non-null article.
     */
    public void preGoback(){
        Intent intent = new Intent();
        intent.putExtra("ArticleNativeId", mDataManager.getArticle().articleId);
        setResult(Activity.RESULT_OK, intent);
        mDataManager.clearData();
        EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
    }

    @Override
    public void onTitleMenuBtnClick(boolean isMenuOpen) {
        // Opening the menu switches to edit mode first, as onDrawerOpened does, so the drawer
        // always opens over an editable article.
        if (isMenuOpen) {
            if (!isEditMode()) {
                changeMode(PANEL_MODE_EDIT);
            }
            mDrawerLayoutRoot.openDrawer(Gravity.RIGHT);
        } else {
            mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onTitleFinishBtnClick() {
        // Clears edit and focus positions before saving. The saving dialog is created anew and
        // replaces the loading dialog in mLoadingDialog.
        mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
        mAdapter.setFocusPosition(BlockListAdapter.NO_POSITION);
        mLoadingDialog = ProgressDialog.show(this, null, getText(R.string.m_editor_save),
                true, false);
        // On success the editor switches to preview. 300ms later the dialog is dismissed again if
        // still showing, then the bubble guide may appear. On failure a message is shown, the mode
        // stays as it was, and a second dismiss is posted the same way.
        mDataManager.saveArticle(new Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }

                        mTitleBar.setUseCloseIcon(false);
                        changeMode(PANEL_MODE_PREVIEW);
                        EditorManager.getInstance().inkApi.getDefThreadHelper().postToMainDelayed(new Task() {
                            @Override
                            public void execute() {
                                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }

                                showBubbleGuide();
                            }
                        }, 300);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_save_fail));
                        EditorManager.getInstance().inkApi.getDefThreadHelper().postToMainDelayed(new Task() {
                            @Override
                            public void execute() {
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                            }
                        }, 300);
                    }
                });
            }
        });
    }

    /**
     * Shows the guide bubble at most once per bubble id. A missing offline_time is set to now plus
     * 2 seconds. The stored seconds become milliseconds by appending "000": "5" becomes 5000. A
     * missing isShowned reads as false through Boolean.valueOf.
     */
    public void showBubbleGuide() {
        long nowTime = System.currentTimeMillis();
        if (TextUtils.isEmpty(mGuideBubble.get("offline_time"))) {
            mGuideBubble.put("offline_time", nowTime / 1000 + 2 + "");
        }
        if (mTvGuideBubble != null && mTvGuideBubble.getVisibility() != View.VISIBLE && mGuideBubble != null) {
            if (!Boolean.valueOf(mGuideBubble.get("isShowned"))) {
                // The bubble appears only if it has not expired and shouldShowBubbleGuide agrees.
                // The set scales from zero around the absolute point (100dp, 12dp) while fading in
                // over 275ms. After 2755ms it fades out over 245ms, then is hidden and marked
                // shown in both preferences and the map.
                if (nowTime < Long.valueOf(mGuideBubble.get("offline_time") + "000") && shouldShowBubbleGuide()) {
                    mTvGuideBubble.setText(mGuideBubble.get("text"));
                    ScaleAnimation scaleAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, DensityUtils.dpToPx(this, 100), Animation.ABSOLUTE, DensityUtils.dpToPx(this, 12));
                    AlphaAnimation alphaAnim = new AlphaAnimation(0f, 1f);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(scaleAnim);
                    animationSet.addAnimation(alphaAnim);
                    animationSet.setDuration(275);
                    animationSet.setFillAfter(true);
                    animationSet.setRepeatCount(0);
                    animationSet.setInterpolator(new LinearInterpolator());
                    mTvGuideBubble.setVisibility(View.VISIBLE);
                    mTvGuideBubble.startAnimation(animationSet);
                    ThreadHelper.getInstance().postToMainDelayed(new Task() {
                        @Override
                        public void execute() {
                            AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0f);
                            alphaAnim.setDuration(245);
                            alphaAnim.setFillAfter(true);
                            alphaAnim.setRepeatCount(0);
                            alphaAnim.setInterpolator(new LinearInterpolator());
                            alphaAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mTvGuideBubble.setVisibility(View.GONE);
                                    InkPreferences.getInstance(ArticleEditorActivity.this).setBubbleShown(true);
                                    mGuideBubble.put("isShowned", "true");
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            if (mTvGuideBubble != null) {
                                mTvGuideBubble.startAnimation(alphaAnim);
                            }
                        }
                    }, 2755);
                }
            }
        }
    }

    /**
     * True only for an article with no serverId that has content past the title block: an image
     * block (type 1) with an imageUuid, or a text block (type 0) with non-blank text. Example:
     * [title, text "  "] gives false; [title, text "a"] gives true. An article with a serverId
     * always gives false.
     */
    public boolean shouldShowBubbleGuide() {
        if (TextUtils.isEmpty(ArticleDataManager.getInstance().getArticle().serverId)) {
            ArrayList<BlockBaseBean> items = ArticleDataManager.getInstance().getBlocks();
            boolean hasItems = false;
            if (items != null) {
                // 跳过第0个标题块，查找是否有图片或非空文字
                int size = items.size();
                for (int i = 1; i < size; i++) {
                    BlockBaseBean item = items.get(i);
                    if ((item.type == 1 && !TextUtils.isEmpty(item.imageUuid))
                            || (item.type == 0 && item.content != null && !TextUtils.isEmpty(item.content.trim()))) {
                        hasItems = true;
                        break;
                    }
                }
            }
            return hasItems;
        }
        return false;
    }

    @Override
    public void onTitleShareBtnClick() {
        // Shows the panel at once, then adjusts it as two requests answer. Their success handlers
        // act only while the panel is still showing.
        if (mSharePanel != null) {
            mSharePanel.show(mTitleView);

            final String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
            final String sId = ArticleDataManager.getInstance().getArticle().serverId;

            // The contribution item is removed when a request starts and added back only when
            // share_status is non-zero. Without a serverId it stays removed.
            if (!TextUtils.isEmpty(sId)) {
                ArticleDataManager.getInstance().fetchShareStatus(ArticleEditorActivity.this, userId, sId, new SimpleCallback<EditorApiBeans.ShareStatusData>() {

                    @Override
                    public void onStart() {
                        if (mSharePanel != null) {
                            mSharePanel.removeContributionItem();
                        }
                    }

                    @Override
                    public void onSuccess(EditorApiBeans.ShareStatusData shareStatusData) {
                        if (mSharePanel != null && mSharePanel.isShowing()) {
                            if (shareStatusData.data.share_status == 0) {
                                mSharePanel.removeContributionItem();
                            } else {
                                mSharePanel.notifyContributionItemAdded();
                            }
                        }
                    }
                });
            } else {
                if (mSharePanel != null) {
                    mSharePanel.removeContributionItem();
                }
            }

            // The club text starts as the default string. Server text replaces it only when it is
            // non-null and differs from the text stored in preferences; otherwise the default
            // stays.
            ArticleDataManager.getInstance().fetchActivityText(ArticleEditorActivity.this, userId, new SimpleCallback<EditorApiBeans.ActivityTextData>() {

                @Override
                public void onStart() {
                    if (mSharePanel != null) {
                        mSharePanel.updateToClubText(getResources().getString(R.string.lib_inkapi_activity_text));
                    }
                }

                @Override
                public void onSuccess(EditorApiBeans.ActivityTextData activityTextData) {
                    if (mSharePanel != null && mSharePanel.isShowing()) {
                        String text = activityTextData.data.guide_doc;
                        String oldActivityText = InkPreferences.getInstance(ArticleEditorActivity.this).getActivityText();
                        if (text != null && !text.equals(oldActivityText)) {
                            mSharePanel.setToClubText(text);
                        } else {
                            if (mSharePanel != null) {
                                mSharePanel.updateToClubText(getResources().getString(R.string.lib_inkapi_activity_text));
                            }
                        }
                    }
                }
            });

        }
    }

    @Override
    public void onShareTo(int shareDest) {
        // Codes 13 and 7 export the pages as images, and 7 also records an analytics event; code
        // 15 copies the article text. Other codes are ignored.
        switch (shareDest) {
            case 13:
                onSaveAlbumOrShare(shareDest);
                break;
            case 15:
                copyAllText();
                break;
            case 7:
                onSaveAlbumOrShare(shareDest);
                Analytics.trackSaveToPhotosTap();
                break;
            default:
                break;
        }
    }

    @Override
    public void onContributeToClub(int type) {
        // The contribution page gets the serverId and the content of the first text block with
        // non-empty content. The containsKey check keeps that first match and ignores later text
        // blocks.
        mSharePanel.dismiss();
        HashMap<String, String> params = new HashMap<>();
        params.put("serverId", mDataManager.getArticle().serverId);
        for (BlockBaseBean block : mDataManager.getBlocks()) {
            if (block.type == 0 && !TextUtils.isEmpty(block.content) && !params.containsKey("content")) params.put("content", block.content);
        }
        ActivityNavigator.openUrl(this, getString(R.string.lib_inkapi_contribution), params, "BOTTOM_IN", false);
    }

    /**
     * Joins every block's non-empty content, the title block included, with a newline after each
     * one. Example: contents "T", "" and "b" give "T\nb\n". Then the panel is closed and the text
     * goes on the clipboard as plain text.
     */
    public void copyAllText() {
        StringBuffer sb = new StringBuffer();
        if (mDataManager.getBlocks() != null) {
            for (BlockBaseBean item : mDataManager.getBlocks()) {
                if (TextUtils.isEmpty(item.content)) continue;
                sb.append(item.content);
                sb.append('\n');
            }
        }
        if (mSharePanel != null) {
            mSharePanel.dismiss();
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("text", sb.toString()));
        SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), "文字内容已复制至剪贴板");
    }

    /**
     * Uses only the first exported path, and only destination 13 is shared. A successful share
     * shows the success card; a failed one does nothing.
     */
    public void onShareImage(int shareDest, ArrayList<String> imgUrlList) {
        String realPath = "";
        if (imgUrlList != null) {
            realPath = imgUrlList.get(0);
        }
        switch (shareDest) {
            case 13:
                ShareImageHelper.shareImage(this, getWindow().getDecorView().findViewById(android.R.id.content), realPath, new Callback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        showShareSuccessGuideCard();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
                Analytics.trackShareAsPicToPassport();
                break;
            default:
                break;

        }
    }

    /**
     * Builds the share map of title, content, url and imageUrl. Title falls back to a default when
     * empty. Content is an author line, a newline, and the first non-blank text after block 0, or
     * a generated sentence naming the title.
     */
    public HashMap<String, String> getShareArticle(String url) {

        String title;
        if (ArticleDataManager.getInstance().getArticle() != null && !TextUtils.isEmpty(ArticleDataManager.getInstance().getArticle().title)) {
            title = ArticleDataManager.getInstance().getArticle().title;
        } else {
            title = "无题";
        }
        String content;
        ArrayList<BlockBaseBean> contentList = ArticleDataManager.getInstance().getBlocks();
        String firstLine = "";
        String userName = "作者: " + EditorManager.getInstance().getInkApi().getUserProvider().getUserName();
        int size = contentList.size();
        for (int i = 1; i < size; i++) {
            if (contentList.get(i).content != null) {
                firstLine = contentList.get(i).content.trim();
                if (!TextUtils.isEmpty(firstLine)) {
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(firstLine)) {
            firstLine = "我创作了文章《" + title + "》，分享给你";
        }

        content = userName + "\n" + firstLine;
        String imageUrl = "";
        for (int i = 0; i < size; i++) {
            if (contentList.get(i).type != 0) {
                if (!TextUtils.isEmpty(contentList.get(i).imageUuid)) {
                    if (!TextUtils.isEmpty(contentList.get(i).getP3Uri())) {
                        imageUrl = contentList.get(i).getP3Uri().substring("file://".length());
                    }
                    if (!TextUtils.isEmpty(contentList.get(i).getShowUri())) {
                        imageUrl = contentList.get(i).getShowUri().substring("file://".length());
                    }
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Bitmap defaultBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.lib_inkapi_ink_icon);
            imageUrl = EditorManager.getInstance().getInkApi().getDataProvider().getFilePath("share_default_ink_icon");
            FileUtils.saveBitmapJpeg(defaultBitmap, imageUrl);
        }

        // A missing file only shows a message; the map is still returned with that path.
        File file = new File(imageUrl);
        if (!file.exists()) {
            SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), "图片不存在");
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("url", url);
        params.put("imageUrl", imageUrl);
        return params;
    }

    public int getWordCount(String s) {
        int length = 0;
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            int ascii = Character.codePointAt(s, i);
            if (length > 30) {
                return length;
            }
            str = s.substring(i, i + 1);
            char c = s.charAt(i);
            if (ascii == 4 || str.matches("[\u4e00-\u9fa5]")) {
                length += 2;
            } else {
                length += 1;
            }
        }
        return length;
    }

    /**
     * The panel closes and the destination is recorded before ActionGuard runs. Only when it
     * allows the action does exportPages render the list through the adapter into image files,
     * whose paths go to onShareImage. onError does nothing, so a failed export shows no message.
     */
    public void onSaveAlbumOrShare(final int shareDest) {
        mSharePanel.dismiss();
        mShareDest = shareDest;
        ActionGuard.check(this, getWindow().getDecorView().findViewById(android.R.id.content), new ActionCallback() {
            @Override
            public void onAllowed() {
                mDataManager.exportPages(ArticleEditorActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), mRecyclerView, mAdapter, shareDest, new Callback<ArrayList<String>>() {
                    @Override
                    public void onSuccess(ArrayList<String> imgUrlList) {
                        onShareImage(shareDest, imgUrlList);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
        });
    }

    /**
     * The new intent is not stored with setIntent, so getIntent keeps returning the launch intent
     * and the loaded article does not change.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Copies serverId, sync_time and version from the map into the current article and sets
     * syncStatus to 1 and isChange to 0. It does nothing when the map or the article is null.
     */
    public void updateDataManager(HashMap<String, String> params) {
        if (params == null || ArticleDataManager.getInstance().getArticle() == null) {
            return;
        }
        String serverId = params.get("serverId");
        String sync_time = params.get("sync_time");
        String version = params.get("version");
        ArticleDataManager.getInstance().getArticle().serverId = serverId;
        ArticleDataManager.getInstance().getArticle().version = Integer.valueOf(version + "") ;
        ArticleDataManager.getInstance().getArticle().syncTime = sync_time;
        ArticleDataManager.getInstance().getArticle().syncStatus = 1;
        ArticleDataManager.getInstance().getArticle().isChange = 0;
    }

    @Override
    public void onEvent(int type, Object params) {
        // The base handler runs first. With no network every event, of any code, stops at the
        // message below.
        super.onEvent(type, params);
        if (!NetworkUtils.isConnected(this)) {
            SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_network_fail));
            return;
        }
        switch (type) {
            // Each image case scans blocks from index 1, so the title block is never matched. For
            // each image block whose uuid matches, it reloads that uuid's media records and
            // updates the block's image state. Every matching block is handled, not only the
            // first. This case sets state 0 and opens the clip screen at size P1.
            case 5000: {
                String uuid = (String) params;
                ArrayList<BlockBaseBean> beans = mAdapter.getItems();
                int size = beans.size();
                for (int i = 1; i < size; i++) {
                    final BlockBaseBean item = beans.get(i);
                    if (item.type == 1 && !TextUtils.isEmpty(item.imageUuid) && item.imageUuid.equals(uuid)) {
                        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
                        item.changeImg(uuid, EditorManager.getInstance().inkApi.getDataProvider().getMedias(userId, uuid));
                        mAdapter.updateImageState(item.index, 0);
                        ActivityNavigator.openClipImage(ArticleEditorActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), uuid,
                                item.index, "P1", "BOTTOM_IN", false, REQUEST_CODE_CLIP_IMG);
                    }
                }
                break;
            }

            // Same match and reload as above, then a download-failure message, and the clip screen
            // opens at size P2 instead of P1.
            case 5001: {
                String uuid = (String) params;
                ArrayList<BlockBaseBean> beans = mAdapter.getItems();
                int size = beans.size();
                for (int i = 1; i < size; i++) {
                    final BlockBaseBean item = beans.get(i);
                    if (item.type == 1 && !TextUtils.isEmpty(item.imageUuid) && item.imageUuid.equals(uuid)) {
                        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
                        item.changeImg(uuid, EditorManager.getInstance().inkApi.getDataProvider().getMedias(userId, uuid));
                        mAdapter.updateImageState(item.index, 0);
                        SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_alert_get_original_download_fail));
                        ActivityNavigator.openClipImage(ArticleEditorActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), uuid,
                                item.index, "P2", "BOTTOM_IN", false, REQUEST_CODE_CLIP_IMG);
                    }
                }
                break;
            }
            // Only reloads media and sets state 0. This is the one case that checks for a null
            // item list first.
            case 5002: {
                String uuid = (String) params;
                ArrayList<BlockBaseBean> beans = mAdapter.getItems();
                if (beans == null) {
                    return;
                }
                int size = beans.size();
                for (int i = 1; i < size; i++) {
                    final BlockBaseBean item = beans.get(i);
                    if (item.type == 1 && !TextUtils.isEmpty(item.imageUuid) && item.imageUuid.equals(uuid)) {
                        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
                        item.changeImg(uuid, EditorManager.getInstance().inkApi.getDataProvider().getMedias(userId, uuid));
                        mAdapter.updateImageState(item.index, 0);
                    }
                }
                break;
            }
            // Same reload, but sets the image state to 3 and opens no screen.
            case 5003: {
                String uuid = (String) params;
                ArrayList<BlockBaseBean> beans = mAdapter.getItems();
                int size = beans.size();
                for (int i = 1; i < size; i++) {
                    final BlockBaseBean item = beans.get(i);
                    if (item.type == 1 && !TextUtils.isEmpty(item.imageUuid) && item.imageUuid.equals(uuid)) {
                        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
                        item.changeImg(uuid, EditorManager.getInstance().inkApi.getDataProvider().getMedias(userId, uuid));
                        mAdapter.updateImageState(item.index, 3);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onMenuTextSizeChange(int textSize) {
        mAdapter.setFontSize(textSize);
    }

    @Override
    public void onMenuPagerChoose(PagerBaseBean pager) {
        // setPager returns the pager the adapter should use. The bottom bar's default text color
        // and the window background follow the chosen pager.
        mAdapter.setPager(mDataManager.setPager(pager));
        mBottomUtilBar.setDefaultColor2(pager.textBlockTextColor);
        changeBackGroundByPager(mDataManager.getPager());

    }

    @Override
    public void onMenuFontChoose(FontBaseBean font) {
        // The font stored by the data manager is the one handed to the adapter, and onResume
        // reapplies it later.
        mAdapter.setFont(mDataManager.setFont(font));
    }

    @Override
    public void onMenuPanelSelected(boolean isMainPanelSelect) {
        // The main panel unlocks the drawer. Any other panel locks it open, but only if the
        // start-side drawer is currently unlocked, so a stricter lock already in place is kept.
        if (isMainPanelSelect) {
            mDrawerLayoutRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (mDrawerLayoutRoot.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            mDrawerLayoutRoot.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
        }
    }

    /*
    ----- EditorActionListener -----
     */

    @Override
    public void onEditorTitlePicItemClick(BlockBaseBean item) {
        // In preview, the first tap switches to edit mode, focuses the title picture block and
        // scrolls to it, then moves the content down 150px so the block sits below the top. In
        // edit mode the tap only closes an open drawer.
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
            mAdapter.setFocusPosition(item.index);
            mRecyclerView.scrollToPosition(item.index);
            mRecyclerView.smoothScrollBy(0, -150);
        } else {
            if (mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
            }
        }
    }

    @Override
    public void onEditorTitleTextItemClick(final EditText editText, final BlockBaseBean item) {
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
        }
        if (mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
        }

        // If the bottom bar is open, it is hidden first. After 300ms the title becomes the edit
        // position and the keyboard opens; otherwise the keyboard opens at once.
        if (mBottomUtilBar.isShowing()) {
            mBottomUtilBar.hide();
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.setEditPosition(0);
                    showInputView(editText);

                }
            }, 300);
        } else {
            showInputView(editText);
        }
    }

    @Override
    public void onEditorTextItemClick(EditText editText, BlockBaseBean item) {
        // A tap in preview switches to edit mode, then replays the click on the EditText,
        // presumably so it can take focus now that edit mode is on.
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
            editText.performClick();
        }
        if (mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
        }


        // Scrolls to the block only when the bottom bar was closed. The bar is always opened
        // undimmed for this block.
        if (!mBottomUtilBar.isShowing()) {
            mRecyclerView.scrollToPosition(item.index);
        }

        mBottomUtilBar.setDimmed(false);
        mBottomUtilBar.show(item, editText);
    }

    @Override
    public void onEditorFooterItemClick() {
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
        }
    }

    @Override
    public void onEditorImgFillItemClick(BlockBaseBean item) {
        // Brings the image block to the top, then moves the content down 56dp so the block is not
        // pinned to the very top edge.
        mRecyclerView.scrollToPosition(item.index);
        mRecyclerView.scrollBy(0, -DensityUtils.dpToPx(this, 56));
    }

    @Override
    public void onEditorImgMarkItemClick(EditText editText, BlockBaseBean item) {
        // In preview the first tap only switches modes. In edit mode it closes the drawer and
        // opens the bottom bar dimmed for the image caption.
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
        } else {
            if (mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
            }
            mBottomUtilBar.setDimmed(true);
            mBottomUtilBar.show(item, editText);
        }
    }

    @Override
    public void onEditorTitlePicAddBtnClick(BlockBaseBean item) {
        // Picks one photo in cover-clip mode; the REQUEST_CODE_ADD_TITLE_IMG branch of
        // onActivityResult applies it to block 0.
        ActivityNavigator.openSingleSelectPhotoForResult(this, getWindow().getDecorView().findViewById(android.R.id.content), "CLIP_COVER",
                "BOTTOM_IN", false, REQUEST_CODE_ADD_TITLE_IMG);
    }

    @Override
    public void onEditorEditPositionChanged(EditText editText, BlockBaseBean nowEditBlock) {
        // Both null means editing ended: the bottom bar is hidden if open, or else the keyboard is
        // closed. Otherwise the bar is opened for the new block or refreshed if already open. In
        // every case the focus border follows the block and the list redraws.
        if (editText == null & nowEditBlock == null) {
            if (mBottomUtilBar.isShowing()) {
                mBottomUtilBar.hide();
            } else {
                closeInputView();
            }
        } else if (!mBottomUtilBar.isShowing()) {
            mBottomUtilBar.show(nowEditBlock, editText);
        } else {
            mBottomUtilBar.refreshState(nowEditBlock, editText);
        }
        mEditorItemFocusDecoration.setBlock(nowEditBlock);
        mEditorItemFocusDecoration.setEditText(editText);
        mRecyclerView.postInvalidate();
    }

    @Override
    public void onEditorTimeBtnClick() {
        // Opens the date dialog on the stored display time, which is in seconds (hence the factor
        // of 1000), or on today when it is 0. A dialog that is already showing is not reopened.
        if (!isEditMode()) {
            changeMode(PANEL_MODE_EDIT);
        }
        if (mDateDialog != null && !mDateDialog.isShowing()) {
            ArticleBaseBean article = mDataManager.getArticle();
            Calendar date = Calendar.getInstance();
            if (article.showTime == 0) {
                date.setTimeInMillis(System.currentTimeMillis());
            } else {
                date.setTimeInMillis(article.showTime * 1000);
            }
            mDateDialog.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH));
            mDateDialog.show();
        }
    }

    @Override
    public void onEditorImgClipBtnClick(BlockBaseBean item, String imageSize) {
        // "P1" opens the clip screen at P1; any other size string opens it at P2.
        if (imageSize.equals("P1")) {
            ActivityNavigator.openClipImage(ArticleEditorActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), item.imageUuid, item.index,
                    "P1", "BOTTOM_IN", false, REQUEST_CODE_CLIP_IMG);
        } else {
            ActivityNavigator.openClipImage(ArticleEditorActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), item.imageUuid, item.index,
                    "P2", "BOTTOM_IN", false, REQUEST_CODE_CLIP_IMG);
        }
    }

    public void onEditorOriginImageBtnClick(BlockBaseBean item, ActivityOptions options) {
        Intent intent = null;
        // The result comes back as REQUEST_CODE_ORIGIN_IMG and is handled like a clip result.
        intent = new Intent(this, PlusImageActivity.class);
        ActivityNavigator.startActivityWithOptions(this, item.imageUuid, item.index, intent, options, REQUEST_CODE_ORIGIN_IMG);
    }

    @Override
    public void onEditorPlusImageBtnClick(BlockBaseBean item, ActivityOptions options) {
        int sourceHeight, sourceWidth;
        String imagePath;
        // Prefers image file "1" for the uuid and falls back to file "2" when it does not exist.
        // With inJustDecodeBounds only the size is read, not the pixels. If the file cannot be
        // decoded, the height and width come back as -1.
        File file = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("1", item.imageUuid, false);
        imagePath = file.getPath();
        file = new File(imagePath);
        if (file.exists()) {
            imagePath = file.toString();
        } else {
            imagePath = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("2", item.imageUuid, false).getPath();
        }
        BitmapFactory.Options originBitmap = new BitmapFactory.Options();
        originBitmap.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, originBitmap);
        sourceHeight = originBitmap.outHeight;
        sourceWidth = originBitmap.outWidth;

        Intent intent = null;
        intent = new Intent(this, PlusImageActivity.class);
        ActivityNavigator.startActivityWithSizeOptions(this, item.imageUuid, item.index, intent, sourceHeight, sourceWidth, options, REQUEST_CODE_ORIGIN_IMG);
    }

    public void onEditorBigImageBtnClick(BlockBaseBean item, ImageView imageView) {
        Intent intent = null;
        intent = new Intent(this, PlusImageActivity.class);
        // Opens the image viewer with a shared-element transition; the result also arrives as
        // REQUEST_CODE_ORIGIN_IMG.
        ActivityNavigator.startActivityForResultWithTransition(this, item.imageUuid,
                item.index, intent, REQUEST_CODE_ORIGIN_IMG);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Passes the chosen day to the adapter as epoch milliseconds from Date.getTime, keeping
        // the current time of day.
        Calendar date = Calendar.getInstance();
        date.set(year, month, dayOfMonth);
        mAdapter.setShowTime(date.getTime().getTime());
    }

    @Override
    public void onBottomPanelFontBoldClick() {
        // Does nothing when no block is being edited. Otherwise it re-shows the bottom bar for the
        // block's EditText, found by the block's index.
        BlockBaseBean editBlock = mAdapter.getEditBlock();
        if (editBlock == null) {
            return;
        }
        EditText editText = mAdapter.findEditTextAt(editBlock.index);
        mBottomUtilBar.showBlock(editBlock, editText);
    }

    public void onBottomPanelFontBoldClickFail() {
    }

    @Override
    public void onBottomPanelFontBoldNotFond() {
        // A non-cancelable notice; its only button closes it and takes no other action.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.m_editor_btn_has_not_font_bold);
        builder.setPositiveButton(R.string.m_editor_btn_has_not_font_bold_click_sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    @Override
    public void onBottomPanelImageClick(EditText editText, BlockBaseBean bean) {
        // Records the edited block's index and cursor position. blockType 1 means an image block,
        // and any other type is stored as 0, so onActivityResult can place the photos. Then the
        // bar or keyboard closes and the multi-photo picker opens.
        BlockBaseBean editBlock = mAdapter.getEditBlock();
        if (editBlock == null) {
            return;
        }
        if (bean.type == 1) {
            blockType = 1;
            insertImgIndex = editBlock.index;
            insertTextSelection = editText.getSelectionStart();
        } else {
            blockType = 0;
            insertImgIndex = editBlock.index;
            insertTextSelection = editText.getSelectionStart();
        }

        if (mBottomUtilBar.isShowing()) {
            mBottomUtilBar.hide();
        } else {
            closeInputView();
        }
        ActivityNavigator.openMultiSelectPhoto(this, getWindow().getDecorView().findViewById(android.R.id.content), "BOTTOM_IN", false, REQUEST_CODE_IMG);
    }

    @Override
    public void onBottomPanelClose() {
        // Ends editing, then after 200ms rebinds the last two rows.
        mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null) {
                    mAdapter.notifyItemRangeChanged(mAdapter.getItemCount() - 2, 2);
                }
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results that carry data are processed; a cancelled picker changes
        // nothing.
        if (data != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_IMG:
                    ArrayList<String> photosSelected = data.getStringArrayListExtra("photoPath");
                    if (photosSelected != null && photosSelected.size() > 0) {
                        final int insertIndex;
                        // Photos go after an image block. For a text block they go before it when
                        // the cursor is at 0, and after it otherwise. Example: editing text block
                        // 4 with the cursor at 0 inserts at 4; with the cursor at 5 it inserts at
                        // 5. The cursor and the block also go to insertImageBlocks.
                        if (blockType == 1) {
                            insertIndex = insertImgIndex + 1;
                        } else {
                            if (insertTextSelection == 0) {
                                insertIndex = insertImgIndex;
                            } else {
                                insertIndex = insertImgIndex + 1;
                            }
                        }
                        mDataManager.insertImageBlocks(insertIndex, insertTextSelection,
                                mAdapter.getItemAt2(insertImgIndex), photosSelected,
                                new Callback<ArrayList<BlockBaseBean>>() {
                                    @Override
                                    public void onSuccess(final ArrayList<BlockBaseBean> imageList) {
                                        // New blocks are spliced into the shared block list at the
                                        // insert index. The scroll target is the last new image
                                        // for image blocks, or one past it for text blocks.
                                        // Example: index 5 with 2 photos scrolls to 6 or 7.
                                        mDataManager.getBlocks().addAll(insertIndex, imageList);
                                        if (blockType == 1) {
                                            mRecyclerView.smoothScrollToPosition(insertIndex + imageList.size() - 1);
                                            mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
                                        } else {
                                            mRecyclerView.smoothScrollToPosition(insertIndex + imageList.size());
                                            mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
                                        }
                                        mAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                    }
                    break;

                case REQUEST_CODE_ADD_TITLE_IMG:
                    // Loads the media records for the picked uuid, puts them on block 0 and sets
                    // the uuid as the article's cover. An error leaves the title unchanged.
                    final String uuid = data.getStringExtra("uuid");
                    mDataManager.loadMedia(uuid, new Callback<ArrayList<MediaBaseBean>>() {
                        @Override
                        public void onSuccess(ArrayList<MediaBaseBean> mediaBaseBeans) {
                            mDataManager.getBlocks().get(0).changeImg(uuid, mediaBaseBeans);
                            mAdapter.notifyItemChanged(0);
                            mRecyclerView.postInvalidate();
                            mDataManager.getArticle().imageUuid = uuid;

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                    break;

                case REQUEST_CODE_CLIP_IMG:
                case REQUEST_CODE_ORIGIN_IMG:
                    // A result for index 0 or with an empty uuid is ignored, so these screens
                    // never replace the title block. On success the callback gives the changed
                    // position. The view holder's image-URL tag is cleared before the rebind, and
                    // focus moves to the changed block.
                    final String changeUuid = data.getStringExtra("uuid");
                    final int changeIndex = data.getIntExtra("index", 0);
                    if (!TextUtils.isEmpty(changeUuid) && changeIndex != 0) {
                        mDataManager.changeImage(changeIndex, mAdapter.getItemAt2(changeIndex), changeUuid,
                                new Callback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer aInteger) {
                                        RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(aInteger);
                                        if (viewHolder != null) {
                                            if (viewHolder instanceof BlockListAdapter.ImageHolder) {
                                                ((BlockListAdapter.ImageHolder) viewHolder).image
                                                        .setTag(R.id.m_editor_tag_list_img_url, null);
                                            }
                                        }
                                        mAdapter.notifyItemChanged(aInteger);
                                        mAdapter.setEditPosition(BlockListAdapter.NO_POSITION);
                                        mAdapter.setFocusPosition(changeIndex);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                    }
                                });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void closeInputView() {
        // After the keyboard closes, the last two rows are rebound 200ms later, matching
        // changeMode and onBottomPanelClose.
        super.closeInputView();
        if (mRecyclerView != null) {
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyItemRangeChanged(mAdapter.getItemCount() - 2, 2);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onBottomPanelNeedRefresh(EditText editText, BlockBaseBean nowEditBlock) {
        // Rebinds only the block being edited.
        mAdapter.notifyItemChanged(nowEditBlock.index);
    }

    @Override
    public void onTitleClickEnter(int position, BlockBaseBean bean, EditText editText) {
        // From position 0 the bottom bar opens undimmed if closed; from position 1 it closes if
        // open. Any other combination does nothing.
        if (position == 0 && !mBottomUtilBar.isShowing()) {
            mBottomUtilBar.setDimmed(false);
            mBottomUtilBar.show(bean, editText);
        } else if (position == 1 && mBottomUtilBar.isShowing()) {
            mBottomUtilBar.hide();
        }
    }

    @Override
    public void onDestroy() {
        // Stops events and clears the recorded article id before super.onDestroy. Receiver
        // failures are printed and ignored, as in initUtils.
        EventBus.getInstance().unregisterAll(this);
        // 销毁当前articleId
        EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
        try {
            ShareReceiverManager.unregister(1, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: close the drawer, then the bottom bar, then offer the
        // save dialog when edit mode has unsaved changes. Each step consumes the key. Otherwise
        // the recorded id is cleared and the key goes to super, which handles back the standard
        // way and ends in onBackPressed. Preview mode never asks to save.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT)) {
                mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
                return true;
            }
            if (mBottomUtilBar.isShowing()) {
                mBottomUtilBar.hide();
                return true;
            }

            if (isEditMode()) {
                if (mDataManager.isModified()) {
                    askQuitSave();
                    return true;
                }
            }
            EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onUserLeaveHint () {
        // Only edit mode saves the draft, which matches onSaveInstanceState writing "Draft" in
        // that mode. The draft bean is built from the data manager's current article, pager, font
        // and blocks.
        if (nowPanelMode == PANEL_MODE_EDIT) {
            // 存article的Title，并保存草稿
            EditorManager.getInstance().getInkApi().getUserProvider().setDraftTitle(mDataManager.getArticle().title);
            DraftBaseBean localDraftBean = new DraftBaseBean(mDataManager.getArticle(), mDataManager.getPager(),
                    mDataManager.getFont(), mDataManager.getBlocks());
            EditorManager.getInstance().getInkApi().getDataProvider().saveDraft(localDraftBean);
        }
        // Closes the bottom bar and keyboard whenever the user leaves. The draft is written first,
        // while the data is still as shown.
        if (mBottomUtilBar.isShowing()) {
            mBottomUtilBar.hide();
            closeInputView();
        }
        InkLog.logError("draft--", "onUserLeaveHint-saveDraft");
        super.onUserLeaveHint();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InkLog.logError("draft--", "onSaveInstanceState");
        // Edit mode saves "Draft" so a restore reopens in edit mode. Preview saves the real
        // article id when there is one; otherwise nothing is saved, and initData restores with a
        // null id, giving a new article.
        if (nowPanelMode == PANEL_MODE_EDIT) {
            outState.putString("killProcessSavedArticleId", "Draft");
        } else if (mDataManager != null && mDataManager.getArticle() != null && !TextUtils.isEmpty(mDataManager.getArticle().articleId)) {
            outState.putString("killProcessSavedArticleId", mDataManager.getArticle().articleId);
        }
    }

    protected void initSlideMenu() {
        mDrawerLayoutRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch-down on the root closes an open drawer. Returning false lets the touch
                // continue to the views beneath.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mDrawerLayoutRoot.isDrawerOpen(Gravity.RIGHT)) {
                        mDrawerLayoutRoot.closeDrawer(Gravity.RIGHT);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Stops a second tap on either quit-dialog button from running the exit or save twice. Only a
     * failed save resets it, so the user can retry.
     */
    private boolean isSaveClicked = false;

    /**
     * Left button discards: it returns RESULT_OK with the article id, or RESULT_CANCELED when
     * there is no article, clears the shared data and leaves. Right button saves behind a progress
     * dialog. On success it switches to preview, returns the id, clears the data and leaves; on
     * failure it shows a message and stays.
     */
    private void askQuitSave() {
        DialogHelper.showQuitSaveDialog(ArticleEditorActivity.this, new InkDialog.DialogClickListener() {
            @Override
            public void onLeftClick(InkDialog inkDialog, Object o) {
                if (isSaveClicked) {
                    return;
                }
                isSaveClicked = true;
                inkDialog.dismiss();
                Intent intent = new Intent();

                if (mDataManager.getArticle() == null) {
                    setResult(RESULT_CANCELED, intent);
                } else {
                    intent.putExtra("ArticleNativeId", mDataManager.getArticle().articleId);
                    setResult(RESULT_OK, intent);
                }

                mDataManager.clearData();
                EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
                EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
                goBack(mStartDirection);
            }

            @Override
            public void onRightClick(InkDialog inkDialog, Object o) {
                if (isSaveClicked) {
                    return;
                }
                isSaveClicked = true;
                inkDialog.dismiss();
                mLoadingDialog = ProgressDialog.show(ArticleEditorActivity.this, null, getText
                        (R.string.m_editor_save), true, false);
                mDataManager.saveArticle(new Callback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }

                                mTitleBar.setUseCloseIcon(false);
                                changeMode(PANEL_MODE_PREVIEW);
                                Intent intent = new Intent();
                                intent.putExtra("ArticleNativeId", mDataManager.getArticle().articleId);
                                setResult(RESULT_OK, intent);

                                mDataManager.clearData();
                                EditorManager.getInstance().getInkApi().getDataProvider().setArticleNativeId("");
                                goBack(mStartDirection);
                            }
                        });
                    }

                    @Override
                    public void onError(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLoadingDialog.isShowing()) {
                                    mLoadingDialog.dismiss();
                                }
                                SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_save_fail));
                                isSaveClicked = false;
                            }
                        });
                    }
                });
            }
        }).show();
    }

    private void changeBackGroundByPager(PagerBaseBean pagerBean) {
        // No pager, or a pager without a middle image, gives a white window. Otherwise Palette
        // samples the middle bitmap asynchronously and uses the vibrant swatch, then the dark
        // vibrant, then the light vibrant, and falls back to white when none exists.
        if (pagerBean == null || !pagerBean.hasMiddle()) {
            getWindow().getDecorView().setBackgroundColor(Color.WHITE);
        } else {
            Palette.from(pagerBean.getMiddle(this).getBitmap()).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    Palette.Swatch swatch = palette.getVibrantSwatch();
                    if (swatch == null) {
                        swatch = palette.getDarkVibrantSwatch();
                    }
                    if (swatch == null) {
                        swatch = palette.getLightVibrantSwatch();
                    }
                    if (swatch == null) {
                        getWindow().getDecorView().setBackgroundColor(Color.WHITE);
                    } else {
                        getWindow().getDecorView().setBackgroundColor(swatch.getRgb());
                    }
                }
            });
        }
    }

    public void showShareSuccessGuideCard() {
        // The success message always shows. The card dialog opens only when the cached card has an
        // image URL; its button shows that image, and tapping it opens jump_url in a web view.
        SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content),
                getResources().getString(R.string.m_editor_share_success));
        if (!TextUtils.isEmpty(mShareCard.get("img_url"))) {
            ImageLoadHelper.loadImage(mSuccessDialog.jumpButton, mShareCard.get("img_url"));
            mSuccessDialog.jumpListener = new ShareSuccessDialog.OnJumpListener() {
                @Override
                public void onJumpClick() {
                    ActivityNavigator.openWebView(ArticleEditorActivity.this, mShareCard.get("jump_url"), "RIGHT_IN_LEFT_OUT", false, 0);
                }
            };
            mSuccessDialog.show();
        }
    }

}
