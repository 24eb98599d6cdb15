/*
 * Keeps a process-wide list of the user's fonts in step with the local database and the font
 * store, and downloads font files into the fonts cache. reloadFontsFromDb replaces the shared
 * fonts list on a pool thread and then posts event 3001. Because of that, getCachedFonts and
 * fetchFonts return whatever list was held before the reload finished, and fresh data reaches
 * callers through the event. fetchFonts also saves the store's list to the database and fetches
 * missing files through downloadFontFile before reloading.
 */
package com.sohu.module.data.repository;

import android.content.Context;
import android.text.TextUtils;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.util.FileUtils;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.file.CachePaths;
import com.sohu.module.data.database.InkArticleDao;
import com.sohu.module.data.netrequest.StoreNetApi;
import com.sohu.module.data.netrequest.netbean.SyncBeans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class FontRepository {
    private static volatile FontRepository instance;

    /**
     * The list is replaced whole, never changed in place, by the reload task and the fetch
     * callback, and no lock guards it.
     */
    private ArrayList<FontBaseBean> fonts = new ArrayList<>();

    /**
     * Double-checked locking; the volatile field stops another thread from seeing a partly built
     * instance.
     */
    public static FontRepository getInstance() {
        if (instance == null) {
            synchronized (FontRepository.class) {
                if (instance == null) {
                    instance  = new FontRepository();
                }
            }
        }
        return  instance;
    }

    private FontRepository() {

    }

    public ArrayList<FontBaseBean> getCachedFonts(final Context context, final String userId) {
        reloadFontsFromDb(context, userId);
        return fonts;
    }

    public ArrayList<FontBaseBean> fetchFonts(final Context context, final String userId) {
        reloadFontsFromDb(context, userId);
        // 获取在线字体列表
        StoreNetApi.fetchFontGoods(userId, new DownloadListener<SyncBeans.TypefaceStoreListData>() {
            @Override
            public void onData(okhttp3.Call call, SyncBeans.TypefaceStoreListData data) {
                // The store list is saved first, so the query below reads back the saved rows.
                InkArticleDao.saveAllFontsInfo(context, userId, data.data);
                ArrayList<FontBaseBean> localLocalFonts = InkArticleDao.queryAllFonts(context, userId);
                if (localLocalFonts != null) {
                    for (FontBaseBean font : localLocalFonts) {
                        // Fonts without an md5 are never downloaded here. The path matches the one
                        // downloadFontFile writes, so a file can be checked without a request.
                        if (!TextUtils.isEmpty(font.md5)) {
                            String filePath = CachePaths.fontsDir() + "/" +  "prefont_" + font.goodsId + ".ttf";
                            File fontFile = new File(filePath);
                            // Only missing or empty files are fetched; a non-empty file is kept
                            // whatever its content. These downloads run one after another inside
                            // this callback.
                            if (!fontFile.exists() || fontFile.length() == 0) {
                                //下载字体
                                downloadFontFile(context, font);
                            }
                        }
                    }
                }
                fonts = localLocalFonts;
                // The assignment above gives fonts the new list at once. The reload repeats the
                // query off this thread and posts 3001 so that listeners learn of the change.
                reloadFontsFromDb(context, userId);
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                super.onFailure(call, e);
            }
        });

        return fonts;
    }

    public void reloadFontsFromDb(final Context context, final String userId) {
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(11, new Runnable() {
            @Override
            public void run() {
                ArrayList<FontBaseBean> localLocalFonts = InkArticleDao.queryAllFonts(context, userId);
                if (localLocalFonts != null) {
                    fonts = localLocalFonts;
                    DataManager.getInstance().application.getEventHelper().post(3001, fonts);
                }
            }
        });
    }

    public boolean downloadFontFile(Context context, FontBaseBean fontBaseBean) {
        // With no preview URL there is nothing to fetch, and the method returns false.
        if (fontBaseBean.previewUrl != null && !TextUtils.isEmpty(fontBaseBean.previewUrl)) {
            String url = fontBaseBean.previewUrl;
            String fontsDirPath = CachePaths.fontsDir() + "/";
            String fileName = "prefont_" + fontBaseBean.goodsId + ".ttf";
            File partialFile = null;
            try {
                URL u = new URL(url);
                HttpURLConnection conn=(HttpURLConnection) u.openConnection();
                //得到输入流
                InputStream inputStream = conn.getInputStream();

                File fontsDir = new File(fontsDirPath);
                if (!fontsDir.exists()) {
                    fontsDir.mkdir();
                }
                File fontFile = new File(fontsDirPath + fileName);
                if (fontFile.exists()) {
                    String md5 = FileUtils.getFileMd5(fontFile);
                    // A cached file whose md5 matches the bean's is kept and reported as success.
                    // A file that does not match is deleted and downloaded again.
                    if (md5.equals(fontBaseBean.md5)) {
                        return true;
                    }
                    fontFile.delete();
                }
                fontFile.createNewFile();
                // This is set only once the new file exists. A failure before this point, such as
                // a bad URL or a connection error, deletes nothing. After it, a failed copy
                // removes the partial file.
                partialFile = fontFile;
                //读取缓冲区
                byte[] getData = new byte[1024];

                OutputStream fos = new FileOutputStream(fontFile);

                int len = 0;
                while ((len = inputStream.read(getData)) != -1) {
                    fos.write(getData, 0, len);
                }
                fos.flush();
                fos.close();
                inputStream.close();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                if (partialFile != null) {
                    partialFile.delete();
                }
            }
        }
        return false;
    }
}
