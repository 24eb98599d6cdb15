/*
 * Shows a font picker screen. It asks the data provider for the user's fonts, waits for event 3001
 * to deliver the list, reorders it and hands it to TypefaceStoreAdapter, whose row taps come back
 * through onItemclicked. A font that is already available goes through changeFont, which may ask
 * for confirmation before storing it in ArticleDataManager. Store fonts not yet downloaded are
 * queued in downloadFonts, keyed by goodsId with their adapter row as value, and fetched one at a
 * time. The download callbacks push status and progress back into the adapter on the UI thread.
 */
package com.sohu.module.editor.ui.typefacestore;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.util.FileUtils;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.activity.BaseActivity;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TypefaceStoreActivity extends BaseActivity implements EventListener, TypefaceStoreTitlebar.TitlebarListener, TypefaceStoreAdapter.FontClickListener {

    private TypefaceStoreTitlebar typefaceStoreTitlebar;
    private RecyclerView typefaceStoreRecyclerView;
    private TypefaceStoreAdapter typefaceStoreAdapter;
    /**
     * Set at the end of initData and cleared in onDestroy; onEvent ignores font lists that arrive
     * outside that window.
     */
    private boolean inCurrentActivity = false;
    private ProgressDialog mLoadingDialog;
    private LinearLayoutManager layoutManager;
    /**
     * Transition name passed to goBack on every exit path; taken from the launching Uri's
     * "direction" query parameter, or "RIGHT_IN_LEFT_OUT" when the intent has no Uri.
     */
    public String startDirection;
    private String userId;
    private TypefaceStoreManager typefaceStoreManager;

    /**
     * Download queue: goodsId of a store font mapped to its adapter row. An empty map means
     * nothing is downloading, which is how onItemclicked decides whether to start a download or
     * only queue one. The download callbacks read and change it both directly and inside Runnables
     * posted with runOnUiThread.
     */
    private  ConcurrentHashMap<Integer,Integer> downloadFonts = new ConcurrentHashMap<>();
    /**
     * Next tens-of-percent step at which updateProgress will post a row update; reset to 0 when a
     * download starts or completes.
     */
    private int cProcess = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_editor_typeface_store_activity;
    }

    /**
     * Creates the adapter and reads the current user id; initListeners and initData both use
     * these, so this must run before them.
     */
    @Override
    protected void initUtils() {
        typefaceStoreAdapter = new TypefaceStoreAdapter(this);
        typefaceStoreManager = TypefaceStoreManager.getInstance();
        userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
    }

    @Override
    protected void initViews() {
        typefaceStoreTitlebar = (TypefaceStoreTitlebar) findViewById(R.id.m_editor_titlebar);
        typefaceStoreRecyclerView = (RecyclerView) findViewById(R.id.m_editor_facetype_store_recycleview);

        typefaceStoreTitlebar.setTitle(getResources().getString(R.string.m_editor_typeface_title));
    }

    @Override
    protected void initListeners() {
        typefaceStoreAdapter.setOnItemClickListener(this);
        typefaceStoreTitlebar.setOnBackAndRightClickListener(this);
        // Subscribes to event 3001, which carries the font list; onStop drops the subscription, so
        // a list delivered after the activity stops is not received.
        EventBus.getInstance().register(this, true, 3001);
    }

    @Override
    protected void initData() {
        Uri data = getIntent().getData();
        if (data == null) {
            startDirection = "RIGHT_IN_LEFT_OUT";
        } else {
            startDirection = data.getQueryParameter("direction");
        }
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        typefaceStoreRecyclerView.setLayoutManager(layoutManager);
        typefaceStoreRecyclerView.setAdapter(typefaceStoreAdapter);

        // The loading dialog is indeterminate and not cancelable, so while the list loads the only
        // way out is the back key handled below; onEvent dismisses it once the fonts arrive.
        mLoadingDialog = ProgressDialog.show(this, null, getText(R.string.m_editor_loading), true, false);

        mLoadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // Acting only on ACTION_DOWN keeps one back press from calling goBack twice, once
                // for the down event and once for the up event; returning false leaves the key
                // unconsumed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialogInterface.dismiss();
                    goBack(startDirection);
                }

                return false;
            }
        });
        // Both requests use the user id read in initUtils; the result comes back later through
        // onEvent with id 3001.
        EditorManager.getInstance().getInkApi().getDataProvider().requestFonts(this,userId);
        EditorManager.getInstance().getInkApi().getDataProvider().refreshFonts(this,userId);

        inCurrentActivity = true;
    }


    @Override
    public void onStop() {
        EventBus.getInstance().unregister(this, 3001);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        inCurrentActivity = false;
        super.onDestroy();
    }

    @Override
    public void onEvent(int eventId, Object o) {
        switch (eventId) {
            case 3001:
                if (!inCurrentActivity) {
                    return;
                }
                if (mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                // The selection is set from the article's current font before the list, so rows
                // bound after setFonts already show the check icon for it.
                FontBaseBean fontBaseBean = ArticleDataManager.getInstance().getFont();
                typefaceStoreAdapter.setSelectedFont(fontBaseBean);
                // The payload must be an ArrayList<FontBaseBean> with at least five entries for
                // the reorder below. For example, [A,B,C,D,E,F] becomes [A,B,D,E,C,F], so C ends
                // up as the fifth row under the system header.
                ArrayList<FontBaseBean> list = (ArrayList<FontBaseBean>) o;
                //将第3项移到索引4处
                list.add(4, list.remove(2));
                typefaceStoreAdapter.setFonts(list);
                break;
        }
    }




    @Override
    public void onRightClick() {

    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    /**
     * Rows 1 to 5 are system fonts: one with a negative goodsId is applied at once, and the others
     * go through changeFont's bold check. Rows from 7 on are store fonts: a downloaded one
     * (goodsStatus 2 with a regularPath) is applied through changeFont, and anything else is
     * queued for download.
     */
    @Override
    public void onItemclicked(int position, FontBaseBean font) {
        if (position > 0 && position < 6) {
            if (font.goodsId < 0) {
                FontBaseBean selectedFont = ArticleDataManager.getInstance().setFont(font);
                //刷新界面，将字体改变为选择的字体
                typefaceStoreAdapter.setSelectedFont(selectedFont);
            }else{
                changeFont(font);
            }
        } else {

            if (font != null) {
                if (font.goodsStatus == 2 && !TextUtils.isEmpty(font.regularPath)) {
                    changeFont(font);
                }else{
                    // When NetworkUtils reports the disconnected state, a snackbar is shown and
                    // nothing is queued.
                    if("网络连接已断开".equals(NetworkUtils.getNetworkType(this))){
                        SnackbarUtils.showMessage(getWindow().getDecorView().findViewById(android.R.id.content),"请检查当前网络环境");
                        return;
                    }
                    // A font already in the queue is ignored, so repeated taps do not queue it
                    // twice.
                    if(downloadFonts.containsKey(font.goodsId)){
                        return;
                    }
                    // Only an empty queue starts a download directly; otherwise the font waits for
                    // onDownloadComplete to start the next entry. The check runs before put, so
                    // the first font queued is the one that gets downloaded.
                    if (downloadFonts.size() == 0){
                        downloadFont(font);
                    }
                    downloadFonts.put(font.goodsId,position);
                    // The row switches to the progress bar at 0% (state 1) at once, before any
                    // download callback arrives.
                    typefaceStoreAdapter.updateDownloadState( downloadFonts.get(font.goodsId),1,0);
                    Analytics.trackFontDownloadBegin(font.goodsId+"",font.name);
                }
            }
        }
    }


    /**
     * Applies font through ArticleDataManager.setFont and updates the adapter's selection. If the
     * bold file's MD5 equals the regular file's and the article has a bold block of type 0, a
     * dialog asks first and only its positive button applies the font. If either file is missing,
     * the font is treated as having its own bold face.
     */
    public void changeFont(final FontBaseBean font){
        ArrayList<BlockBaseBean> blocks = ArticleDataManager.getInstance().getBlocks();
        File regular = new File(font.regularPath);
        File bold = new File(font.boldPath);
        boolean isHaveBold = true;     //false：bold字体与regular相同
        if(regular.exists()&&bold.exists()){
            String regularmd5 = FileUtils.getFileMd5(regular);
            String boldmd5 = FileUtils.getFileMd5(bold);
            if(regularmd5.equals(boldmd5)){
                isHaveBold = false;
            }
        }
        // isBig turns true only when the dialog was shown, which stops the direct apply below from
        // also running; the loop breaks at the first bold block, so one dialog at most is shown.
        boolean isBig = false;
        if(!isHaveBold){
            for(int i =0 ; i<blocks.size() ; i++){
                if(blocks.get(i).type == 0 && blocks.get(i).isBold()){
                    isBig = true;
                    AlertDialog.Builder dialog = new AlertDialog.Builder(TypefaceStoreActivity.this);
                    dialog.setMessage(R.string.m_editor_btn_has_not_font_bold_want_change);
                    dialog.setPositiveButton(R.string.m_editor_btn_has_not_font_bold_want_change_click_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            FontBaseBean selectedFont = ArticleDataManager.getInstance().setFont(font);
                            //刷新界面，将字体改变为选择的字体
                            typefaceStoreAdapter.setSelectedFont(selectedFont);
                        }
                    });
                    dialog.setNegativeButton(R.string.m_editor_btn_has_not_font_bold_want_change_click_cancel,null);
                    AlertDialog alertDialog = dialog.create();
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                    break;
                }
            }
        }
        if (!isBig) {
            FontBaseBean selectedFont = ArticleDataManager.getInstance().setFont(font);
            //刷新界面，将字体改变为选择的字体
            typefaceStoreAdapter.setSelectedFont(selectedFont);
        }
    }

    /**
     * Starts the provider download of font for the current user. The callbacks get the partial
     * File in onProgress and the finished File in onSuccess, and they find the font's row through
     * downloadFonts by goodsId.
     */
    private void downloadFont(final FontBaseBean font) {
        EditorManager.getInstance().getInkApi().getDataProvider().downloadFont(getWindow().getDecorView().findViewById(android.R.id.content),userId, font, new SimpleCallback() {
            @Override
            public void onSuccess(Object o) {
                File file = (File) o;
                onDownloadComplete(file);
            }
            @Override
            public void onProgress(Object o) {
                File file = (File) o;
                updateProgress(file);
            }

            public void updateProgress(File file){
                // For example, with fileSize 2,000,000 and 500,000 bytes on disk, prec is 0.25,
                // progress is 25 and progress / 10 is 2. The update is posted only if cProcess is
                // also 2, after which cProcess becomes 3, so each 10% band posts at most once.
                float prec = (float) (file.length() * 1.0/ font.fileSize);
                final int progress = (int) (prec * 100);
                if (progress / 10 == cProcess) {
                    cProcess++;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The map is checked again inside the Runnable because it runs later
                            // on the UI thread, when the entry may already have been removed.
                            if(downloadFonts == null||downloadFonts.size() == 0){
                                return;
                            }
                            typefaceStoreAdapter.updateDownloadState(downloadFonts.get(font.goodsId), 1 , progress);
                        }
                    });
                }

            }

            // Marks the row downloaded (state 2) and records the success. It then resets cProcess,
            // removes this font from the queue and, if entries remain, starts the next one, taking
            // its font from the adapter by the stored row position.
            public void onDownloadComplete(File file) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(downloadFonts != null&&downloadFonts.size() != 0){
                            typefaceStoreAdapter.updateDownloadState(downloadFonts.get(font.goodsId), 2, 0);
                        }
                        Analytics.trackFontDownloadSuccess(font.goodsId+"",font.name);
                    }
                });

                cProcess = 0;
                if(downloadFonts == null||downloadFonts.size() == 0){
                    return;
                }
                if(downloadFonts.containsKey(font.goodsId)){
                    downloadFonts.remove(font.goodsId);
                    if(downloadFonts.size()!= 0){
                        //继续下载队列中的下一个字体
                        Set<ConcurrentHashMap.Entry<Integer, Integer>> entries = downloadFonts.entrySet();
                        for (ConcurrentHashMap.Entry<Integer, Integer> entry : entries) {
                            // Only one download is started; the loop only serves to take a single
                            // entry from the set.
                            downloadFont(typefaceStoreAdapter.getFont(entry.getValue()));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onStart() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(downloadFonts == null||downloadFonts.size() == 0){
                            return;
                        }
                        typefaceStoreAdapter.updateDownloadState(downloadFonts.get(font.goodsId), 0, 0);
                    }
                });
                cProcess= 0;
                if(downloadFonts == null||downloadFonts.size() == 0){
                    return;
                }
                if(downloadFonts.containsKey(font.goodsId)){
                    downloadFonts.remove(font.goodsId);
                }

            }
        });
    }

}
