/*
 * Acts as a process-wide singleton facade for the DataApi contract, forwarding each call to
 * ArticleImageManager, InkArticleDao, CachePaths or one of four repository singletons captured at
 * construction. Several methods cast the stored AppComponents to Context, so setApplication must
 * be called first with an object that is also a Context. The manager also holds in-memory state: a
 * three-slot counter array, a cache-enabled flag that editor and delete calls switch, and a list
 * of search records. Draft persistence is done here directly with Java object serialization to a
 * single draft file. Pager loading and download notifications run off the main thread and report
 * back through EventBus code 3002.
 */
package com.sohu.module.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.DraftBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.module.data.file.CachePaths;
import com.sohu.module.data.repository.FontRepository;
import com.sohu.module.data.repository.MessageCenterRepository;
import com.sohu.module.data.repository.PagerRepository;
import com.sohu.module.data.repository.TemplateCache;
import com.sohu.module.data.database.InkArticleDao;
import com.sohu.module.data.database.dbbean.BlockBean;
import com.sohu.module.data.database.migration.ArticleDatabaseMigrator;
import com.sohu.module.data.netrequest.ArticleImageManager;
import com.sohu.module.data.netrequest.netbean.PagerConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

public class DataManager implements DataApi {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static DataManager instance;
    public AppComponents application;
    private PagerRepository pagerCache;
    private FontRepository fontCache;
    private MessageCenterRepository mediaCache;
    private TemplateCache templateCache;

    /**
     * Three counters. They are reset to zeros by onEditorResume and replaced wholesale by
     * setCounts.
     */
    public int[] pagerCounts = {0,0,0};
    /**
     * Held in memory only, in insertion order with no duplicates. See saveSearchRecord.
     */
    private final ArrayList<String> searchRecords = new ArrayList<>();
    public boolean cacheEnabled = true;

    /**
     * Captures each repository singleton once, so later calls reuse the same repository objects.
     */
    public DataManager() {
        this.pagerCache = PagerRepository.getInstance();
        this.fontCache = FontRepository.getInstance();
        this.mediaCache = MessageCenterRepository.getInstance();
        this.templateCache = TemplateCache.getInstance();
    }

    /**
     * The first check avoids locking once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from creating two instances.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) instance = new DataManager();
            }
        }
        return instance;
    }

    public DataManager setApplication(AppComponents appComponents) {
        application = appComponents;
        return this;
    }

    public AppComponents getApplication() {
        return application;
    }

    /**
     * 禁用缓存
     */
    public void disableCache() {
        cacheEnabled = false;
    }

    /**
     * 启用缓存
     */
    public void enableCache() {
        cacheEnabled = true;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public void onEditorResume(){
        // A fresh array replaces the old one, so a caller still holding the previous array from
        // getCachedIndexes does not see the reset.
        pagerCounts = new int[]{0,0,0};
        disableCache();
    }

    @Override
    public void removeArticleCache(String userId,long nativeId) {
        // application is cast to Context here and in most delegations below, so it must be set and
        // be a Context or these calls throw.
        ArticleImageManager.getInstance().startStatistics((Context) application, userId);
    }

    @Override
    public int[] getCachedIndexes() {
        return pagerCounts;
    }

    @Override
    public void setCounts(int[] counts) {
        disableCache();
        // Stores the caller's array reference as is, so later changes the caller makes to it show
        // up in getCachedIndexes.
        pagerCounts = counts;
    }

    @Override
    public void startSync(String userId) {
        ArticleImageManager.getInstance().clearLocalData((Context) application, userId);
    }

    @Override
    public ArrayList<ArticleBaseBean> getCachedArticles() {
        return ArticleImageManager.getInstance().getArticleList();
    }

    @Override
    public void removeArticle(String userId) {
        ArticleImageManager.getInstance().loadLocalArticles((Context) application, userId);
    }

    @Override
    public void deleteBlocks(String userId, String globalId) {
        InkArticleDao.loadArticleAsync((Context) application, userId, globalId);
    }

    @Override
    public ArticleBaseBean deleteArticle(String userId, String globalId) {
        ArticleBaseBean article = InkArticleDao.deleteArticle((Context) application, userId, globalId);
        // Goes through the singleton rather than this, so the flag is set on the shared instance.
        getInstance().enableCache();
        InkLog.logError("http--main--statistic-- "," 数据缓存状态：true-- "+" deleteArticle ");
        return article;
    }

    @Override
    public void setArticleNativeId(String userId) {
        ArticleImageManager.getInstance().currentId = userId;
    }

    @Override
    public ArticleBaseBean getArticle(String userId,String globalId) {
        Log.d("draft--", "getArticleSync() called with: userId = [" + userId + "], nativeId = [" + globalId + "]");
        return InkArticleDao.getArticle((Context) application,userId, globalId);
    }

    @Override
    public ArrayList<BlockBaseBean> getBlocks(String userId,String globalId) {
        return InkArticleDao.getBlockList((Context) application, userId,globalId);
    }

    @Override
    public boolean saveArticle(String userId, ArticleBaseBean article, ArrayList<BlockBaseBean> blocks) {
        boolean save = ArticleImageManager.getInstance().saveArticleSync((Context) application, userId, article, blocks);
        return save;
    }

    @Override
    public ArrayList<String> searchArticles(String userId, String keyword) {
        ArrayList<String> ids = new ArrayList<>();
        // Each matching block adds its articleId, so an article matched by several blocks appears
        // once per block.
        for (BlockBean block : InkArticleDao.querySearchArticles((Context) application, userId, keyword)) ids.add(block.articleId);
        return ids;
    }

    @Override
    public File getDraftFile() {
        return CachePaths.draftFile();
    }

    @Override
    public boolean hasDraftFile() {
        File file = CachePaths.draftFile();
        if (file.exists()) return true;
        return false;
    }

    @Override
    public DraftBaseBean getDraft() {
        ObjectInputStream objectInputStream = null;
        // Defaults to an empty bean, which is returned when the file is missing or reading fails
        // for any reason.
        DraftBaseBean drafAtBean=new DraftBaseBean();
        try {
            File file = CachePaths.draftFile();
            if (!file.exists()) return drafAtBean;
            objectInputStream = new ObjectInputStream(new FileInputStream(file));
            // Reading an object of another class throws ClassCastException, which the general
            // catch absorbs, leaving the empty default.
            drafAtBean = (DraftBaseBean) objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed in finally so the file handle is released even after a failed
            // read.
            if (objectInputStream != null) {
                try {
                    objectInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drafAtBean;
    }

    @Override
    public void saveDraft(DraftBaseBean draft) {
        File file = CachePaths.draftFile();
        // The old file is removed first so the new serialized draft replaces it rather than
        // sitting beside stale bytes.
        if (file.exists()) {
            file.delete();
        }
        ObjectOutputStream objectOutputStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(file));
            // On an IOException the draft is not saved and the caller gets no signal, because
            // saveDraft returns nothing.
            objectOutputStream.writeObject(draft);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void deleteDraft() {
        File file = CachePaths.draftFile();
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    public File getImageFile(String userId,String md5,boolean isTemp) {
        return CachePaths.imageFile(userId, md5, isTemp);
    }

    @Override
    public String getFilePath(String fileName) {
        File file = CachePaths.tempFile(fileName);
        // Any leftover temp file with this name is removed, so the caller receives a path with
        // nothing yet at that location.
        if (file.exists()) {
            file.delete();
        }
        return file.getPath();
    }

    @Override
    public String getImageKey(String userId, String globalId) {
        return ArticleImageManager.getInstance().getDbUuid((Context) application, userId, globalId);
    }

    @Override
    public void uploadPhotos(String userId,ArrayList<String> images) {
        ArticleImageManager.getInstance().compressImages((Context) application, userId, images);
    }

    @Override
    public String uploadImages(String userId,ArrayList<String> images) {
        String imageuuid = ArticleImageManager.getInstance().saveImagePair((Context) application, userId, images);
        return imageuuid;
    }

    @Override
    public void uploadArticle(String userId,String title, int author, String credits) {
        ArticleImageManager.getInstance().saveImages((Context) application, userId, title, credits);
    }

    @Override
    public ArrayList<MediaBaseBean> getMedias(String userId, String mediaId) {
        return InkArticleDao.getMediaGroup((Context) application, userId, mediaId);
    }

    @Override
    public boolean isAutoDownload(Context context) {
        return ArticleImageManager.getInstance().canDownload(context);
    }

    @Override
    public ArrayList<FontBaseBean> getFontList(Context context,String userID) {
        return fontCache.getCachedFonts(context,userID);
    }

    @Override
    public void requestFonts(Context context,String userID) {
        fontCache.fetchFonts(context,userID);
    }

    @Override
    public void downloadFont(View v,String userId,FontBaseBean fontBean,SimpleCallback<File> callback) {
        // With no URL the callback receives only onStart, and no success or failure follows.
        if (TextUtils.isEmpty(fontBean.fileUrl)) {
            if (callback != null) callback.onStart();
            return;
        }
        // If the font file is already on disk, the bean gets its regular and bold paths, the
        // database row is updated, and success is reported without downloading.
        if (isFontDownloaded(fontBean.goodsId)) {
            fontBean.regularPath = CachePaths.fontRegularPath(fontBean.goodsId);
            fontBean.boldPath = CachePaths.fontBoldPath(fontBean.goodsId);
            InkArticleDao.updateFont((Context) application, userId, fontBean);
            if (callback != null) callback.onSuccess(new File(fontBean.regularPath));
            return;
        }
        ArticleImageManager.getInstance().downloadFont((Context) application, userId,fontBean, callback);
    }

    @Override
    public String getFontDir(Context context) {
        return CachePaths.fontsDir();
    }

    @Override
    public FontBaseBean getFont(int goodId,String userId) {
        return InkArticleDao.getFontById((Context) application, userId, goodId);
    }

    @Override
    public boolean isFontDownloaded(int goodId) {
        // Only the regular-weight file is checked. A missing bold file does not count as not
        // downloaded.
        File file = new File(CachePaths.fontRegularPath(goodId));
        InkLog.logError("http 判断存在",file.getPath());
        InkLog.logObject("http 判断存在",file.exists());
        return file.exists();
    }

    @Override
    public void cachePagers(Context context,String userID) {
        pagerCache.fetchPagers(context,userID);
    }

    @Override
    public ArrayList<PagerBaseBean> getPagers(Context context,String userID) {
        // Loads from the database into the repository first, so getPagers returns the freshly
        // loaded list.
        pagerCache.loadPagersFromDb(context,userID);
        return pagerCache.getPagers();
    }

    @Override
    public PagerBaseBean getPager(int pagerID,String userID) {
        PagerBaseBean bean = InkArticleDao.getPagerById((Context) application,userID,pagerID);
        return bean;
    }

    @Override
    public void downloadPager(View v,String userId, int pagerId,String url,SimpleCallback<File> callback) {
        // An empty URL returns without touching the callback.
        if (TextUtils.isEmpty(url)) return;
        if (!hasPager(userId,pagerId)) {
            pagerCache.downloadPager((Context) application,userId,url,pagerId,callback);
        } else {
            // When the pager is already on disk, its config is loaded into the database instead,
            // and the callback is not called on this branch.
            loadPager(userId,pagerId);
        }
    }

    @Override
    public boolean hasPager(String userId,int pagerId) {
        //判断本地文件是否存在
        File configFile = new File(CachePaths.pagerDir("pager_" + pagerId) + "/config.json");
        return configFile.exists();
    }

    @Override
    public void loadPager(final String userId,final int pagerId) {
        //判断本地文件是否存在
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                File file = new File(CachePaths.pagerDir("pager_" + pagerId) + "/config.json");
                if (file.exists()) {
                    // Stays false if parsing or saving fails, and the final log reports that
                    // state.
                    boolean saveExit=false;
                    try {
                        InkLog.logError("http--pager  --------->" , " 信纸ID-- "+pagerId +" 信纸配置文件是否目录-- "+file.isDirectory());
                        PagerConfig pagerConfig = GsonUtils.fromStream(PagerConfig.class,new FileInputStream(file));
                        // The config is parsed from the JSON file and written into the database
                        // for this user and pager.
                        saveExit=InkArticleDao.savePagerJsonInfo((Context) application,userId,pagerId,"",pagerConfig);
                        // The event is posted only after a successful save, with the pager re-read
                        // from the database so subscribers see the stored row.
                        if (saveExit){
                            PagerBaseBean pagerBaseBean= getPager(pagerId,userId);
                            EventBus.getInstance().post(3002,pagerBaseBean);
                        }
                        InkLog.logError("http--pager  --------->" , " 信纸ID-- "+pagerId +" 更新数据库成功，信纸配置文件目录-- "+file.getPath());
                    } catch (FileNotFoundException e) {
                        InkLog.logError("http--pager  --------->" , " 信纸ID-- "+pagerId +" 信纸配置文件不存在-- "+file.getPath());
                        e.printStackTrace();
                    }
                    InkLog.logError("http--pager  --------->" , " 信纸-- "+pagerId +" 存在-- "+" 路径-- "+file.getPath() +" 已入库状态-- "+saveExit);
                }else {
                    InkLog.logError("http--pager  --------->" , " 信纸-- "+pagerId +" 不存在-- "+" 路径-- "+file.getPath());
                }
            }
        });
    }

    @Override
    public PagerBaseBean onPagerDownloaded(final int pagerId, final String userId) {
        // The lookup and post happen asynchronously, so the result reaches subscribers through
        // event 3002, not through the return value.
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                PagerBaseBean pagerBaseBean= InkArticleDao.getPagerById((Context) application,userId,pagerId);
                EventBus.getInstance().post(3002,pagerBaseBean);
            }
        });
        return null;
    }

    @Override
    public void fetchImage(Context context,String userId,String title, String dbUuid, int sourceType, String coverUrl) {
        ArticleImageManager.getInstance().downloadImage(context,userId,title, dbUuid, sourceType, coverUrl);
    }

    @Override
    public boolean isCached(Context context,String userId) {
        return ArticleDatabaseMigrator.hasDatabase(context,userId);
    }

    @Override
    public void openPage(final Context context,final String userId) {
        // Migration runs on the HTTP thread pool rather than the caller's thread.
        DataManager.getInstance().getApplication().getHttpThreadPoolManager().execute(11, new Runnable() {
            @Override
            public void run() {
                boolean migrated = ArticleDatabaseMigrator.migrateDatabaseSafely(context,userId);
                // Event 7001 is posted only when migration reports true. A false result sends
                // nothing.
                if (migrated) DataManager.getInstance().getApplication().getEventHelper().post(7001, migrated);
            }
        });
    }

    @Override
    public void loadMessageCenter(Context context,String userID) {
        mediaCache.fetchMessages(context,userID);
    }

    @Override
    public void clearSearchRecords() {
        searchRecords.clear();
    }

    @Override
    public void saveSearchRecord(String text) {
        // Null or empty text and text already in the list are both ignored, so each record appears
        // once, in first-seen order.
        if (!TextUtils.isEmpty(text) && !searchRecords.contains(text)) searchRecords.add(text);
    }

    @Override
    public void savePage(Context context, String title, String url) {
        templateCache.save(context, title, url);
    }

    @Override
    public void refreshFonts(Context context, String userID) {
        // Calls the same repository read as getFontList but discards the returned list.
        fontCache.getCachedFonts(context, userID);
    }

    @Override
    public void clearTemplates(Context context,String userId,String templateId) {
        templateCache.clear(context, userId, templateId);
    }
}
