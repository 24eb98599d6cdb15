package com.sohu.module.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.ink.InkTest;
import com.sohu.library.common.util.ClickDebouncer;
import com.sohu.module.user.UserManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Settings screens need a user the stand-in server knows: it registers a phone on its first password sign-in. */
public abstract class SettingsTest extends InkTest {

    protected static void signIn(String phone, String password) throws Exception {
        // The server registers a phone on its first password sign-in, so this also creates the
        // user.
        JSONObject data = post("/passport/login/password", "mobile=" + phone + "&password=" + password).getJSONObject("data");
        UserManager.getInstance().login(data.getString("user_id"), data.getString("appSessionToken"), data.getString("passport"));
    }

    protected static JSONObject post(String path, String form) throws Exception {
        // setDoOutput makes this a POST.
        HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
        c.setDoOutput(true);
        // The form is sent as given, not URL-encoded, so values must not need escaping. An error
        // status makes getInputStream throw.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A tap by a user who does not tap twice in a row (ClickDebouncer counts real time, which a test doesn't spend). */
    protected static void tap(View v) throws Exception {
        unhurried();
        v.performClick();
    }

    protected static void unhurried() throws Exception {
        Field last = ClickDebouncer.class.getDeclaredField("lastTime");
        last.setAccessible(true);
        // lastTime is static; zero makes the next click look long after the last one.
        last.setLong(null, 0);
    }

    /** The texts of what the screen shows from now on over its content (its snackbars), as each appears. */
    protected static List<String> messages(Activity activity) {
        // Only views added after this call are seen. The list fills while the caller waits on it.
        final List<String> seen = new ArrayList<>();
        ((ViewGroup) activity.findViewById(android.R.id.content)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                texts(child, seen);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return seen;
    }

    private static void texts(View v, List<String> out) {
        // Collects the text of every TextView below v, depth first.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }
}
