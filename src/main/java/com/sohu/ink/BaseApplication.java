/*
 * Provides the shared application object that modules reach through the AppComponents interface. A
 * static block sets the API environment before any instance exists. onCreate then gathers
 * process-wide singletons and sets up crash reporting, share receivers and the X5 web engine. A
 * subclass must call initModule to build the HTTP clients and attach the feature modules. Until
 * that runs, each provider getter throws instead of returning null.
 */
package com.sohu.ink;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import com.sohu.library.common.download.RequestManager;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.analytics.Analytics;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.network.ExecutorManager;
import com.sohu.library.inkapi.network.HttpClientFactory;
import com.sohu.library.inkapi.provider.album.AlbumProvider;
import com.sohu.library.inkapi.provider.bkservice.BkServiceProvider;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.provider.editor.EditorProvider;
import com.sohu.library.inkapi.provider.main.MainProvider;
import com.sohu.library.inkapi.provider.other.OtherProvider;
import com.sohu.library.inkapi.provider.settings.SettingsProvider;
import com.sohu.library.inkapi.provider.user.UserProvider;
import com.sohu.library.inkapi.provider.webview.WebViewProvider;
import com.sohu.library.inkapi.share.ShareReceiverManager;
import com.sohu.module.album.AlbumManager;
import com.sohu.module.data.DataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.main.InkApiHolder;
import com.sohu.module.push.PushManager;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.user.UserManager;
import com.sohu.module.webview.WebViewManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebView;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * Abstract: it never calls initModule itself, so a concrete subclass must do so from its own
 * onCreate.
 */
public abstract class BaseApplication extends Application implements AppComponents {

    // EventBus
    protected EventBus eventHelper;

    // Thread helper
    protected ThreadHelper threadHelper;

    // Http Thread pool manager
    protected ExecutorManager inkHttpThreadPoolManager;

    // HTTP client
    protected OkHttpClient defHttpClient;

    // Long wait HTTP client
    protected OkHttpClient longWaitHttpClient;

    // Http 回调处理
    protected RequestManager httpCallManager;

    /**
     * Provider fields stay null until initModule assigns them; the getters below turn a null into
     * a RuntimeException.
     */
    protected UserProvider userProvider;
    protected DataApi dataProvider;
    protected SettingsProvider settingsProvider;
    protected MainProvider mainProvider;
    protected AlbumProvider albumProvider;
    protected EditorProvider editorProvider;
    protected BkServiceProvider bkServiceProvider;
    protected WebViewProvider webViewProvider;

    protected OtherProvider otherProvider;

    static {
        // Runs once when the class is loaded, so the environment is already set by the time
        // onCreate runs.
        InkConfig.setEnvironment(ApiConfig.environment);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Init default event thread
        eventHelper = EventBus.getInstance();
        threadHelper = ThreadHelper.getInstance();
        inkHttpThreadPoolManager = ExecutorManager.getInstance();
        httpCallManager = RequestManager.getInstance();

        // The strategy's callback adds extra data to each crash Bugly captures: the X5 WebView
        // crash message under the key x5crashInfo, plus a fixed byte payload.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                          String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("x5crashInfo", WebView.getCrashExtraMessage(getApplicationContext()));
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                try {
                    // Returns null only if UTF-8 encoding is unavailable, in which case the
                    // callback supplies no extra bytes.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });
        // The strategy is fully built before this call, so the callback is in place when crash
        // reporting starts.
        CrashReport.initCrashReport(getApplicationContext(), InkConfig.appId, true, strategy);

        ShareReceiverManager.init(this);

        // The view-init result is ignored; only completion of the X5 core triggers work, which
        // touches the platform CookieManager.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {}

            @Override
            public void onCoreInitFinished() {
                CookieManager.getInstance().acceptCookie();
            }
        });


    }

    @Override
    public void onTerminate() {
        // Flushes queued analytics before the platform teardown in super.
        Analytics.flush();
        super.onTerminate();
    }

    /**
     * Builds the default and long-timeout OkHttp clients, then hands the component to each feature
     * module's singleton and stores the provider it returns. Must run before any provider getter
     * is used, or that getter throws. Calling it again reassigns every field set here with
     * whatever these calls return.
     */
    protected void initModule(AppComponents component) {

        defHttpClient = HttpClientFactory.createClient(component);
        longWaitHttpClient = HttpClientFactory.createLongTimeoutClient(component);

        userProvider = UserManager.getInstance().setInkApi(component);
        dataProvider = DataManager.getInstance().setApplication(component);
        settingsProvider = SettingsManager.getInstance().setConfig(component);
        mainProvider = InkApiHolder.getInstance().setInkApi(component);
        albumProvider = AlbumManager.getInstance().attach(component);
        editorProvider = EditorManager.getInstance().setInkApi(component);
        bkServiceProvider = PushManager.getInstance().setConfig(component);
        webViewProvider = WebViewManager.getInstance().setHost(component);
    }

    /**
     * Empty hook a subclass may override; InkApplication calls it just before initModule.
     */
    protected void initTestModule() {}

    @Override
    public UserProvider getUserProvider() {
        // Fails fast with a RuntimeException saying the module is not loaded, instead of returning
        // null before initModule has run; the other provider getters follow the same pattern.
        if (userProvider == null) {
            throw new RuntimeException("用户信息 模块 未加载");
        }
        return userProvider;
    }

    public AlbumProvider getAlbumProvider() {
        if (albumProvider == null) {
            throw new RuntimeException("相册 模块 未加载");
        }
        return albumProvider;
    }

    public MainProvider getMainProvider() {
        if (mainProvider == null) {
            throw new RuntimeException("主页面 模块 未加载");
        }
        return mainProvider;
    }

    public OtherProvider getOtherProvider() {
        if (otherProvider == null) {
            throw new RuntimeException("其它页面 模块 未加载");
        }
        return otherProvider;
    }

    public WebViewProvider getWebViewProvider() {
        if (webViewProvider == null) {
            throw new RuntimeException("webview 模块 未加载");
        }
        return webViewProvider;
    }

    public BkServiceProvider getBkServiceProvider() {
        if (bkServiceProvider == null) {
            throw new RuntimeException("后台服务 模块 未加载");
        }
        return bkServiceProvider;
    }

    @Override
    public DataApi getDataProvider() {
        if (dataProvider == null) {
            throw new RuntimeException("数据 模块 未加载");
        }
        return dataProvider;
    }

    public EditorProvider getEditorProvider() {
        if (editorProvider == null) {
            throw new RuntimeException("编辑器 模块 未加载");
        }
        return editorProvider;
    }

    public SettingsProvider getSettingsProvider() {
        if (settingsProvider == null) {
            throw new RuntimeException("设置 模块 未加载");
        }
        return settingsProvider;
    }

    /***
     * 获取事件完成请求
     *
     * @return 事件帮助
     */
    @Override
    public EventBus getEventHelper() {
        // Set in onCreate, so this returns null if called before it.
        return eventHelper;
    }

    /**
     * 获取http 线程池管理器
     *
     * @return Http 线程池管理器
     */
    @Override
    public ExecutorManager getHttpThreadPoolManager() {
        return inkHttpThreadPoolManager;
    }

    /**
     * 获取默认 线程帮助类实例
     *
     * @return 线程帮助类实例
     */
    @Override
    public ThreadHelper getDefThreadHelper() {
        return threadHelper;
    }

    /**
     * 默认 http 帮助类 实例
     *
     * @return http 帮助类实例
     */
    @Override
    public OkHttpClient getDefHttpClient() {
        // Null until initModule has run, unlike the singletons fetched in onCreate.
        return defHttpClient;
    }

    /**
     * 获取长连等待超时 http client
     *
     * @return Http client
     */
    @Override
    public OkHttpClient getLongWaitHttpClient() {
        return longWaitHttpClient;
    }


    /**
     * 获取http Call 回调管理器
     *
     * @return http Call 回调管理器
     */
    @Override
    public RequestManager getHttpCallManager() {
        return httpCallManager;
    }

    @Override
    public Context getAppContext() {
        // Returns the application itself; InkApplication overrides this to return its static
        // instance, which is the same object once its onCreate has run.
        return this;
    }


}
