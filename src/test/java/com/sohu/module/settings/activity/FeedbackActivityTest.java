package com.sohu.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsTest;
import com.sohu.module.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.Map;

public class FeedbackActivityTest extends SettingsTest {

    @Test
    public void emptyFeedbackIsRefusedAndAFilledOneReachesTheServer() throws Exception {
        signIn("13800000011", "password1");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        List<String> shown = messages(screen);
        // Posts already on the server are counted, so this test's own post is found by its index
        // rather than by assuming a fresh server.
        int sent = server().received("/feedback").size();
        ((TextView) screen.findViewById(R.id.m_settings_tv_phone)).setText("ink@mail.example");
        // A contact with no text must be refused with the input prompt. The idle lets the message
        // appear.
        tap(screen.findViewById(R.id.m_settings_actiobbar_right));
        idleFor(600);
        assertTrue(shown.contains(screen.getString(R.string.m_settings_feedback_input_text)));

        ((TextView) screen.findViewById(R.id.m_settings_tv_feedback)).setText("希望增加夜间模式");
        tap(screen.findViewById(R.id.m_settings_actiobbar_right));
        // The screen closes only after a send succeeds, so waiting on isFinishing also waits for
        // the server's answer.
        waitUntil(screen::isFinishing);
        assertTrue(shown.contains(screen.getString(R.string.m_settings_feedback_success)));
        assertEquals(sent + 1, server().received("/feedback").size());
        Map<String, String> feedback = server().received("/feedback").get(sent);
        assertEquals("希望增加夜间模式", feedback.get("content"));
        assertEquals("ink@mail.example", feedback.get("contact"));
        assertEquals(UserManager.getInstance().getUserId(), feedback.get("user_id"));
        assertFalse(feedback.get("app_info").isEmpty());
    }

    @Test
    public void textPastedPastTheLimitIsCutToTheLimitAndTheTextAfterTheCursorKept() throws Exception {
        signIn("13800000012", "password1");
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText feedback = (EditText) screen.findViewById(R.id.m_settings_tv_feedback);
        String before = "a".repeat(150), after = "b".repeat(40);
        feedback.setText(before + after);
        // The field holds 190 characters, and 20 are pasted at position 150. Only 10 fit, so the
        // limit shown is 200. The pasted text is cut, and the 40 characters after the cursor are
        // kept.
        feedback.getText().insert(150, "c".repeat(20));
        assertEquals(before + "c".repeat(10) + after, feedback.getText().toString());
    }
}
