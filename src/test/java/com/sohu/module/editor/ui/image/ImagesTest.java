/*
 * Runs the editor's image features through the real album, clip and full-screen screens, from a
 * new article whose first text block reads "before". Images come from a fake media store holding
 * one 400x300 photo, or from the camera. Each screen is built from the intent the previous one
 * started, and its result is passed back by hand. The checks are on the block list held by
 * ArticleDataManager, the files in the data provider and the article saved through DataManager.
 * Some tests delete a stored original so the editor has to fetch it from the stub server before it
 * can show or clip it.
 */
package com.sohu.module.editor.ui.image;

import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.openNew;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.save;
import static com.sohu.module.editor.ui.main.ArticleEditorActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.widget.InkDialog;
import com.sohu.module.album.MediaStoreFixture;
import com.sohu.module.album.activity.PhotoClipAvatarActivity;
import com.sohu.module.album.activity.PhotoMultiSelectActivity;
import com.sohu.module.album.activity.PhotoSingleSelectActivity;
import com.sohu.module.data.DataManager;
import com.sohu.module.editor.ArticleDataManager;
import com.sohu.module.editor.R;
import com.sohu.module.editor.ui.main.ArticleEditorActivity;
import com.sohu.module.editor.ui.main.BlockListAdapter;
import com.sohu.module.user.UserManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

public class ImagesTest extends InkTest {
    private static final String SERVER_PHOTO = "stubs/server/data/img/sample.png";
    private ArticleEditorActivity editor;
    private DataApi data;
    private String photo;

    @Before
    public void editorWithAPhotoInTheStore() throws Exception {
        MediaStoreFixture.install();
        shadowOf(InkApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserManager.getInstance().login("u1", "token", "p@sohu.com");
        photo = MediaStoreFixture.put("DCIM", "a.jpg", 400, 300);
        data = InkApplication.getInstance().getDataProvider();
        editor = openNew();
        type(editor, 1, "before");
    }

    /** Bottom bar "image": the album opens for the editor's result. */
    private static PhotoMultiSelectActivity openAlbum(ArticleEditorActivity editor) {
        editor.findViewById(R.id.m_editor_bar_btn_img).performClick();
        // Only peeked, not taken, because done() later takes this same intent to route the album's
        // result back to the editor.
        Intent toAlbum = shadowOf(editor).peekNextStartedActivityForResult().intent;
        PhotoMultiSelectActivity album = Robolectric.buildActivity(PhotoMultiSelectActivity.class, new Intent(toAlbum)).setup().get();
        // Two cells: the camera cell at 0 and the one stored photo at 1.
        waitUntil(() -> grid(album.gridView).getChildCount() == 2);
        return album;
    }

    private static RecyclerView grid(RecyclerView grid) {
        // Measures and lays out the grid at 480x2000, since its cells are added only during
        // layout.
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 2000);
        return grid;
    }

    /** "Done" in the album: the editor gets the stored images as blocks after the text. */
    private static BlockBaseBean done(ArticleEditorActivity editor, PhotoMultiSelectActivity album) {
        album.buttonSelectBtn.performClick();
        waitUntil(() -> shadowOf(album).getResultIntent() != null);
        // The album's result goes back to the editor under the intent that opened the album, as if
        // the album had returned it.
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        shadowOf(editor).getNextStartedActivity(); // the album's, now answered
        // Three blocks means title, the typed text and the new image; the image block is at index
        // 2, after the text.
        waitUntil(() -> ArticleDataManager.getInstance().getBlocks().size() == 3);
        // Lets the list bind the new block so that later view lookups find the image holder.
        idleFor(500);
        return ArticleDataManager.getInstance().getBlocks().get(2);
    }

    /** The store's photo picked in the album, after the text block. */
    public static BlockBaseBean addImage(ArticleEditorActivity editor) {
        PhotoMultiSelectActivity album = openAlbum(editor);
        album.gridView.getChildAt(1).findViewById(com.sohu.module.album.R.id.m_album_photo_selector).performClick();
        return done(editor, album);
    }

    private View imageBlock(int id) {
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.m_editor_content_recyclerView);
        // Position 2 is the image block added after the text, so its holder is cast to the image
        // holder type.
        return ((BlockListAdapter.ImageHolder) list.findViewHolderForAdapterPosition(2)).itemView.findViewById(id);
    }

    @Test
    public void aPhotoFromTheAlbumShowsInABlockAndItsOriginalOpensFullScreen() {
        BlockBaseBean block = addImage(editor);
        assertEquals(1, block.type);
        // The block shows the stored level "2" file, and the image view is tagged with the same
        // uri.
        assertEquals(data.getImageFile("2", block.imageUuid, false).getPath(), Uri.parse(block.getShowUri()).getPath());
        assertEquals(block.getShowUri(), imageBlock(R.id.m_editor_list_item_img_img).getTag(R.id.m_editor_tag_list_img_url));
        // The image is tapped before each of its buttons, in this test and in every later one.
        imageBlock(R.id.m_editor_list_item_img_img).performClick();
        imageBlock(R.id.m_editor_list_item_img_btn_show).performClick();
        PlusImageActivity plus = follow(editor, PlusImageActivity.class);
        assertEquals("P1", plus.imageType);
        // Full screen opens the original: type "P1" and the level "1" file.
        assertEquals(data.getImageFile("1", block.imageUuid, false).getPath(), plus.imagePath);
    }

    /** A photo the server keeps (its original was synced before) and whose original is not on the phone, selected. */
    private File originalOnlyOnTheServer() throws Exception {
        // The store photo is overwritten with the server's sample, so the image that is added
        // matches the server's copy byte for byte.
        Files.copy(new File(SERVER_PHOTO).toPath(), new File(photo).toPath(), StandardCopyOption.REPLACE_EXISTING);
        File original = data.getImageFile("1", addImage(editor).imageUuid, false);
        // Only the level "1" original is removed; the shown level "2" file stays.
        assertTrue(original.delete());
        imageBlock(R.id.m_editor_list_item_img_img).performClick();
        return original;
    }

    @Test
    public void anOriginalMissingHereIsDownloadedFromTheServer() throws Exception {
        File original = originalOnlyOnTheServer();
        imageBlock(R.id.m_editor_list_item_img_btn_show).performClick();
        PlusImageActivity plus = follow(editor, PlusImageActivity.class);
        // With no original on the phone, the full-screen screen falls back to "P2" and waits for
        // the server's url before it offers the download.
        assertEquals("P2", plus.imageType);
        waitUntil(() -> plus.url != null);
        plus.findViewById(R.id.m_editor_btn_download).performClick();
        waitUntil(original::exists);
        assertTrue(Arrays.equals(Files.readAllBytes(new File(photo).toPath()), Files.readAllBytes(original.toPath())));
        // After the download the screen switches to the original's path, and its bytes equal the
        // photo that was added.
        assertEquals(original.getPath(), plus.imagePath);
    }

    @Test
    public void aClipOfAnOriginalOnlyOnTheServerDownloadsItFirst() throws Exception {
        originalOnlyOnTheServer();
        imageBlock(R.id.m_editor_list_item_img_btn_cut).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof InkDialog);
        // The entry before the tap is kept so that the wait can tell when a new activity has been
        // started for a result.
        ShadowActivity.IntentForResult before = shadowOf(editor).peekNextStartedActivityForResult();
        ShadowDialog.getLatestDialog().findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_left_btn).performClick(); // 下载
        waitUntil(() -> shadowOf(editor).peekNextStartedActivityForResult() != before);
        Intent toClip = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(ClipImageActivity.class, resolve(toClip));
        // The clip screen reads its parameters from JSON in the intent data; "pic" says the
        // original is clipped.
        Map<String, String> params = AnimationResolver.parseJsonParams(toClip.getData());
        assertEquals("P1", params.get("pic"));
        // The original was downloaded before the clip screen started, so the level "1" file
        // already holds the server's bytes.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(SERVER_PHOTO).toPath()),
                Files.readAllBytes(data.getImageFile("1", params.get("uuid"), false).toPath())));
    }

    @Test
    public void aClipWritesANewImageThatTheBlockUses() throws Exception {
        BlockBaseBean block = addImage(editor);
        String before = block.imageUuid;
        imageBlock(R.id.m_editor_list_item_img_img).performClick();
        imageBlock(R.id.m_editor_list_item_img_btn_cut).performClick();
        ShadowActivity.IntentForResult toClip = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(ClipImageActivity.class, resolve(toClip.intent));
        // not laid out: its view asks OpenGL for the texture size, which Robolectric lacks
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, new Intent(toClip.intent)).create().start().resume().get();
        clip.findViewById(R.id.m_editor_clip_done).performClick();
        waitUntil(() -> shadowOf(clip).getResultIntent() != null);
        shadowOf(editor).receiveResult(toClip.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        // The editor changes the same block object in place, so the test waits until its image id
        // changes.
        waitUntil(() -> !before.equals(block.imageUuid));
        assertTrue(data.getImageFile("2", block.imageUuid, false).exists());
        idleFor(500);
        // The image view's tag follows the new id, so the list shows the clipped image.
        assertEquals(block.getShowUri(), imageBlock(R.id.m_editor_list_item_img_img).getTag(R.id.m_editor_tag_list_img_url));
        String id = save(editor);
        // Saving writes the new id, so the stored block at index 2 uses the clip and not the
        // earlier image.
        assertEquals(block.imageUuid, DataManager.getInstance().getBlocks("u1", id).get(2).imageUuid);
    }

    @Test
    public void anImageBlockIsDeleted() {
        addImage(editor);
        imageBlock(R.id.m_editor_list_item_img_img).performClick();
        imageBlock(R.id.m_editor_list_item_img_btn_delete).performClick();
        // The left button of the confirm dialog goes ahead with the delete.
        ShadowDialog.getLatestDialog().findViewById(com.sohu.library.inkapi.R.id.lib_inkapi_tv_left_btn).performClick();
        idleFor(500);
        String id = save(editor);
        // Only the title and text blocks are stored, so the image block was removed before saving.
        assertEquals(2, DataManager.getInstance().getBlocks("u1", id).size());
    }

    @Test
    public void theCoverIsPickedAndClipped() {
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.m_editor_content_recyclerView);
        // Position 0 is the title holder; its image hint opens the single picker for a cover.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_editor_list_item_title_img_hint).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(editor).getNextStartedActivityForResult();
        PhotoSingleSelectActivity single = Robolectric.buildActivity(PhotoSingleSelectActivity.class, new Intent(toAlbum.intent)).setup().get();
        RecyclerView grid = (RecyclerView) single.findViewById(com.sohu.module.album.R.id.m_album_single_select_gridview);
        waitUntil(() -> grid(grid).getChildCount() == 2);
        grid.getChildAt(1).performClick();
        ShadowActivity.IntentForResult toClip = shadowOf(single).getNextStartedActivityForResult();
        PhotoClipAvatarActivity clip = Robolectric.buildActivity(PhotoClipAvatarActivity.class, new Intent(toClip.intent)).setup().get();
        clip.findViewById(com.sohu.module.album.R.id.m_album_clip_confirm).performClick();
        waitUntil(() -> shadowOf(clip).getResultIntent() != null);
        // The results pass back up the chain by hand: the clip's result to the picker, then the
        // picker's result to the editor.
        shadowOf(single).receiveResult(toClip.intent, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        shadowOf(editor).receiveResult(toAlbum.intent, Activity.RESULT_OK, shadowOf(single).getResultIntent());
        String cover = shadowOf(single).getResultIntent().getStringExtra("uuid");
        // The cover id is the "uuid" extra the picker returned; the editor sets it on its article
        // a moment later.
        waitUntil(() -> cover.equals(ArticleDataManager.getInstance().getArticle().imageUuid));
        idleFor(500);
        // With a cover set, the title holder shows its image layout.
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_editor_list_item_title_layout_img).getVisibility());
        String id = save(editor);
        assertEquals(cover, DataManager.getInstance().getArticle("u1", id).imageUuid);
    }

    @Test
    public void aPhotoTakenWithTheCameraIsAdded() throws Exception {
        shadowOf(InkApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        PhotoMultiSelectActivity album = openAlbum(editor);
        album.gridView.getChildAt(0).findViewById(com.sohu.module.album.R.id.m_album_camera_icon).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // the camera app writes the photo into the file its output uri grants
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(editor.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(album).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // the media scanner records the photo the album asked it to scan
        String taken = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, taken);
        values.put(MediaStore.Images.Media.BUCKET_ID, "camera");
        editor.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Gives the album time to reload its grid, so that "done" can find the new photo among the
        // selected ones.
        idleFor(600);
        BlockBaseBean block = done(editor, album);
        // The stored level "1" original must equal the camera's file byte for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(new File(taken).toPath()),
                Files.readAllBytes(data.getImageFile("1", block.imageUuid, false).toPath())));
    }
}
