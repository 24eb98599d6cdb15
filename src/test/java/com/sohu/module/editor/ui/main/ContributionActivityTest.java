/*
 * Checks that a saved article that has a server id can be contributed to a club category from the
 * share panel. The share helper presses finish, which on a saved article shows the panel, and
 * reads that panel by reflection from the editor's mSharePanel field. The test writes C_SERVER_ID
 * straight into T_ARTICLE and reopens the article so the editor loads it. It then fills in and
 * sends the contribution screen, and checks that the panel hides its hot area once the server
 * reports the contribution.
 */
package com.sohu.module.editor.ui.main;

import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.openFromList;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.openNew;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.save;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.type;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.share.SharePanel;
import com.sohu.module.data.database.helper.DatabaseManager;
import com.sohu.module.editor.R;
import com.sohu.module.user.UserManager;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ContributionActivityTest extends InkTest {

    private static SharePanel share(ArticleEditorActivity editor) {
        editor.findViewById(R.id.m_editor_title_btn_finish).performClick();
        idleFor(300);
        // getField throws if the editor has no field by this name, so renaming mSharePanel breaks
        // every caller.
        return ReflectionHelpers.getField(editor, "mSharePanel");
    }

    @Test
    public void aSyncedArticleIsContributedToACategoryOfTheClub() {
        UserManager.getInstance().login("u1", "token", "p@sohu.com");
        ArticleEditorActivity editor = openNew();
        type(editor, 0, "Spring");
        type(editor, 1, "a walk");
        String id = save(editor);
        // the article as the sync server left it: with its server id
        DatabaseManager.getInstance().getDatabase(InkApplication.getInstance(), "u1")
                .execSQL("UPDATE T_ARTICLE SET C_SERVER_ID = 's1' WHERE C_ARTICLE_ID = ?", new Object[]{id});
        // Pairs with the getDatabase call above for the same user.
        DatabaseManager.getInstance().releaseDatabase("u1");
        editor.findViewById(R.id.m_editor_title_btn_back).performClick();

        // The article is reopened because the server id was written only to the database, not to
        // the open editor's model.
        editor = openFromList("Spring");
        SharePanel panel = share(editor);
        // The hot area's visibility follows the server's share status, which arrives after the
        // panel opens, hence the wait.
        waitUntil(() -> panel.hotArea.getVisibility() == View.VISIBLE); // the server's share status: not in the club yet
        waitUntil(() -> "投稿参加「春日随笔」活动".contentEquals(panel.toClubText.getText()));
        panel.hotArea.performClick();
        ContributionActivity contribution = follow(editor, ContributionActivity.class);
        RecyclerView tags = (RecyclerView) contribution.findViewById(R.id.m_editor_rv_tags);
        // Four tags are expected: the activity's label at position 0, and the theme view at
        // position 2 is the one chosen.
        waitUntil(() -> tags.getAdapter().getItemCount() == 4);
        idleFor(300);
        assertEquals("春日随笔", ((TextView) tags.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_editor_tag_activity)).getText().toString());
        tags.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.m_editor_tag_theme).performClick();
        ((EditText) contribution.findViewById(R.id.m_editor_club_message)).setText("my first");
        contribution.findViewById(R.id.m_editor_actionbar_send).performClick();
        waitUntil(contribution::isFinishing);

        // The panel is dismissed before finish is pressed again, so the share status is asked for
        // anew.
        panel.dismiss();
        share(editor);
        waitUntil(() -> panel.hotArea.getVisibility() == View.GONE); // the server has it now
    }
}
