/*
 * Checks password change through ModifyPasswordActivity against the test server. A wrong old
 * password must show an error and keep the screen open. The right one must close it with a success
 * message and actually change the credentials, which is verified by signing in directly over HTTP.
 */
package com.sohu.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsTest;
import com.sohu.module.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ModifyPasswordActivityTest extends SettingsTest {

    @Test
    public void aWrongOldPasswordIsRefusedAndTheRightOneChangesIt() throws Exception {
        signIn("13800000031", "password1");
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        // Messages are collected only from this call on, so the list starts empty.
        List<String> shown = messages(screen);
        ((TextView) screen.findViewById(R.id.m_settings_tv_old_password)).setText("password9");
        ((TextView) screen.findViewById(R.id.m_settings_new_phone)).setText("newpass123");
        ((TextView) screen.findViewById(R.id.m_settings_tv_repeat_new_password)).setText("newpass123");
        // The action bar's right button submits the form.
        screen.findViewById(R.id.m_settings_actiobbar_right).performClick();
        waitUntil(() -> shown.contains("原密码错误"));
        // After a refusal the screen stays open, so the second attempt reuses its filled fields.
        assertFalse(screen.isFinishing());

        ((TextView) screen.findViewById(R.id.m_settings_tv_old_password)).setText("password1");
        // Only the old password field changes; the new and repeated passwords are still filled
        // from the first attempt.
        screen.findViewById(R.id.m_settings_actiobbar_right).performClick();
        waitUntil(screen::isFinishing);
        assertTrue(shown.contains("密码修改成功"));
        // The new password signs in as the same user id that UserManager holds.
        assertEquals(UserManager.getInstance().getUserId(),
                post("/passport/login/password", "mobile=13800000031&password=newpass123").getJSONObject("data").getString("user_id"));
        // The old password no longer works: the server answers with status 40501 instead of data.
        assertEquals(40501, post("/passport/login/password", "mobile=13800000031&password=password1").getInt("status"));
    }
}
