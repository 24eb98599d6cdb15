/*
 * Lets the user pick one photo, from a three-column grid or a new camera shot, and sends it to the
 * clip screen. The grid shows all photos until an album is picked from a drop-down list shown
 * under the action bar title. The camera path is kept in a field and saved across recreation so
 * the camera result can find the file. For covers (fromsource CLIP_COVER), the clip screen is
 * opened for a result, which this screen passes back to its caller before closing. For other
 * sources, the clip screen is opened without waiting for a result.
 */
package com.sohu.module.album.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.inkapi.action.ActionGuard;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.module.album.R;
import com.sohu.module.album.adapter.PhotoAlbumAdapter;
import com.sohu.module.album.adapter.SingleSelectAdapter;
import com.sohu.module.album.photobean.LocalPhotoBean;
import com.sohu.module.album.photobean.PhotoAlbumBean;
import com.sohu.module.album.selection.PhotoDataManager;
import com.sohu.module.album.widget.AlbumActionbar;

import java.io.File;

/**
 * 单选照片，选中后进入裁剪 (头像 CLIP_AVATAR / 封面 CLIP_COVER)
 */
public class PhotoSingleSelectActivity extends BaseActivity implements EventListener, SingleSelectAdapter.SingleSelectListener,
        PhotoAlbumAdapter.PhotoAlbumClickListener, AlbumActionbar.AlbumActionbarListener {
    /**
     * Request code for the cover clip; onActivityResult matches it to pass the clip result back to
     * this screen's caller.
     */
    private static final int REQUEST_CODE_CLIP = 60;
    public AlbumActionbar albumActionbar;
    public SingleSelectAdapter gridAdapter;
    public PhotoAlbumAdapter listAdapter;
    public PopupWindow albumPopupWindow;
    public PhotoDataManager photoDataManager;
    public String fromSource;
    public String startDirection;
    /**
     * Absolute path the camera is asked to write to. It is set in onCameraClick and read in
     * onActivityResult.
     */
    public String photoFromCamera;

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_album_activity_photo_single_select;
    }

    @Override
    protected void initUtils() {
        // initViews and initListeners use these adapters, so this method has to run before both of
        // them.
        photoDataManager = PhotoDataManager.getInstance(this);
        gridAdapter = new SingleSelectAdapter(this);
        listAdapter = new PhotoAlbumAdapter(this);
    }

    @Override
    protected void initViews() {
        albumActionbar = findSpecificViewById(R.id.m_album_single_select_actionbar);
        RecyclerView gridView = findSpecificViewById(R.id.m_album_single_select_gridview);
        // Three photos per row.
        gridView.setLayoutManager(new GridLayoutManager(this, 3));
        gridView.setAdapter(gridAdapter);
        View listLayout = LayoutInflater.from(this).inflate(R.layout.m_album_activity_photo_album_list, null);
        RecyclerView listView = (RecyclerView) listLayout.findViewById(R.id.m_album_album_listview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(listAdapter);
        // The final true makes the popup focusable.
        albumPopupWindow = new PopupWindow(listLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A popup on older Android versions needs a background before a touch outside it will
        // dismiss it.
        albumPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Override
    protected void initListeners() {
        albumActionbar.setOnTitletClickListener(this);
        gridAdapter.setListener(this);
        listAdapter.setListener(this);
        // The arrow goes back down however the list closes: by picking an album, by touching
        // outside it, or by pressing back.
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
        // The fromsource value picks how openClip opens the clip screen.
        fromSource = AnimationResolver.parseJsonParams(data).get("fromsource");
        // With no data the default direction is used. Data with no direction parameter gives null
        // here, because getQueryParameter returns null for a missing key.
        startDirection = data == null ? "RIGHT_IN_LEFT_OUT" : data.getQueryParameter("direction");
        // The listener is registered before loading starts, so any event sent during loading
        // reaches this screen.
        EventBus.getInstance().register(this, true, 4001);
        photoDataManager.loadPhotos();
    }

    @Override
    public void onEvent(int event, Object object) {
        // The event id and payload are not checked. Any delivered event resets the grid to all
        // photos, even after an album was picked.
        gridAdapter.setData(photoDataManager.getAllPhotos());
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onTitleClick() {
        // Guards against showing the popup twice. While it is open, title clicks do nothing.
        if (!albumPopupWindow.isShowing()) {
            listAdapter.setData(photoDataManager.getAlbumList());
            albumPopupWindow.showAsDropDown(albumActionbar.titleView);
            albumActionbar.setTriangleDirection("up");
        }
    }

    @Override
    public void onPhotoAlbumClick(PhotoAlbumBean photoAlbumBean) {
        albumPopupWindow.dismiss();
        albumActionbar.setTitle(photoAlbumBean.getAlbumName());
        // The grid switches to that album's photos, and the title shows the album name.
        gridAdapter.setData(photoDataManager.getPhotosInAlbum(photoAlbumBean.albumId));
    }

    @Override
    public void onCameraClick() {
        // The file name is the current time in milliseconds, so each shot gets its own path.
        photoFromCamera = FileUtils.getCameraPhotoPath(this, String.valueOf(System.currentTimeMillis()));
        ActionGuard.openCamera(this, findViewById(android.R.id.content), photoFromCamera);
    }

    @Override
    public void onPhotoSingleClick(LocalPhotoBean localPhotoBean) {
        openClip(localPhotoBean.path);
    }

    public void openClip(String path) {
        if ("CLIP_COVER".equals(fromSource)) {
            // Only covers wait for a result. The clip comes back through REQUEST_CODE_CLIP and is
            // passed on to the editor.
            ActivityNavigator.openAvatarClipForResult(this, path, fromSource, "BOTTOM_IN", false, REQUEST_CODE_CLIP);
        } else {
            // Avatars and other sources open the clip screen and do not wait, so this screen stays
            // in the back stack.
            ActivityNavigator.openAvatarClip(this, path, fromSource, "BOTTOM_IN", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results from either request are ignored.
        if (resultCode != RESULT_OK) return;
        if (requestCode == 1001) {
            //拍照返回，N 以上照片先写在应用目录
            File realFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(photoFromCamera).getName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && realFile.exists()) {
                FileUtils.copyFile(realFile.getPath(), photoFromCamera);
            }
            // If no file is at the path, the clip screen is not opened.
            if (new File(photoFromCamera).exists()) {
                BitmapUtils.prepareImage(this, photoFromCamera);
                openClip(photoFromCamera);
            }
        } else if (requestCode == REQUEST_CODE_CLIP) {
            //封面：把裁剪结果的 uuid 交给编辑器
            setResult(RESULT_OK, data);
            // This screen closes only after the cover result is set, so the caller gets the clip
            // data.
            goBack(startDirection);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app may cause this activity to be recreated. Without this saved path, the
        // camera branch of onActivityResult would have no file to open.
        outState.putString("photoFromCamera", photoFromCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoFromCamera = savedInstanceState.getString("photoFromCamera");
    }

    @Override
    public void onDestroy() {
        // Removes this screen from the event bus before it is destroyed, so events stop reaching
        // it.
        EventBus.getInstance().unregisterAll(this);
        super.onDestroy();
    }
}
