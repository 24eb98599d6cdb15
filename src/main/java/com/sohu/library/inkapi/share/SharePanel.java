/*
 * Builds a bottom-anchored PopupWindow whose ViewFlipper holds share grids and routes taps to a
 * ShareActionListener. Type 1 gets a four-column main grid with three fixed items, a club
 * contribution area and a second three-column image grid it can flip to; type 2 gets a single
 * three-column grid that starts empty. Grid taps arrive in onItemClick, which either flips panels
 * or forwards the item id, and button taps arrive in onClick, which tells buttons apart by string
 * tags set in initViews. The club label and contribution area change through the public setters
 * while the panel exists.
 */
package com.sohu.library.inkapi.share;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.util.InkPreferences;

import java.util.ArrayList;

public class SharePanel implements View.OnClickListener, ShareItemAdapter.ItemClickListener {

    // 面板类型
    public int type;
    // context 上下文
    public Context context;
    // item具体点击事件
    public ShareActionListener listener;

    // popupwindow
    public PopupWindow popupWindow;
    /**
     * Root of the inflated popup layout; initViews finds the flipper and cancel button in it.
     */
    public View popupContentView;

    /**
     * Contribution area; assigned only for types 1 and 2, and hidden until
     * notifyContributionItemAdded.
     */
    public RelativeLayout hotArea;
    /**
     * Only type 1 assigns this, so the label setters and the dismiss reset do nothing for type 2.
     */
    public TextView toClubText;
    public TextView cancelShare;

    public ViewFlipper viewFlipper;

    // 主面板
    public View mainPanelView;
    public RecyclerView mainRecyclerView;

    // 第二面板：类型1才有
    public View imagePanelView;
    public RecyclerView imageRecyclerView;
    public ImageView imageBack;

    // mainPanel adapter
    public ShareItemAdapter mainAdapter;
    // mainPanel data
    public ArrayList<ShareItem> shareItems;

    // imagePanel adapter
    public ShareItemAdapter imageAdapter;
    // imagePanel data
    public ArrayList<ShareItem> imageItems;

    public ColorMatrix colorMatrix;
    /**
     * Cached by removeContributionItem and kept after removal, so a later call still tests it
     * against the list.
     */
    public ShareItem contributionItem = null;

    public SharePanel(Context context, int type) {
        this.context = context;
        this.type = type;

        LayoutInflater inflater = LayoutInflater.from(context);
        // The final true makes the popup focusable, so it takes key events while shown.
        popupWindow = new PopupWindow(inflater.inflate(R.layout.lib_inkapi_share_panel, null),
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                true);
        popupContentView = popupWindow.getContentView();
        colorMatrix = new ColorMatrix();

        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set because on older platform versions PopupWindow only closes
        // on outside touches when it has one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.lib_inkapi_share_window);

        // Items must exist before initViews, which hands these lists to the adapters.
        initShareItems(type);

        initViews(type);

        // Each dismissal puts the default label back, so text from setToClubText or
        // updateToClubText lasts only while the popup is open; the saved preference is left as is.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (toClubText != null) {
                    toClubText.setText(R.string.lib_inkapi_activity_text);
                }
            }
        });
    }

    /**
     * Type 1 fills three items with ids 15, 7 and 13 and creates an empty image list; type 2
     * creates an empty main list; any other type leaves both lists null.
     */
    public void initShareItems(int type) {
        switch (type) {
            case 1:
                shareItems = new ArrayList<>();
                shareItems.add(new ShareItem(15, R.drawable.lib_inkapi_ic_copy_text, context.getResources().getString(R.string.lib_inkapi_share_copy_text)));
                shareItems.add(new ShareItem(7, R.drawable.lib_inkapi_ic_save_album1, context.getResources().getString(R.string.lib_inkapi_share_save_album)));
                shareItems.add(new ShareItem(13, R.drawable.lib_inkapi_ic_share_huyou, context.getResources().getString(R.string.lib_inkapi_share_huyou)));

                imageItems = new ArrayList<>();
                break;

            case 2:
                shareItems = new ArrayList<>();

                break;
            default:
                break;
        }
    }

    /**
     * Any type other than 1 or 2 leaves the flipper empty and every adapter, button listener and
     * hotArea unset.
     */
    public void initViews(int type) {
        viewFlipper = (ViewFlipper) popupContentView.findViewById(R.id.lib_inkapi_view_flipper);
        cancelShare = (TextView) popupContentView.findViewById(R.id.lib_inkapi_cancel_share);

        mainPanelView = LayoutInflater.from(context).inflate(R.layout.lib_inkapi_share_panel_main, null);
        mainRecyclerView = (RecyclerView) mainPanelView.findViewById(R.id.lib_inkapi_main_panel);

        switch (type) {
            case 1:
                // Adding order makes the main panel child 0 and the image panel child 1, which
                // showNextPanel and showPreviousPanel move between.
                viewFlipper.addView(mainPanelView);
                hotArea = (RelativeLayout) mainPanelView.findViewById(R.id.lib_inkapi_hot_area);
                toClubText = (TextView) mainPanelView.findViewById(R.id.lib_inkapi_to_club_text);

                imagePanelView = LayoutInflater.from(context).inflate(R.layout.lib_inkapi_share_panel_image, null);
                viewFlipper.addView(imagePanelView);
                imageRecyclerView = (RecyclerView) imagePanelView.findViewById(R.id.lib_inkapi_image_panel);
                imageBack = (ImageView) imagePanelView.findViewById(R.id.lib_inkapi_image_back);

                hotArea.setVisibility(View.GONE);

                GridLayoutManager mainLayoutManager = new GridLayoutManager(context, 4);
                mainRecyclerView.setLayoutManager(mainLayoutManager);
                mainRecyclerView.addItemDecoration(new ShareItemDecoration(context, 1));
                mainAdapter = new ShareItemAdapter(context);
                mainRecyclerView.setAdapter(mainAdapter);
                // The adapters share these list objects, so removing from shareItems changes what
                // mainAdapter shows.
                mainAdapter.setData(shareItems);

                GridLayoutManager imageLayoutManager = new GridLayoutManager(context, 3);
                imageRecyclerView.setLayoutManager(imageLayoutManager);
                imageRecyclerView.addItemDecoration(new ShareItemDecoration(context, 2));
                imageAdapter = new ShareItemAdapter(context);
                imageRecyclerView.setAdapter(imageAdapter);
                imageAdapter.setData(imageItems);

                // event bind
                hotArea.setOnClickListener(this);
                cancelShare.setOnClickListener(this);
                imageBack.setOnClickListener(this);

                // 设置tag
                hotArea.setTag("mContribution");
                cancelShare.setTag("mCancelShare");
                imageBack.setTag("mImageBack");

                mainAdapter.setItemClickListener(this);
                imageAdapter.setItemClickListener(this);

                break;
            case 2:
                viewFlipper.addView(mainPanelView);
                // Type 2 takes its hotArea from a different layout id and sets no toClubText or
                // image panel.
                hotArea = (RelativeLayout) mainPanelView.findViewById(R.id.lib_inkapi_contribution_layout);
                hotArea.setVisibility(View.GONE);

                GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
                mainRecyclerView.setLayoutManager(layoutManager);
                // With three spans the grid gets 32dp side padding, 12dp top padding and the type
                // 3 decoration.
                if (layoutManager.getSpanCount() == 3) {
                    mainRecyclerView.setPadding(DensityUtils.dpToPx(context, 32), DensityUtils.dpToPx(context, 12), DensityUtils.dpToPx(context, 32), 0);

                    mainRecyclerView.addItemDecoration(new ShareItemDecoration(context, 3));
                }
                if (layoutManager.getSpanCount() == 4) {
                    mainRecyclerView.addItemDecoration(new ShareItemDecoration(context, 1));
                }
                mainAdapter = new ShareItemAdapter(context);
                mainRecyclerView.setAdapter(mainAdapter);
                mainAdapter.setData(shareItems);
                cancelShare.setOnClickListener(this);
                cancelShare.setTag("mCancelShare");

                mainAdapter.setItemClickListener(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }

        // The tag is cast to String, so every view wired to this listener needs a String tag from
        // initViews.
        String mTag = (String) view.getTag();

        switch (mTag) {
            case "mContribution":
                // Contribution is only forwarded in type 1, and always with club id 0.
                if (type == 1) {
                    if (listener != null) {
                        listener.onContributeToClub(0);
                    }
                }
                break;

            case "mImageBack":
                showPreviousPanel();
                break;

            case "mCancelShare":
                if (isShowing()) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * 切换到下一面板showNext
     */
    public void showNextPanel() {
        // Animations are reset on every switch because forward and backward use different enter
        // and exit pairs on the same flipper.
        viewFlipper.clearAnimation();
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_inkapi_anim_shownext_enter));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_inkapi_anim_shownext_exit));
        viewFlipper.showNext();
    }

    /**
     * 切换到上一面板showPrevious
     */
    public void showPreviousPanel() {
        viewFlipper.clearAnimation();
        viewFlipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_inkapi_anim_showprevious_enter));
        viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.lib_inkapi_anim_showprevious_exit));
        viewFlipper.showPrevious();
    }

    /**
     * Hides the contribution area, then looks for the first item whose iconResId is 8 and, if it
     * is still in the list, removes it and reports its old index; a match at index 1 of three
     * leaves two items and reports removal at 1.
     */
    public void removeContributionItem() {
        hotArea.setVisibility(View.GONE);
        if (shareItems != null) {
            for (ShareItem shareItem : shareItems) {
                if (shareItem.iconResId == 8) {
                    contributionItem = shareItem;
                    break;
                }
            }
            // contains and indexOf match by id through ShareItem.equals, and the index is read
            // before removal so it names the row that vanished.
            if (contributionItem != null && mainAdapter != null && shareItems.contains(contributionItem)) {
                int position = shareItems.indexOf(contributionItem);
                shareItems.remove(contributionItem);
                mainAdapter.notifyItemRemoved(position);
            }
        }

    }

    /**
     * Only shows the contribution area; it puts no item back into shareItems.
     */
    public void notifyContributionItemAdded() {
        hotArea.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike updateToClubText, this also saves the text through InkPreferences; both do nothing
     * when toClubText is null.
     */
    public void setToClubText(String text) {
        if (toClubText != null) {
            toClubText.setText(text);
            // 保存活动文案
            InkPreferences.getInstance(context).setActivityText(text);
        }
    }

    public void updateToClubText(String text) {
        if (toClubText != null) {
            toClubText.setText(text);
        }
    }

    public void show(View parent) {
        // parent only gives the window to attach to; the popup sits at the bottom with no offset.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void setShareActionListener(ShareActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(int id) {
        // In type 1, id 6 opens the image panel and records an analytics event instead of reaching
        // the listener; every other id goes to the listener when one is set.
        if (type == 1 && id == 6) {
            showNextPanel();
            Analytics.trackShareAsPic();
            return;
        }

        if (listener != null) {
            listener.onShareTo(id);
        }
    }
}
