package com.sohu.module.settings;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.ink.InkTest;
import com.sohu.module.user.UserManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Settings screens need a user the stand-in server knows: it registers a phone on its first password sign-in. */
public abstract class SettingsTest extends InkTest {

    protected static void signIn(String phone, String password) throws Exception {
        JSONObject data = post("/passport/login/password", "mobile=" + phone + "&password=" + password).getJSONObject("data");
        UserManager.getInstance().login(data.getString("user_id"), data.getString("appSessionToken"), data.getString("passport"));
    }

    protected static JSONObject post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().url() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Whether the screen shows the text (in its views or a snackbar). */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
