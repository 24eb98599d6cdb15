package com.sohu.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsTest;
import com.sohu.module.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ChangePhoneInputPwdActivityTest extends SettingsTest {

    @Test
    public void passwordNewPhoneAndSmsCodeChangeTheStoredPhone() throws Exception {
        // Each test uses its own phones, because the server keeps every phone it has registered.
        signIn("13800000041", "password1");
        ChangePhoneInputPwdActivity pwd = Robolectric.buildActivity(ChangePhoneInputPwdActivity.class).setup().get();
        ((TextView) pwd.findViewById(R.id.m_settings_input_pwd_password)).setText("password1");
        tap(pwd.findViewById(R.id.m_settings_actiobbar_right));
        waitUntil(() -> shadowOf(pwd).peekNextStartedActivity() != null);

        ChangePhoneInputPhoneActivity phone = follow(pwd, ChangePhoneInputPhoneActivity.class);
        ((TextView) phone.findViewById(R.id.m_settings_new_phone)).setText("19900000042");
        tap(phone.findViewById(R.id.m_settings_actiobbar_right));
        waitUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);

        ChangePhoneInputCaptchaActivity captcha = follow(phone, ChangePhoneInputCaptchaActivity.class);
        int[] boxes = {R.id.et_input_captcha_captcha1, R.id.et_input_captcha_captcha2, R.id.et_input_captcha_captcha3,
                R.id.et_input_captcha_captcha4, R.id.et_input_captcha_captcha5, R.id.et_input_captcha_captcha6};
        // Fills boxes 1 to 6 with digits 1 to 6. No button is tapped; the screen moves on once all
        // six are filled.
        for (int i = 0; i < boxes.length; i++) ((TextView) captcha.findViewById(boxes[i])).setText(String.valueOf(i + 1));
        idleFor(600);
        waitUntil(() -> shadowOf(captcha).peekNextStartedActivity() != null);

        follow(captcha, PersonalCenterActivity.class);
        assertEquals("19900000042", UserManager.getInstance().getPhone());
        assertEquals(UserManager.getInstance().getUserId(),
                post("/passport/login/password", "mobile=19900000042&password=password1").getJSONObject("data").getString("user_id"));
    }

    @Test
    public void aRegisteredPhoneIsRefusedAndBackOnTheCodeScreenAsksFirst() throws Exception {
        // Registers 13900000044 first, so changing to it is refused.
        post("/passport/login/password", "mobile=13900000044&password=password2");
        signIn("13800000043", "password1");
        ChangePhoneInputPhoneActivity phone = Robolectric.buildActivity(ChangePhoneInputPhoneActivity.class).setup().get();
        List<String> shown = messages(phone);
        ((TextView) phone.findViewById(R.id.m_settings_new_phone)).setText("13900000044");
        tap(phone.findViewById(R.id.m_settings_actiobbar_right));
        waitUntil(() -> shown.contains("该手机号已被注册"));
        // A refused phone starts no screen.
        assertNull(shadowOf(phone).getNextStartedActivity());

        ((TextView) phone.findViewById(R.id.m_settings_new_phone)).setText("13900000045");
        tap(phone.findViewById(R.id.m_settings_actiobbar_right));
        waitUntil(() -> shadowOf(phone).peekNextStartedActivity() != null);
        ChangePhoneInputCaptchaActivity captcha = follow(phone, ChangePhoneInputCaptchaActivity.class);
        // Clears the debouncer so the back press is not dropped as a repeat.
        unhurried();
        captcha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        captcha.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not leave the code screen at once; it asks first.
        assertFalse(captcha.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button leaves; the short idle lets the finish run.
        idleFor(10);
        assertTrue(captcha.isFinishing());
    }
}
