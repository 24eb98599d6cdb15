/*
 * Checks that opening the main screen copies the signed-in user's profile from the test server
 * into UserManager. The test signs in over HTTP with OkHttp and stores the returned session in
 * UserManager. It then drives the launcher into MainActivity and waits for the nickname to arrive.
 * A profile edit posted to the server, followed by a second launch, must replace both the stored
 * nickname and the avatar.
 */
package com.sohu.module.main;

import static org.junit.Assert.assertEquals;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.ink.launcher.LauncherActivity;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.user.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MainManagerTest extends InkTest {

    /**
     * Makes a blocking POST to the test server and returns the response body as text; a network
     * failure surfaces as an exception and fails the test.
     */
    private static String post(String path, RequestBody body) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(server().url() + path).post(body).build()).execute().body().string();
    }

    private static void startMain() {
        // The launcher hands off to the main screen only after a delay, so it is given 1000 ms of
        // idle time before follow starts whatever activity it asked for.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idleFor(1000);
        follow(launcher, MainActivity.class);
    }

    @Test
    public void theMainScreenStoresTheProfileTheServerHas() throws Exception {
        // a user the server knows (it registers a phone on its first password sign-in), signed in on this device
        JSONObject data = new JSONObject(post("/passport/login/password", new FormBody.Builder().add("mobile", "13900001234")
                .add("password", "password1").build())).getJSONObject("data");
        UserManager user = UserManager.getInstance();
        user.login(data.getString("user_id"), data.getString("appSessionToken"), data.getString("passport"));
        // With an ink version stored, the launcher goes to the main screen; the welcome-guide test
        // clears this to "" to reach the guide instead.
        InkPreferences.getInstance(InkApplication.getInstance()).setInkVersion("5.0");
        startMain();
        // The profile is fetched asynchronously after the main screen opens, so the test polls
        // instead of asserting at once.
        waitUntil(() -> "墨客1234".equals(user.getNickname()));
        assertEquals("", user.getAvatarPath()); // the default avatar is not stored

        // nickname and avatar changed on another device
        post("/profile/user_info/", new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("user_id", user.getUserId())
                .addFormDataPart("nickname", "小墨").addFormDataPart("avatar", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1}))
                .build());
        // A second launch is needed because the profile is read when the main screen starts, not
        // pushed to an open one.
        startMain();
        waitUntil(() -> "小墨".equals(user.getNickname()));
        // The stored avatar is the server's avatar URL for this user id, not a local file path.
        assertEquals(server().url() + "/profile/avatar/" + user.getUserId(), user.getAvatarPath());
    }
}
