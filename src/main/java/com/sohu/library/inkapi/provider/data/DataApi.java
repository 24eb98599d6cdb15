/*
 * Contract of the data module, grouped by its inline comments into counts, articles, drafts,
 * images, fonts, pagers, message center and search and page records. It declares only signatures.
 * PhotoClipAvatarActivity calls uploadImages with local file paths and stores the returned string
 * as an image group uuid.
 */
package com.sohu.library.inkapi.provider.data;

import android.content.Context;
import android.view.View;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.DraftBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;

import java.io.File;
import java.util.ArrayList;

/**
 * 数据模块
 */
public interface DataApi {

    // 统计 (文章数、字数、图片数)
    void onEditorResume();

    /**
     * Takes a long nativeId, while the article methods below take a string globalId.
     */
    void removeArticleCache(String userId, long nativeId);

    /**
     * getCachedIndexes returns and setCounts accepts int arrays for the statistics group named
     * above.
     */
    int[] getCachedIndexes();

    void setCounts(int[] counts);

    // 文章
    void startSync(String userId);

    ArrayList<ArticleBaseBean> getCachedArticles();

    void removeArticle(String userId);

    void deleteBlocks(String userId, String globalId);

    ArticleBaseBean deleteArticle(String userId, String globalId);

    void setArticleNativeId(String articleId);

    ArticleBaseBean getArticle(String userId, String globalId);

    ArrayList<BlockBaseBean> getBlocks(String userId, String globalId);

    /**
     * Takes the article and its block list together and reports the outcome as a boolean.
     */
    boolean saveArticle(String userId, ArticleBaseBean article, ArrayList<BlockBaseBean> blocks);

    ArrayList<String> searchArticles(String userId, String keyword);

    boolean isCached(Context context, String userId);

    void openPage(Context context, String userId);

    // 草稿
    File getDraftFile();

    boolean hasDraftFile();

    DraftBaseBean getDraft();

    void saveDraft(DraftBaseBean draft);

    void deleteDraft();

    // 图片
    File getImageFile(String level, String uuid, boolean isTemp);

    String getFilePath(String fileName);

    String getImageKey(String userId, String groupUuid);

    void uploadPhotos(String userId, ArrayList<String> images);

    /**
     * Unlike uploadPhotos, this returns a String. PhotoClipAvatarActivity passes the cropped path
     * and then the original path, and sends the result back as uuid.
     */
    String uploadImages(String userId, ArrayList<String> images);

    void uploadArticle(String userId, String title, int author, String credits);

    ArrayList<MediaBaseBean> getMedias(String userId, String groupUuid);

    boolean isAutoDownload(Context context);

    /**
     * level is an int here, while getImageFile takes it as a String.
     */
    void fetchImage(Context context, String userId, String imageUuid, String url, int level, String articleId);

    // 字体
    ArrayList<FontBaseBean> getFontList(Context context, String userId);

    void requestFonts(Context context, String userId);

    void refreshFonts(Context context, String userId);

    /**
     * The download methods take a View and deliver the downloaded File through a SimpleCallback
     * instead of returning it.
     */
    void downloadFont(View v, String userId, FontBaseBean fontBean, SimpleCallback<File> callback);

    String getFontDir(Context context);

    FontBaseBean getFont(int goodsId, String userId);

    boolean isFontDownloaded(int goodsId);

    // 信纸
    void cachePagers(Context context, String userId);

    ArrayList<PagerBaseBean> getPagers(Context context, String userId);

    PagerBaseBean getPager(int pagerId, String userId);

    void downloadPager(View v, String userId, int pagerId, String url, SimpleCallback<File> callback);

    boolean hasPager(String userId, int pagerId);

    void loadPager(String userId, int pagerId);

    PagerBaseBean onPagerDownloaded(int pagerId, String userId);

    // 消息中心
    void loadMessageCenter(Context context, String userId);

    // 搜索记录、页面
    void clearSearchRecords();

    void saveSearchRecord(String text);

    void savePage(Context context, String title, String url);

    void clearTemplates(Context context, String userId, String templateId);
}
