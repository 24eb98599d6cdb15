/*
 * Crops one stored article image and saves the crop as a new image. initData resolves the source
 * file from the uuid and pic level in the launch data and builds the clip model, or leaves if the
 * file cannot be decoded. On done, saveClip runs off the main thread. It crops by the box, writes
 * a full JPEG and a scaled copy, and hands both to the data provider, which returns a uuid. The
 * result, with the new uuid and the original index, is then set back on the main thread.
 */
package com.sohu.module.editor.ui.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.widget.clip.AxisBox;
import com.sohu.module.editor.widget.clip.ClipImage;
import com.sohu.module.editor.widget.clip.EditPhotoView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 裁剪图片：参数 uuid、index、pic（P1 原图 / P2 压缩图），结果为新图片的 uuid 和 index
 */
public class ClipImageActivity extends BaseActivity implements View.OnClickListener {
    private EditPhotoView editPhotoView;
    private ClipImage clipImage;
    private String direction;
    /**
     * Index from the launch params, returned unchanged with the result so the caller knows which
     * image was replaced.
     */
    private int index;
    /**
     * Cache file paths and the upload are both keyed by this user id.
     */
    private String userId;

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_editor_activity_clip_image;
    }

    @Override
    protected void initUtils() {
        userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
    }

    @Override
    protected void initViews() {
        editPhotoView = (EditPhotoView) findViewById(R.id.m_editor_clip_view);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.m_editor_clip_cancel).setOnClickListener(this);
        findViewById(R.id.m_editor_clip_done).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // With no data the animation is BOTTOM_IN. Data without a direction parameter gives null.
        direction = uri == null ? "BOTTOM_IN" : uri.getQueryParameter("direction");
        HashMap<String, String> params = AnimationResolver.parseJsonParams(uri);
        // The params must hold an integer index, or parseInt throws and the screen fails to start.
        index = Integer.parseInt(params.get("index"));
        // Only P1 picks level "1". Any other value, including a missing pic, picks "2".
        String level = "P1".equals(params.get("pic")) ? "1" : "2";
        String path = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile(level, params.get("uuid"), false).getPath();
        clipImage = new ClipImage(this, path);
        if (clipImage.getBitmap() == null) {//图片文件不存在或无法解码
            goBack(direction);
            return;
        }
        editPhotoView.setupClipView(this, clipImage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.m_editor_clip_done) {
            // Disabling the button stops a second tap from starting a second save and upload.
            v.setEnabled(false);
            ThreadHelper.getInstance().runOffMainThread(new Task() {
                @Override
                public void execute() {
                    final String uuid = saveClip();
                    // setResult and goBack are posted back to the main thread because saveClip ran
                    // on a background thread.
                    ThreadHelper.getInstance().postToMain(new Task() {
                        @Override
                        public void execute() {
                            setResult(RESULT_OK, new Intent().putExtra("uuid", uuid).putExtra("index", index));
                            goBack(direction);
                        }
                    });
                }
            });
        } else {
            goBack(direction);
        }
    }

    // 裁剪后保存为原图(P1)和压缩图(P2)，返回新图片的uuid
    private String saveClip() {
        // The box corners become the crop Rect directly. For example, x1=10, y1=20, x2=110, y2=220
        // crops a 100x200 region.
        AxisBox box = clipImage.getBox();
        Bitmap bitmap = clipImage.cropBitmap(new Rect(box.getX1(), box.getY1(), box.getX2(), box.getY2()));
        String p1Path = FileUtils.getImageCacheFilePath(this, userId);
        FileUtils.saveBitmapJpeg(bitmap, p1Path);
        // Works out the target size for the scaled copy from the saved crop and its aspect ratio.
        int[] wh = BitmapUtils.getTargetSize(this, p1Path, BitmapUtils.getAspectRatio(p1Path));
        // A fresh cache path with every ".jpg" replaced by "_2.jpg", for example .../a.jpg becomes
        // .../a_2.jpg.
        String p2Path = FileUtils.getImageCacheFilePath(this, userId).replace(".jpg", "_2.jpg");
        BitmapUtils.compressToFile(BitmapUtils.decodeScaled(p1Path, wh[0], wh[1]), p2Path, 80);
        ArrayList<String> images = new ArrayList<>();
        // The scaled copy comes first in the list and the full crop second.
        images.add(p2Path);
        images.add(p1Path);
        return EditorManager.getInstance().getInkApi().getDataProvider().uploadImages(userId, images);
    }
}
