/*
 * Drives MainActivity through the launcher against a local database holding two articles for user
 * "u1". The tests cover the card and list layouts, search, deletion from either layout, opening
 * the editor and handling its result, and the saved-draft prompt. Helpers lay the RecyclerView out
 * by hand at 480x3000 so that every row exists. They then read titles from non-empty rows, replay
 * touch gestures, and read the article id from the editor intent. Rows are addressed by adapter
 * position: position 0 holds the search box, and articles follow newest first.
 */
package com.sohu.module.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.ink.launcher.LauncherActivity;
import com.sohu.ink.launcher.WelcomeGuideActivity;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.beans.dbbean.DraftBaseBean;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.editor.ui.main.ArticleEditorActivity;
import com.sohu.module.main.R;
import com.sohu.module.main.adapter.SearchArticleAdapter;
import com.sohu.module.main.widget.MainActionbar;
import com.sohu.module.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivityTest extends InkTest {
    /**
     * The app's data provider; tests write articles through it and check deletions against it.
     */
    private DataApi data;

    @Before
    public void loggedInWithTwoArticles() {
        // The layout button changes this static field, which outlives a test, so each test starts
        // from the card layout.
        MainActionbar.layoutType = "CARD";
        InkPreferences.getInstance(InkApplication.getInstance()).setInkVersion("5.0");
        UserManager.getInstance().login("u1", "t1", "p1");
        data = InkApplication.getInstance().getDataProvider();
        save("a1", "春天", "花开了");
        save("a2", "夏天", "雨来了");
    }

    private void save(String id, String title, String... texts) {
        ArticleBaseBean article = new ArticleBaseBean();
        article.articleId = id;
        // a1 is older than a2 (and than any other id), so newest-first lists show [夏天, 春天].
        article.articleTime = id.equals("a1") ? 1500000000 : 1600000000;
        article.title = title;
        ArrayList<BlockBaseBean> blocks = new ArrayList<>();
        ArrayList<String> contents = new ArrayList<>(Arrays.asList(texts));
        // The title becomes the first block, the only one given type 2, and each text after it
        // gets type 0; save("a1", "春天", "花开了") stores [2:"春天", 0:"花开了"].
        contents.add(0, title);
        for (String content : contents) {
            BlockBaseBean block = new BlockBaseBean();
            block.type = blocks.isEmpty() ? 2 : 0;
            block.content = content;
            blocks.add(block);
        }
        data.saveArticle("u1", article, blocks);
    }

    private static MainActivity start() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idleFor(1000);
        return follow(launcher, MainActivity.class);
    }

    /** The list of the chosen layout: cards, or the rows that swipe to delete. */
    private static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById("LIST".equals(MainActionbar.layoutType) ? R.id.m_main_list_recyclerview : R.id.m_main_recyclerview);
    }

    /** A finger down at the first point, through the others, up at the last. */
    private static void drag(RecyclerView list, int... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // Points are read as x,y pairs: the first pair is DOWN, the last is UP, and any in
            // between are MOVE. With four pairs where the last repeats the third, the finger lifts
            // where it last moved.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is 50 ms after the previous one, so the gesture has a measurable speed.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, action, xy[i], xy[i + 1], 0));
        }
    }

    /** The titles the list shows (rows of zero height are hidden by a search). */
    private static ArrayList<String> shown(MainActivity main) {
        RecyclerView list = list(main);
        // Without an item animator, removed rows disappear at once instead of animating out during
        // the assertion.
        list.setItemAnimator(null);
        // Measuring and laying out by hand at 480x3000 makes the list create a child for every
        // row, so getChildCount covers them all.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        ArrayList<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = (TextView) row.findViewById("LIST".equals(MainActionbar.layoutType)
                    ? R.id.m_main_second_list_item_title : R.id.m_main_card_item_0_title);
            // Rows without a title view, such as the search row at position 0, are skipped, as are
            // rows a search has collapsed to zero height.
            if (title != null && row.getHeight() > 0) titles.add(title.getText().toString());
        }
        return titles;
    }

    private static MainActivity startWithList() {
        MainActivity main = start();
        // Articles load asynchronously, so the test waits until both saved titles are shown.
        waitUntil(() -> shown(main).size() == 2);
        return main;
    }

    private static View row(MainActivity main, int position) {
        // findViewHolderForAdapterPosition finds only laid-out rows, so shown() or startWithList()
        // must have run first.
        return list(main).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button of the latest dialog accepts the prompt, whether that is a delete
        // confirmation or the draft question.
        dialog.findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_left_btn).performClick();
    }

    private static Intent editor(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        // resolve maps the intent to the activity class that would handle it; anything but the
        // article editor fails here.
        assertSame(ArticleEditorActivity.class, resolve(intent));
        return intent;
    }

    private static String editorArticleId(Activity from) throws Exception {
        // The editor receives its article id as the ArticleNativeId entry of JSON parameters
        // carried in the intent's data URI.
        return AnimationResolver.parseJsonParams(editor(from).getData()).get("ArticleNativeId");
    }

    @Test
    public void launcherShowsTheSavedArticlesInBothLayoutsAndKeepsTheChosenOne() {
        MainActivity main = startWithList();
        int y = row(main, 1).getTop() + row(main, 1).getHeight() / 2;
        // A vertical drag from the middle of the first article row moves 200 px up and lifts; it
        // must leave the order unchanged.
        drag(list(main), 200, y, 200, y - 100, 200, y - 200, 200, y - 200);
        assertEquals("[夏天, 春天]", shown(main).toString());
        // The layout button switches to the list layout, whose RecyclerView uses
        // SearchArticleAdapter while the card list is hidden.
        main.findViewById(R.id.m_main_actionbar_layout_type).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.m_main_recyclerview).getVisibility());
        assertTrue(list(main).getAdapter() instanceof SearchArticleAdapter);
        assertEquals("[夏天, 春天]", shown(main).toString());

        // Resetting the static field to CARD does not undo the choice: a new main screen still
        // shows the list layout.
        MainActionbar.layoutType = "CARD";
        MainActivity again = startWithList();
        assertEquals(View.VISIBLE, again.findViewById(R.id.m_main_list_recyclerview).getVisibility());
    }

    @Test
    public void theWelcomeGuideButtonAlsoLeadsALoggedInUserHere() {
        // An empty ink version makes the launcher open the welcome guide instead of the main
        // screen.
        InkPreferences.getInstance(InkApplication.getInstance()).setInkVersion("");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        idleFor(1000);
        WelcomeGuideActivity guide = follow(launcher, WelcomeGuideActivity.class);
        guide.findViewById(com.sohu.ink.R.id.m_app_immediate_experience).performClick();
        // The guide starts the main screen after a delay, so the test waits for the started intent
        // before following it.
        waitUntil(() -> shadowOf(guide).peekNextStartedActivity() != null);
        MainActivity main = follow(guide, MainActivity.class);
        waitUntil(() -> shown(main).size() == 2);
    }

    @Test
    public void searchMatchesAnyParagraphInAnyCaseAndClearingShowsAll() {
        // a3's title and paragraphs are mixed-case Latin text, so case-insensitive matching can be
        // checked.
        save("a3", "Morning Run", "Five laps", "Second wind");
        MainActivity main = start();
        waitUntil(() -> shown(main).size() == 3);
        EditText search = (EditText) row(main, 0).findViewById(R.id.m_main_et_search);
        // "雨" appears only in a2's paragraph "雨来了", so the match is on body text, not just titles.
        search.setText("雨");
        assertEquals("[夏天]", shown(main).toString());
        // "SECOND" matches a3's second paragraph "Second wind" regardless of case.
        search.setText("SECOND");
        assertEquals("[Morning Run]", shown(main).toString());
        search.setText("morning");
        assertEquals("[Morning Run]", shown(main).toString());
        // The clear button empties the search and brings every row back to full height.
        row(main, 0).findViewById(R.id.m_main_ll_clear).performClick();
        assertEquals(3, shown(main).size());
    }

    @Test
    public void deleteFromMoreMenuAndFromSwipeMenuRemovesFromListAndDatabase() {
        MainActivity main = startWithList();
        // Row 1 is the newest article, a2 (夏天); it is deleted through its more menu and the
        // confirmation dialog.
        row(main, 1).findViewById(R.id.m_main_card_item_0_more).performClick();
        main.findViewById(R.id.m_main_card_item_delete).performClick();
        confirm();
        assertEquals("[春天]", shown(main).toString());
        assertNull(data.getArticle("u1", "a2"));

        main.findViewById(R.id.m_main_actionbar_layout_type).performClick();
        // The list layout must be laid out before its rows can be looked up by position.
        shown(main);
        View rowView = row(main, 1);
        int y = rowView.getTop() + rowView.getHeight() / 2;
        // A drag from x 400 to 100 along row 1 (a1) opens that row's swipe menu, scrolling its
        // content left.
        drag(list(main), 400, y, 300, y, 100, y, 100, y);
        assertTrue(rowView.findViewById(R.id.m_main_second_list_item_rl).getScrollX() > 0);
        rowView.findViewById(R.id.m_main_second_list_tv_delete).performClick();
        confirm();
        assertEquals("[]", shown(main).toString());
        assertNull(data.getArticle("u1", "a1"));
    }

    @Test
    public void newAndOpenStartTheEditorAndItsResultRefreshesTheArticle() throws Exception {
        MainActivity main = startWithList();
        main.findViewById(R.id.m_main_btn_new).performClick();
        // A new article opens the editor with an empty id.
        assertEquals("", editorArticleId(main));
        // Row 2 is the older article, a1.
        row(main, 2).performClick();
        Intent open = editor(main);
        assertEquals("a1", AnimationResolver.parseJsonParams(open.getData()).get("ArticleNativeId"));

        // The database changes before the editor's result arrives, so the refresh must reread the
        // article named in the result.
        save("a1", "秋天", "叶落了");
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("ArticleNativeId", "a1"));
        waitUntil(() -> shown(main).contains("秋天"));
        main.findViewById(R.id.m_main_actionbar_layout_type).performClick();
        shown(main);
        // A DOWN and UP at the same point, 5 px inside row 1's top, acts as a tap in the list
        // layout; row 1 is still a2.
        drag(list(main), 100, row(main, 1).getTop() + 5, 100, row(main, 1).getTop() + 5);
        assertEquals("a2", editorArticleId(main));
    }

    @Test
    public void aSavedDraftIsOfferedAndEitherRestoredOrDropped() throws Exception {
        // A saved draft makes the main screen offer it on start; the left button drops it and
        // deletes the draft file.
        data.saveDraft(new DraftBaseBean());
        MainActivity main = start();
        confirm();
        assertFalse(data.hasDraftFile());

        data.saveDraft(new DraftBaseBean());
        main = start();
        // The right button restores the draft, opening the editor with the id "Draft".
        ShadowDialog.getLatestDialog().findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_right_btn).performClick();
        assertEquals("Draft", editorArticleId(main));
    }
}
