/*
 * Tests the in-app browser and the message detail screen by pairing Robolectric activities with
 * Engine, which plays the web engine's part. Engine.open and messageDetail start a screen through
 * ActivityNavigator, Engine.start or Engine.load fires the page callbacks, and Engine.call makes a
 * bridge call and returns the script the app ran back. answer() unwraps that cb(...) script into
 * JSON. The tests cover which pages get user data and app links (PAGE against a test-server page),
 * the individual bridge handlers, and sharing, with the clipboard and WeChat outcomes reported
 * back to the page. Tests that need user data log in through UserManager first.
 */
package com.sohu.module.webview.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.share.SharePanel;
import com.sohu.module.editor.ui.main.ShareTest;
import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.settings.activity.MessageCenterActivity;
import com.sohu.module.settings.activity.PersonalCenterActivity;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.activity.ThirdPartyLoginTest;
import com.sohu.module.webview.Engine;
import com.sohu.module.webview.R;
import com.sohu.module.webview.activity.MessageCenterDetailActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class TestWebViewActivityTest extends InkTest {
    /** A page on a whitelisted host (the bridge and app links answer only those). */
    private static final String PAGE = "http://m.newsportal.example/club/";

    @Test
    public void aMessageOpensInTheBrowserWithItsTitle() throws Exception {
        UserManager.getInstance().login("1001", "tk-1001", "p1001");
        MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        RecyclerView list = (RecyclerView) center.findViewById(com.sohu.module.settings.R.id.m_settings_message_center_rycyclerview);
        // The message list fills in after setup, so the first row is clicked only once it exists.
        waitUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();

        TestWebViewActivity browser = follow(center, TestWebViewActivity.class);
        // Engine.load fetches the page and passes its title tag to onReceivedTitle. The title
        // assertion below depends on that.
        Engine.load(browser);
        assertEquals(server().url() + "/message/?message_id=3", shadowOf(Engine.web(browser)).getLastLoadedUrl());
        assertEquals("消息详情", title(browser));
    }

    @Test
    public void getUserInfoAnswersTheLoggedInUser() throws Exception {
        UserManager.getInstance().login("1001", "tk-1001", "p1001");
        UserManager.getInstance().setNickname("墨客");
        TestWebViewActivity browser = Engine.open(PAGE);
        // PAGE's host is not reachable, so only onPageStarted is fired. That is enough for the
        // bridge to answer.
        Engine.start(browser);

        JSONObject answer = answer(Engine.call(browser, "getUserInfo", "{}"));
        assertEquals(200, answer.getInt("status"));
        JSONObject user = answer.getJSONObject("data");
        assertEquals("1001", user.getString("user_id"));
        assertEquals("tk-1001", user.getString("token"));
        assertEquals("墨客", user.getString("nickname"));
    }

    @Test
    public void bridgeHandlersAnswerAWhitelistedPage() throws Exception {
        UserManager.getInstance().login("1001", "tk-1001", "p1001");
        TestWebViewActivity browser = Engine.open(PAGE);
        Engine.start(browser);

        // bindPhone and setIsInputUnderSoftKeyboard both answer 200, and the latter also raises
        // the soft keyboard. scanCode is expected to answer 501.
        assertEquals(200, answer(Engine.call(browser, "bindPhone", "{}")).getInt("status"));
        assertEquals(200, answer(Engine.call(browser, "setIsInputUnderSoftKeyboard", "{}")).getInt("status"));
        InputMethodManager ime = (InputMethodManager) browser.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(ime).isSoftInputVisible());
        assertEquals(501, answer(Engine.call(browser, "scanCode", "{}")).getInt("status"));

        // The calljs value names the page function. After the menu button is shown and clicked,
        // the app must evaluate onMenu(...).
        assertEquals(200, answer(Engine.call(browser, "optionMenu", "{\"calljs\":\"onMenu\"}")).getInt("status"));
        View menu = browser.findViewById(R.id.m_webview_actionbar_menu);
        assertEquals(View.VISIBLE, menu.getVisibility());
        menu.performClick();
        assertTrue(shadowOf(Engine.web(browser)).getLastEvaluatedJavascript().startsWith("onMenu("));
    }

    @Test
    public void noUserForALoggedOutUserNorForAPageOffTheWhitelist() throws Exception {
        TestWebViewActivity browser = Engine.open(PAGE);
        Engine.start(browser);
        // With no user logged in, getUserInfo and bindPhone both answer 500 on a whitelisted page.
        assertEquals(500, answer(Engine.call(browser, "getUserInfo", "{}")).getInt("status"));
        assertEquals(500, answer(Engine.call(browser, "bindPhone", "{}")).getInt("status"));

        UserManager.getInstance().login("1001", "tk-1001", "p1001");
        // The test server's own page loads fully but is off the whitelist. The bridge runs no
        // script back (null), and the app link is neither taken nor starts an activity.
        TestWebViewActivity other = Engine.open(server().url() + "/club/");
        Engine.load(other);
        assertNull(Engine.call(other, "getUserInfo", "{}"));
        assertFalse(Engine.follow(other, "sohuink://applinks.app.example/msgcenter"));
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void theMessageDetailScreenGivesTheUserToAWhitelistedPageOnly() throws Exception {
        UserManager.getInstance().login("1001", "tk-1001", "p1001");
        // The detail screen gives the token to the whitelisted page and returns null to the
        // test-server message page.
        assertEquals("tk-1001", answer(Engine.call(messageDetail(PAGE), "getUserInfo", "{}")).getJSONObject("data").getString("token"));
        assertNull(Engine.call(messageDetail(server().url() + "/message/?message_id=3"), "getUserInfo", "{}"));
    }

    /** The message detail screen opened on its route with the message's page, the page started. */
    private static MessageCenterDetailActivity messageDetail(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, String> params = new HashMap<>();
        params.put("messageUri", url);
        ActivityNavigator.openUrl(app, app.getString(com.sohu.library.inkapi.R.string.lib_inkapi_messagecenterdetailactivity), params,
                ActivityNavigator.RIGHT_IN_LEFT_OUT, false);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // resolve maps the started intent to its activity class, so the screen is built just as
        // the route would open it.
        MessageCenterDetailActivity detail = Robolectric.buildActivity(resolve(intent).asSubclass(MessageCenterDetailActivity.class), intent).setup().get();
        Engine.start(detail);
        return detail;
    }

    @Test
    public void appLinksOfAWhitelistedPageGoThroughTheRouter() throws Exception {
        TestWebViewActivity browser = Engine.open(PAGE);
        Engine.start(browser);
        // Each whitelisted app link returns true. msgcenter is followed into its screen, while
        // home and usercenter are checked only by the class of the next started activity.
        assertTrue(Engine.follow(browser, "sohuink://applinks.app.example/msgcenter"));
        follow(browser, MessageCenterActivity.class);
        assertTrue(Engine.follow(browser, "sohuink://applinks.app.example/home"));
        assertEquals(MainActivity.class, resolve(shadowOf(browser).getNextStartedActivity()));
        assertTrue(Engine.follow(browser, "sohuink://applinks.app.example/usercenter"));
        assertEquals(PersonalCenterActivity.class, resolve(shadowOf(browser).getNextStartedActivity()));

        String url = server().url() + "/webview/view/demo/?From=Club";
        // The target URL travels Uri-encoded in the browser link's url parameter. The new browser
        // must load it decoded, exactly as given, and show its page title.
        assertTrue(Engine.follow(browser, "sohuink://applinks.app.example/browser?url=" + Uri.encode(url)));
        TestWebViewActivity next = follow(browser, TestWebViewActivity.class);
        assertEquals(url, shadowOf(Engine.web(next)).getLastLoadedUrl());
        Engine.load(next);
        assertEquals("WebView 示例", title(next));
    }

    @Test
    public void aPageSharesThroughThePanelAndHearsTheOutcome() throws Exception {
        UserManager.getInstance().login("1001", "tk-1001", "p1001");
        // WeChat is installed so that the panel offers the wechatMessage channel.
        ThirdPartyLoginTest.installWeChat();
        TestWebViewActivity browser = Engine.open(PAGE);
        Engine.start(browser);
        String share = "{\"channel_list\":[\"wechatMessage\",\"copyLink\"],\"wechatMessage\":{\"title\":\"墨\",\"url\":\"" + PAGE
                + "a\"},\"copyLink\":{\"url\":\"" + PAGE + "b\"}}";
        Engine.call(browser, "share", share);
        SharePanel panel = ReflectionHelpers.getField(browser, "mSharePanel");
        assertTrue(panel.isShowing());
        // The two entries match the two channels in channel_list.
        assertEquals(2, panel.mainAdapter.getItemCount());
        ShareTest.item(panel, browser.getString(com.sohu.library.inkapi.R.string.lib_inkapi_share_copy_link)).performClick();
        ClipboardManager clipboard = (ClipboardManager) browser.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy-link entry copies the copyLink URL (PAGE + "b"). It then reports status 200 and
        // channel copyLink back to the page.
        assertEquals(PAGE + "b", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        JSONObject copied = answer(shadowOf(Engine.web(browser)).getLastEvaluatedJavascript());
        assertEquals(200, copied.getInt("status"));
        assertEquals("copyLink", copied.getJSONObject("data").getString("channel"));

        // share is called again to reopen the panel for the WeChat entry. The request sent carries
        // the club transaction and the wechatMessage URL (PAGE + "a").
        Engine.call(browser, "share", share);
        ShareTest.item(panel, browser.getString(com.sohu.library.inkapi.R.string.lib_inkapi_share_wechat)).performClick();
        SendMessageToWX.Req req = new SendMessageToWX.Req(ThirdPartyLoginTest.sentToWeChat());
        assertEquals("transaction_club_webpage_friends", req.transaction);
        assertEquals(PAGE + "a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // The response reuses the request's transaction. idleFor then lets the app run the page
        // callback, which must report channel wechatMessage.
        resp.transaction = req.transaction;
        ThirdPartyLoginTest.answerWeChat(resp);
        idleFor(10);
        JSONObject sent = answer(shadowOf(Engine.web(browser)).getLastEvaluatedJavascript());
        assertEquals(200, sent.getInt("status"));
        assertEquals("wechatMessage", sent.getJSONObject("data").getString("channel"));
    }

    private static String title(TestWebViewActivity browser) {
        return ((TextView) browser.findViewById(R.id.m_webview_actionbar_title)).getText().toString();
    }

    /** The argument of the callback the app ran in the page: cb({status, msg, data}). */
    private static JSONObject answer(String script) throws Exception {
        // The script itself is the failure message. substring(3, length - 1) strips the "cb("
        // prefix and the ")" suffix, so "cb({"status":200})" becomes {"status":200}.
        assertTrue(script, script.startsWith("cb(") && script.endsWith(")"));
        return new JSONObject(script.substring(3, script.length() - 1));
    }
}
