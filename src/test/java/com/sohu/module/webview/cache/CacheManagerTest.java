/*
 * Checks the web cache: the startup refresh stores page packages that the browser then serves
 * itself, the switchLocalProxy bridge handler turns on local serving for a whitelisted page, and
 * the update and rm commands download the package again and clear it. Each test first waits for
 * ready, since the cache fills in the background. Request counts taken with server().received
 * before and after an action show whether a request reached the server or was answered from the
 * cache.
 */
package com.sohu.module.webview.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sohu.ink.InkTest;
import com.sohu.module.webview.Engine;
import com.sohu.module.webview.R;
import com.sohu.module.webview.core.InkWebViewConstants;
import com.sohu.module.webview.ui.TestWebViewActivity;
import com.sohu.module.webview.ui.widget.InkWebView;

import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CacheManagerTest extends InkTest {

    @Test
    public void refreshAtStartStoresThePackagesWhoseFilesTheBrowserServes() throws Exception {
        // Reading files before ready would race the startup refresh.
        waitUntil(() -> CacheManager.getInstance().ready);
        File stored = new File(InkWebViewConstants.CACHE_PATH, "club/index.html");
        // A byte-for-byte comparison with the server's source file shows the stored copy was
        // written unchanged.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/h5/club/index.html").toPath()),
                Files.readAllBytes(stored.toPath()));

        int fetched = server().received("/club/index.html").size();
        TestWebViewActivity browser = Engine.open(server().url() + "/club/index.html");
        Engine.load(browser);
        assertEquals("墨客社区", ((TextView) browser.findViewById(R.id.m_webview_actionbar_title)).getText().toString());
        // An unchanged count means the page came from the cache through shouldInterceptRequest,
        // not from the server.
        assertEquals(fetched, server().received("/club/index.html").size());
    }

    @Test
    public void aWhitelistedPageSwitchesTheLocalProxy() throws Exception {
        waitUntil(() -> CacheManager.getInstance().ready);
        String script = server().url() + "/message/index.html";
        // This host can't be reached, so the page gets only its start; only the script request
        // below is fetched.
        TestWebViewActivity browser = Engine.open("http://m.newsportal.example/club/");
        Engine.start(browser);
        int fetched = server().received("/message/index.html").size();
        Engine.fetch(browser, script);
        // Before the switch, the script request reaches the server: the count grows by one.
        assertEquals(fetched + 1, server().received("/message/index.html").size());

        assertTrue(Engine.call(browser, "switchLocalProxy", "{\"is_open\":true}").startsWith("cb({\"status\":200"));
        Engine.fetch(browser, script);
        // After the switch, the same request is answered locally, so the count stays at fetched +
        // 1.
        assertEquals(fetched + 1, server().received("/message/index.html").size());
    }

    @Test
    public void updateCommandFetchesTheCacheAgainAndRmEmptiesIt() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        waitUntil(() -> cache.ready);
        String url = server().url() + "/webview/view/demo/index.html";
        InkWebView web = (InkWebView) Engine.open(url).findViewById(R.id.m_webview_inkwebview);
        // The path is taken before update so the test can watch the file come back.
        File stored = new File(cache.getCachedPath(url));

        int fetched = server().received("/h5cache/webview.zip").size();
        CacheCommands.executeCommand(web, "update", null);
        // The test waits both for a new download of the package and for the file to be present
        // again.
        waitUntil(() -> server().received("/h5cache/webview.zip").size() > fetched && stored.isFile());
        CacheCommands.executeCommand(web, "rm", null);
        assertFalse(stored.exists());
        assertNull(cache.getCachedPath(url));
    }
}
