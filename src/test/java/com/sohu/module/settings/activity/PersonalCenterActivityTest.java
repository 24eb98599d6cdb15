/*
 * Checks the personal center's two edits. A nickname saved in NicknameActivity shows in the
 * personal center and in UserManager. A photo taken with the camera and confirmed in the clipping
 * screen becomes the stored avatar file. Activities are chained with follow, and the clipped
 * result is delivered back to the personal center as a new intent.
 */
package com.sohu.module.settings.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.sohu.module.album.activity.PhotoClipAvatarActivity;
import com.sohu.module.settings.R;
import com.sohu.module.settings.SettingsTest;
import com.sohu.module.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

public class PersonalCenterActivityTest extends SettingsTest {

    @Test
    public void savedNicknameShowsInThePersonalCenter() throws Exception {
        signIn("13800000001", "password1");
        PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        center.findViewById(R.id.m_settings_nickname_layout).performClick();
        // Tapping the nickname row opens NicknameActivity.
        NicknameActivity edit = follow(center, NicknameActivity.class);

        ((TextView) edit.findViewById(R.id.m_settings_tv_nickname)).setText("墨 客 小王");
        TextView save = (TextView) edit.findViewById(R.id.m_settings_actiobbar_right);
        // Save becomes clickable once a nickname is entered.
        assertTrue(save.isClickable());
        save.performClick();

        PersonalCenterActivity back = follow(edit, PersonalCenterActivity.class);
        // The nickname is stored with its spaces removed: "墨 客 小王" becomes "墨客小王".
        assertEquals("墨客小王", ((TextView) back.findViewById(R.id.m_settings_user_name1)).getText().toString());
        assertEquals("墨客小王", UserManager.getInstance().getNickname());
    }

    @Test
    public void photoTakenAndClippedBecomesTheStoredAvatar() throws Exception {
        signIn("13800000002", "password1");
        // Granting camera and storage permissions up front lets the avatar flow go straight to the
        // camera, without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity center = controller.get();
        installCamera();
        // Tapping the avatar opens a chooser dialog; item 1 is the camera.
        center.findViewById(R.id.m_settings_user_avatar).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);

        Intent camera = shadowOf(center).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Writes a 300x200 JPEG where the camera would have saved it: in the app's external
        // pictures directory, under the file name of photoFromCamera.
        File shot = new File(center.getExternalFilesDir(Environment.DIRECTORY_PICTURES), new File(center.photoFromCamera).getName());
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The OK result carries no data; the app has to read the photo from the file it named.
        shadowOf(center).receiveResult(camera, Activity.RESULT_OK, null);

        PhotoClipAvatarActivity clip = follow(center, PhotoClipAvatarActivity.class);
        clip.findViewById(com.sohu.module.album.R.id.m_album_clip_confirm).performClick();
        // The clipping screen's result intent is delivered back to the personal center as a new
        // intent, as the system would.
        controller.newIntent(shadowOf(clip).getNextStartedActivity());

        String avatar = UserManager.getInstance().getAvatarPath();
        // The stored avatar path is the personal center's avatar file, and that file must decode
        // as an image.
        assertEquals(avatar, center.avatarFile.getPath());
        assertNotNull(BitmapFactory.decodeFile(avatar));
    }
}
