/*
 * Manages pagers: the store's pager list is saved to the database, and a local copy is loaded from
 * the database on request. A single pager is downloaded as a zip, unpacked, copied into its pager
 * folder and recorded from its config.json. downloadPager runs this chain:
 * StoreNetApi.downloadPager, a rename to the final zip path, ZipExtractor.extractZip,
 * movePagerFiles, then the database save. It reports the outcome to a SimpleCallback on the main
 * thread. The pagers field changes only through loadPagersFromDb; the server sync writes to the
 * database but not to the field.
 */
package com.sohu.module.data.repository;

import android.content.Context;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.file.CachePaths;
import com.sohu.module.data.file.ZipExtractor;
import com.sohu.module.data.database.InkArticleDao;
import com.sohu.module.data.netrequest.StoreNetApi;
import com.sohu.module.data.netrequest.netbean.PagerConfig;
import com.sohu.module.data.netrequest.netbean.SyncBeans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PagerRepository {
    private static volatile PagerRepository instance;

    /**
     * Holds whatever loadPagersFromDb last read, and getPagers returns this same list object.
     */
    private ArrayList<PagerBaseBean> pagers = new ArrayList<>();

    public static PagerRepository getInstance() {
        if (instance == null) {
            synchronized (PagerRepository.class) {
                if (instance == null) {
                    instance  = new PagerRepository();
                }
            }
        }
        return  instance;
    }

    private PagerRepository() {

    }
    // 获取信纸列表
    public void fetchPagers(final Context context, final String userId) {
        // Nothing here refreshes pagers. The saved list reaches getPagers only through a later
        // loadPagersFromDb.
        syncPagersFromServer(context, userId);
    }
    // 加载本地信纸列表
    public void loadPagersFromDb(final Context context, final String userId) {
        // The query runs on the calling thread. A null result replaces the list with null.
        ArrayList<PagerBaseBean> localPagers = InkArticleDao.queryAllPagers(context, userId);
        pagers = localPagers;
    }
    // 获取信纸列表
    public ArrayList<PagerBaseBean> getPagers() {
        return pagers;
    }

    // 从服务器端下载信纸列表
    public void syncPagersFromServer(final Context context, final String userId) {
        StoreNetApi.fetchPaperGoods(userId, new DownloadListener<SyncBeans.PagerData>() {
            @Override
            public void onData(okhttp3.Call call, SyncBeans.PagerData data) {
                // Any non-null list, empty ones included, is written, and the result is only
                // logged.
                if (data != null && data.data != null && data.data.size() >= 0) {
                    boolean result = InkArticleDao.saveAllPagersInfo(context, userId, data.data);
                    InkLog.logError("http--pager  --------->" , result ? " 获取全部服务器信纸完成 " : " 获取全部服务器信纸失败 ");
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                InkLog.logError("http--pager  --------->" , " 获取全部服务器信纸失败 ");
            }
        });
    }

    public void downloadPager(final Context context, final String id, final String token,
                              final int pagerId, final SimpleCallback<File> callback) {
        // 下载信纸zip包
        String downloadDir = CachePaths.zipFilePath("pager_" + pagerId, true);
        InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 下载缓存文件路径-- " + downloadDir);
        File downloadFile = new File(downloadDir);
        // A leftover file at the download path is deleted, and any call still running under this
        // id's tag is cancelled, so an earlier download stops writing to the same path. onCancel
        // below only logs that call.
        if (downloadFile.exists()) {
            InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 下载缓存文件路径-- " + downloadDir  + " 存在，删除 ");
            downloadFile.delete();
            DataManager.getInstance().application.getHttpCallManager().cancel("StoreDownloadPagerNetApi_" + id);
        }
        StoreNetApi.downloadPager(context, id, token, downloadDir, new DownloadListener<File>() {
            @Override
            public void onData(okhttp3.Call call, final File downloaded) {
                final File downloadFinalFile = new File(CachePaths.zipFilePath("pager_" + pagerId, false));
                // The rename result is not checked; the exists test below decides whether to
                // continue.
                downloaded.renameTo(downloadFinalFile);
                boolean saved = false;
                if (downloadFinalFile.exists()) {
                    // 下载zip文件路径
                    InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 下载ZIP文件路径-- " + downloadFinalFile.getPath());
                    // Passing true makes extractZip delete the zip after a successful unpack.
                    boolean result = ZipExtractor.extractZip(downloadFinalFile, true);
                    if (result) {
                        // 解压成功
                        final File movePagerDir = new File(CachePaths.zipDir("pager_" + pagerId));
                        // Files are copied, not moved, out of the folder that CachePaths.zipDir
                        // names. File.delete removes a directory only when it is empty.
                        movePagerFiles(movePagerDir, pagerId);
                        if (movePagerDir.exists()) {
                            movePagerDir.delete();
                        }

                        String configsJson = CachePaths.pagerDir("pager_" + pagerId) + "/config.json";
                        File configsJsonFile = new File(configsJson);
                        // Without config.json the pager is not recorded, and the callback gets
                        // onStart.
                        if (configsJsonFile.exists()) {
                            try {
                                InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 信纸配置文件目录-- " + configsJsonFile.isDirectory());
                                PagerConfig config = GsonUtils.fromStream(PagerConfig.class, new FileInputStream(configsJsonFile));
                                InkArticleDao.savePagerJsonInfo(context, id, pagerId, token, config);
                                saved = true;
                                InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 更新数据库成功，信纸配置文件目录-- " + configsJson);
                            } catch (FileNotFoundException e1) {
                                InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 信纸配置文件不存在-- " + configsJson);
                                e1.printStackTrace();
                            }
                        }
                    }
                }
                final boolean pagerSaved = saved;
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            // onSuccess receives the zip path, a file that extractZip was already
                            // told to delete. onStart here signals that nothing was saved.
                            if (pagerSaved) {
                                callback.onSuccess(downloadFinalFile);
                            } else {
                                callback.onStart();
                            }
                        }
                    }
                });
            }

            @Override
            public void onSuccess(okhttp3.Call call, File file) {
                if (callback != null) {
                    callback.onProgress(file);
                }
            }

            @Override
            public void onFailure(okhttp3.Call call, Exception e) {
                // A network failure reaches callers as onStart on the main thread, the same signal
                // as a failed save.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
            }

            @Override
            public void onCancel(okhttp3.Call call) {
                // Only the call cancelled by a later downloadPager for the same id is logged;
                // nothing is reported to the callback.
                if (call.isCanceled()) {
                    InkLog.logError("http--pager  --------->" , " 信纸ID-- " + pagerId +" 上一次未下载完毕的请求call被取消 ");
                }
            }
        });
    }

    /**
     * Copies an extracted pager into CachePaths.pagerDir. Top-level files are copied straight
     * across, and files inside a subdirectory named 375 are copied to that same level; other
     * subdirectories are ignored. For example, pager_7/config.json and pager_7/375/bg.png both
     * land directly in the pager_7 pager folder. A missing or non-directory pagerDir leaves
     * everything untouched.
     */
    public static void movePagerFiles(File pagerDir, int pagerId) {
        InkLog.logError("pager  --------->" , " 信纸ID-- " + pagerId +" 开始转移信纸目录 ");
        if (pagerDir.isDirectory()) {
            for (File pagerDirCacheFile : pagerDir.listFiles()) {
                if (pagerDirCacheFile.isDirectory()) {
                    if (pagerDirCacheFile.getName().equals("375")) {
                        for (File pagerImgFile : pagerDirCacheFile.listFiles()) {
                            String movePagerBackgroundFile = pagerImgFile.getPath();
                            String moveToPagerBackgroundFile = CachePaths.pagerDir("pager_" + pagerId) + "/" + pagerImgFile.getName();
                            FileUtils.copyFile(movePagerBackgroundFile, moveToPagerBackgroundFile);
                            // A copy is checked only by existence afterwards, and a missing file
                            // is logged, not reported to the caller.
                            File moveToPagerBackgroundFileCheck = new File(moveToPagerBackgroundFile);
                            if (moveToPagerBackgroundFileCheck.exists()) {
                                InkLog.logError("pager  --------->" , " 信纸ID-- " + pagerId +" 信纸目录PAGERS-- " + moveToPagerBackgroundFileCheck.getPath());
                            } else {
                                InkLog.logError("pager  --------->" , " 信纸ID-- " + pagerId +" 信纸目录PAGERS-- " + moveToPagerBackgroundFileCheck.getPath() + " 文件不存在 ");
                            }
                        }
                    }
                }
                if (pagerDirCacheFile.isFile()) {
                    String movePagerConfigsFile = pagerDirCacheFile.getPath();
                    String moveToPagerConfigsFile = CachePaths.pagerDir("pager_" + pagerId) + "/" + pagerDirCacheFile.getName();
                    FileUtils.copyFile(movePagerConfigsFile, moveToPagerConfigsFile);
                    File moveToPagerConfigsFileCheck = new File(moveToPagerConfigsFile);
                    if (moveToPagerConfigsFileCheck.exists()) {
                        InkLog.logError("pager  --------->" , " 信纸ID-- " + pagerId +" 信纸目录PAGERS-- " + moveToPagerConfigsFileCheck.getPath());
                    } else {
                        InkLog.logError("pager  --------->" , " 信纸ID-- " + pagerId +" 信纸目录PAGERS-- " + moveToPagerConfigsFileCheck.getPath() + " 文件不存在 ");
                    }
                }
            }
        }
        InkLog.logError("pager  --------->" , " 信纸ID-- " + pagerId +" 转移信纸目录完成 ");
    }


}
