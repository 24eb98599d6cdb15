package com.sohu.module.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import com.sohu.ink.InkTest;
import com.sohu.ink.launcher.LauncherActivity;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.user.activity.LoginActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Sign-in screens: the launcher of a logged-out user who saw the guide, the passport's JS challenge, what is shown. */
public abstract class UserTest extends InkTest {

    private static ValueCallback<String> answered;
    private static long lastClick;

    protected static LoginActivity launchToLogin() {
        InkPreferences.getInstance(RuntimeEnvironment.getApplication()).setInkVersion("5.0");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idleFor(3000);
        return follow(launcher, LoginActivity.class);
    }

    /**
     * Robolectric's WebView runs no JavaScript: once the app gave JsTokenRunner the passport's challenge
     * ("(function () { return 'js-' + new Date().getTime(); })()"), answer as the engine would, with its JSON value.
     */
    protected static void answerJsChallenge() {
        ShadowWebView web = shadowOf(JsTokenRunner.getInstance(RuntimeEnvironment.getApplication()).webView);
        waitUntil(() -> web.getLastEvaluatedJavascriptCallback() != null && web.getLastEvaluatedJavascriptCallback() != answered);
        if (!web.getLastEvaluatedJavascript().contains("'js-' + new Date().getTime()")) throw new AssertionError(web.getLastEvaluatedJavascript());
        (answered = web.getLastEvaluatedJavascriptCallback()).onReceiveValue("\"js-" + System.currentTimeMillis() + "\"");
    }

    /** Clicks as a user does, no quicker than the app's click debouncer lets through, and lets its delayed work run. */
    protected static void click(View view) {
        tap(view);
        idleFor(600);
    }

    /** Clicks as a user does, no quicker than the app's click debouncer lets through. */
    protected static void tap(View view) {
        waitUntil(() -> System.currentTimeMillis() - lastClick > 500);
        lastClick = System.currentTimeMillis();
        view.performClick();
    }

    /** Waits for the screen {@code from} opens, and starts it as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, expected);
    }

    /** The passport's account of the phone, as its password sign-in answers (the first one registers it). */
    protected static JSONObject account(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().url() + "/passport/login/password").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("mobile=" + phone + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /**
     * The messages the screen shows in snackbars from now on (idling runs a snackbar's animations and time to its end,
     * so they are caught as they appear).
     */
    protected static List<String> snackbars(Activity activity) {
        List<String> shown = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                TextView text = (TextView) child.findViewById(android.support.design.R.id.snackbar_text);
                if (text != null) shown.add(text.getText().toString());
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return shown;
    }
}
