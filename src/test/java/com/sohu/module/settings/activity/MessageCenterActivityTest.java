/*
 * Checks that the message center lists the signed-in user's messages from the test server, marks
 * which ones are pinned, and formats each date in the default time zone. The JVM-wide default zone
 * is changed for the test and restored in finally, so later tests see the original zone.
 */
package com.sohu.module.settings.activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.TimeZone;

public class MessageCenterActivityTest extends SettingsTest {

    @Test
    public void messagesAreListedWithTheirLocalTime() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A fixed zone makes the formatted dates the same on every machine that runs the test.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            signIn("13800000021", "password1");
            MessageCenterActivity center = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
            RecyclerView list = (RecyclerView) center.findViewById(R.id.m_settings_message_center_rycyclerview);
            // Messages load asynchronously; the test waits for all three rows.
            waitUntil(() -> list.getChildCount() == 3);

            assertEquals("春日随笔征文开始了", text(list.getChildAt(0), R.id.m_settings_activity_message_center_item_title));
            // The top marker shows on the first message and is gone on the third.
            assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.m_settings_activity_message_center_item_top).getVisibility());
            assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.m_settings_activity_message_center_item_top).getVisibility());
            assertEquals("2017-02-28", text(list.getChildAt(2), R.id.m_settings_activity_message_center_item_time));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Reads the text of the TextView with the given id inside a list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
