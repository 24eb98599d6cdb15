/*
 * Keeps an offline cache of web resource packages and maps page URLs to files inside them.
 * refreshAsync runs syncConfig on a pool thread. syncConfig compares the configuration stored in
 * preferences with one fetched over HTTP, then downloads, checks and unzips the packages that
 * changed. It stores the new configuration only if no download or checksum failed. isCached and
 * getCachedPath look up an entry keyed by URL authority plus first path segment, and both report a
 * miss while ready is false or config is null.
 */
package com.sohu.module.webview.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.library.inkapi.util.ZipUtils;
import com.sohu.module.webview.WebViewManager;
import com.sohu.module.webview.bean.CacheConfig;
import com.sohu.module.webview.core.InkWebViewConstants;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Offline cache management
 */
public class CacheManager {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance.
     */
    private static volatile CacheManager instance;
    public boolean ready = false;
    private CacheConfig config;
    //Whether a package download or checksum failed
    private boolean downloadFailed = false;
    //Is the local proxy open
    public boolean proxyOpen = true;

    public static CacheManager getInstance() {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    private CacheManager() {
    }

    public void refreshAsync() {
        ThreadHelper.getInstance().submitToPool(new Task() {
            @Override
            public void execute() {
                syncConfig();
            }
        });
    }

    /**
     * Synchronized so two refreshes cannot interleave downloads and swaps of config.
     */
    private synchronized void syncConfig() {

        String savedConfig = InkPreferences.getInstance(WebViewManager.getInstance().context)
                .get("sp_key_h5_config", String.class);
        //Get the saved configuration first
        if (!TextUtils.isEmpty(savedConfig)) {
            //Parse the saved configuration
            config = new CacheConfig();
            config.parseJson(savedConfig);
            // Fetched from CONFIG_URL over the network; null when the request, parsing or HTTP
            // status fails, which falls to the else branch and keeps the saved config.
            CacheConfig newConfig = readSavedConfig();
            if (newConfig != null && config.getVersion() != newConfig.getVersion()) {
                ready = false;
                downloadFailed = false;
                //Download the packages whose version changed
                for (String key : newConfig.getAllCacheKey()) {
                    CacheConfig.ItemConfig oldItem = config.getItemConfig(key);
                    // A package is fetched when it is new or its packageVersion differs;
                    // packageVersion is passed as downloadPackage's md5 argument, so it doubles as
                    // the expected checksum.
                    if (oldItem == null || !oldItem.packageVersion.equals(newConfig.getItemConfig(key).packageVersion)) {
                        downloadPackage(newConfig.getItemConfig(key).zipUrl,
                                newConfig.getItemConfig(key).packageName,
                                newConfig.getItemConfig(key).packageVersion
                        );
                    }
                }

                // Config is swapped even on failure, but then it is not saved and ready stays
                // false, so the next sync compares against the old saved config and retries the
                // changed packages.
                config = newConfig;
                if (!downloadFailed) {
                    saveConfig();
                    ready = true;
                }
            } else {
                // checkPackages only schedules downloads on other pool threads, so ready becomes
                // true before they finish; lookups for files not yet unpacked miss via the exists
                // check.
                checkPackages();
                ready = true;
            }
        } else {
            //No saved configuration: download every package
            config = readSavedConfig();
            if (config != null) {
                for (String key : config.getAllCacheKey()) {
                    CacheConfig.ItemConfig cacheItem = config.getItemConfig(key);
                    downloadPackage(cacheItem.zipUrl, cacheItem.packageName, cacheItem.packageVersion);
                }
            }
            // Unlike the update branch, download failures here do not block saving; if the fetch
            // failed, config is null and saveConfig does nothing.
            saveConfig();
            ready = true;
        }
    }

    private void downloadPackage(String zipUrl, String pkgName, String md5) {

        try {
            // Any previous zip is deleted so the download starts from an empty file.
            File zipFile = new File(InkWebViewConstants.CACHE_ZIP_PATH + "/" + pkgName + ".zip");
            if (zipFile.exists()) {
                zipFile.delete();
            }
            zipFile = ZipDownloader.downloadZip(zipUrl, zipFile.getPath());

            String md5Value = com.sohu.library.common.util.FileUtils.getFileMd5(zipFile);
            // On a checksum mismatch the previously unpacked directory is left untouched.
            if (md5.equalsIgnoreCase(md5Value)) {
                File targetDir = new File(InkWebViewConstants.CACHE_PATH + "/" + pkgName);
                if (targetDir.exists()) {
                    //Delete
                    FileUtils.deleteRecursively(targetDir.getPath());
                }
                // The old directory was removed first so files dropped from the new package do not
                // linger.
                ZipUtils.unzipFile(zipFile, targetDir, true);

            } else {
                downloadFailed = true;
            }

        } catch (Exception e) { //Interrupted exception and other
            e.printStackTrace();
            // Any exception, including interruption, counts as a failed download.
            downloadFailed = true;
        }
    }

    /**
     * Whether the resource is cached
     */
    public boolean isCached(String url) {

        if (TextUtils.isEmpty(url))
            return false;


        try {
            String domain, prefix;
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            // Example: path "/news/js/app.js" has its second slash at index 5, so prefix is
            // "/news" and the key is authority plus "/news"; a path with no second slash is used
            // whole, and a null path throws and returns false.
            if (path.indexOf("/", 1) != -1)
                prefix = path.substring(0, path.indexOf("/", 1));
            else
                prefix = path;
            domain = uri.getAuthority() + prefix;

            return ready && config != null && config.getItemConfig(domain) != null;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Returns the local path of the cached file for the url, or null
     */
    public String getCachedPath(String url) {


        if (TextUtils.isEmpty(url))
            return null;


        try {
            String hostAndPath = url.substring(url.indexOf("://") + 3);
            String domain = hostAndPath.substring(0, hostAndPath.indexOf("/", hostAndPath.indexOf("/") + 1));

            if (ready && config != null) {
                CacheConfig.ItemConfig itemConfig = config.getItemConfig(domain);
                if (itemConfig != null) {
                    // pathRegExp must define capture group 1 as the file's path inside the
                    // package; without it group(1) throws and the result is null.
                    Pattern pattern = Pattern.compile(itemConfig.pathRegExp);
                    Matcher matcher = pattern.matcher(url);

                    //Resource paths that match the path
                    if (matcher.find()) {

                        String path = InkWebViewConstants.CACHE_PATH + "/" + itemConfig.packageName + "/" + matcher.group(1);
                        File f = new File(path);
                        // Only an existing regular file counts; directories and missing files give
                        // null.
                        if (f.exists() && f.isFile())
                            return path;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * Download packages that are missing on disk
     */
    private void checkPackages() {


        if (config == null)
            return;

        for (String key : config.getAllCacheKey()) {
            String packageName = config.getItemConfig(key).packageName;
            downloadIfMissing(packageName);
        }
    }


    private void downloadIfMissing(final String packageName) {
        File path = new File(InkWebViewConstants.CACHE_PATH + "/" + packageName);
        // A directory that is absent, unlistable or empty counts as missing.
        if (!path.exists() || path.list() == null || path.list().length == 0) {
            ThreadHelper.getInstance().submitToPool(new Task() {
                @Override
                public void execute() {
                    // The task reads the config field when it runs, not when it was scheduled.
                    // Failures here set downloadFailed, but nothing in these tasks reads it.
                    for (String key : config.getAllCacheKey()) {
                        CacheConfig.ItemConfig itemConfig = config.getItemConfig(key);
                        if (itemConfig != null && itemConfig.packageName.equals(packageName)) {
                            downloadPackage(itemConfig.zipUrl, itemConfig.packageName, itemConfig.packageVersion);
                        }
                    }
                }
            });
        }
    }

    /**
     * Save the offline configuration
     */
    private void saveConfig() {

        if (config == null)
            return;

        // The saved string is later fed to parseJson, so toString must produce JSON that parseJson
        // accepts.
        String jsonString = config.toString();

        InkPreferences.getInstance(WebViewManager.getInstance().context).save(
                "sp_key_h5_config",
                jsonString,
                true);//Save synchronously
    }

    /**
     * Clear the saved configuration
     */
    public void clearSavedConfig() {
        // An empty value makes the next syncConfig take the no-saved-config branch and download
        // every package.
        InkPreferences.getInstance(WebViewManager.getInstance().context).save(
                "sp_key_h5_config",
                "",
                true);//Save synchronously
    }

    /**
     * Clear the saved and the loaded configuration
     */
    public void reset() {

        clearSavedConfig();
        // ready is left as it was, but with config null every lookup misses until the next sync.
        config = null;
    }

    /**
     * Delete all cache directories
     */
    public void deleteCacheDir() {
        // The saved config remains, so if its version is unchanged the next sync runs
        // checkPackages and downloads the deleted packages again.
        FileUtils.deleteRecursively(InkWebViewConstants.CACHE_PATH);
    }

    private CacheConfig readSavedConfig() {
        // A blocking call, so it must run off the main thread, as syncConfig does via the pool.
        try (Response response = WebViewManager.getInstance().host.getDefHttpClient()
                .newCall(new Request.Builder().url(InkWebViewConstants.CONFIG_URL).build()).execute()) {
            CacheConfig newConfig = new CacheConfig();
            newConfig.parseJson(response.body().string());
            // The body is parsed before the status is checked; an unsuccessful response or null
            // keys still yields null.
            return response.isSuccessful() && newConfig.getAllCacheKey() != null ? newConfig : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
