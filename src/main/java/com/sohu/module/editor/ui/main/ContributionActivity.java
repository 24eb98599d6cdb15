/*
 * Screen that submits an article, given by serverId and content in the launching URI's JSON
 * params, to a chosen category, with a message and an original-work checkbox. The init hooks
 * create the tag adapter and loading dialog, bind views, wire clicks and then load categories
 * through getFeedCategory. initListeners relies on initUtils having created mTagAdapter.
 * Categories are sorted by id, a leading id-0 entry is dropped, and an activity entry is placed
 * first and drawn two columns wide. onTagClick keeps a single selection in selectedPostion, and
 * send passes that item's id and activity flag to contributeToClub, which goes back on success.
 */
package com.sohu.module.editor.ui.main;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.httpapi.EditorApiBeans;
import com.sohu.module.editor.ui.adapter.TagAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ContributionActivity extends EditorBaseActivity implements View.OnClickListener, EventListener, TagAdapter.OnTagClickListener {
    public TextView mSend;

    public TextView mCancel;

    public EditText mMessage;

    public CheckBox mIsOriginal;

    public TextView mOriginalText;

    public RecyclerView mRecyclerView;

    public TextView mRetry;

    public TagAdapter mTagAdapter;

    public View mTitleRootView;

    public String mServerId;

    public String mSummary;

    /**
     * Animation direction handed to goBack on cancel and after a successful submit.
     */
    public String mStartDirection;

    /**
     * Integer.MAX_VALUE is the sentinel for no selected tag.
     */
    public int selectedPostion = Integer.MAX_VALUE;

    /**
     * Shown when send is pressed and passed into contribute together with the request.
     */
    public Dialog mLoadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the value is already set while the inherited creation
        // code runs.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_light_gray_status_bar);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_editor_activity_contribution;
    }

    @Override
    protected void initUtils() {
        super.initUtils();
        mTagAdapter = new TagAdapter(this);
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, "正在投稿中...");
        registerEvent();
    }

    @Override
    protected void initViews() {
        mTitleRootView = findViewById(R.id.m_editor_to_club_actionbar);
        mSend = (TextView) mTitleRootView.findViewById(R.id.m_editor_actionbar_send);
        mCancel = (TextView) mTitleRootView.findViewById(R.id.m_editor_actionbar_cancel);
        mMessage = (EditText) findSpecificViewById(R.id.m_editor_club_message);
        mIsOriginal = (CheckBox) findSpecificViewById(R.id.m_editor_original_cb);
        mOriginalText = (TextView) findSpecificViewById(R.id.m_editor_club_original);
        mRecyclerView = (RecyclerView) findSpecificViewById(R.id.m_editor_rv_tags);
        mRetry = (TextView) findSpecificViewById(R.id.m_editor_get_category);
        mMessage.clearFocus();
    }

    @Override
    protected void initListeners() {
        mSend.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mIsOriginal.setOnClickListener(this);
        mTagAdapter.setListener(this);
        mOriginalText.setOnClickListener(this);
        mRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFeedCategory();
            }
        });
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // Without a data URI the direction defaults to "RIGHT_IN_LEFT_OUT"; a URI lacking the
        // direction parameter yields null.
        mStartDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
        HashMap<String, String> params = AnimationResolver.parseJsonParams(uri);
        mServerId = params.get("serverId");
        mSummary = params.get("content");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        // Only an activity item (categoryType 1) at position 0 spans 2 of the 5 columns, so with
        // an activity the first row holds it plus three themes (2+1+1+1).
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 && mTagAdapter != null
                        && mTagAdapter.getItemAt(position) != null
                        && mTagAdapter.getItemAt(position).categoryType == 1) {
                    return 2;
                }
                return 1;
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new ItemSpaceDecoration(this));
        mRecyclerView.setAdapter(mTagAdapter);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        getFeedCategory();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_editor_actionbar_send) {
            // The connectivity check comes first, so the loading dialog is never shown for an
            // offline send.
            if (!NetworkUtils.isConnected(this)) {
                SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.lib_inkapi_network_fail));
                return;
            }
            if (mLoadingDialog != null) {
                mLoadingDialog.show();
            }
            contributeToClub(mServerId);

        } else if (v.getId() == R.id.m_editor_actionbar_cancel) {
            goBack(mStartDirection);
        } else if (v.getId() == R.id.m_editor_club_original && mIsOriginal != null) {
            // Tapping the label toggles the checkbox, the same as tapping the box itself.
            mIsOriginal.setChecked(!mIsOriginal.isChecked());
        }

    }

    /**
     * It shows the list and hides retry before the request starts. The callback's onStart reverses
     * this, and the retry label's click calls this method again.
     */
    public void getFeedCategory() {
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.VISIBLE);
        }
        if (mRetry != null) {
            mRetry.setVisibility(View.GONE);
        }
        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
        ArticleDataManager.getInstance().fetchFeedCategory(this, userId, new SimpleCallback<EditorApiBeans.FeedCategoryData>() {

            @Override
            public void onStart() {
                if (mRecyclerView != null) {
                    mRecyclerView.setVisibility(View.GONE);
                }
                if (mRetry != null) {
                    mRetry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(EditorApiBeans.FeedCategoryData data) {
                ArrayList<EditorApiBeans.FeedCategoryData.Theme> themes = data.data.theme;
                // Ascending by id; for example ids 3, 0, 1 become 0, 1, 3.
                Collections.sort(themes, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        if (((EditorApiBeans.FeedCategoryData.Theme) o1).id < ((EditorApiBeans.FeedCategoryData.Theme) o2).id) {
                            return -1;
                        } else if (((EditorApiBeans.FeedCategoryData.Theme) o1).id > ((EditorApiBeans.FeedCategoryData.Theme) o2).id) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
                // Only index 0 is checked after sorting, so a single id-0 theme is dropped when no
                // smaller id exists; 0, 1, 3 becomes 1, 3.
                if (!themes.isEmpty() && themes.get(0).id == 0) {
                    themes.remove(0);
                }
                // The activity is prepended only if it has a name, and its categoryType 1 is what
                // the span lookup and isTopic test for.
                if (data.data.activity != null && !TextUtils.isEmpty(data.data.activity.name)) {
                    data.data.activity.categoryType = 1;
                    themes.add(0, data.data.activity);
                }
                if (mTagAdapter != null) mTagAdapter.setItems(themes);
            }
        });
    }

    @Override
    public void onTagClick(int position, TextView textView) {
        // Tapping the selected tag again rebinds it through the adapter and clears the selection.
        if (selectedPostion != Integer.MAX_VALUE && selectedPostion == position) {
            mTagAdapter.notifyItemChanged(selectedPostion);
            selectedPostion = Integer.MAX_VALUE;
        } else {
            // Otherwise the previous item is rebound and the tapped view is styled directly.
            mTagAdapter.notifyItemChanged(selectedPostion);
            textView.setTextColor(getResources().getColor(R.color.m_editor_color_text_write));
            textView.setBackground(getResources().getDrawable(R.drawable.m_editor_bk_tags_green));
            if (mTagAdapter.getItemAt(position).categoryType == 1) {
                Drawable rightDrawable = getResources().getDrawable(R.drawable.m_editor_ic_club_activity2);
                // setCompoundDrawables uses the drawable's bounds, so they are set to its
                // intrinsic size first; the other three drawables are kept.
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                textView.setCompoundDrawables(textView.getCompoundDrawables()[0], textView.getCompoundDrawables()[1], rightDrawable, textView.getCompoundDrawables()[3]);
            }
            selectedPostion = position;
        }
    }

    /**
     * isTopic and idCategory both come from the selected item; for example a selected activity
     * with id 7 gives 1 and 7. When getItemAt returns null, as with nothing selected, both are 0.
     */
    public void contributeToClub(String serverId) {
        String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
        String message = mMessage.getText().toString().trim();
        String summary = mSummary;
        int isOriginal = mIsOriginal.isChecked() ? 1 : 0;
        int isTopic = mTagAdapter.getItemAt(selectedPostion) != null && mTagAdapter.getItemAt(selectedPostion).categoryType == 1 ? 1 : 0;
        int idCategory = mTagAdapter.getItemAt(selectedPostion) != null ? mTagAdapter.getItemAt(selectedPostion).id : 0;

        ArticleDataManager.getInstance().contribute(this, getWindow().getDecorView().findViewById(android.R.id.content), userId, serverId, message,
                summary, isOriginal, isTopic, idCategory, new SimpleCallback<NetBaseBean>() {

                    @Override
                    public void onSuccess(NetBaseBean data) {
                        SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_contribute_success));
                        Analytics.trackShareToInkSuccess();
                        // Success leaves the screen with the same direction as cancel.
                        goBack(mStartDirection);
                    }
                }, mLoadingDialog);
    }

    public void registerEvent() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes any EventBus registrations this activity still holds after the base teardown.
        EventBus.getInstance().unregisterAll(this);
    }

    @Override
    public void onEvent(int type, Object msg) {
    }
}
