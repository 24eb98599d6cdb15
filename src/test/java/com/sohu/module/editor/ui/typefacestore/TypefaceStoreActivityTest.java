/*
 * Takes a font from the store into the article. The font menu's more button opens
 * TypefaceStoreActivity. The eighth store item is downloaded with one click of its state view and
 * chosen with a second. Closing the store and running backTo replays the editor's return
 * lifecycle, after which its font menu lists the new font. Picking it there sets the article's
 * font, whose typeface must be the same object the text view uses, and saving stores fontId 1.
 */
package com.sohu.module.editor.ui.typefacestore;

import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.backTo;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.openNew;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.save;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.styleButton;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.ink.InkTest;
import com.sohu.module.data.DataManager;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.main.ArticleEditorActivity;
import com.sohu.module.user.UserManager;

import java.util.ArrayList;

import org.junit.Test;

public class TypefaceStoreActivityTest extends InkTest {

    @Test
    public void aFontOfTheStoreIsDownloadedThenOfferedInTheMenuAndUsedByTheText() {
        UserManager.getInstance().login("u1", "token", "p@sohu.com");
        ArticleEditorActivity editor = openNew();
        EditText text = type(editor, 1, "text");
        styleButton(editor);
        editor.findViewById(R.id.m_editor_menu_btn_font).performClick();
        idleFor(500);
        editor.findViewById(R.id.m_editor_menu_font_btn_more).performClick();
        TypefaceStoreActivity store = follow(editor, TypefaceStoreActivity.class);
        RecyclerView fonts = (RecyclerView) store.findViewById(R.id.m_editor_facetype_store_recycleview);
        // The store's list arrives from the server, so the test waits for all eight items before
        // reading position 7.
        waitUntil(() -> fonts.getAdapter().getItemCount() == 8);
        idleFor(500);
        TextView state = fonts.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.m_editor_typeface_state);
        assertEquals("时钟体", ((TextView) fonts.findViewHolderForAdapterPosition(7).itemView.findViewById(R.id.m_editor_typeface_name)).getText().toString());
        state.performClick();
        TypefaceStoreAdapter adapter = (TypefaceStoreAdapter) fonts.getAdapter();
        // The second click must wait until the adapter's record for item 7 reaches goodsStatus 2,
        // as it is the same state view.
        waitUntil(() -> adapter.getFont(7).goodsStatus == 2);
        idleFor(500);
        state.performClick(); // "use"
        store.findViewById(R.id.m_settings_iv_back).performClick();
        // Closing the store alone does not take the editor back through restart and resume, so
        // backTo does that by hand.
        backTo(editor);
        ArrayList<View> found = new ArrayList<>();
        editor.findViewById(R.id.m_editor_menu_font_list).findViewsWithText(found, "时钟体", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        styleButton(editor);
        // assertSame checks identity: the text view must hold the exact typeface object the
        // article's font returns.
        assertSame(ArticleDataManager.getInstance().getFont().getTypeface(editor), text.getTypeface());
        String id = save(editor);
        assertEquals(1, DataManager.getInstance().getArticle("u1", id).fontId);
    }
}
