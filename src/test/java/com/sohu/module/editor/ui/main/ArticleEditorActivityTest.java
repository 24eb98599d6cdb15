/*
 * Drives ArticleEditorActivity under Robolectric as a user would. It opens the editor from the
 * main screen's new button or from an article card, types into blocks, presses keys, drags,
 * styles, saves and leaves. The helpers share singletons: ArticleDataManager holds the open
 * article and its live block list, DataManager reads what was saved for user u1, and ShadowDialog
 * supplies the latest dialog for a button press. Loading and saving finish asynchronously, so
 * helpers poll with waitUntil and then idle so that views settle before the next step. Typing and
 * styling need loaded to have returned first.
 */
package com.sohu.module.editor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.beans.dbbean.ArticleBaseBean;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.module.data.DataManager;
import com.sohu.module.data.database.helper.DatabaseManager;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.R;
import com.sohu.module.main.activity.MainActivity;
import com.sohu.module.user.UserManager;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class ArticleEditorActivityTest extends InkTest {

    @Before
    public void login() {
        // The tests read saved data with uid u1, which matches this login.
        UserManager.getInstance().login("u1", "token", "p@sohu.com");
    }

    /** The main screen's "new article" button. */
    public static ArticleEditorActivity openNew() {
        return openNew(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    public static ArticleEditorActivity openNew(MainActivity main) {
        // Clicks new, follows the activity that click started, and waits until the editor has
        // loaded.
        main.findViewById(com.sohu.module.main.R.id.m_main_btn_new).performClick();
        return loaded(follow(main, ArticleEditorActivity.class));
    }

    static ArticleEditorActivity loaded(ArticleEditorActivity editor) {
        // Loaded means ArticleDataManager has blocks and the list shows more than two rows; the
        // extra idle lets pending layout and focus work run.
        waitUntil(() -> ArticleDataManager.getInstance().getBlocks() != null && list(editor).getChildCount() > 2);
        idleFor(500);
        return editor;
    }

    static RecyclerView list(ArticleEditorActivity editor) {
        return (RecyclerView) editor.findViewById(R.id.m_editor_content_recyclerView);
    }

    /** Taps the block's text and types into it, the cursor left at the end. */
    public static EditText type(ArticleEditorActivity editor, int position, String text) {
        // performClick before setText puts the block into editing as a tap would. setSelection at
        // the length leaves the cursor at the end, where enter splits.
        EditText edit = ((BlockListAdapter) list(editor).getAdapter()).findEditTextAt(position);
        edit.performClick();
        idleFor(300);
        edit.setText(text);
        edit.setSelection(text.length());
        return edit;
    }

    static void enter(EditText edit) {
        // Only the key-down is sent; the idle lets the new block be laid out.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idleFor(500);
    }

    /** "Finish": saves the article; returns its id once it is in the database. */
    public static String save(ArticleEditorActivity editor) {
        editor.findViewById(R.id.m_editor_title_btn_finish).performClick();
        // The id is read right after the click from the article ArticleDataManager holds, and the
        // wait polls the database until that id is stored.
        String id = ArticleDataManager.getInstance().getArticle().articleId;
        waitUntil(() -> DataManager.getInstance().getArticle("u1", id) != null);
        idleFor(500);
        return id;
    }

    /** Frames of the display: Robolectric draws none, and the drawer and the drag move on as they are drawn. */
    public static void frames(View view, int count) {
        // The view must be laid out first, because Bitmap.createBitmap throws for a zero width or
        // height; one bitmap is reused for every frame.
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            idleFor(20);
            view.draw(new Canvas(screen));
        }
    }

    /** The title bar's style button opens (or closes) the style drawer. */
    public static void styleButton(ArticleEditorActivity editor) {
        editor.findViewById(R.id.m_editor_title_btn_style).performClick();
        // Forty frames of 20 ms each give the drawer about 800 ms to open or close.
        frames(editor.getWindow().getDecorView(), 40);
    }

    /** The system brings the screen below back when the one above finishes. */
    public static void backTo(Activity activity) {
        // Pause, stop, restart, start and resume, in that order, are the callbacks a covered
        // screen receives when it is uncovered.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(activity);
        system.callActivityOnStop(activity);
        system.callActivityOnRestart(activity);
        system.callActivityOnStart(activity);
        system.callActivityOnResume(activity);
        idleFor(500);
    }

    static ArrayList<BlockBaseBean> saved(String id) {
        return DataManager.getInstance().getBlocks("u1", id);
    }

    static String shown(ArticleEditorActivity editor, int position) {
        // Reads the text shown by the EditText at that adapter position, not the stored block
        // content.
        return ((BlockListAdapter) list(editor).getAdapter()).findEditTextAt(position).getText().toString();
    }

    @Test
    public void newArticleIsSavedAsTypedAndReopensFromTheList() {
        ArticleEditorActivity editor = openNew();
        type(editor, 0, "My title");
        // Enter after "first" creates the third block. Bold is pressed while block 2 is being
        // edited, so only that block is saved bold.
        enter(type(editor, 1, "first"));
        type(editor, 2, "second");
        editor.findViewById(R.id.m_editor_bar_btn_bold).performClick();
        String id = save(editor);

        ArticleBaseBean article = DataManager.getInstance().getArticle("u1", id);
        ArrayList<BlockBaseBean> blocks = saved(id);
        assertEquals("My title", article.title);
        assertEquals(3, blocks.size());
        assertEquals("My title", blocks.get(0).content);
        assertEquals("first", blocks.get(1).content);
        assertEquals(0, blocks.get(1).isBold);
        assertEquals("second", blocks.get(2).content);
        assertEquals(1, blocks.get(2).isBold);

        // Back after a save; the reopened editor must show the same three texts.
        editor.findViewById(R.id.m_editor_title_btn_back).performClick();
        ArticleEditorActivity reopened = openFromList("My title");
        assertEquals("My title", shown(reopened, 0));
        assertEquals("first", shown(reopened, 1));
        assertEquals("second", shown(reopened, 2));
    }

    /** The main screen's card of the article with that title. */
    public static ArticleEditorActivity openFromList(String title) {
        // A new main screen is built, and its card list fills asynchronously, so the card is
        // polled for by its title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView cards = (RecyclerView) main.findViewById(com.sohu.module.main.R.id.m_main_recyclerview);
        waitUntil(() -> card(cards, title) != null);
        card(cards, title).performClick();
        return loaded(follow(main, ArticleEditorActivity.class));
    }

    private static View card(RecyclerView cards, String title) {
        // Scans only attached children, so the card must be on screen; rows without that title
        // view are skipped.
        for (int i = 0; i < cards.getChildCount(); i++) {
            TextView titleView = cards.getChildAt(i).findViewById(com.sohu.module.main.R.id.m_main_card_item_0_title);
            if (titleView != null && title.contentEquals(titleView.getText())) return cards.getChildAt(i);
        }
        return null;
    }

    @Test
    public void leavingWithoutSavingKeepsADraftTheMainScreenOffers() {
        ArticleEditorActivity editor = openNew();
        type(editor, 0, "Unsaved");
        type(editor, 1, "draft text");
        // Leaving by user action is expected to write the draft that the next main screen detects.
        InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(editor);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new main screen offers the draft in a dialog, and its right button opens the draft
        // in the editor.
        ShadowDialog.getLatestDialog().findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_right_btn).performClick();
        ArticleEditorActivity draft = loaded(follow(main, ArticleEditorActivity.class));
        assertEquals("Unsaved", shown(draft, 0));
        assertEquals("draft text", shown(draft, 1));
    }

    @Test
    public void dragMovesABlockAndTheSavedOrderFollows() {
        ArticleEditorActivity editor = openNew();
        enter(type(editor, 1, "aaa"));
        type(editor, 2, "bbb");
        String id = save(editor);

        RecyclerView rv = list(editor);
        View a = rv.findViewHolderForAdapterPosition(1).itemView, b = rv.findViewHolderForAdapterPosition(2).itemView;
        // The touch starts at the middle of block 1. Held for a second, it starts the drag, then
        // eight moves step down to block 2's bottom edge: at i = 8 the offset is the whole
        // distance from y to that bottom. Each move is followed by one drawn frame.
        float x = a.getWidth() / 2f, y = (a.getTop() + a.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idleFor(1000);
        for (int i = 1; i <= 8; i++) {
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 20, MotionEvent.ACTION_MOVE, x, y + i * (b.getBottom() - y) / 8, 0));
            frames(rv, 1);
        }
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, b.getBottom(), 0));
        idleFor(500);
        // Saved again after the drag. The wait polls until bbb is stored at index 1, then aaa is
        // checked at index 2.
        save(editor);
        waitUntil(() -> "bbb".equals(saved(id).get(1).content));
        assertEquals("aaa", saved(id).get(2).content);
    }

    @Test
    public void fontSizeColourAndAlignmentStyleTheText() {
        ArticleEditorActivity editor = openNew();
        EditText text = type(editor, 1, "styled");
        // One alignment click centres the text. Swatch 9 of the colour panel yields 0xff530d00,
        // which is saved as "#530d00".
        editor.findViewById(R.id.m_editor_bar_btn_alignment).performClick();
        editor.findViewById(R.id.m_editor_bar_btn_text_color).performClick();
        idleFor(300);
        RecyclerView colours = (RecyclerView) editor.findViewById(R.id.m_editor_panel_color_recyclerView);
        colours.findViewHolderForAdapterPosition(9).itemView.performClick();

        // The style drawer opens, the font 宋体 is chosen by its label, and the size seekbar is
        // pressed at its far right; the drawer is closed afterwards.
        styleButton(editor);
        editor.findViewById(R.id.m_editor_menu_btn_font).performClick();
        idleFor(500);
        View fonts = editor.findViewById(R.id.m_editor_menu_font_list);
        ArrayList<View> found = new ArrayList<>();
        fonts.findViewsWithText(found, "宋体", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        editor.findViewById(R.id.m_editor_menu_btn_size).performClick();
        idleFor(500);
        SeekBar size = (SeekBar) editor.findViewById(R.id.m_editor_menu_size_seekbar);
        long t = SystemClock.uptimeMillis();
        // Down and up at width - 1 set the seekbar to its maximum, which is saved as fontSize 20.
        size.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, size.getWidth() - 1, size.getHeight() / 2f, 0));
        size.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, size.getWidth() - 1, size.getHeight() / 2f, 0));
        styleButton(editor);

        assertEquals(Gravity.CENTER_HORIZONTAL, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(0xff530d00, text.getCurrentTextColor());
        String id = save(editor);
        ArticleBaseBean article = DataManager.getInstance().getArticle("u1", id);
        // 宋体 is saved as fontId -1 and centring as textAlignment 1. The size of 20 is in dp, so
        // the pixel size is 20 times the display density, within 0.1.
        assertEquals(-1, article.fontId);
        assertEquals(20, article.fontSize);
        BlockBaseBean block = saved(id).get(1);
        assertEquals(1, block.textAlignment);
        assertEquals("#530d00", block.textColor);
        assertEquals(20f * editor.getResources().getDisplayMetrics().density, text.getTextSize(), 0.1);
    }

    @Test
    public void enterSplitsTheTextAtTheCursorAndDelAtTheStartJoinsItBack() {
        ArticleEditorActivity editor = openNew();
        EditText first = type(editor, 1, "hello world");
        // The cursor sits after "hello" at index 5, so Enter splits the text into "hello" and "
        // world", the space going with the second block.
        first.setSelection(5);
        enter(first);
        // This is ArticleDataManager's live list, so the asserts after DEL see the join without
        // fetching the list again.
        ArrayList<BlockBaseBean> blocks = ArticleDataManager.getInstance().getBlocks();
        assertEquals("hello", blocks.get(1).content);
        assertEquals(" world", blocks.get(2).content);
        EditText second = ((BlockListAdapter) list(editor).getAdapter()).findEditTextAt(2);
        second.setSelection(0);
        // DEL with the cursor at 0 in block 2 joins it onto block 1, leaving the title and one
        // text block.
        second.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        idleFor(500);
        assertEquals(2, blocks.size());
        assertEquals("hello world", blocks.get(1).content);
    }

    @Test
    public void pastingOneLineInsideAParagraphKeepsTheTextAfterTheCursor() {
        ArticleEditorActivity editor = openNew();
        EditText first = type(editor, 1, "hello world");
        first.setSelection(5);
        ((ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", ", big"));
        // A single pasted line is inserted at index 5 and replaces nothing: "hello" + ", big" + "
        // world".
        first.onTextContextMenuItem(android.R.id.paste);
        assertEquals("hello, big world", ArticleDataManager.getInstance().getBlocks().get(1).content);
    }

    @Test
    public void closingAsksToSaveOnlyAChangedArticle() {
        ArticleEditorActivity unchanged = openNew();
        // A new article that was never changed closes at once on back, without a dialog.
        unchanged.findViewById(R.id.m_editor_title_btn_back).performClick();
        assertTrue(unchanged.isFinishing());

        // The left button is "don't save" and the right is "save". The article is found in the
        // database only after the right one.
        for (int button : new int[]{com.sohu.library.inkapi.R.id.lib_inkapi_tv_left_btn, com.sohu.library.inkapi.R.id.lib_inkapi_tv_right_btn}) {
            ArticleEditorActivity editor = openNew();
            type(editor, 0, "Changed");
            String id = ArticleDataManager.getInstance().getArticle().articleId;
            editor.findViewById(R.id.m_editor_title_btn_back).performClick();
            assertFalse(editor.isFinishing());
            ShadowDialog.getLatestDialog().findViewById(button).performClick(); // "don't save", then "save"
            waitUntil(editor::isFinishing);
            assertEquals(button == com.sohu.library.inkapi.R.id.lib_inkapi_tv_right_btn, DataManager.getInstance().getArticle("u1", id) != null);
        }
    }

    @Test
    public void anArticleThatLoadsWhileTheUserIsAwayIsShownOnReturn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.sohu.module.main.R.id.m_main_btn_new).performClick();
        ActivityController<ArticleEditorActivity> controller = Robolectric.buildActivity(ArticleEditorActivity.class, shadowOf(main).getNextStartedActivity());
        // The test holds the DatabaseManager instance's monitor through setup, pause and stop, so
        // code that synchronizes on that instance can only proceed after the block exits.
        synchronized (DatabaseManager.getInstance()) { // the article's data is read once the user has left
            controller.setup().pause().stop();
        }
        ArticleEditorActivity editor = controller.get();
        // The loading dialog closing marks the end of a load that ran while the screen was
        // stopped. Restart, start and resume then bring the screen back, and loaded checks that
        // the blocks appear.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnRestart(editor);
        system.callActivityOnStart(editor);
        system.callActivityOnResume(editor);
        loaded(editor);
    }

    @Test
    public void afterASaveOnClosingFailsTheQuitDialogStillLeaves() {
        ArticleEditorActivity editor = openNew();
        type(editor, 0, "Changed");
        // Dropping T_BLOCK and releasing the cached handle make the save on closing fail.
        DatabaseManager.getInstance().getDatabase(editor, "u1").execSQL("DROP TABLE T_BLOCK"); // the database refuses the save
        DatabaseManager.getInstance().releaseDatabase("u1");
        editor.findViewById(R.id.m_editor_title_btn_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_right_btn).performClick(); // "save"
        Dialog saving = ShadowDialog.getLatestDialog();
        // The saving dialog closes, yet the editor stays open after the failed save.
        waitUntil(() -> !saving.isShowing());
        assertFalse(editor.isFinishing());
        editor.findViewById(R.id.m_editor_title_btn_back).performClick();
        // A second back followed by "don't save" must still finish the editor.
        ShadowDialog.getLatestDialog().findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_left_btn).performClick(); // "don't save"
        assertTrue(editor.isFinishing());
    }
}
