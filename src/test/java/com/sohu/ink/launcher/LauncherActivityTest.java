/*
 * Checks that the app start registers each module's manager singleton as its provider. Also checks
 * that a first launch opens a two-page guide, which records the app version only when its last
 * page is shown.
 */
package com.sohu.ink.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.ink.R;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.data.DataManager;
import com.sohu.module.editor.EditorManager;
import com.sohu.module.settings.SettingsManager;
import com.sohu.module.user.UserManager;
import com.sohu.module.webview.WebViewManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherActivityTest extends InkTest {

    @Test
    public void appStartJoinsEveryModule() {
        InkApplication app = InkApplication.getInstance();
        // assertSame compares identity: each provider must be the very singleton, which InkTest
        // clears after every test.
        assertSame(UserManager.getInstance(), app.getUserProvider());
        assertSame(DataManager.getInstance(), app.getDataProvider());
        assertSame(EditorManager.getInstance(), app.getEditorProvider());
        assertSame(SettingsManager.getInstance(), app.getSettingsProvider());
        assertSame(WebViewManager.getInstance(), app.getWebViewProvider());
        // The data module must hold the application instance itself.
        assertSame(app, DataManager.getInstance().getApplication());
    }

    @Test
    public void firstRunOpensTheGuideWhoseLastPageRecordsTheVersion() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Lets the launcher's delayed posts run before the screen it opened is looked up.
        idleFor(500);
        WelcomeGuideActivity guide = follow(launcher, WelcomeGuideActivity.class);

        ViewPager pager = (ViewPager) guide.findViewById(R.id.m_app_guidePager);
        assertEquals(2, pager.getAdapter().getCount());
        // The version starts empty on a first run.
        assertEquals("", InkPreferences.getInstance(guide).getInkVersion());
        // Page index 1 is the last of the two pages. Reaching it must store "5.0".
        pager.setCurrentItem(1);
        assertEquals("5.0", InkPreferences.getInstance(guide).getInkVersion());
    }
}
