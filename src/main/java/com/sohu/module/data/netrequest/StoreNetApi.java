/*
 * Builds HTTP requests for store goods lists, store and image file downloads, and message lists
 * through HttpClientHelper. Each request is handed to the application's HTTP thread pool manager
 * under a numeric queue id. The GET calls send user_id, offset and limit, and parse the response
 * into the given SyncBeans class. Downloads write to localPath and report through the
 * DownloadListener. Every request carries a tag string built from the user id, and the call
 * manager receives it along with the request.
 */
package com.sohu.module.data.netrequest;

import android.content.Context;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.common.download.PriorityTask;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.netrequest.netbean.SyncBeans;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Only static methods, and all of them read the clients and managers from DataManager's
 * application.
 */
public final class StoreNetApi {
    /**
     * Always asks for the first page: offset 0, at most 30 fonts, on queue 11.
     */
    public static void fetchFontGoods(String userId, DownloadListener<SyncBeans.TypefaceStoreListData> callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", userId);
        paramsMap.put("offset", "0");
        paramsMap.put("limit", "30");
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(11,
                HttpClientHelper.get(DataManager.getInstance().application.getDefHttpClient(), DataManager.getInstance().application.getHttpCallManager(), "StoreNetApi_" + userId, InkConfig.current.domainApi + "/inkstatic/inkstore/v1/goods/fonts", null,
                        paramsMap, SyncBeans.TypefaceStoreListData.class, callBack, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * Same request shape as fetchFontGoods, for paper goods, with a limit of 100.
     */
    public static void fetchPaperGoods(String userId, DownloadListener<SyncBeans.PagerData> callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", userId);
        paramsMap.put("offset", "0");
        paramsMap.put("limit", "100");
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(11,
                HttpClientHelper.get(DataManager.getInstance().application.getDefHttpClient(), DataManager.getInstance().application.getHttpCallManager(), "StoreNetApi_" + userId, InkConfig.current.domainApi + "/inkstatic/inkstore/v1/goods/paper", null,
                        paramsMap, SyncBeans.PagerData.class, callBack, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * Uses the default client, with a tag of the form "StoreDownloadPagerNetApi_" followed by the
     * user id.
     */
    public static void downloadPager(Context context, String userId, String fileUrl, String localPath, DownloadListener<File> callBack) {
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(11,
                HttpClientHelper.download2(DataManager.getInstance().application.getDefHttpClient(), DataManager.getInstance().application.getHttpCallManager(), "StoreDownloadPagerNetApi_" + userId, fileUrl,
                        null, null, localPath, callBack, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * Same as downloadPager but on the long-wait client. Its tag uses the "StoreNetApi_" prefix,
     * the same one as the goods fetches.
     */
    public static void downloadPagerLongWait(Context context, String userId, String fileUrl, String localPath, DownloadListener<File> callBack) {
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(11, HttpClientHelper.download2(DataManager.getInstance().application.getLongWaitHttpClient(), DataManager.getInstance().application.getHttpCallManager(), "StoreNetApi_" + userId, fileUrl,
                null, null, localPath, callBack, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * Runs on queue 3. Example tag: userId "u1", uuid "b9", goodId "a3", level "2" give
     * "CallDownloadNetApi_u1_b9_a3_2".
     */
    public static void downloadFile(String userId,String fileUrl, String goodId, String level, String localPath, DownloadListener<File> callBack, String uuid) {
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(3,HttpClientHelper.download2(DataManager.getInstance().application.getDefHttpClient(), DataManager.getInstance().application.getHttpCallManager(), "CallDownloadNetApi_" + userId+"_"+uuid+"_" + goodId+"_" + level, fileUrl,
                    null, null, localPath, callBack, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * Same tag format as downloadFile but on queue 5. ArticleImageManager uses this one for level
     * 1 images and downloadFile for level 2.
     */
    public static void downloadFileBackground(String userId, String fileUrl, String goodId, String level, String localPath, DownloadListener<File> callBack, String uuid) {
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(5, HttpClientHelper.download2(DataManager.getInstance().application.getDefHttpClient(), DataManager.getInstance().application.getHttpCallManager(), "CallDownloadNetApi_" + userId+"_"+uuid+"_" + goodId+"_" + level, fileUrl,
                null, null, localPath, callBack, PriorityTask.PRIORITY_NORMAL));
    }

    /**
     * offset and limit are passed through as given strings, with no default. Runs on queue 16.
     */
    public static void fetchMessages(String userId, String offset, String limit, DownloadListener<SyncBeans.MessageCenterListData> callBack) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", userId);
        paramsMap.put("offset", offset);
        paramsMap.put("limit", limit);
        DataManager.getInstance().application.getHttpThreadPoolManager().execute(16,
                HttpClientHelper.get(DataManager.getInstance().application.getDefHttpClient(),
                        DataManager.getInstance().application.getHttpCallManager(),
                        "MessageCenterNetApi_" + userId, InkConfig.current.domainApi + "/inkstatic/message_center/messages",
                        null, paramsMap, SyncBeans.MessageCenterListData.class, callBack, PriorityTask.PRIORITY_NORMAL));
    }

}
