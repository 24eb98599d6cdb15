/*
 * Keeps one in-memory editing session: the article record, its ordered blocks, the selected pager
 * and font, and the list of local pagers. It passes work on that session between the UI and the
 * data provider or HTTP API. loadArticle fills these shared fields on a worker thread and stores a
 * hash that isModified later compares against. setPager, setFont, insertImageBlocks and
 * saveArticle read or change the same fields, and clearData resets them. Most network helpers wrap
 * EditorHttpApi, post results to the main thread and report failure through onStart. exportPages
 * measures blocks off-screen, splits them into pages of similar height and renders each page with
 * header, tiled middle and footer into JPEG files.
 */
package com.sohu.module.editor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.SimpleCallback;
import com.sohu.library.common.imageloader.BitmapUtils;
import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.common.util.Callback;
import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.DraftBaseBean;
import com.sohu.library.inkapi.beans.dbbean.FontBaseBean;
import com.sohu.library.inkapi.beans.dbbean.MediaBaseBean;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.editor.httpapi.EditorApiBeans;
import com.sohu.module.editor.httpapi.EditorHttpApi;
import com.sohu.module.editor.ui.main.BlockListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import okhttp3.Call;

/**
 * 编辑页数据管理类，处理编辑页数据相关业务（本地数据加载、数据和服务器交互等）
 */

public class ArticleDataManager {
    /**
     * Article being edited. loadArticle replaces it, and computeHash, setPager, setFont and the
     * pager fallback in loadArticle write pagerId or fontId into it in place.
     */
    private ArticleBaseBean article;
    /**
     * Ordered blocks of the article. Index 0 holds the title block for a new article, followed by
     * paragraphs and image blocks.
     */
    private ArrayList<BlockBaseBean> blocks;
    /**
     * Currently selected pager. After loadArticle it is always reloaded from the data provider
     * using the final goodsId.
     */
    private PagerBaseBean pager;
    /**
     * Local pagers for the style picker. After loadArticle the selected one is first and the rest
     * are ordered by sortPagers.
     */
    private ArrayList<PagerBaseBean> pagers;
    /**
     * Currently selected font. Its goodsId is copied into article.fontId by setFont and by
     * computeHash.
     */
    private FontBaseBean font;
    /**
     * Hash of article plus blocks taken right after loading. A null value makes isModified report
     * a change.
     */
    private String initialHash = null;
    /**
     * volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile ArticleDataManager instance;

    /**
     * Lazy singleton. The unlocked null check keeps later calls cheap, and the second check inside
     * the lock stops two threads that both saw null from creating two managers.
     */
    public static ArticleDataManager getInstance() {
        if (instance == null) {
            synchronized (ArticleDataManager.class) {
                if (instance == null) {
                    instance = new ArticleDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private so getInstance is the only way to obtain the shared session.
     */
    private ArticleDataManager() {
    }

    /**
     * 根据参数加载数据
     *
     * @param articleId 文章id。为空则新建文章，为Draft则加载草稿，否则加载已有文章
     */
    public void loadArticle(final String articleId, final Callback<ArticleBaseBean> callback) {
        // All loading runs off the main thread. The callback is invoked directly on that worker
        // thread, not posted to main, so UI callers must switch threads themselves.
        EditorManager.getInstance().inkApi.getDefThreadHelper().runOffMainThread(new Task() {
            @Override
            public void execute() {
                String userId;
                // An empty or null id starts a new article; the literal "Draft" restores the saved
                // draft; any other value is looked up as an existing article id.
                if (TextUtils.isEmpty(articleId)) {
                    //新建文章
                    userId = EditorManager.getInstance().inkApi.getUserProvider().getUserId();

                    // createArticle also assigns the article field itself, so the blocks built
                    // below can read article.articleId.
                    article = createArticle();
                    blocks = new ArrayList<>();

                    //1.构建首块
                    BlockBaseBean titleBlock = new BlockBaseBean();
                    // Title block: index 0, type 2, font size 24, a fixed text color and empty
                    // content. The rest of the editor finds the title by this position and type.
                    titleBlock.index = 0;
                    titleBlock.articleId = article.articleId;
                    titleBlock.type = 2;
                    titleBlock.fontSize = 24;
                    titleBlock.textColor = "#464646";
                    titleBlock.textAlignment = 0;
                    titleBlock.isBold = 0;
                    titleBlock.isQuote = 0;
                    titleBlock.content = "";
                    blocks.add(titleBlock);

                    //2.创建首个段落
                    BlockBaseBean block = new BlockBaseBean();
                    // First body paragraph: index 1, type 0, font size 18. Unlike the title it
                    // sets no textColor.
                    block.index = 1;
                    block.articleId = article.articleId;
                    block.type = 0;
                    block.fontSize = 18;
                    block.textAlignment = 0;
                    block.isBold = 0;
                    block.isQuote = 0;
                    block.content = "";
                    // After both blocks are added, the default pager and font are looked up by the
                    // ids createArticle set. The hash is taken before any user edit, so a new
                    // empty article counts as unmodified until something changes.
                    blocks.add(block);

                    //3.加载默认样式
                    pager = EditorManager.getInstance().inkApi.getDataProvider().getPager(article.pagerId, userId);

                    //4.加载默认字体
                    font = EditorManager.getInstance().inkApi.getDataProvider().getFont(article.fontId, userId);

                    //保存初始哈希值。用于退出页面的时候检查是否有内容更改
                    initialHash = computeHash();
                } else {
                    //加载草稿或者文章
                    if ("Draft".equals(articleId)) {
                        //加载草稿
                        DraftBaseBean draftBaseBean = EditorManager.getInstance().getInkApi().getDataProvider().getDraft();
                        // The draft supplies all four fields at once and is deleted right after
                        // loading. initialHash is not assigned on this path, so unless an earlier
                        // load left a value, isModified reports the draft as modified.
                        article = draftBaseBean.articleBean;
                        blocks = draftBaseBean.blockList;
                        pager = draftBaseBean.pagerBean;
                        font = draftBaseBean.fontBean;
                        InkLog.logError("draft--", "loadDraft");
                        //加载后删除草稿
                        EditorManager.getInstance().getInkApi().getDataProvider().deleteDraft();
                    } else {
                        //加载已经存在的文章
                        userId = EditorManager.getInstance().inkApi.getUserProvider().getUserId();
                        // An unknown id ends the load: onError is called and the task returns
                        // before blocks, pager, font or pagers are touched, so those keep whatever
                        // a previous load left.
                        article = EditorManager.getInstance().inkApi.getDataProvider().getArticle(userId, articleId);
                        if (article == null) {
                            if (callback != null) {
                                callback.onError(new Exception("article not found"));
                                InkLog.logError("draft--", " initData-doInBackGround-onFail ");

                            }
                            return;
                        } else {
                            // Blocks, pager and font are all fetched for the same userId. The hash
                            // is computed only after all three are present, because computeHash
                            // reads pager and font.
                            blocks = EditorManager.getInstance().inkApi.getDataProvider().getBlocks(userId, articleId);
                            pager = EditorManager.getInstance().inkApi.getDataProvider().getPager(article.pagerId, userId);
                            font = EditorManager.getInstance().inkApi.getDataProvider().getFont(article.fontId, userId);
                        }
                        //保存初始哈希值。用于退出页面的时候检查是否有内容更改
                        initialHash = computeHash();
                    }
                }
                //检查样式是否可用
                userId = EditorManager.getInstance().inkApi.getUserProvider().getUserId();
                // Every branch must leave pager non-null here. Its goodsId decides whether the
                // stored style is still available to this user.
                int goodsId = pager.goodsId;
                // Only positive goodsIds are checked for ownership. Zero and negative ids are used
                // as they are, so a new article's pagerId 0 passes straight through.
                if (goodsId > 0 && !EditorManager.getInstance().getInkApi().getDataProvider()
                        .hasPager(userId, goodsId)) {
                    //样式不可用，改用默认样式
                    goodsId = -3;
                    // An unavailable style falls back to id -3, and that id is written into the
                    // article so later saves keep the fallback.
                    article.pagerId = goodsId;
                }

                // Reloads the pager by the final goodsId on every path, including the draft path,
                // so the pager object always comes from the data provider.
                pager = EditorManager.getInstance().inkApi.getDataProvider().getPager(goodsId, userId);

                //获取本地所有样式
                pagers = EditorManager.getInstance().getInkApi().getDataProvider().getPagers(
                        (Context) EditorManager.getInstance().inkApi, userId);
                //提前第一个为选中的样式
                sortPagers(pagers, goodsId);
                //将对应的本地样式设置进去
                if (!pagers.isEmpty() && pagers.get(0).goodsId == goodsId) pagers.set(0, pager);
                // Reached only when loading succeeded. It runs on the worker thread after pagers
                // has been sorted, with the selected pager first.
                if (callback != null) {
                    callback.onSuccess(article);
                    InkLog.logError("draft--", " initData-doInBackGround-onSuccess ");
                }
            }
        });
    }

    /**
     * Serializes the article, then the blocks, to JSON, concatenates the two strings and hashes
     * the result. With no article and no blocks the empty string is hashed.
     */
    private String computeHash() {
        String content = "";
        if (article != null) {
            if (pager != null) {
                // Side effect: the current pager and font ids are written into the article before
                // it is serialized, so switching either one changes the hash even if nothing else
                // changed.
                article.pagerId = pager.goodsId;
            }
            if (font != null) {
                article.fontId = font.goodsId;
            }
            content += GsonUtils.toJson2(article);
        }
        if (blocks != null) {
            content += GsonUtils.toJson2(blocks);
        }

        // Hashes the combined string with the common FileUtils hash. isModified compares the
        // result case-insensitively.
        return com.sohu.library.common.util.FileUtils.hash(content);
    }

    /**
     * 判断文章是否修改过。就是判断哈希值是否修改过
     */
    public boolean isModified() {
        // Recomputes the hash from the current fields. Because computeHash writes pagerId and
        // fontId, calling this also syncs those ids into the article.
        String md5 = computeHash();

        // A missing baseline counts as modified. Otherwise any difference in the serialized
        // article or blocks makes this true.
        return initialHash == null || !md5.equalsIgnoreCase(initialHash);
    }

    /**
     * 对pagers进行排序。选中的第一列，其他的按照优先级排序，值越小优先级越大，相等时，id小的优先级越大
     *
     * @param pagers 待排序的列表
     * @param id     选中的id
     */
    public void sortPagers(ArrayList<PagerBaseBean> pagers, int id) {
        // Takes the first pager whose goodsId equals id. Later duplicates are sorted with the
        // rest.
        PagerBaseBean value = null;
        for (PagerBaseBean pagerBaseBean : pagers) {
            if (pagerBaseBean.goodsId == id) {
                value = pagerBaseBean;
                break;
            }
        }
        // If no pager matches, the method returns with the list in its original order and nothing
        // is sorted at all.
        if (value == null) {
            return;
        }
        //创建第一个值为选中的
        int len = pagers.size();
        // Swaps the selected pager with whatever was at index 0. For example, [A,B,C] with C
        // selected becomes [C,B,A] before sorting.
        int index = pagers.indexOf(value);
        PagerBaseBean temp = pagers.get(0);
        pagers.set(0, value);
        pagers.set(index, temp);
        //选择排序，从小到大
        for (int i = 1; i < len; i++) {
            // Selection sort over positions 1..len-1, leaving the selected pager fixed at 0. Each
            // pass finds the smallest remaining element and swaps it into position i.
            int smallest = i;
            for (int j = i + 1; j < len; j++) {
                // Ordering key is priority ascending, with goodsId ascending as the tie-break.
                // Priorities (5,id 9) and (5,id 3) put id 3 first; priority 2 beats both.
                if ((pagers.get(j).priority < pagers.get(smallest).priority)
                        || (pagers.get(j).priority == pagers.get(smallest).priority
                        && pagers.get(j).goodsId < pagers.get(smallest).goodsId)) {
                    smallest = j;
                }
            }
            // Swaps only when a smaller element was found, so elements already in place are not
            // rewritten.
            if (smallest != i) {
                //交换值
                PagerBaseBean swap = pagers.get(smallest);
                pagers.set(smallest, pagers.get(i));
                pagers.set(i, swap);
            }
        }
    }


    /**
     * 创建一篇新的文章。包含默认得pagerId,默认得fontId等
     *
     * @return 文章对象
     */
    private ArticleBaseBean createArticle() {
        // Builds the new article and also stores it in the field, so the caller's assignment just
        // reassigns the same object. The id is a random UUID.
        article = new ArticleBaseBean();
        article.articleId = UUID.randomUUID().toString();
        article.syncStatus = 1;
        article.version = 0;
        article.type = 1;
        article.status = 1;

        // pagerId 0 is not positive, so loadArticle skips the ownership check for it. fontId -5 is
        // the default font id that loadArticle then looks up.
        article.pagerId = 0;
        article.fontId = -5;
        article.fontSize = 18;
        article.isChange = 1;

        // Time is stored in whole seconds, not milliseconds. showTime starts equal to articleTime.
        article.articleTime = System.currentTimeMillis() / 1000;
        article.showTime = article.articleTime;
        article.title = "";

        return article;
    }

    public ArticleBaseBean getArticle() {
        return article;
    }

    public ArrayList<BlockBaseBean> getBlocks() {
        return blocks;
    }

    public FontBaseBean getFont() {
        return font;
    }

    public PagerBaseBean getPager() {
        return pager;
    }

    public ArrayList<PagerBaseBean> getPagers() {
        return pagers;
    }

    /**
     * Replaces the pager and copies its goodsId into the article so saves and computeHash agree.
     * It needs a loaded article, since article is dereferenced here.
     */
    public PagerBaseBean setPager(PagerBaseBean pageBean) {
        pager = pageBean;
        article.pagerId = pager.goodsId;
        return pager;
    }

    /**
     * Same as setPager, but for the font. Also needs a loaded article.
     */
    public FontBaseBean setFont(FontBaseBean fontBean) {
        font = fontBean;
        article.fontId = font.goodsId;
        return font;
    }

    /**
     * 获取图片信息
     *
     * @param context  上下文
     * @param query    请求参数
     * @param imageKey 从返回结果中取图片信息用的key
     */
    public void fetchImageInfo(final Context context, String query, final String imageKey,
            final com.sohu.library.common.download.Callback<EditorApiBeans.ImageInfoData.ImageInfo> callback) {
        // Looks up image info through the HTTP API and delivers it on the main thread. onSuccess
        // gets the entry stored under imageKey; every failure path calls onStart instead.
        EditorHttpApi.fetchImageInfo(context, query, imageKey, new DownloadListener<EditorApiBeans.ImageInfoData>() {
            @Override
            public void onData(Call call, final EditorApiBeans.ImageInfoData data) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        // A response must be present, pass authUserAndVersion and report status OK
                        // before data.data is read. Failing any of these, or a missing key, falls
                        // through to onStart.
                        if (data != null && data.authUserAndVersion(context)) {
                            if (data.isStatusOk()) {
                                EditorApiBeans.ImageInfoData.ImageInfo imageInfo = data.data.get(imageKey);
                                if (imageInfo != null && callback != null) {
                                    callback.onSuccess(imageInfo);
                                } else if (callback != null) {
                                    callback.onStart();
                                }
                            } else {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onStart();
                            }
                        }
                    }
                });
            }

            // Network errors are also reported as onStart on the main thread. The exception itself
            // is not passed on.
            @Override
            public void onFailure(Call call, Exception e) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * 下载文件
     *
     * @param context     上下文
     * @param url         文件路径
     * @param defTempPath 下载文件临时路径
     * @param dir         存放下载文件的文件夹
     * @param callback    回调
     */
    public void downloadFile(Context context, String url, String defTempPath, String dir, final SimpleCallback<File> callback) {
        // Maps listener events to callback methods on the main thread: onData to onSuccess, the
        // listener's onSuccess to onProgress, onFailure to onStart, and onCancel to onCall.
        EditorHttpApi.downloadFile(context, url, defTempPath, dir, new DownloadListener<File>() {
            @Override
            public void onData(Call call, File file) {
                // Completed data is handed to the helper below, which posts onSuccess with the
                // downloaded file.
                notifySuccess(call, file);
            }

            @Override
            public void onSuccess(Call call, final File file) {
                // The listener's onSuccess event is forwarded as callback.onProgress, not as the
                // final success.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onProgress(file);
                        }
                    }
                });
            }

            // Helper on the anonymous listener that posts the downloaded file to
            // callback.onSuccess on the main thread.
            public void notifySuccess(Call call, final File file) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onSuccess(file);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Download errors surface as onStart, and the exception is not forwarded.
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
            public void onCancel(final Call call) {
                // Cancellation passes the okhttp Call through onCall so the caller can see which
                // request stopped.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onCall(call);
                        }
                    }
                });
            }
        });
    }

    /**
     * 保存图片
     *
     * @param context   上下文
     * @param view      提示用view
     * @param tempFile  临时文件地址
     * @param imageFile 实际的文件地址
     */
    public void saveImage(final Context context, final View view, final String tempFile, final String
            imageFile) {
        // Copies the temp file on a worker thread. The gallery refresh and the message are posted
        // to main only after the copy call returns.
        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                FileUtils.copyFile(tempFile, imageFile);
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        // Refreshing the gallery makes the copied file visible to media apps. It
                        // comes after the copy so the file exists at the refreshed path.
                        BitmapUtils.refreshGallery(context, imageFile);
                        SnackbarUtils.showMessage(view, context.getResources().getString(R.string
                                .m_editor_toast_save_image));
                    }
                });
            }
        });
    }

    public void cancelDownload() {
        // Cancels every in-flight call whose tag starts with the editor download prefix, so all
        // downloads started with that tag stop together.
        EditorManager.getInstance().inkApi.getHttpCallManager().cancelByPrefix("call_tag_editor_download_");
    }

    /**
     * 更换blockBaseBean的imageId,并且更新对应高宽等
     *
     * @param index   要替换图片的位置
     * @param blockBean    要替换图片的对象
     * @param imageUuid    更换图片的imageId
     * @param callback      回调
     */
    public void changeImage(final int index, final BlockBaseBean blockBean, final String imageUuid, final Callback<Integer>
            callback) {
        // Reassigns an existing image block to a new image and refreshes its pixel size on a
        // worker thread, then reports the block's index on the main thread.
        final String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager();
        //在后台线程读取图片信息
        EditorManager.getInstance().getInkApi().getDefThreadHelper().runOffMainThread(new Task() {
            @Override
            public void execute() {
                try {
                    // The block is mutated in place with the media records for the new uuid.
                    // getShowUri is read only after this, so it reflects the new image.
                    blockBean.changeImg(imageUuid, EditorManager.getInstance().getInkApi().getDataProvider()
                            .getMedias(userId, imageUuid));

                    //查询图片高宽等等
                    String path = blockBean.getShowUri();
                    //只读取图片尺寸
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Decodes only the header to get width and height, without allocating the
                    // pixel buffer.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(Uri.parse(path).getPath(), opt);
                    //更新blockBean图片信息
                    blockBean.imageHeight = opt.outHeight;
                    // Width and height come from the decoded file's bounds. If the file cannot be
                    // decoded they take whatever the Options report instead of a real size.
                    blockBean.imageWidth = opt.outWidth;

                    EditorManager.getInstance().getInkApi().getDefThreadHelper().postToMain(new Task() {
                        @Override
                        public void execute() {
                            if (callback != null) {
                                callback.onSuccess(index);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception is only printed. The callback is not invoked, so callers get
                    // no result on failure.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 插入图片或图文混搭
     *
     * @param index       拆分块的位置
     * @param adapterPosition   原文本块拆分的字符位置
     * @param originBlockBean    拆分的block内容
     * @param imageUuids    插入的图片
     * @param callback      回调
     */
    public void insertImageBlocks(final int index,final int adapterPosition, final BlockBaseBean originBlockBean, final ArrayList<String>
            imageUuids, final Callback<ArrayList<BlockBaseBean>> callback) {
        // Builds one image block per uuid and, when a text block is split, a trailing text block
        // with the rest of its text. Results come back on the main thread.
        final String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager();
        //在后台线程构建图片块
        EditorManager.getInstance().getInkApi().getDefThreadHelper().runOffMainThread(new Task() {
            @Override
            public void execute() {
                try {
                    // Collects every new block so the caller receives them in one list, with
                    // images first in uuid order and the split text last.
                    final ArrayList<BlockBaseBean> blockList = new ArrayList<>();
                    for (int i = 0; i < imageUuids.size(); i++) {
                        String imageUuid = imageUuids.get(i);
                        BlockBaseBean blockBean = new BlockBaseBean();

                        //更新blockId,articleId,type等
                        blockBean.index = index + i;
                        // Requires a loaded article, because its articleId is stamped onto each
                        // new block.
                        blockBean.articleId = article.articleId;
                        blockBean.type = 1;
                        blockBean.fontSize = 18;
                        blockBean.textAlignment = 0;
                        blockBean.isBold = 0;
                        blockBean.isQuote = 0;

                        // Media records fill imgList, and the image uuid replaces content, which
                        // stays unset for image blocks.
                        blockBean.imgList = EditorManager.getInstance().getInkApi().getDataProvider().getMedias(userId, imageUuid);

                        //imageBlock没有content,而是imageUuid
                        blockBean.imageUuid = imageUuid;

                        //查询图片高宽等等
                        String path = blockBean.getShowUri();
                        //只读取图片尺寸
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // Same bounds-only decode as changeImage, so each image's width and height
                        // are known before layout.
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(Uri.parse(path).getPath(), opt);

                        blockBean.imageHeight = opt.outHeight;
                        blockBean.imageWidth = opt.outWidth;

                        //将blockBean添加到blockList，最后统一处理
                        blockList.add(blockBean);
                    }

                    //处理剩余内容
                    if (originBlockBean.type == 0 && !TextUtils.isEmpty(originBlockBean
                            .content) && adapterPosition > 0 && adapterPosition <= originBlockBean.content.length()) {

                        //截取剩余内容
                        String sub2 = adapterPosition == originBlockBean.content.length() ? "" :
                                originBlockBean.content.substring(adapterPosition);
                        // Splits only a non-empty text block (type 0) at a cursor inside
                        // 1..length. Cursor 0 or past the end splits nothing. Example: "abcdef"
                        // with adapterPosition 2 leaves "ab" in the original block and moves
                        // "cdef" to a new block. A cursor at the end leaves the remainder empty,
                        // so no block is added.
                        if (!TextUtils.isEmpty(sub2)) {
                            //对原有的blockBean的内容进行改变
                            originBlockBean.content = originBlockBean.content.substring(0, adapterPosition);


                            BlockBaseBean block2 = new BlockBaseBean();
                            //更新blockId,articleId,type等
                            block2.index = index + imageUuids.size() + 1;
                            // The new text block's index is index + count + 1. For example, index
                            // 3 with 2 images gives image indexes 3 and 4 and text index 6.
                            block2.articleId = article.articleId;
                            block2.type = 0;
                            // The split text takes the article's font size, not the 18 used for
                            // image blocks, and starts unstyled.
                            block2.fontSize = article.fontSize;
                            block2.textAlignment = 0;
                            block2.isBold = 0;
                            block2.isQuote = 0;

                            //更新剩余内容
                            block2.content = sub2;

                            //将blockBean添加到blockList，最后统一处理
                            blockList.add(block2);
                        }
                    }
                    //回到主线程通知结果
                    EditorManager.getInstance().getInkApi().getDefThreadHelper().postToMain(new Task() {
                        @Override
                        public void execute() {
                            if (callback != null) {
                                // Delivers the list on the main thread. The original block's
                                // shortened content is already set, so the caller only needs to
                                // insert the new blocks.
                                callback.onSuccess(blockList);
                            }
                        }

                    });
                } catch (Exception e) {
                    // Exceptions are printed and swallowed, and the callback is not called in that
                    // case.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 加载图片的媒体数据
     *
     * @param imageUuid 图片的imageUuid
     */
    public void loadMedia(final String imageUuid, final Callback<ArrayList<MediaBaseBean>> callback) {
        // Reads the media records for one image uuid on a worker thread and posts the list to the
        // main thread unchanged, including when the result is null or empty.
        final String userId = EditorManager.getInstance().getInkApi().getUserProvider().getUserId();
        EditorManager.getInstance().getInkApi().getHttpThreadPoolManager();
        EditorManager.getInstance().getInkApi().getDefThreadHelper().runOffMainThread(new Task() {
            @Override
            public void execute() {
                final ArrayList<MediaBaseBean> mediaBaseBeans = EditorManager.getInstance().getInkApi()
                        .getDataProvider().getMedias(userId, imageUuid);

                //回到主线程通知结果
                EditorManager.getInstance().getInkApi().getDefThreadHelper().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onSuccess(mediaBaseBeans);
                        }
                    }
                });
            }
        });

    }

    /**
     * 清除所有的缓存数据
     */
    public void clearData() {
        // Resets the session so the next isModified with no baseline reports true. The pagers list
        // is not cleared here.
        article = null;
        blocks = null;
        font = null;
        pager = null;
        initialHash = null;
    }

    /**
     * 保存文章
     */
    public void saveArticle(final Callback<Boolean> callback) {
        // Saves on a worker thread. As in loadArticle, the callback runs on that worker thread.
        EditorManager.getInstance().inkApi.getDefThreadHelper().runOffMainThread(new Task() {
            @Override
            public void execute() {
                // Passes the current article and blocks fields, so any edits made through the
                // shared fields are what gets saved.
                boolean result = EditorManager.getInstance().inkApi.getDataProvider().saveArticle(EditorManager.getInstance()
                        .inkApi.getUserProvider().getUserId(), article, blocks);

                // A false result from the provider becomes onError with a generic exception. No
                // detail from the provider is passed on.
                if (callback != null) {
                    if (result) {
                        callback.onSuccess(true);
                    } else {
                        callback.onError(new Exception("save failed"));
                    }
                }

            }
        });
    }

    /**
     * 获取分享状态数据
     *
     * @param context   上下文
     * @param key       传入参数
     * @param sign      传入标记
     * @param callback  回调
     */
    public void fetchShareStatus(final Context context, String key, String sign,
            final SimpleCallback<EditorApiBeans.ShareStatusData> callback) {
        // Fetches share status. Only an authenticated response with OK status reaches onSuccess.
        EditorHttpApi.getShareStatus(context, key, sign, new DownloadListener<EditorApiBeans.ShareStatusData>() {
            @Override
            public void onData(Call call, final EditorApiBeans.ShareStatusData shareStatusData) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        // A response that fails the auth check or has a non-OK status gets no
                        // callback at all. Only a transport failure triggers onStart.
                        if (shareStatusData != null && shareStatusData.authUserAndVersion(context)) {
                            if (shareStatusData.isStatusOk()) {
                                if (callback != null) {
                                    callback.onSuccess(shareStatusData);
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            // A network failure is reported as onStart on the main thread.
                            callback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取投稿分类列表
     *
     * @param context   上下文参数
     * @param key       传入参数
     * @param callback  回调
     */
    public void fetchFeedCategory(final Context context, String key,
            final SimpleCallback<EditorApiBeans.FeedCategoryData> callback) {
        // Fetches submission categories. Unlike fetchShareStatus, a non-OK status here also calls
        // onStart.
        EditorHttpApi.fetchFeedCategories(context, key, new DownloadListener<EditorApiBeans.FeedCategoryData>() {
            @Override
            public void onData(Call call, final EditorApiBeans.FeedCategoryData feedCategoryData) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        // Responses that fail the auth check get no callback, while non-OK
                        // statuses fall through to onStart.
                        if (feedCategoryData != null && feedCategoryData.authUserAndVersion(context)) {
                            if (feedCategoryData.isStatusOk()) {//成功
                                if (callback != null) {
                                    callback.onSuccess(feedCategoryData);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Calls the base listener's failure handling before posting onStart to the main
                // thread.
                super.onFailure(call, e);
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取活动文案
     *
     * @param context   上下文
     * @param key       传入参数
     * @param callback  回调
     */
    public void fetchActivityText(final Context context, String key,
            final SimpleCallback<EditorApiBeans.ActivityTextData> callback) {
        // Same pattern as fetchFeedCategory, for activity text: OK goes to onSuccess, non-OK and
        // failure go to onStart, and an auth failure is silent.
        EditorHttpApi.fetchActivityText(context, key, new DownloadListener<EditorApiBeans.ActivityTextData>() {
            @Override
            public void onData(Call call, final EditorApiBeans.ActivityTextData activityTextData) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (activityTextData != null && activityTextData.authUserAndVersion(context)) {
                            if (activityTextData.isStatusOk()) {//成功
                                if (callback != null) {
                                    callback.onSuccess(activityTextData);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取分享素材
     *
     * @param context   上下文参数
     * @param key       分享参数
     * @param callback  回调
     */
    public void fetchShareMaterials(final Context context, String key,
            final SimpleCallback<EditorApiBeans.ShareMaterialsData> callback) {
        // The request itself takes only key. context is used just for the authUserAndVersion check
        // on the response.
        EditorHttpApi.getShareMaterials(key, new DownloadListener<EditorApiBeans.ShareMaterialsData>() {
            @Override
            public void onData(Call call, final EditorApiBeans.ShareMaterialsData shareMaterialsData) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (shareMaterialsData != null && shareMaterialsData.authUserAndVersion(context)) {
                            if (shareMaterialsData.isStatusOk()) {//成功
                                if (callback != null) {
                                    callback.onSuccess(shareMaterialsData);
                                }
                            } else {
                                if (callback != null) {
                                    callback.onStart();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }
                });
            }
        });
    }

    /**
     * 投稿
     *
     * @param context    上下文
     * @param view      提示用view
     * @param id        文章id
     * @param title      投稿标题
     * @param summary   文章摘要
     * @param coverUri  文章头图地址
     * @param partition 投稿专区标签
     * @param status    投稿状态
     * @param token     投稿参数
     * @param callback     回调
     * @param dialog        投稿dialog
     */
    public void contribute(final Context context, final View view, String id, String title, String summary, String
            coverUri, int partition, int status, int token, final SimpleCallback<NetBaseBean> callback, final Dialog
            dialog) {
        // Sends the article's submission details. The dialog is dismissed on every outcome; only
        // OK responses reach the callback, and server errors are shown as a snackbar.
        EditorHttpApi.updateArticleInfo(context, id, title, summary, coverUri, partition, status, token, new
                DownloadListener<NetBaseBean>() {
                    @Override
                    public void onData(Call call, final NetBaseBean baseBean) {
                        super.onData(call, baseBean);
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                // The dialog closes before the response is inspected, so it never
                                // stays open after a reply.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Responses that fail the auth check close the dialog silently,
                                // with no message and no callback.
                                if (baseBean != null && baseBean.authUserAndVersion(context)) {
                                    if (baseBean.isStatusOk()) {
                                        if (callback != null) {
                                            callback.onSuccess(baseBean);
                                        }
                                    } else {
                                        // A non-OK status shows the server's own message text to
                                        // the user and logs it.
                                        InkLog.logError("club", baseBean.msg);
                                        SnackbarUtils.showMessage(view, baseBean.msg);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                        super.onFailure(call, e);
                        // On failure the dialog is dismissed from the listener's own callback, and
                        // a generic failure message is posted to main.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                SnackbarUtils.showMessage(view, context.getResources().getString(R
                                        .string.m_editor_contribute_failure));
                            }
                        });
                    }
                });
    }

    /**
     * Renders the block list to one or more JPEG pages on a worker thread. Progress is shown in a
     * modal dialog that is closed in finally. shareAPP decides how many pages are allowed and
     * whether the result goes to the callback or only to the album.
     */
    public void exportPages(final Context context, final View view, final RecyclerView itemContainer, final
    BlockListAdapter adapter, final int shareAPP, final Callback<ArrayList<String>> callback) {

        // 显示导出进度
        final ProgressDialog progressDialog = ProgressDialog.show(context, null, "准备导出图片", true, false);
        // show(...) already displays the dialog, so this second call acts on a dialog that is
        // already showing.
        progressDialog.show();

        ThreadHelper.getInstance().runOffMainThread(new Task() {
            @Override
            public void execute() {
                // 假设页面是连续排列的
                // 第一步，计算出全部页的高，并为每个 ViewHolder 标记一个 y 值
                final int headerHeight = getHeaderHeight(context, adapter.getPager()); //页头高度
                final int footerHeight = getFooterHeight(context, adapter.getPager()); //页尾高度
                int count = adapter.getItemCount();
                // ys[k] is the top y of item k in one continuous column. The last entry is the
                // total height used for splitting.
                final int[] ys = measureItems(itemContainer, adapter, count);
                // Splits into pages whose content height must stay under 25000 minus header and
                // footer, so each page bitmap stays within 25000 px in height.
                int scrollHeight = ys[ys.length - 1];
                // 第二步，将列表分页
                final int[] pages = splitPages(scrollHeight, 25000.0F - headerHeight - footerHeight,
                        ys);
                // Multi-page results are allowed only when shareAPP is 7 (any number of pages) or
                // 11 (at most 9 pages). Any other value with more than one page shows an error and
                // stops.
                if (shareAPP != 7 && pages.length - 1 > 1) {
                    if (shareAPP != 11) {
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                SnackbarUtils.showMessage(view, context.getResources().getString(R
                                        .string.m_editor_dialog_multi_pic));
                            }
                        });
                        return;
                    } else if (pages.length - 1 > 9) {
                        // With value 11 and more than 9 pages, the export also stops and shows its
                        // own message.
                        if(progressDialog != null){
                            progressDialog.dismiss();
                        }
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                SnackbarUtils.showMessage(view, context.getResources().getString(R
                                        .string.m_editor_multi_pic_weibo));
                            }
                        });
                        return;
                    }
                }
                // 逐页渲染并保存
                final int width = itemContainer.getWidth();
                // A timestamp-named base path. Each page's file name is derived from it by text
                // replacement.
                final String baseFile = FileUtils.getImageFilePath(System.currentTimeMillis() + "");
                final ArrayList<String> partitionFiles = new ArrayList<>();
                try {
                    // pages holds start indexes plus a final end index, so there are pages.length
                    // - 1 pages. Page n covers items pages[n-1] through pages[n]-1.
                    for (int i = 0; i < pages.length - 1; i++) {
                        final int pageNo = i + 1;
                        // Page height is the y difference between this page's first item and the
                        // next page's first item. For example, ys 0 and 900 give a 900 px content
                        // height.
                        Bitmap bitmap = renderPage(context, width, ys[pages[pageNo]] - ys[pages[i]], pages[i],
                                pages[pageNo] - 1,
                                pageNo, itemContainer, adapter, headerHeight, footerHeight, pager);
                        // 通知进度
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                // Posted to main because the dialog belongs to the UI thread. It
                                // shows the 1-based page number out of the total.
                                progressDialog.setMessage("正在写入相册(" + pageNo + "/" + (pages.length - 1) + ")");
                            }
                        });
                        // 每页保存为一个文件
                        String partitionFile = baseFile.replace(".jpg", "_page_" + pageNo + ".jpg");
                        // Recycled right after compressing so only one page bitmap is in memory at
                        // a time. The gallery refresh follows so the file shows up in the album.
                        FileUtils.saveBitmapJpegCompressed(bitmap, partitionFile);
                        bitmap.recycle();
                        BitmapUtils.refreshGallery(context, partitionFile);
                        partitionFiles.add(partitionFile);
                    }
                    // Value 7 ends with an album-saved message and an analytics event. Every other
                    // value hands the file paths to the callback.
                    if (shareAPP == 7) {
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                SnackbarUtils.showMessage(view, Html.fromHtml("图片已保存至系统相册-示例应用文件夹").toString());
                                Analytics.trackSaveToPhotosSuccess();
                            }
                        });
                    } else {
                        ThreadHelper.getInstance().postToMain(new Task() {
                            @Override
                            public void execute() {
                                if (callback != null) {
                                    callback.onSuccess(partitionFiles);
                                }
                            }
                        });
                    }
                } catch (OutOfMemoryError e) {
                    // A page too large to allocate lands here and shows an over-long page message.
                    // Files already written stay on disk.
                    e.printStackTrace();
                    ThreadHelper.getInstance().postToMain(new Task() {
                        @Override
                        public void execute() {
                            SnackbarUtils.showMessage(view, "文章单页过长");
                        }
                    });

                } catch (Exception e) {
                    // Other exceptions are only printed. The finally block still closes the
                    // progress dialog.
                    e.printStackTrace();
                } finally {
                    // 关闭进度框
                    ThreadHelper.getInstance().postToMain(new Task() {
                        @Override
                        public void execute() {
                            // The isShowing guard lets this run safely after the early-exit
                            // branches above, which have already dismissed the dialog.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 计算每个ViewHolder的y值(注意，y值底下一个的y值是上一个y值加上view高度)，用于后面按照y值分割view
     */
    private int[] measureItems(RecyclerView recyclerView, BlockListAdapter adapter, int count) {
        // ys[0] is 0 and ys[i+1] adds the height of item i. For example, item heights 100 and 200
        // give ys = [0,100,300]. Each item is built from a fresh view holder, bound, measured at
        // the exact container width with unlimited height, and laid out.
        int[] ys = new int[count];
        int top = 0;
        for (int i = 0; i < count - 1; i++) {
            RecyclerView.ViewHolder holder =
                    adapter.createViewHolder(recyclerView, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            View itemView = holder.itemView;
            itemView.measure(View.MeasureSpec.makeMeasureSpec(recyclerView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            top += itemView.getMeasuredHeight();
            // Writing into i + 1 keeps ys[k] as the top of item k, which is what splitPages and
            // renderPage expect.
            ys[i + 1] = top;
        }
        return ys;
    }

    /**
     * 得到页尾的高度
     */
    private int getFooterHeight(Context context, PagerBaseBean pagerBean) {
        // With no pager or no footer image a flat 20 dp margin is used.
        if (pagerBean == null || !pagerBean.hasFooter()) {
            return DensityUtils.dpToPx(context, 20);
        } else {
            // Footer height is footerHeight * 2 * screenWidth / 750, rounded. For a 1080 px screen
            // and footerHeight 50 this is round(50 * 2 * 1.44) = 144.
            float sF = ((float) (DensityUtils.getScreenWidth(context)) / 750.0F);
            return Math.round(pagerBean.footerHeight * 2 * sF);
        }
    }

    /**
     * Same formula as getFooterHeight, applied to headerHeight, with the same 20 dp default.
     */
    private int getHeaderHeight(Context context, PagerBaseBean pagerBean) {
        if (pagerBean == null || !pagerBean.hasHeader()) {
            return DensityUtils.dpToPx(context, 20);
        } else {
            float sF = ((float) (DensityUtils.getScreenWidth(context)) / 750.0F);
            return Math.round(pagerBean.headerHeight * 2 * sF);
        }
    }

    /**
     * 根据高度对文章进行切分，分成N页，使每页的高度尽量接近平均页高
     *
     * @param scrollHeight  一整篇文章的高度
     * @param maxPageHeight 最大页高
     * @param ys            每行Block的y坐标
     * @return 数组，每页起始行的序号，最后一位为行数
     */
    private int[] splitPages(int scrollHeight, float maxPageHeight, int[] ys) {
        // Returns indexes where pages start, with ys.length - 1 as the end marker. Page breaks are
        // chosen so each page's height is close to the average page height.
        int scrollViewHeight = scrollHeight;

        // Content shorter than the limit becomes a single page from 0 to the end index.
        if (scrollViewHeight < maxPageHeight) {
            // 只有一页
            return new int[]{0, ys.length - 1};
        }

        // Page count is the minimum needed, scaled by 1.12 and rounded, to leave room for uneven
        // breaks. For example, 60000 / 24000 = 2.5, ceil gives 3, and round(3.36) = 3.
        final int pageCount = Math.round(Double.valueOf(Math.ceil(scrollViewHeight / maxPageHeight)).intValue() * 1.12f);

        // 第一步：初始化K中心点
        int[] midpoints = new int[pageCount + 1];

        // scrollHeight / pageCount is integer division, so 60000 / 3 gives a target of 20000 per
        // page.
        int avgHeight = Double.valueOf(Math.ceil(scrollHeight / pageCount)).intValue();

        // The last slot is the fixed end index. The search below never moves it.
        midpoints[pageCount] = ys.length - 1;
        // Spacing between initial guesses in item counts. For example, 30 items over 3 pages gives
        // breaks near items 10 and 20.
        float interval = midpoints[pageCount] * 1.0f / pageCount;
        //不是首位，按平均页高选择K中心点
        for (int i = 1; i < pageCount; i++) {
            // Starts from the evenly spaced item index, then moves it toward the item whose top y
            // matches i times the average height.
            int pos = (int) Math.ceil(i * interval);
            int height = i * avgHeight;
            // The guess starts below the target height, so it steps back until ys[pos] is at or
            // under the target.
            if (ys[pos] > height) {
                // 向上找
                while (ys[pos] > height) {
                    pos--;
                }
                // Steps forward one so the break is the first item whose top lies past the target,
                // keeping at least one item on the preceding page.
                pos++; // 不能有空页，必须要到下一个
            } else {
                // 向下找
                while (ys[pos] < height) {
                    // The guess starts above the target height, so it steps forward to the first
                    // item whose top reaches the target.
                    pos++;
                }
            }
            // Breaks are computed one at a time from the same average, so each break depends only
            // on i and not on earlier breaks.
            midpoints[i] = pos;
        }

        // 第二步：验证K中心点是否可以更符合算法标准
        // 遍历所有组合，每个K中心点保持不变或前移一行
        // 假如行数非常多，页面太多的情况下，这部分运算量会很高
        final int combination = 2 << (pageCount - 2); // 2 的 pageCount-1 次方

        // Each combination is a bitmask saying which breaks move back one item. combination = 2 <<
        // (pageCount - 2) equals 2^(pageCount-1); for 3 pages that is 4 masks.
        final int[] bestMidpoints = new int[pageCount + 1];
        final int[] candidate = new int[pageCount + 1];// 保存候选列表

        // Slot 0 stays 0 and slot pageCount is the end index, so only the inner breaks change
        // between candidates.
        candidate[pageCount] = ys.length - 1;//最后一位为总行数

        // Limits the number of masks tried when the shift overflows or there are more than 24
        // pages, so the loop stays bounded.
        final int cap = combination < 0 || pageCount > 24 ? 2147483 : combination;
        // Starts at the largest long so the first candidate always becomes the best so far.
        long variance = Long.MAX_VALUE;
        for (int i = 0; i < cap; i++) {
            // i 的每一位表示一个中心点：0->保持原样,1->midpoints[j + 1] - 1
            long newVariance = 0;
            for (int j = 0; j < pageCount; j++) {
                // Bit j decides break j+1. Because i stays below 2^(pageCount-1), the top bit is
                // always 0 and the end marker never moves.
                candidate[j + 1] = (i >> j & 0x01) == 0 ? midpoints[j + 1] : midpoints[j + 1] - 1;
                // Adds the squared difference between each page's height and the average. For
                // example, pages of 19000 and 21000 against 20000 add 2 * 1000^2.
                newVariance += Math.pow(ys[candidate[j + 1]] - ys[candidate[j]] - avgHeight, 2);
            }
            // Only a strictly lower sum replaces the best, so on ties the earlier mask, which
            // keeps more breaks in place, wins.
            if (newVariance < variance) {
                System.arraycopy(candidate, 0, bestMidpoints, 0, bestMidpoints.length);
                variance = newVariance;
            }
        }

        // Returns the best break positions found, in ascending page order and ending with the end
        // index.
        return bestMidpoints;
    }

    /**
     * Draws one page into a fresh bitmap in this order: tiled middle background, header, each
     * item, sharp image overlays, then footer. The canvas is translated down item by item.
     */
    private Bitmap renderPage(Context context, int width, int scrollViewHeight, int from, int to,
                              int pageNo, RecyclerView container,
                              BlockListAdapter adapter, int headerHeight, int footerHeight, PagerBaseBean
                                      pagerBaseBean)
            throws OutOfMemoryError, Exception {
        // 第一页不画页头
        if (pageNo == 1) {
            // The first page is drawn without a header: the height becomes the negated conversion
            // of 0 dp, so no header space is allocated and the header branch below, which needs a
            // positive height, is skipped.
            headerHeight = -DensityUtils.dpToPx(context, 0);
        }
        // Bitmap height is header plus content plus footer. ARGB_4444 uses half the memory of
        // ARGB_8888, which matters for bitmaps up to 25000 px tall.
        Bitmap bitmap = Bitmap.createBitmap(width,
                headerHeight + scrollViewHeight + footerHeight, Bitmap.Config.ARGB_4444); //创建空白图片
        Canvas canvas = new Canvas(bitmap); //新建图片
        RecyclerView.ViewHolder holder = null;
        // The middle background is drawn only when the pager has one with a non-zero height. It
        // covers the whole bitmap and repeats vertically.
        if (pagerBaseBean.hasMiddle() && (pagerBaseBean.middleHeight != 0)) {//有中间背景
            //先画中间
            BitmapDrawable middle = pagerBaseBean.getMiddle(context);
            // Setting the source density to 750 and the target density to the page width scales
            // the asset to the page width instead of enlarging it by screen density.
            middle.getBitmap().setDensity(750);    //修改density，防止放大
            middle.setTileModeY(Shader.TileMode.REPEAT);
            middle.setTargetDensity(width);

            middle.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            middle.draw(canvas);
            // The asset bitmap is recycled right after drawing to free memory before items are
            // rendered.
            middle.getBitmap().recycle();

        }
        //画页头
        if (headerHeight > 0 && pagerBaseBean.hasHeader()) {
            //创建头部
            BitmapDrawable header = pagerBaseBean.getHeader(context);
            // Header stretches over the full width and the computed header height at the top of
            // the page.
            header.setBounds(0, 0, canvas.getWidth(), headerHeight);
            header.draw(canvas);
            header.getBitmap().recycle();
        }
        // The first translate moves past the header. Each later translate moves by the previous
        // item's height.
        int temYOffSet = headerHeight;
        View itemView;
        for (int i = from; i <= to; i++) {
            // Canvas translations add up, so after item k the origin sits at the header height
            // plus the heights of items from..k-1.
            canvas.translate(0, temYOffSet);
            // A fresh holder is bound and laid out for each item, the same way as in measureItems,
            // so heights match the measured ys.
            holder = adapter.createViewHolder(container, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            itemView = holder.itemView;
            itemView.measure(View.MeasureSpec.makeMeasureSpec(container.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
            //画图片
            boolean hasHolder = holder instanceof BlockListAdapter.ImageHolder;
            // setOnlyMeasure is set on image and title image views before drawing the item. Sharp
            // images are then drawn directly from files below.
            if (hasHolder) {
                ((BlockListAdapter.ImageHolder) holder).image.setOnlyMeasure(true);
            } else if (holder instanceof BlockListAdapter.TitleHolder) {
                ((BlockListAdapter.TitleHolder) holder).titleImage.setOnlyMeasure(true);
            }
            // Draws the item at the current translated origin.
            itemView.draw(canvas);
            //画清晰图片
            if (hasHolder) {
                // Image blocks draw their full image file over the view's area.
                CommonImageView imageView = ((BlockListAdapter.ImageHolder) holder).image;
                imageView.setOnlyMeasure(true);
                String articleCoverUuid = ((BlockBaseBean) adapter.getItemAt2(i)).imageUuid;
                // The image file is looked up under the first variant and then the second. If
                // neither exists, no overlay is drawn.
                File srcFile = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("2",
                        articleCoverUuid, false);
                if (!srcFile.exists()) {
                    srcFile = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile
                            ("3", articleCoverUuid, false);
                    if (!srcFile.exists()) {
                        srcFile = null;
                    }
                }
                if (srcFile != null && srcFile.exists()) {
                    RelativeLayout.LayoutParams pm =
                            (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    BitmapDrawable drawable =
                            (BitmapDrawable) BitmapDrawable.createFromPath(srcFile.getPath());
                    // Bounds use the image view's layout margins and size, so the overlay lands
                    // where the view sits inside its item.
                    drawable.setBounds(pm.leftMargin, pm.topMargin, pm.leftMargin +
                            imageView.getWidth(), pm.topMargin + imageView.getHeight());
                    drawable.draw(canvas);
                    // Each overlay bitmap is recycled after drawing to keep peak memory to roughly
                    // one image at a time.
                    drawable.getBitmap().recycle();
                }
            } else if (holder instanceof BlockListAdapter.TitleHolder) {
                // A title block with an image uuid gets the same file lookup. Blocks without a
                // uuid skip the overlay.
                String articleCoverUuid = ((BlockBaseBean) adapter.getItemAt2(i)).imageUuid;
                if (!TextUtils.isEmpty(articleCoverUuid)) {
                    CommonImageView imageView = ((BlockListAdapter.TitleHolder) holder).titleImage;
                    imageView.setOnlyMeasure(true);
                    File srcFile = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile("2",
                            articleCoverUuid, false);
                    if (!srcFile.exists()) {
                        srcFile = EditorManager.getInstance().getInkApi().getDataProvider().getImageFile
                                ("3", articleCoverUuid, false);
                        if (!srcFile.exists()) {
                            srcFile = null;
                        }
                    }
                    if (srcFile != null && srcFile.exists()) {
                        BitmapDrawable drawable =
                                (BitmapDrawable) BitmapDrawable.createFromPath(srcFile.getPath());
                        // Shifting the bounds up by headerHeight undoes the header translation, so
                        // the cover starts at the top of the bitmap.
                        drawable.setBounds(0, -headerHeight, imageView.getWidth(), imageView.getHeight() - headerHeight);
                        drawable.draw(canvas);
                        drawable.getBitmap().recycle();
                    }
                }
            }
            // Stores only this item's height. The next loop pass or the footer branch translates
            // by it.
            temYOffSet = itemView.getMeasuredHeight();
        }
        //页尾
        if (footerHeight != 0 && pagerBaseBean.hasFooter()) {
            // Moves past the last item, so the footer starts right where the content ends.
            canvas.translate(0, temYOffSet);
            BitmapDrawable footer = pagerBaseBean.getFooter(context);

            // Same density scaling as the middle background, but with CLAMP so the footer is
            // stretched rather than tiled.
            footer.getBitmap().setDensity(750);
            footer.setTileModeY(Shader.TileMode.CLAMP);
            footer.setTargetDensity(width);

            //底部画正常的footer
            footer.setBounds(0, 0, canvas.getWidth(), footerHeight);
            footer.draw(canvas);
            footer.getBitmap().recycle();
        }

        // The caller compresses this bitmap to JPEG and then recycles it.
        return bitmap;
    }
}
