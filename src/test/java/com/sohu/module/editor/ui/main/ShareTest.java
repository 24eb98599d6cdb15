/*
 * Tests the share panel of a saved article that holds two text blocks and one photo. Before each
 * test, the user logs in and storage writing is granted. A 400 by 300 picture is put into a fake
 * media store and added to the article. The article is saved, and finish is pressed again, which
 * on a saved article shows the panel. Each test picks a panel item by its visible label and checks
 * one effect. The effects are a rendered page handed to the media scanner, the text on the
 * clipboard, or an intent to an installed client whose reply broadcast shows a success card.
 */
package com.sohu.module.editor.ui.main;

import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.openNew;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.save;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.share.SharePanel;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.module.album.MediaStoreFixture;
import com.sohu.module.editor.ui.image.ImagesTest;
import com.sohu.module.editor.R;
import com.sohu.module.editor.widget.ShareSuccessDialog;
import com.sohu.module.user.UserManager;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

public class ShareTest extends InkTest {
    /**
     * Set up fresh for each test, with its share panel already showing.
     */
    private ArticleEditorActivity editor;

    @Before
    public void savedArticleWithAPhoto() throws Exception {
        UserManager.getInstance().login("u1", "token", "p@sohu.com");
        shadowOf(InkApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        editor = openNew();
        type(editor, 0, "Shared");
        type(editor, 1, "shared text");
        MediaStoreFixture.install();
        MediaStoreFixture.put("DCIM", "a.jpg", 400, 300);
        ImagesTest.addImage(editor);
        save(editor);
        editor.findViewById(R.id.m_editor_title_btn_finish).performClick(); // now "share"
        idleFor(500);
    }

    private View item(String label) {
        // The panel is read from the editor's private mSharePanel field, so that name must stay in
        // step.
        return item(ReflectionHelpers.getField(editor, "mSharePanel"), label);
    }

    /** The shown panel's item with that label. */
    public static View item(SharePanel panel, String label) {
        // The label's parent view is what gets returned and clicked; found.get(0) throws when no
        // view shows that label.
        assertTrue(panel.isShowing());
        ArrayList<View> found = new ArrayList<>();
        panel.popupContentView.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return (View) found.get(0).getParent();
    }

    /** The article rendered as images by the share panel. */
    private File[] pages() {
        // "x" only yields a file path whose parent directory holds the rendered pages. listFiles
        // returns null if that directory does not exist, and null becomes an empty array so length
        // checks read 0.
        File[] pages = new File(FileUtils.getImageFilePath("x")).getParentFile().listFiles();
        return pages == null ? new File[0] : pages;
    }

    @Test
    public void saveToAlbumWritesTheRenderedArticleIntoTheGallery() {
        item(editor.getString(com.sohu.library.inkapi.R.string.lib_inkapi_share_save_album)).performClick();
        // Waits until exactly one page exists and its path has been passed to the media scanner.
        waitUntil(() -> pages().length == 1 && ShadowMediaScannerConnection.getSavedPaths().contains(pages()[0].getPath()));
        Bitmap page = BitmapFactory.decodeFile(pages()[0].getPath());
        // The rendered page is as wide as the editor's list.
        assertEquals(ArticleEditorActivityTest.list(editor).getWidth(), page.getWidth());
    }

    @Test
    public void copyTextPutsTheTextBlocksOnTheClipboardAndAnUnsyncedArticleIsNotOfferedToTheClub() {
        // The article never got a server id, so the club entry stays hidden.
        assertEquals(View.GONE, ((SharePanel) ReflectionHelpers.getField(editor, "mSharePanel")).hotArea.getVisibility());
        item(editor.getString(com.sohu.library.inkapi.R.string.lib_inkapi_share_copy_text)).performClick();
        ClipboardManager clipboard = (ClipboardManager) editor.getSystemService(Context.CLIPBOARD_SERVICE);
        // Each text block is followed by a newline, the title included; the image block adds
        // nothing to the copied text.
        assertEquals("Shared\nshared text\n", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theSohuClientSharesTheImageAndItsReplyShowsTheShareCard() {
        PackageInfo client = new PackageInfo();
        client.packageName = "com.sohu.sohuhy";
        // The installed client reports version 214, the same value the reply broadcast below
        // carries.
        client.versionCode = 214;
        shadowOf(editor.getPackageManager()).installPackage(client);
        item(editor.getString(com.sohu.library.inkapi.R.string.lib_inkapi_share_huyou)).performClick();
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still returns it.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Uri open = shadowOf(editor).getNextStartedActivity().getData();
        assertEquals("sohuhy", open.getScheme());
        // The decoded link carries a JSON picPath array holding the path of the one rendered page.
        assertTrue(Uri.decode(open.toString()).contains("\"picPath\":[\"" + pages()[0].getPath() + "\"]"));

        // Stands in for the client's reply, with responseCode 1 and this app's package name.
        editor.sendBroadcast(new Intent("com.sohu.snssharesdk.ACTION_SHARE").putExtra("responseCode", 1)
                .putExtra("packageName", editor.getPackageName()).putExtra("snsShareVersion", 214));
        idleFor(500);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof ShareSuccessDialog && card.isShowing());
        card.findViewById(R.id.m_editor_share_success_jump).performClick();
        // The success card's jump button starts a page whose webUrl parameter must be the test
        // server's /club/ address.
        Uri web = shadowOf(editor).getNextStartedActivity().getData();
        assertEquals(server().url() + "/club/", Uri.decode(AnimationResolver.parseJsonParams(web).get("webUrl")));
    }
}
