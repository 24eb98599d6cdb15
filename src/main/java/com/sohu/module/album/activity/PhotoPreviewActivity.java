/*
 * Full-screen preview of local photos with a pager, a top action bar and a bottom strip of the
 * current selection, exiting with an open-direction-matched animation. The intent URI gives an
 * album id, a start position and a direction; with no album id the pager shows every photo but the
 * first, so positions shift down by one. Checking a photo from the bar, or removing one from the
 * strip, updates the shared PhotoDataManager selection. Each such change then refreshes the strip
 * and the done button and posts event 4002 with the photo. onCreate must run helpers, views,
 * listeners, then data, since each step uses objects built by the one before.
 */
package com.sohu.module.album.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.album.R;
import com.sohu.module.album.adapter.BottomSelectAdapter;
import com.sohu.module.album.adapter.PhotoPreviewAdapter;
import com.sohu.module.album.photobean.LocalPhotoBean;
import com.sohu.module.album.selection.PhotoDataManager;
import com.sohu.module.album.widget.PreviewActionbar;

import java.util.ArrayList;
import java.util.HashMap;

public class PhotoPreviewActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        BottomSelectAdapter.BottomSelectListener, PhotoPreviewAdapter.PreviewListener, PreviewActionbar.OnActionListener {
    /**
     * The two values barsState alternates between on each image tap.
     */
    private final int minIndex = 0;
    private final int maxIndex = 1;
    //当前预览图片的索引
    public int photoPosition;
    /**
     * Only flipped by onImageClick; toggleBars decides by the action bar's visibility, not by this
     * value.
     */
    private int barsState = minIndex;
    private PreviewActionbar actionbar;
    private ViewPager viewPager;
    public String albumId;
    public BottomSelectAdapter bottomAdapter;
    public PhotoPreviewAdapter previewAdapter;

    public LinearLayoutManager layoutManager;
    private RelativeLayout bottomLayout;
    private RecyclerView bottomRecyclerView;
    private TextView bottomButton;
    public PhotoDataManager photoDataManager;
    /**
     * Direction passed to AnimationResolver on exit; may be null when the URI lacks a "direction"
     * parameter.
     */
    public String startDirection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.m_album_activity_photo_preview);
        initHelpers();
        initViews();
        initListeners();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Builds the adapters and the horizontal layout manager; must precede initListeners and
     * initData, which use them.
     */
    protected void initHelpers() {
        previewAdapter = new PhotoPreviewAdapter(this);
        photoDataManager = PhotoDataManager.getInstance(this);
        bottomAdapter = new BottomSelectAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    protected void initViews() {
        actionbar = (PreviewActionbar) findViewById(R.id.m_preview_actionbar);
        viewPager = (ViewPager) findViewById(R.id.m_preview_photo_img_viewpager);
        bottomLayout = (RelativeLayout) findViewById(R.id.m_preview_bottom_ll);
        bottomRecyclerView = (RecyclerView) findViewById(R.id.m_preview_bottom_recyclerview);
        bottomButton = (TextView) findViewById(R.id.m_preview_bottom_btn);
    }

    /**
     * The bottom button is the only view registered with this activity's onClick, so onClick never
     * needs to check the view.
     */
    protected void initListeners() {
        previewAdapter.setListener(this);
        actionbar.setOnTitletClickListener(this);
        bottomAdapter.setListener(this);
        bottomButton.setOnClickListener(this);
    }

    protected void initData() {
        viewPager.setAdapter(previewAdapter);
        viewPager.addOnPageChangeListener(this);
        // Params come from the intent URI; a missing or empty "photoPosition" yields position 0.
        Uri data = getIntent().getData();
        HashMap<String, String> params = AnimationResolver.parseJsonParams(data);
        albumId = params.get("albumId");
        photoPosition = TextUtils.isEmpty(params.get("photoPosition")) ? 0 : Integer.valueOf(params.get("photoPosition"));
        // With no URI at all the default direction is used, so exit still animates.
        startDirection = data == null ? "RIGHT_IN_LEFT_OUT" : data.getQueryParameter("direction");
        bottomRecyclerView.setLayoutManager(layoutManager);
        bottomRecyclerView.setAdapter(bottomAdapter);
        bottomRecyclerView.setSaveEnabled(false);   //复用已选页面时解决重复数据问题
        bottomRecyclerView.setSaveFromParentEnabled(false);
        //去掉item刷新动画
        ((SimpleItemAnimator)bottomRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        //底部选中列表区域
        bottomAdapter.setData(photoDataManager.getSelectedPhotos());
        bottomAdapter.notifyDataSetChanged();
        //底部按钮状态
        bottomButton.setText(photoDataManager.getSelectedPhotos().size() + "/5 完成");
        if (photoDataManager.getSelectedPhotos().size() == 0) {
            bottomButton.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_gray_bg));
        } else {
            bottomButton.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_green_bg));
        }
        // No album id means all photos are previewed, skipping index 0 of getAllPhotos, so the
        // incoming position is one higher than the pager index.
        if (TextUtils.isEmpty(albumId)) {
            ArrayList<LocalPhotoBean> photoList = new ArrayList<>();
            for (int i = 1; i < photoDataManager.getAllPhotos().size(); i++) {
                // Copies source index i into slot i - 1, e.g. source item 3 lands at pager item 2.
                photoList.add(i - 1, photoDataManager.getAllPhotos().get(i));
            }
            previewAdapter.setPhotos(photoList);
            //照片预览
            if (photoPosition < 1) {
            } else {
                // A position of 3 becomes pager item 2; positions below 1 leave the pager on its
                // first page.
                photoPosition--;
                viewPager.setCurrentItem(photoPosition);
            }
        } else {
            // Album mode uses the position unchanged; a negative value leaves the pager where the
            // adapter put it.
            previewAdapter.setPhotos(photoDataManager.getPhotosInAlbum(albumId));
            //单个相册预览
            if (photoPosition < 0) {
            } else {
                viewPager.setCurrentItem(photoPosition);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Finishes with RESULT_OK only when at least one photo is selected; with none, the tap
        // does nothing.
        if (photoDataManager.getSelectedPhotos().size() > 0) {
            setResult(RESULT_OK);
            exitWithDirection(startDirection);
        }
    }

    /**
     * Null or empty direction finishes with the default transition; otherwise the closing
     * animation pair replaces it.
     */
    public void exitWithDirection(String direction) {
        if (!TextUtils.isEmpty(direction)) {
            int[] animArr = AnimationResolver.getCloseAnims(direction);
            finish();
            // Called right after finish so the pair applies to this activity's exit.
            overridePendingTransition(animArr[0], animArr[1]);
        } else {
            finish();
        }
    }

    @Override
    public void onBackClick() {
        exitWithDirection(startDirection);
    }

    @Override
    public void onCheckoutClick() {
        // Passes true so setPhotoSelected toggles the shown photo: it deselects if already chosen,
        // otherwise selects if allowed.
        setPhotoSelected(photoPosition, true);
    }

    @Override
    public void onPhotoBottomClicked(int position, LocalPhotoBean localPhotoBean) {
        // Index is taken before deselecting, because after removal indexOf would no longer find
        // the photo and notifyItemRemoved needs its old row.
        int bottomPosition = bottomAdapter.getData().indexOf(localPhotoBean);
        photoDataManager.deselectPhoto(localPhotoBean);
        // Clears the check mark only when the removed photo is the page currently shown.
        if(previewAdapter.indexOfPhoto(localPhotoBean) == viewPager.getCurrentItem()){
            actionbar.setCurrentCheckout(false);
        }
        refreshBottomView(bottomPosition,2);
        EventBus.getInstance().post(4002, localPhotoBean);
    }

    @Override
    public void onImageClick() {
        if (barsState == minIndex) {
            barsState = maxIndex;
        } else {
            barsState = minIndex;
        }
        toggleBars();
    }

    public void toggleBars() {
        // When hiding, animations start before GONE; when showing, views become VISIBLE first so
        // the slide-in is drawn.
        if (actionbar.getVisibility() == View.VISIBLE) {
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.m_album_slide_down_to_hide);
            bottomLayout.startAnimation(slideDown);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.m_album_slide_up_to_hide);
            actionbar.startAnimation(slideUp);
            actionbar.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {
            actionbar.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.m_album_slide_up_to_show);
            bottomLayout.startAnimation(slideUp);
            Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.m_album_slide_down_to_show);
            actionbar.startAnimation(slideDown);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps photoPosition equal to the visible page so onCheckoutClick acts on it, and syncs
        // the check mark with the selection.
        this.photoPosition = position;
        LocalPhotoBean localPhotoBean = previewAdapter.getPhoto(position);
        if (photoDataManager.getSelectedPhotos().contains(localPhotoBean)) {
            actionbar.setCurrentCheckout(true);
        } else {
            actionbar.setCurrentCheckout(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置图片选中
     *
     * @param index
     * @param selected
     */
    public void setPhotoSelected(int index, boolean selected) {
        // With selected false only the warning paths act: nothing changes in the selection.
        LocalPhotoBean localPhotoBean = previewAdapter.getPhoto(index);
        if (photoDataManager.getSelectedPhotos().contains(localPhotoBean)) {
            //当前item为选中状态，则取消选中
            if (selected) {
                // Captured before deselectPhoto so the strip removes the right row.
                int bottomPosition = photoDataManager.getSelectedPhotos().indexOf(localPhotoBean);
                actionbar.setCurrentCheckout(false);
                photoDataManager.deselectPhoto(localPhotoBean);
                refreshBottomView(bottomPosition,2);
                EventBus.getInstance().post(4002, localPhotoBean);
            }
        } else {
            //判断当前是否可以加入底部选择结果队列，如果可以添加，否则提示超过上限提示
            if (photoDataManager.canSelectMore()) {
                // Photos larger than 16777216 bytes (16 MiB) are refused with a message and not
                // selected.
                if(localPhotoBean.getFileSize()>16777216L){
                    SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_album_photo_too_large));
                }else {
                    if (selected) {
                        actionbar.setCurrentCheckout(true);
                        photoDataManager.toggleSelection(localPhotoBean);
                        // Index read after toggleSelection, so it is the new item's place in the
                        // selection list for the insert.
                        refreshBottomView(photoDataManager.getSelectedPhotos().indexOf(localPhotoBean),1);
                        EventBus.getInstance().post(4002, localPhotoBean);
                    }
                }
            } else {
                // The limit message formats in getMaxSelectCount as text.
                SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), String.format(getResources().getString(R.string.m_album_photo_num_limits), photoDataManager.getMaxSelectCount() + ""));
            }
        }
    }

    //底部选择区域  刷新view
    public void refreshBottomView(int position,int mode){
        //底部选择区域状态变化
        bottomButton.setText(photoDataManager.getSelectedPhotos().size() + "/5 完成");
        // Same label and color rule as initData, reapplied after every change in selection.
        if(photoDataManager.getSelectedPhotos().size() == 0 ){
            bottomButton.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_gray_bg));
        }else {
            bottomButton.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_green_bg));
        }
        // 1: 插入, 2: 移除
        switch (mode){
            case 1:
                bottomAdapter.notifyItemInserted(position);
                break;
            case 2:
                bottomAdapter.notifyItemRemoved(position);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through onBackClick so the exit uses startDirection's animation; the
        // event still reaches super afterward.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }

}
