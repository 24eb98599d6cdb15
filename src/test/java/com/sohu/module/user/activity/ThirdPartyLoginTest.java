/*
 * Drives WeChat, QQ and Weibo sign-in from the login screen and checks that a third-party account
 * ends on the same user on a later sign-in. WeChat is played by hand: installWeChat registers a
 * package that passes the opensdk's signature check, sentToWeChat takes the intent the opensdk
 * started, and answerWeChat launches the app's entry activity with a reply built the way WeChat
 * builds it. The browser share test reuses these public helpers. QQ and Weibo get no simulated app
 * reply; their tests go straight to the bind-phone screens that bindPhone walks through to
 * MainActivity.
 */
package com.sohu.module.user.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserTest;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ThirdPartyLoginTest extends UserTest {

    /** WeChat on the phone as the opensdk checks it (checkSignature): package com.tencent.mm with WeChat's certificate. */
    public static void installWeChat() throws Exception {
        // The certificate is read by reflection from the opensdk's own field, so it always matches
        // what the opensdk compares against; if the field is renamed, this throws instead of
        // installing a package that fails the check.
        Field cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        cert.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // get(null) works because the field is static.
        weChat.signatures = new Signature[]{new Signature((String) cert.get(null))};
        // Robolectric's package manager now reports this package, with this signature, to any
        // lookup of com.tencent.mm.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** The request the opensdk sent the WeChat app. */
    public static Bundle sentToWeChat() {
        // getNextStartedActivity removes the oldest started intent it returns, so each call uses
        // up one request; with none started it gives null and getComponent fails.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
        return sent.getExtras();
    }

    /** The WeChat app takes the auth request the opensdk sent it and answers with the code. */
    private static void answerWeChat(String code) throws Exception {
        // The opensdk's own constructor rebuilds the request from the sent extras, so the fields
        // are read as WeChat would read them.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("snsapi_userinfo", req.scope);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        // state and transaction are copied from the request, as a real reply to it carries them.
        resp.state = req.state;
        resp.transaction = req.transaction;
        answerWeChat(resp);
    }

    /**
     * WeChat answers through the opensdk channel: an intent to the app's wxapi.WXEntryActivity with the response's
     * bundle, WeChat's package and the channel's checksum.
     */
    public static void answerWeChat(BaseResp resp) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the extras the entry activity reads.
        resp.toBundle(bundle);
        // The checksum below is computed from this content, the SDK version and the WeChat
        // package; all three must match the extras the intent carries.
        String content = "weixin://sendresp", pkg = app.getPackageName();
        Intent answer = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity").putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, "com.tencent.mm"));
        // setup runs create, start and resume, so the entry activity handles the intent as it
        // would on a real launch.
        Robolectric.buildActivity(resolve(answer), answer).setup();
    }

    /** The passport asks for a phone for a new third-party account (40323): the bind-phone screens, then main. */
    private static void bindPhone(LoginActivity login, String phone) {
        RegisterActivity register = next(login, RegisterActivity.class);
        register.mPhone.setText(phone);
        click(register.mRegister);
        CaptchaActivity captcha = next(register, CaptchaActivity.class);
        captcha.mEtMobileCode.setText("246810");
        click(captcha.mNext);
        // Sign-in finishes asynchronously, so this waits for isLoggedIn before expecting the next
        // screen.
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        next(captcha, MainActivity.class);
    }

    @Test
    public void weChatLoginBindsAPhoneOnceThenLogsInDirectly() throws Exception {
        installWeChat();
        LoginActivity login = launchToLogin();
        click(login.mWeixinBtn);
        // The first code belongs to an account with no phone yet, so the bind-phone screens
        // appear.
        answerWeChat("wx-code-1");
        bindPhone(login, "13700000011");
        String userId = UserManager.getInstance().getUserId();

        // Logging out lets the second launch show the login screen again.
        UserManager.getInstance().logout();
        login = launchToLogin();
        click(login.mWeixinBtn);
        // The same code names the same WeChat account, which is now bound, so no bind-phone
        // screens appear and login goes straight to MainActivity.
        answerWeChat("wx-code-1");
        waitUntil(() -> UserManager.getInstance().isLoggedIn());
        next(login, MainActivity.class);
        // An equal user id shows the binding from the first sign-in was kept.
        assertEquals(userId, UserManager.getInstance().getUserId());
    }

    @Test
    public void qqAndWeiboLoginsBindToTheAccountOfThePhone() {
        LoginActivity login = launchToLogin();
        click(login.mQqBtn);
        bindPhone(login, "13700000012");
        String userId = UserManager.getInstance().getUserId();

        UserManager.getInstance().logout();
        login = launchToLogin();
        click(login.mWeiboBtn);
        // Weibo is bound to the phone QQ already used; the equal user id below shows both accounts
        // map to that phone's user.
        bindPhone(login, "13700000012");
        assertEquals(userId, UserManager.getInstance().getUserId());
    }
}
