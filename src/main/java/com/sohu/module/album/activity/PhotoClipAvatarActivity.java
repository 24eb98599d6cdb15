/*
 * Crops a photo as a cover or as an avatar, chosen by the fromsource parameter. initData reads
 * photoPath and fromsource from the intent's JSON parameters, decodes a display-sized bitmap and
 * gives it to ClipImageLayout. onClick takes the clipped bitmap and saves it. A cover is saved to
 * the image cache, uploaded with the original, and returned as the uuid result. An avatar is saved
 * to the avatar path, and the personal center is opened with that path.
 */
package com.sohu.module.album.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.module.album.AlbumManager;
import com.sohu.module.album.R;
import com.sohu.module.album.widget.ClipImageLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 裁剪头像 (回到个人中心) 或封面 (返回图片组 uuid)
 */
public class PhotoClipAvatarActivity extends BaseActivity implements View.OnClickListener {
    public ClipImageLayout clipImageLayout;
    public View cancelButton;
    public View confirmButton;
    public String photoPath;
    public String fromSource;
    public String startDirection;

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_album_activity_photo_clip;
    }

    @Override
    protected void initUtils() {
    }

    @Override
    protected void initViews() {
        clipImageLayout = findSpecificViewById(R.id.m_album_clip_layout);
        cancelButton = findViewById(R.id.m_album_clip_cancel);
        confirmButton = findViewById(R.id.m_album_clip_confirm);
    }

    @Override
    protected void initListeners() {
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        HashMap<String, String> params = AnimationResolver.parseJsonParams(data);
        photoPath = params.get("photoPath");
        fromSource = params.get("fromsource");
        // Without intent data the back direction defaults to BOTTOM_IN. With data but no direction
        // query parameter, it is null.
        startDirection = data == null ? "BOTTOM_IN" : data.getQueryParameter("direction");
        //封面按 16:9 裁剪，头像为正方形
        if ("CLIP_COVER".equals(fromSource)) clipImageLayout.setWidthHeightScale(9 / 16f);
        // Uses clipImageLayout, so initViews must have run first. Width is capped by the screen
        // and 1080 px, and height follows the file's aspect ratio.
        int[] size = BitmapUtils.getTargetSize(this, photoPath, BitmapUtils.getAspectRatio(photoPath));
        clipImageLayout.setImageBitmap(BitmapUtils.decodeScaled(photoPath, size[0], size[1]));
    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel is treated as confirm.
        if (v == cancelButton) {
            goBack(startDirection);
            return;
        }
        Bitmap clipped = clipImageLayout.getClippedBitmap();
        AppComponents app = AlbumManager.getInstance().getActivity();
        String userId = app.getUserProvider().getUserId();
        if ("CLIP_COVER".equals(fromSource)) {
            //裁剪图为 P2，原图为 P1
            String clipPath = FileUtils.getImageCacheFilePath(this, userId);
            FileUtils.saveBitmapJpeg(clipped, clipPath);
            ArrayList<String> paths = new ArrayList<>();
            paths.add(clipPath);
            paths.add(photoPath);
            // uploadImages gets the crop first and the original second; its returned string is the
            // only extra in the result.
            setResult(RESULT_OK, new Intent().putExtra("uuid", app.getDataProvider().uploadImages(userId, paths)));
            goBack(startDirection);
        } else {
            String avatarPath = FileUtils.getAvatarPath(this, userId);
            FileUtils.saveBitmapJpeg(clipped, avatarPath);
            // The personal center receives the avatar through its path, not through a result, and
            // this branch does not call goBack.
            ActivityNavigator.openPersonalCenter(this, avatarPath, ActivityNavigator.LEFT_IN_RIGHT_OUT, false);
        }
    }
}
