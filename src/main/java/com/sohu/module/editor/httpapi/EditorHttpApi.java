/*
 * Provides static entry points for the editor's network calls. Each method takes the shared
 * OkHttpClient and RequestManager from the AppComponents held by EditorManager and builds a task
 * with HttpClientHelper for a URL from ApiUrls. It then submits the task to the shared HTTP thread
 * pool manager, and the result comes back through the DownloadListener typed by an EditorApiBeans
 * class. EditorManager.setInkApi must have run first, because getInkApi() otherwise returns null
 * and every method here throws NullPointerException on its first line. The call tag is
 * "call_tag_editor_" plus the caller's tag, so calls made with the same tag share one tag string.
 */
package com.sohu.module.editor.httpapi;

import android.content.Context;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.common.download.PriorityTask;
import com.sohu.library.common.download.RequestManager;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.module.editor.EditorManager;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * 描述：编辑器Api
 */

public class EditorHttpApi {
    //获取分享素材
    public static void getShareMaterials(final String tag,
                                         final DownloadListener<EditorApiBeans.ShareMaterialsData> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();

        // GET with no extra parameters. The response is read as ShareMaterialsData and passed to
        // listener at normal priority.
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(4,
                HttpClientHelper.get(client, callManager, "call_tag_editor_" + tag,
                        ApiUrls.ShareUrls.materialsUrl, null, null, EditorApiBeans.ShareMaterialsData.class,
                        listener, PriorityTask.PRIORITY_NORMAL));
    }

    //获取活动的图文信息
    public static void fetchActivityText(final Context context, final String tag,
                                         final DownloadListener<EditorApiBeans.ActivityTextData> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();

        // Same request shape as getShareMaterials, but against the activity category URL and typed
        // as ActivityTextData.
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(4,
                HttpClientHelper.get(client, callManager, "call_tag_editor_" + tag,
                        ApiUrls.FeedUrls.activityCategoryUrl, null, null, EditorApiBeans.ActivityTextData.class,
                        listener, PriorityTask.PRIORITY_NORMAL));
    }

    //加载所有的主题的分类，包含活动和主题
    public static void fetchFeedCategories(final Context context, final String tag,
                                           final DownloadListener<EditorApiBeans.FeedCategoryData> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();

        // Fetches the category URL. Its response carries both the theme list and the single
        // activity entry.
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(4,
                HttpClientHelper.get(client, callManager, "call_tag_editor_" + tag,
                        ApiUrls.FeedUrls.categoryUrl, null, null, EditorApiBeans.FeedCategoryData.class,
                        listener, PriorityTask.PRIORITY_NORMAL));
    }


    //提交文章信息
    public static void updateArticleInfo(final Context context, final String tag, String article_id, String desc,
                                         String summary, int original_type, int category_type, int category_id,
                                         final DownloadListener<NetBaseBean> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();

        // The map is String to String, so every value is put in as given. A null article_id, desc
        // or summary is stored as a null entry.
        HashMap<String, String> params = new HashMap<>();
        params.put("article_id", article_id);
        params.put("desc", desc);
        params.put("summary", summary);
        // Ints are turned into strings by concatenation, for example original_type 2 becomes "2".
        params.put("original_type", original_type + "");
        params.put("category_type", category_type + "");
        params.put("category_id", category_id + "");

        // Sent as a POST with params after the first null argument. The response is only a
        // NetBaseBean, so callers see the base fields and no data payload.
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(4,
                HttpClientHelper.post(client, callManager, "call_tag_editor_" + tag,
                        ApiUrls.FeedUrls.feedsh5Url, null, params, null, NetBaseBean.class,
                        listener, PriorityTask.PRIORITY_NORMAL));
    }

    //获取分享状態
    public static void getShareStatus(final Context context, final String tag, String article_id,
                                      final DownloadListener<EditorApiBeans.ShareStatusData> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();
        HashMap<String, String> params = new HashMap<>();
        // Unlike updateArticleInfo, article_id here travels in the params of a GET request.
        params.put("article_id", article_id);
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(4,
                HttpClientHelper.get(client, callManager, "call_tag_editor_" + tag,
                        ApiUrls.ArticleUrls.shareUrl, null, params, EditorApiBeans.ShareStatusData.class,
                        listener, PriorityTask.PRIORITY_NORMAL));
    }


    //下载文件
    public static void downloadFile(final Context context, final String tag, String url, String fullPath,
                                    final DownloadListener<File> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();

        // Passes 5 as the first argument where every other call passes 4. The tag gets the extra
        // "download_" segment, and the file is written to fullPath before listener receives it.
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(5,
                HttpClientHelper.download2(client, callManager, "call_tag_editor_download_" + tag,
                        url, null, null, fullPath, listener, PriorityTask.PRIORITY_NORMAL));
    }

    //获取图片信息
    public static void fetchImageInfo(final Context context, final String tag, String uuids,
                                      final DownloadListener<EditorApiBeans.ImageInfoData> listener) {
        OkHttpClient client = EditorManager.getInstance().getInkApi().getDefHttpClient();
        RequestManager callManager = EditorManager.getInstance().getInkApi().getHttpCallManager();

        HashMap<String, String> params = new HashMap<>();
        // uuids is sent as one string exactly as passed, so joining several ids is up to the
        // caller.
        params.put("img_uuids", uuids);
        params.put("show_file_size", "true");

        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager().execute(4,
                HttpClientHelper.post(client, callManager, "call_tag_editor_" + tag,
                        ApiUrls.SyncUrls.imgObtainUrl, null, params, null, EditorApiBeans.ImageInfoData.class,
                        listener, PriorityTask.PRIORITY_NORMAL));
    }

}
