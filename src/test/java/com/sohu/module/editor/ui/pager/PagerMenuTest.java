/*
 * Checks that choosing a pager from the style drawer downloads it, restyles the editor and stores
 * its id with the article. The main screen is built first, and the test waits until its sync has
 * put pager 1 into DataManager. Only then is the editor opened from that same screen, so the
 * drawer's list can offer the pager.
 */
package com.sohu.module.editor.ui.pager;

import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.openNew;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.save;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.styleButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.sohu.ink.InkTest;
import com.sohu.module.data.DataManager;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.main.ArticleEditorActivity;
import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.user.UserManager;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PagerMenuTest extends InkTest {

    @Test
    public void aPagerOfTheStoreIsDownloadedAndAppliedToTheArticle() {
        UserManager.getInstance().login("u1", "token", "p@sohu.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> DataManager.getInstance().getPager(1, "u1") != null); // the store's list, synced by the main screen
        // Reuses the already synced main screen rather than building a new one.
        ArticleEditorActivity editor = openNew(main);
        styleButton(editor);
        ArrayList<View> found = new ArrayList<>();
        editor.findViewById(R.id.m_editor_menu_pager_list).findViewsWithText(found, "晴空", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // The live article model takes pager 1 once the choice has been applied.
        waitUntil(() -> ArticleDataManager.getInstance().getPager().goodsId == 1);
        idleFor(500);
        TextView date = (TextView) editor.findViewById(R.id.m_editor_list_item_title_time);
        // The date row's colour comes from the chosen pager.
        assertEquals(Color.parseColor("#8A8A8A"), date.getCurrentTextColor()); // the pager's colours
        assertTrue(DataManager.getInstance().hasPager("u1", 1));
        styleButton(editor);
        String id = save(editor);
        // Saving stores the pager's id on the article row.
        assertEquals(1, DataManager.getInstance().getArticle("u1", id).pagerId);
    }
}
