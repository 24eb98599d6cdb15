/*
 * Lets the user pick several local photos from a three-column grid showing either every photo or
 * one album, which is chosen from a drop-down list that opens when the action-bar title is tapped.
 * Selection state lives in the shared PhotoDataManager. The grid, the horizontal strip of chosen
 * photos at the bottom and the finish button all read from that manager, and each change is pushed
 * to them with targeted notify calls. Event-bus callbacks trigger grid reloads, handle selection
 * changes made elsewhere and handle the end of the upload, after which the list carried by that
 * event becomes the activity result. initUtils, initViews, initListeners and initData create the
 * helpers, the views, the listeners and the adapter bindings.
 */
package com.sohu.module.album.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.action.ActionGuard;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.album.AlbumManager;
import com.sohu.module.album.R;
import com.sohu.module.album.adapter.BottomSelectAdapter;
import com.sohu.module.album.adapter.MultiSelectAdapter;
import com.sohu.module.album.adapter.PhotoAlbumAdapter;
import com.sohu.module.album.media.MediaQuery;
import com.sohu.module.album.photobean.LocalPhotoBean;
import com.sohu.module.album.photobean.PhotoAlbumBean;
import com.sohu.module.album.selection.PhotoDataManager;
import com.sohu.module.album.widget.AlbumActionbar;

import java.io.File;
import java.util.ArrayList;

public class PhotoMultiSelectActivity extends BaseActivity implements View.OnClickListener,EventListener, PhotoAlbumAdapter.PhotoAlbumClickListener,
        BottomSelectAdapter.BottomSelectListener, MultiSelectAdapter.MultiSelectListener,  AlbumActionbar.AlbumActionbarListener {
    /**
     * Values for refreshView's mode argument. Only MODE_PHOTO_ALL and MODE_ONE_ALBUM are stored in
     * CURRENT_MODE, because the album-list mode only fills the popup and leaves the grid
     * untouched.
     */
    private static final int MODE_PHOTO_ALL = 1;            //相册模式
    private static final int MODE_LIST_ALBUM = 2;           //相册列表模式
    private static final int MODE_ONE_ALBUM = 3;            //单个相册模式
    /**
     * Static, so the last grid mode outlives this instance and is what the next instance in the
     * same process starts with.
     */
    private static int CURRENT_MODE = MODE_PHOTO_ALL;
    /**
     * Tell refreshBottomView whether to notify the bottom strip of an insertion or of a removal.
     */
    private static final int MODE_DATA_INSERT = 1;
    private static final int MODE_DATA_REMOVE = 2;
    /**
     * Path handed to the camera in onCameraClick and read back in onActivityResult, so it has to
     * keep its value until the camera returns.
     */
    public String photoFromCamera;
    /**
     * 16 × 1024 × 1024 = 16,777,216 bytes. onPhotoSelected refuses a photo only when its size is
     * strictly greater, so a file of exactly this size can still be selected.
     */
    private static final long MAX_PIC_SIZE = 16*1024*1024;
    /**
     * Request code for the preview screen. A RESULT_OK reply with this code runs clickFinish, as
     * if the finish button had been tapped here.
     */
    public static final int REQUEST_CODE_PREVIEW_FINISH_CLICK = 50;
    public MultiSelectAdapter gridAdapter;
    public PhotoAlbumAdapter listAdapter;
    public BottomSelectAdapter bottomAdapter;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager linearLayoutManager;
    public LinearLayoutManager linearLayoutButtonManager;

    //多选页面
    public AlbumActionbar albumActionbar;           //actionbar
    public TextView titleView;                      //actionbar的title
    public RecyclerView gridView;                   //相册grid
    public RecyclerView buttonListView;             //选中的图片的listview
    public TextView buttonSelectBtn;                //选择按钮
    public Animation upTriangle;
    public Animation downTriangle;
    public ArrayList<LocalPhotoBean> photoList;             //中间相册列表页的所有照片
    public ArrayList<PhotoAlbumBean> albumList;             //相册列表
    public String currentAlbumId;                   //当前所在的相册id
    public Dialog loadingDialog;
    //相册下拉列表的popupwindow
    public PopupWindow albumPopupWindow;
    public RecyclerView listView;
    public PhotoDataManager photoDataManager;
    /**
     * Transition name passed to goBack. It comes from the launching URI's direction query
     * parameter, or is RIGHT_IN_LEFT_OUT when the intent carries no data URI.
     */
    public String startDirection;
    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_album_activity_photo_multi_select;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes to the three event ids that onEvent switches on; onDestroy removes the
        // subscription.
        EventBus.getInstance().registerAll(this, true,4001,3010,4002);
        // The grid is not filled here; it gets its photos from refreshView, which onEvent calls
        // when event 4001 arrives.
        photoDataManager.loadPhotos();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Fetches the shared manager again if the field is null, so the callbacks that follow have
        // one to use.
        if(photoDataManager ==null){
            photoDataManager = PhotoDataManager.getInstance(this);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void initUtils() {
        loadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
        // Not cancelable, so the user cannot dismiss it during an upload; the only dismiss call is
        // in the 3010 branch of onEvent.
        loadingDialog.setCancelable(false);
        photoDataManager = PhotoDataManager.getInstance(this);
        gridAdapter = new MultiSelectAdapter(this);
        listAdapter = new PhotoAlbumAdapter(this);
        bottomAdapter = new BottomSelectAdapter(this);
        // Three columns for the main photo grid.
        gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Horizontal layout for the strip of selected photos under the grid.
        linearLayoutButtonManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    @Override
    protected void initViews() {
        albumActionbar = (AlbumActionbar) findSpecificViewById(R.id.m_album_single_select_actionbar);
        titleView = albumActionbar.titleView;                       //actionbar的title
        gridView = (RecyclerView) findSpecificViewById(R.id.m_album_single_select_gridview);          //相册grid
        buttonListView = (RecyclerView) findSpecificViewById(R.id.m_album_single_selected_recyclerview);    //选中的图片的listview
        buttonSelectBtn = (TextView) findSpecificViewById(R.id.m_album_single_selected_btn);
        //popupwindow相关
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout listLayout = (LinearLayout) inflater.inflate(R.layout.m_album_activity_photo_album_list, null);
        listView = (RecyclerView) listLayout.findViewById(R.id.m_album_album_listview);
        // Focusable and outside-touchable with a background set, so a tap outside closes the popup
        // and fires the dismiss listener registered in initListeners.
        albumPopupWindow = new PopupWindow(listLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        albumPopupWindow.setFocusable(true);
        albumPopupWindow.setOutsideTouchable(true);
        albumPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        albumPopupWindow.setElevation(10);
    }

    @Override
    protected void initListeners() {
        albumActionbar.setOnTitletClickListener(this);
        gridAdapter.setListener(this);
        listAdapter.setListener(this);
        bottomAdapter.setListener(this);
        buttonSelectBtn.setOnClickListener(this);             //选择按钮
        // Points the title triangle down again however the popup was closed, whether by an outside
        // tap or by picking an album.
        albumPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                albumActionbar.setTriangleDirection("down");
            }
        });
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        startDirection = data == null ? "RIGHT_IN_LEFT_OUT" : data.getQueryParameter("direction");
        gridView.setLayoutManager(gridLayoutManager);
        listView.setLayoutManager(linearLayoutManager);
        buttonListView.setLayoutManager(linearLayoutButtonManager);
        gridView.setAdapter(gridAdapter);
        listView.setAdapter(listAdapter);
        buttonListView.setAdapter(bottomAdapter);
        //去掉item刷新动画
        ((SimpleItemAnimator)gridView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)listView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator)buttonListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The strip gets its data from the manager's selection once here; after that, selection
        // changes reach it only through notify calls in refreshBottomView and onEvent.
        bottomAdapter.setData(photoDataManager.getSelectedPhotos());
        buttonSelectBtn.setText(R.string.m_album_selected_count);
        // Starts with the gray background, which matches the zero-selection state used elsewhere.
        buttonSelectBtn.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_gray_bg));
        downTriangle = AnimationUtils.loadAnimation(this, R.anim.m_album_photo_select_triangle_to_down);
        upTriangle = AnimationUtils.loadAnimation(this, R.anim.m_album_photo_select_triangle_to_up);
    }
    @Override
    public void onBackPressed() {
        // Clears the shared selection before leaving, so the manager no longer holds it after this
        // screen closes.
        photoDataManager.clearSelection();
        super.onBackPressed();
    }
    @Override
    public void onBackClick() {
        photoDataManager.clearSelection();
        goBack(startDirection);
    }
    @Override
    public void onTitleClick() {
        // Opens only when not already showing, and fills the album list first so the popup never
        // appears empty of fresh data.
        if (albumPopupWindow != null && !albumPopupWindow.isShowing()) {
            refreshView(MODE_LIST_ALBUM,null);
            // Anchored under the title, moved 8dp left and 8dp down.
            albumPopupWindow.showAsDropDown(titleView,-DensityUtils.dpToPx(this,8),DensityUtils.dpToPx(this,8));
            albumActionbar.setTriangleDirection("up");
        }
    }
    /**
     * Switches what the grid or popup shows. Grid modes replace the grid adapter's data;
     * MODE_LIST_ALBUM only fills the popup list and leaves CURRENT_MODE as it was.
     */
    public void refreshView(int mode, String albumId) {
        switch (mode){
            case MODE_PHOTO_ALL:
                CURRENT_MODE = MODE_PHOTO_ALL;
                gridAdapter.setData(photoDataManager.getAllPhotos());
                break;
            case MODE_LIST_ALBUM:
                listAdapter.setData(photoDataManager.getAlbumList());
                break;
            case MODE_ONE_ALBUM:
                CURRENT_MODE = MODE_ONE_ALBUM;
                // Saved for onPhotoSingleClick, which compares it with "allPhotosAlbum" to choose
                // the preview arguments.
                this.currentAlbumId = albumId;
                ArrayList<LocalPhotoBean> albumPhotoList = photoDataManager.getPhotosInAlbum(albumId);
                gridAdapter.setData(albumPhotoList);
                break;
            default:
                break;
        }
    }

    @Override
    public void onEvent(int event, Object object) {
        switch (event) {
            case 4001:
                refreshView(MODE_PHOTO_ALL, null);
                break;
            case 4002:
                // Payloads of any other type are ignored, and nothing is refreshed.
                if (!(object instanceof LocalPhotoBean)) {
                    return ;
                }
                LocalPhotoBean localPhotoBean = (LocalPhotoBean) object;
                // Only the matching grid cell is redrawn, while the whole strip is rebuilt because
                // the photo's position there is not looked up.
                int position = gridAdapter.indexOf(localPhotoBean);
                gridAdapter.notifyItemChanged(position);
                bottomAdapter.notifyDataSetChanged();
                // With 3 selected the label reads "3/5 完成"; the background goes gray at zero and
                // green otherwise, as in refreshBottomView.
                buttonSelectBtn.setText( photoDataManager.getSelectedPhotos().size() + "/5 完成");
                if(photoDataManager.getSelectedPhotos().size() == 0 ){
                    buttonSelectBtn.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_gray_bg));
                }else {
                    buttonSelectBtn.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_green_bg));
                }
                break;
            case 3010:
                // Upload finished: close the blocking dialog, put the event's path list in the
                // result, and leave.
                loadingDialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("photoPath",(ArrayList<String>)object);
                // -1 is Activity.RESULT_OK.
                setResult(-1,intent);
                // onBackClick also clears the selection, but only after the paths have been copied
                // into the result intent.
                onBackClick();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPhotoAlbumClick(PhotoAlbumBean photoAlbumBean) {
        albumPopupWindow.dismiss();
        albumActionbar.setTitle(photoAlbumBean.getAlbumName());
        albumActionbar.setTriangleDirection("down");
        refreshView(MODE_ONE_ALBUM,photoAlbumBean.albumId);
    }
    @Override
    public void onCameraClick() {
        // A timestamp is used as the file name, so each capture gets its own path.
        photoFromCamera = FileUtils.getCameraPhotoPath(this, String.valueOf(System.currentTimeMillis()));
        ActionGuard.openCamera(this,getWindow().getDecorView().findViewById(android.R.id.content),photoFromCamera);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1001:
                //拍照返回
                if (resultCode == RESULT_OK && !TextUtils.isEmpty(photoFromCamera)) {
                    // On Android N and later, if a file with the same name exists in the app's
                    // external Pictures folder, it is copied over photoFromCamera before the
                    // existence check below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String imgName = new File(photoFromCamera).getName();
                        String realPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" +imgName;
                        File realFile = new File(realPath);
                        if(realFile.exists()){
                            FileUtils.copyFile(realFile.getPath(), photoFromCamera);
                        }
                    }
                    File file = new File(photoFromCamera);
                    if (file.exists()) {
                        // The media-store lookup runs 500 ms later on this thread's looper, after
                        // prepareImage has been called on the file.
                        BitmapUtils.prepareImage(this, photoFromCamera);
                        //压缩完成后，按路径查询，插入相册
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LocalPhotoBean localPhotoBean;
                                localPhotoBean = MediaQuery.queryPhotoByPath(getContentResolver(), photoFromCamera);
                                // If the store has no row for the path yet, nothing is selected or
                                // refreshed.
                                if (localPhotoBean != null) {
                                    photoDataManager.loadPhotos();
                                    photoDataManager.toggleSelection(localPhotoBean);
                                    // The new photo is treated as the last entry in the strip. For
                                    // example, if the count is 3 after the toggle, position 2 is
                                    // notified as inserted; nothing is notified when the count is
                                    // above the maximum.
                                    if(photoDataManager.getSelectedCount() <= photoDataManager.getMaxSelectCount()){
                                        refreshBottomView(photoDataManager.getSelectedCount() - 1,MODE_DATA_INSERT);
                                    }
                                }
                            }
                        }, 500);
                    }
                }
                break;
            case REQUEST_CODE_PREVIEW_FINISH_CLICK:
                if (resultCode == RESULT_OK) {
                    clickFinish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onPhotoSingleClick(int position, LocalPhotoBean localPhotoBean) {
        // In all-photos mode, or inside the album whose id is "allPhotosAlbum", the preview gets a
        // null album id. Otherwise it gets the photo's own album id, and position is the grid
        // position in either case.
        if(CURRENT_MODE == MODE_PHOTO_ALL||currentAlbumId.equals("allPhotosAlbum")){
            ActivityNavigator.openPhotoPreview(this,null,position,"BOTTOM_IN",false,REQUEST_CODE_PREVIEW_FINISH_CLICK);
        }else  if (CURRENT_MODE == MODE_ONE_ALBUM){
            ActivityNavigator.openPhotoPreview(this,localPhotoBean.albumId,position,"BOTTOM_IN",false,REQUEST_CODE_PREVIEW_FINISH_CLICK);
        }

    }
    @Override
    public void onPhotoSelected(int position, LocalPhotoBean localPhotoBean) {
        // Deselect branch. The strip index is read before deselectPhoto, so the removal notice
        // uses the index the photo had before it was removed.
        if (photoDataManager.isSelected(localPhotoBean)) {
            int bottomPosition = bottomAdapter.getData().indexOf(localPhotoBean);
            photoDataManager.deselectPhoto(localPhotoBean);
            gridAdapter.notifyItemChanged(position);
            refreshBottomView(bottomPosition,MODE_DATA_REMOVE);
        } else {
            // Adding is refused with a message when the limit is reached, or when the file is
            // larger than MAX_PIC_SIZE.
            if(photoDataManager.canSelectMore()){
                //判断是否大于16M
                if(localPhotoBean.getFileSize()>MAX_PIC_SIZE){
                    SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_album_photo_too_large));
                }else {
                    photoDataManager.toggleSelection(localPhotoBean);
                    gridAdapter.notifyItemChanged(position);
                    // The strip index is looked up after toggleSelection, so it is the position
                    // where the photo was just added.
                    refreshBottomView(bottomAdapter.getData().indexOf(localPhotoBean),MODE_DATA_INSERT);
                    // When the fifth photo is added, the strip scrolls to index 4 so that the last
                    // slot is visible.
                    if (photoDataManager.getSelectedCount() == 5) {
                        linearLayoutButtonManager.scrollToPosition(4);
                    }
                }
            }else {
                SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), String.format(getResources().getString(R.string.m_album_photo_num_limits), photoDataManager.getMaxSelectCount() + ""));
            }

        }
    }
    /**
     * Updates the count label and the button color from the manager's selection size, then tells
     * the strip which single position was inserted or removed. Any other mode updates only the
     * button.
     */
    public void refreshBottomView(int position,int mode){
        //底部选择区域状态变化
        buttonSelectBtn.setText(photoDataManager.getSelectedPhotos().size() + "/5 完成");
        if(photoDataManager.getSelectedPhotos().size() == 0 ){
            buttonSelectBtn.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_gray_bg));
        }else {
            buttonSelectBtn.setBackground(getResources().getDrawable(R.drawable.m_album_photo_selected_bottom_btn_green_bg));
        }
        switch (mode){
            case MODE_DATA_INSERT:
                bottomAdapter.notifyItemInserted(position);
                break;
            case MODE_DATA_REMOVE:
                bottomAdapter.notifyItemRemoved(position);
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Drops the subscriptions made in onCreate before the activity is torn down.
        EventBus.getInstance().unregisterAll(this);
        super.onDestroy();
    }

    @Override
    public void onPhotoBottomClicked(int position, LocalPhotoBean localPhotoBean) {
        // Both indexes are read before deselectPhoto. The grid cell is redrawn so its selected
        // mark clears, and the strip is told which position was removed.
        int bottomPosition = bottomAdapter.getData().indexOf(localPhotoBean);
        gridAdapter.notifyItemChanged(gridAdapter.getData().indexOf(localPhotoBean));
        photoDataManager.deselectPhoto(localPhotoBean);
        refreshBottomView(bottomPosition,MODE_DATA_REMOVE);
    }

    @Override
    public void onClick(View v) {
        clickFinish();
    }

    /**
     * Collects the selected photos' paths in selection order, shows the blocking dialog, and
     * starts the upload with the provider's user id as the token. The dialog stays up until event
     * 3010 reaches onEvent.
     */
    public void clickFinish(){
        ArrayList<String> arrayList = new ArrayList<String>();
        String token;
        int count = photoDataManager.getSelectedPhotos().size();
        if(count == 1){
            loadingDialog.show();
            for (int i = 0; i < count; i++) {
                arrayList.add(photoDataManager.getSelectedPhotos().get(i).path);
            }
            token = AlbumManager.getInstance().getActivity().getUserProvider().getUserId();
            AlbumManager.getInstance().getActivity().getDataProvider().uploadPhotos(token,arrayList);
        }else {
            loadingDialog.show();
            for (int i = 0; i < count; i++) {
                arrayList.add(photoDataManager.getSelectedPhotos().get(i).path);
            }
            token = AlbumManager.getInstance().getActivity().getUserProvider().getUserId();
            AlbumManager.getInstance().getActivity().getDataProvider().uploadPhotos(token,arrayList);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs onBackClick, which clears the selection and navigates, and the event
        // is then still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackClick();
        }
        return super.onKeyDown(keyCode, event);
    }
}
