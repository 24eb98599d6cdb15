/*
 * Covers the single-photo picker, which always sends the chosen photo on to a clip screen before
 * anything is stored. Each test starts it from a different caller: from the editor for a cover,
 * from the personal center for an avatar, and from the camera cell across a screen recreation.
 * Setup puts one 400x300 photo in the fake store, so the grid has a camera cell and one photo
 * cell. The clip result is passed back by hand, because activities built one by one get no results
 * on their own. The checks are on the stored images: aspect ratio, the kept original and the media
 * record.
 */
package com.sohu.module.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.sohu.module.album.activity.PhotoMultiSelectActivityTest.cells;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.module.album.MediaStoreFixture;
import com.sohu.module.album.R;
import com.sohu.module.editor.ui.main.ArticleEditorActivity;
import com.sohu.module.settings.activity.PersonalCenterActivity;
import com.sohu.module.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PhotoSingleSelectActivityTest extends InkTest {
    private String photo;

    @Before
    public void aPhoto() throws Exception {
        MediaStoreFixture.install();
        shadowOf(InkApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserManager.getInstance().login("u1", "t1", "p1");
        photo = MediaStoreFixture.put("DCIM", "a.jpg", 400, 300);
    }

    /** Waits for the grid, taps the photo: the clip screen opens with it. */
    private static Intent pickPhoto(PhotoSingleSelectActivity single) throws Exception {
        // Two cells means the camera cell at 0 and the one stored photo at 1.
        RecyclerView grid = (RecyclerView) single.findViewById(R.id.m_album_single_select_gridview);
        waitUntil(() -> cells(grid).size() == 2);
        cells(grid).get(1).performClick();
        // Picking a photo starts the clip screen with a plain start, not a start for a result.
        Intent toClip = shadowOf(single).getNextStartedActivity();
        assertEquals(PhotoClipAvatarActivity.class, resolve(toClip));
        return toClip;
    }

    private static float ratio(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        // The ratio is width over height of the decoded file, so 400x300 gives 1.333 and a 16:9
        // clip gives about 1.778.
        return bitmap.getWidth() / (float) bitmap.getHeight();
    }

    @Test
    public void coverChosenFromTheEditorIsClippedTo16By9AndStoredWithItsOriginal() throws Exception {
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSingleSelectPhotoForResult(editor, null, "CLIP_COVER", "BOTTOM_IN", false, ArticleEditorActivity.REQUEST_CODE_ADD_TITLE_IMG);
        PhotoSingleSelectActivity single = follow(editor, PhotoSingleSelectActivity.class);
        Intent toClip = pickPhoto(single);
        // The clip screen gets a copy of the intent, so the recorded started intent stays
        // untouched and can be used in receiveResult later.
        PhotoClipAvatarActivity clip = Robolectric.buildActivity(PhotoClipAvatarActivity.class, new Intent(toClip)).setup().get();
        clip.findViewById(R.id.m_album_clip_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The clip result goes back to the picker under the same intent; the picker then finishes
        // with a result that carries the "uuid" extra.
        shadowOf(single).receiveResult(toClip, Activity.RESULT_OK, shadowOf(clip).getResultIntent());
        String uuid = shadowOf(single).getResultIntent().getStringExtra("uuid");
        DataApi data = InkApplication.getInstance().getDataProvider();
        // Level "2" holds the clipped cover, so its ratio must be near 16/9 (within 0.02).
        assertEquals(16 / 9f, ratio(data.getImageFile("2", uuid, false).getPath()), 0.02f);
        // Level "1" keeps the original, so it keeps the 4:3 shape of the 400x300 source.
        assertEquals(4 / 3f, ratio(data.getImageFile("1", uuid, false).getPath()), 0.01f);
        // The first media record stored for this id names the same id as its image group.
        assertEquals(uuid, data.getMedias("u1", uuid).get(0).imageGroupUuid);
        assertTrue(single.isFinishing());
    }

    @Test
    public void avatarChosenInThePersonalCenterIsClippedSquareAndStored() throws Exception {
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        controller.get().findViewById(com.sohu.module.settings.R.id.m_settings_user_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        PhotoSingleSelectActivity single = follow(controller.get(), PhotoSingleSelectActivity.class);
        Intent toClip = pickPhoto(single);
        PhotoClipAvatarActivity clip = Robolectric.buildActivity(PhotoClipAvatarActivity.class, toClip).setup().get();
        clip.findViewById(R.id.m_album_clip_confirm).performClick();

        // On confirm, the avatar clip starts an activity instead of returning a result, and that
        // intent is given to the personal center as a new intent.
        controller.newIntent(shadowOf(clip).getNextStartedActivity());
        String avatar = UserManager.getInstance().getAvatarPath();
        assertTrue(new File(avatar).exists());
        // A ratio of 1 means the avatar is stored as a square, whatever the shape of the 400x300
        // source.
        assertEquals(1f, ratio(avatar), 0.01f);
        // Clipping the avatar must leave the photo in the store on disk.
        assertTrue(new File(photo).exists());
    }

    @Test
    public void aPhotoTakenWhileTheScreenWasRecreatedStillGoesToTheClip() throws Exception {
        shadowOf(InkApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA);
        installCamera();
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openSingleSelectPhotoForResult(editor, null, "CLIP_COVER", "BOTTOM_IN", false, ArticleEditorActivity.REQUEST_CODE_ADD_TITLE_IMG);
        // The picker is built through a controller here so that it can be recreated later in the
        // test.
        ActivityController<PhotoSingleSelectActivity> controller = Robolectric.buildActivity(PhotoSingleSelectActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.m_album_single_select_gridview);
        waitUntil(() -> cells(grid).size() == 2);
        // Cell 0 is the camera cell; tapping it starts the capture activity for a result, with the
        // file for the photo given as EXTRA_OUTPUT.
        cells(grid).get(0).performClick();
        Uri output = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        // Recreating destroys the first picker instance; the camera result reaches only the new
        // one.
        PhotoSingleSelectActivity single = controller.recreate().get();
        // The camera is played by hand: a 300x200 JPEG is written under the external pictures
        // folder, with the name taken from the output uri's last segment.
        try (OutputStream out = new FileOutputStream(new File(single.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()))) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result intent is null, so the recreated picker can find the photo only through what
        // it kept across the recreation; the test expects the clip screen to start all the same.
        single.onActivityResult(1001, Activity.RESULT_OK, null);
        assertEquals(PhotoClipAvatarActivity.class, resolve(shadowOf(single).getNextStartedActivityForResult().intent));
    }
}
