/*
 * Full-screen viewer for one editor image, chosen by the uuid extra in the launching intent. It
 * shows the local file when that exists, and otherwise the file the data provider returns under
 * "2" while offering a download of the full image. onCreate sets up shared-element transitions and
 * then calls findViews, setListeners and loadData in that order, because each step uses views or
 * fields the previous one filled. When the local file is missing and the device is online,
 * loadData requests image info, and FetchImageInfoCallback either downloads at once or shows a
 * sized download button. downloadImage writes into tempFile and, on success, renames it onto
 * localFile and reloads the view.
 */
package com.sohu.module.editor.ui.image;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.transition.ChangeBounds;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.imageloader.ImageLoadHelper;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.LoadingForDarkBgSns;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.httpapi.EditorApiBeans;
import com.sohu.module.editor.widget.ZoomableDraweeView;

import java.io.File;

import okhttp3.Call;

public class PlusImageActivity extends AppCompatActivity implements View.OnClickListener {

    public ZoomableDraweeView imageView;

    public ImageView clipImageView;

    public ImageView saveImageView;

    public RelativeLayout downloadLayout;

    public TextView downloadButton;

    public RelativeLayout cancelDownloadLayout;

    public LoadingForDarkBgSns waitingView;

    /**
     * Intent extra that keys both local file lookups and the remote key lookup.
     */
    public String uuid;

    /**
     * Intent extra, default 0, passed unchanged to the clip screen.
     */
    public int index;

    /**
     * Path of localFile when it exists, else empty; emptiness selects the P2 branch and, when
     * online, the download flow.
     */
    public String localPath;

    /**
     * Set in loadData only on the download path; it names tempFile and identifies the image in the
     * info request.
     */
    public String remoteKey;

    /**
     * Rename target after a successful download, so a later visit finds the file under uuid and
     * takes the P1 branch.
     */
    public File localFile;

    /**
     * Download destination, reassigned on every downloadImage call.
     */
    public File tempFile;

    /**
     * What the viewer shows and what the save button copies; null when neither file exists.
     */
    public String imagePath;

    public String userId;

    public String imageType; //标识 P1 本地图片， P2 远程图片

    /**
     * url and fileSize are filled by FetchImageInfoCallback.onSuccess; the download button reuses
     * them, so they hold data only after that callback has run.
     */
    public String url;

    public long fileSize;

    /**
     * height and width stay -1 when the intent lacks the extras and are handed to setImageSize in
     * height, width order.
     */
    private int height = -1;

    private int width = -1;

    /**
     * Set first thing in onDestroy so that download callbacks arriving afterwards skip touching
     * views.
     */
    public boolean destroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        getWindow().setSharedElementEnterTransition(new ChangeBounds());
        getWindow().setSharedElementReturnTransition(new ChangeBounds());
        setContentView(getLayoutId());
        setupWindow();

        findViews();
        setListeners();
        loadData();
    }

    protected int getLayoutId() {
        return R.layout.m_editor_activity_plus_image;
    }

    protected void setupWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void findViews() {
        imageView = (ZoomableDraweeView) findViewById(R.id.m_editor_imageview);
        clipImageView = (ImageView) findViewById(R.id.m_editor_original_image_clip);
        saveImageView = (ImageView) findViewById(R.id.m_editor_original_image_save);
        downloadLayout = (RelativeLayout) findViewById(R.id.m_editor_download_layout);
        downloadButton = (TextView) findViewById(R.id.m_editor_btn_download);
        cancelDownloadLayout = (RelativeLayout) findViewById(R.id.m_editor_cancel_download);
        waitingView = (LoadingForDarkBgSns) findViewById(R.id.m_editor_waiting_view);
        PointF point = new PointF(0, 0); //在按比例缩小时只取左上角， 放大时从左上角开始放大
        imageView.getHierarchy().setActualImageFocusPoint(point);
    }

    /**
     * onClick switches on these string tags, so every tag set here must match a case label, and a
     * view registered without a tag would fail the switch on null.
     */
    protected void setListeners() {
        imageView.setOnClickListener(this);
        imageView.setTag("imageView");
        clipImageView.setOnClickListener(this);
        clipImageView.setTag("clipImage");
        saveImageView.setOnClickListener(this);
        saveImageView.setTag("mainSaveImage");
        downloadButton.setOnClickListener(this);
        downloadButton.setTag("download");
        cancelDownloadLayout.setOnClickListener(this);
        cancelDownloadLayout.setTag("cancelDownload");
    }

    protected void loadData() {
        userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();

        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        index = intent.getIntExtra("index", 0);
        height = intent.getIntExtra("height", -1);
        width = intent.getIntExtra("width", -1);

        // localPath is non-empty only if this file already exists on disk; an empty path marks the
        // image as P2.
        localFile = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("1", uuid, false);
        localPath = localFile.exists() ? localFile.getPath() : "";

        if (TextUtils.isEmpty(localPath)) {
            imageType = "P2";
            File pic = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("2", uuid, false);
            imagePath = pic.exists() ? pic.getPath() : null;
        } else {
            imageType = "P1";
            imagePath = localPath;
        }

        // The image is loaded even when imagePath is null; the download flow below may replace it
        // later.
        ImageLoadHelper.loadImage(imageView, imagePath);
        imageView.setImageSize(height, width);

        // Offline or with a local copy, the download layout is hidden and no request is made.
        if (TextUtils.isEmpty(localPath) && NetworkUtils.isConnected(this)) {
            downloadLayout.setVisibility(View.VISIBLE);
            waitingView.setVisibility(View.VISIBLE);

            remoteKey = EditorManager.getInstance().getInkApi().getDataProvider().getImageKey(userId, uuid);

            // The waiting view stays visible until FetchImageInfoCallback.onSuccess hides it.
            ArticleDataManager.getInstance().fetchImageInfo(this, userId, remoteKey, new FetchImageInfoCallback());
        } else {
            downloadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * onStart hides the whole download layout. onSuccess stores url and file_size, then downloads
     * immediately if the data provider's auto-download setting is on, or else shows the download
     * button labelled with the formatted size.
     */
    private class FetchImageInfoCallback implements Callback<EditorApiBeans.ImageInfoData.ImageInfo> {
        @Override
        public void onStart() {
            downloadLayout.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(EditorApiBeans.ImageInfoData.ImageInfo data) {
            if (EditorManager.getInstance().getInkApi().getDataProvider().isAutoDownload(PlusImageActivity.this)) {
                url = data.url;
                fileSize = data.file_size;
                waitingView.setVisibility(View.GONE);
                downloadImage(url, fileSize, remoteKey);
            } else {
                url = data.url;
                fileSize = data.file_size;
                waitingView.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                cancelDownloadLayout.setVisibility(View.GONE);
                InkLog.logError("http", formatFileSize(fileSize));
                formatFileSize(fileSize);
                downloadButton.setText(String.format(getResources().getString(R.string.m_editor_btn_download_text), formatFileSize(fileSize)));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A plain switch on the tag string; only the views tagged in setListeners reach this
        // method.
        switch ((String) v.getTag()) {
            case "imageView":
                // The image size is reset to -1, -1 before the return transition starts.
                imageView.setImageSize(-1, -1);
                finishAfterTransition();
                break;
            case "clipImage":
                // Request code 1 is the one onActivityResult checks to forward the clip result.
                ActivityNavigator.openClipImage(PlusImageActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), uuid, index, imageType, "BOTTOM_IN", false, 1);
                break;
            case "mainSaveImage":
                shareImage(imagePath, FileUtils.getImageFilePath(""));
                break;
            case "download":
                downloadImage(url, fileSize, remoteKey);
                break;
            case "cancelDownload":
                cancelDownload();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful clip that returns a non-empty uuid is passed back to this activity's
        // caller, and the viewer closes.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(data.getStringExtra("uuid"))) {
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        }
    }

    /**
     * Offline, it only shows a message and leaves the UI unchanged. Otherwise it switches the
     * button to an unclickable 0% label with the cancel control visible, and downloads url into
     * tempFile.
     */
    public void downloadImage(String url, final long totalSize, String remoteKey) {
        if (!NetworkUtils.isConnected(this)) {
            SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_network_fail));
            return;
        }
        downloadButton.setVisibility(View.VISIBLE);
        downloadButton.setText("0%");
        downloadButton.setClickable(false);
        cancelDownloadLayout.setVisibility(View.VISIBLE);

        // The temp file is named from remoteKey with the flag set to true, so it is separate from
        // localFile until the rename on success.
        tempFile = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("1", remoteKey, true);

        Log.d("http--factory-- ", "文件路径 = " + tempFile.getPath());

        ArticleDataManager.getInstance().downloadFile(this, userId, url, tempFile.getPath(), new SimpleCallback<File>() {

            @Override
            public void onProgress(File data) {
                updateProgress(data);
            }

            public void updateProgress(File data) {
                long nowLength = data.length();

                // Percent comes from bytes written so far over totalSize; for example 512000 of
                // 2048000 bytes gives 0.25, then 25, then "25%".
                String percentString = (int) ((float) (nowLength * 1.0 / totalSize) * 100) + "%";
                downloadButton.setText(percentString);

                InkLog.logError("http--onDownload-- ", " 下载进度 " + nowLength + " 百分比 " + percentString);

            }

            @Override
            public void onSuccess(File data) {
                onDownloadSuccess(data);
            }

            public void onDownloadSuccess(File data) {
                InkLog.logError("http--onSuccess-- ", " 下载完成 ");
                downloadButton.setText(getResources().getString(R.string.m_editor_btn_download_done));
                downloadButton.setClickable(true);
                cancelDownloadLayout.setVisibility(View.GONE);

                // Moving the finished file onto localFile's uuid-based path is what lets loadData
                // find it as a local image next time.
                tempFile.renameTo(localFile);
                // The delay keeps the done label visible for 1000 ms before the whole download
                // layout hides.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadLayout.setVisibility(View.GONE);
                    }
                }, 1000);

                imagePath = localFile.getPath();
                ImageLoadHelper.loadImage(imageView, imagePath);
            }

            @Override
            public void onCall(Call call) {
                // Restores the clickable button with the total size and hides cancel; after
                // destruction it skips all view work.
                InkLog.logError("http--onCancel-- ", " 取消下载 ");

                if (!destroyed) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadButton.setClickable(true);
                    downloadButton.setText(String.format(getResources().getString(R.string.m_editor_btn_download_text), formatFileSize(totalSize)));
                    cancelDownloadLayout.setVisibility(View.GONE);

                    SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_toast_download_cancel));
                }
            }

            @Override
            public void onStart() {
                // Resets the UI the same way as onCall, but shows the download-fail message.
                InkLog.logError("http--onFailure-- ", " 下载失败 ");
                if (!destroyed) {
                    downloadLayout.setVisibility(View.VISIBLE);
                    downloadButton.setClickable(true);
                    downloadButton.setText(String.format(getResources().getString(R.string.m_editor_btn_download_text), formatFileSize(totalSize)));
                    cancelDownloadLayout.setVisibility(View.GONE);

                    SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content), getResources().getString(R.string.m_editor_toast_download_fail));
                }
            }
        });
    }


    /**
     * Copies the image currently shown (imagePath) to toPath through ArticleDataManager, which is
     * given the content view for its messages.
     */
    public void shareImage(String fromPath, String toPath) {
        ArticleDataManager.getInstance().saveImage(this, getWindow().getDecorView().findViewById(android.R.id.content), fromPath, toPath);
    }

    /**
     * Takes no handle, so it acts on whatever download ArticleDataManager is tracking; used by the
     * cancel button and by onDestroy.
     */
    public void cancelDownload() {
        InkLog.logError("http--cancelDownloadImage-- ", " 取消下载 ");
        ArticleDataManager.getInstance().cancelDownload();
    }

    public String formatFileSize(long size) {
        return FileUtils.formatFileSize(size);
    }

    @Override
    protected void onDestroy() {
        // destroyed is set before cancelDownload so that any callback it triggers already sees the
        // flag.
        destroyed = true;
        InkLog.logError("http--onDestroy-- ", " finish ");
        cancelDownload();
        super.onDestroy();
    }

}
