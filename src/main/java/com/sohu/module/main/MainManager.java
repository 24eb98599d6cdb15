/*
 * Keeps home-screen state in one lazily created shared instance and passes storage and user calls
 * on to the providers reached through InkApiHolder. loadUserInfo fetches a profile over the
 * network, then on the main thread saves the nickname, and in one case the avatar, before it calls
 * the caller's callback. The search flags, keyword, read-id list and showAll flag live only in
 * memory, and reset returns most of them to their defaults.
 */
package com.sohu.module.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sohu.library.common.download.Callback;
import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.main.api.UserApi;
import com.sohu.module.main.httpbean.MainApiBeans;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 首页数据管理器
 */

public class MainManager {
    public Context context;
    public ThreadHelper threadHelper;
    public EventBus eventHelper;
    private boolean opened = false; //文章打开状态
    private boolean fromSearch = false; //搜索
    private boolean editing = false; //正在编辑搜索内容
    private String searchKeyword = ""; //搜索关键词
    private ArrayList<String> readIds = new ArrayList<>(); //不显示全部时要显示的文章id
    private boolean showAll = true; //是否显示全部文章，默认true

    /**
     * Reads the context, thread helper and event helper from the InkApiHolder instance, so that
     * holder must already be set up before the first getInstance call.
     */
    private MainManager() {
        this.context = InkApiHolder.getInstance().context;
        this.threadHelper = InkApiHolder.getInstance().getInkApi().getDefThreadHelper();
        this.eventHelper = InkApiHolder.getInstance().getInkApi().getEventHelper();
    }

    /**
     * Double-checked locking: the unlocked check skips the lock once the instance exists. The
     * volatile field declared below makes sure another thread never sees a half-built instance.
     */
    public static MainManager getInstance() {
        if (instance == null) {
            synchronized (MainManager.class) {
                if (instance == null) {
                    instance = new MainManager();
                }
            }
        }
        return instance;
    }

    private static volatile MainManager instance = null;

    //检查网络连接。
    public void checkNetwork(Context context, View view) {
        // Only shows a snackbar when offline. Nothing is returned or thrown, so callers such as
        // loadUserInfo go on and send their request anyway.
        if (!NetworkUtils.isConnected(context)) {
            SnackbarUtils.showMessage(view, context.getResources().getString(R.string.m_main_network_fail));
            return;
        }
    }

    /**
     * 加载用户信息
     *
     * @param context  上下文
     * @param view     视图
     * @param userName 用户名
     * @param callback 回调接口
     */
    public void loadUserInfo(final Context context, View view, String userName, final Callback<MainApiBeans.UserData> callback) {
        //检查网络
        checkNetwork(context, view);

        // The callback gets onSuccess only for a SUCCESS status. Both a non-success status and a
        // transport failure are reported through onStart.
        UserApi.fetchUserInfo(userName, new DownloadListener<MainApiBeans.UserData>() {
            @Override
            public void onData(Call call, final MainApiBeans.UserData data) {
                // When authUserAndVersion returns false, this returns before anything is posted,
                // so neither the providers nor the callback are touched.
                if (!data.authUserAndVersion(context)) return;
                // Provider writes and the callback run on the main thread through threadHelper,
                // not on the thread that delivered the response.
                threadHelper.postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (data.status == NetBaseBean.SUCCESS) {
                            // The avatar URL is stored only when the second entry of
                            // profile_default is 0, while the nickname is stored on every
                            // successful response.
                            if (data.data.profile_default[1] == 0) {
                                String avatar_url = data.data.avatar_url;
                                InkApiHolder.getInstance().getInkApi().getUserProvider().setAvatarUrl(avatar_url);
                            }
                            String nickname = data.data.nickname;
                            InkApiHolder.getInstance().getInkApi().getUserProvider().setNickname(nickname);
                            InkLog.logError("http", "save avatar and nickname success ");
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            if (callback != null)
                                callback.onStart();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Failures are posted to the main thread too, so callers always get their
                // callbacks on one thread.
                threadHelper.postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (callback != null)
                            callback.onStart();
                    }
                });
            }
        });
    }

    /**
     * 保存搜索记录。
     *
     * @param text 搜索关键字
     */
    public void recordSearch(String text) {
        // Null or empty text clears all saved records first. That same text is then still passed
        // to saveSearchRecord.
        if (TextUtils.isEmpty(text)) {
            InkApiHolder.getInstance().getInkApi().getDataProvider().clearSearchRecords();
        }
        InkApiHolder.getInstance().getInkApi().getDataProvider().saveSearchRecord(text);
    }

    public int[] getCachedIndexes() {
        return InkApiHolder.getInstance().getInkApi().getDataProvider().getCachedIndexes();
    }

    public String getUserId() {
        return InkApiHolder.getInstance().getInkApi().getUserProvider().getUserId();
    }

    public void savePage(Context context, String title, String url) {
        InkApiHolder.getInstance().getInkApi().getDataProvider().savePage(context, title, url);
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isCached(Context context, String url) {
        return InkApiHolder.getInstance().getInkApi().getDataProvider().isCached(context, url);
    }

    public void openPage(Context context, String url) {
        // Marks the page as opened before handing off to the data provider; only setOpened(false)
        // clears the flag again.
        opened = true;
        InkApiHolder.getInstance().getInkApi().getDataProvider().openPage(context, url);
    }

    /**
     * @param fromSearch setFromSearch (true/false) 搜索状态
     */
    public void setFromSearch(boolean fromSearch) {
        this.fromSearch = fromSearch;
    }

    /**
     * @param editing 编辑状态
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public boolean isEditing() {
        return editing;
    }

    /**
     * @param keyword 搜索关键字
     */
    public void setSearchKeyword(String keyword) {
        this.searchKeyword = keyword;
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    /**
     * @param readIds 不显示全部时要显示的文章id
     * @param showAll 是否显示全部文章
     */
    public void updateReadIds(ArrayList<String> readIds, boolean showAll) {
        // Keeps the caller's list reference itself, so later changes to that list show up through
        // getReadIds.
        this.readIds = readIds;
        this.showAll = showAll;
    }

    public ArrayList<String> getReadIds() {
        return readIds;
    }

    public boolean isShowAll() {
        return showAll;
    }

    /**
     * 重置搜索内容
     */
    public void reset() {
        // Leaves the editing and opened flags as they are, so callers must clear those themselves
        // with their setters.
        fromSearch = false;
        searchKeyword = "";
        readIds = new ArrayList<>();
        showAll = true;
    }
}
