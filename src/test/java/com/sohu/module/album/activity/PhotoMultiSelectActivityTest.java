/*
 * Drives the multi-photo picker the way the article editor opens it, over a fake media store
 * holding three photos in two albums. Setup logs in, grants storage permission, fills the store,
 * starts the picker from a plain host activity and waits for the grid to fill. Tests then tap
 * cells, switch albums or go through the preview screen, and check the picker's "done" result
 * through result(). That result must carry ids of images already written to the data provider. The
 * shared selection in PhotoDataManager must be empty once the picker finishes.
 */
package com.sohu.module.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sohu.ink.InkApplication;
import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.module.album.MediaStoreFixture;
import com.sohu.module.album.R;
import com.sohu.module.album.selection.PhotoDataManager;
import com.sohu.module.editor.ui.main.ArticleEditorActivity;
import com.sohu.module.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoMultiSelectActivityTest extends InkTest {
    private Activity editor;
    private PhotoMultiSelectActivity multi;

    @Before
    public void threePhotosInTwoAlbums() throws Exception {
        MediaStoreFixture.install();
        shadowOf(InkApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserManager.getInstance().login("u1", "t1", "p1");
        // Two photos share the DCIM album and one is alone in Shots, so the album list and album
        // filtering each have something to tell apart.
        MediaStoreFixture.put("DCIM", "a.jpg", 300, 200);
        MediaStoreFixture.put("DCIM", "b.jpg", 200, 300);
        MediaStoreFixture.put("Shots", "c.jpg", 100, 100);
        // the editor's "add images" route
        editor = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.openMultiSelectPhoto(editor, null, "BOTTOM_IN", false, ArticleEditorActivity.REQUEST_CODE_IMG);
        // The picker is only started by the navigator, so it is built from the intent the host
        // activity started.
        multi = follow(editor, PhotoMultiSelectActivity.class);
        // Four cells: cell 0 holds the camera icon (checked in the first test) and the other three
        // are the three stored photos.
        waitUntil(() -> cells(multi.gridView).size() == 4);
    }

    static ArrayList<View> cells(RecyclerView list) {
        // A RecyclerView adds child views only during measure and layout, so the list is laid out
        // at 480x3000 before its children are read; 3000 is tall enough for every cell of these
        // small fixtures.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        ArrayList<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cells.add(list.getChildAt(i));
        return cells;
    }

    private ArrayList<String> result() {
        waitUntil(() -> shadowOf(multi).getResultIntent() != null);
        assertEquals(Activity.RESULT_OK, shadowOf(multi).getResultCode());
        // The "photoPath" extra holds ids, not file paths, so each one is checked against the
        // level "2" image file of the data provider.
        ArrayList<String> uuids = shadowOf(multi).getResultIntent().getStringArrayListExtra("photoPath");
        for (String uuid : uuids) {
            assertTrue(InkApplication.getInstance().getDataProvider().getImageFile("2", uuid, false).exists());
        }
        return uuids;
    }

    @Test
    public void photosShowInTheGridAndInTheirAlbumAndTwoPickedReturnStoredImages() {
        assertEquals(View.VISIBLE, cells(multi.gridView).get(0).findViewById(R.id.m_album_camera_icon).getVisibility());
        // Cells 1 and 3 are photos; each tap on a selector adds one to the selection, so the
        // button then reads "2/5 完成".
        cells(multi.gridView).get(1).findViewById(R.id.m_album_photo_selector).performClick();
        cells(multi.gridView).get(3).findViewById(R.id.m_album_photo_selector).performClick();
        assertEquals("2/5 完成", multi.buttonSelectBtn.getText().toString());

        multi.titleView.performClick();
        ArrayList<View> albums = cells(multi.listView);
        // Three rows are expected; the test checks only rows 1 and 2, which hold the Shots and
        // DCIM albums.
        assertEquals(3, albums.size());
        assertEquals("DCIM", ((TextView) albums.get(2).findViewById(R.id.m_album_list_album_name)).getText().toString());
        assertEquals("Shots", ((TextView) albums.get(1).findViewById(R.id.m_album_list_album_name)).getText().toString());
        albums.get(1).performClick();
        assertEquals("Shots", multi.titleView.getText().toString());
        // After choosing Shots the grid shrinks to a single cell, while the two photos picked in
        // the other album stay selected.
        assertEquals(1, cells(multi.gridView).size());

        multi.buttonSelectBtn.performClick();
        assertEquals(2, result().size());
        // The picker returned two ids, and finishing cleared the shared selection back to zero.
        assertEquals(0, PhotoDataManager.getInstance(multi).getSelectedCount());
    }

    @Test
    public void previewMovesTheSelectionAndItsDoneButtonFinishes() throws Exception {
        // Tapping the photo view of cell 2, not its selector, opens the preview at pager item 1,
        // one less than the cell index because of the camera cell.
        cells(multi.gridView).get(2).findViewById(R.id.m_album_photo_view).performClick();
        Intent preview = shadowOf(multi).getNextStartedActivityForResult().intent;
        assertEquals(PhotoPreviewActivity.class, resolve(preview));
        PhotoPreviewActivity previewer = Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent(preview)).setup().get();
        ViewPager pager = (ViewPager) previewer.findViewById(R.id.m_preview_photo_img_viewpager);
        assertEquals(1, pager.getCurrentItem());
        // Trace of the taps: item 1 selected, item 2 selected and then unselected, item 0
        // selected, which leaves two photos in tap order.
        previewer.findViewById(R.id.m_album_actiobbar_checkout_rl).performClick();
        pager.setCurrentItem(2);
        previewer.findViewById(R.id.m_album_actiobbar_checkout_rl).performClick();
        previewer.findViewById(R.id.m_album_actiobbar_checkout_rl).performClick();
        pager.setCurrentItem(0);
        previewer.findViewById(R.id.m_album_actiobbar_checkout_rl).performClick();
        assertEquals("2/5 完成", multi.buttonSelectBtn.getText().toString());
        PhotoDataManager photos = PhotoDataManager.getInstance(multi);
        // The selection keeps the order of the taps, pager item 1 before item 0, which match
        // getAllPhotos entries 2 and 1.
        assertEquals(Arrays.asList(photos.getAllPhotos().get(2), photos.getAllPhotos().get(1)), photos.getSelectedPhotos());

        previewer.findViewById(R.id.m_preview_bottom_btn).performClick();
        assertTrue(previewer.isFinishing());
        // The preview was built on its own, so its result code is handed to the picker by hand,
        // and the picker then finishes with its own result.
        shadowOf(multi).receiveResult(preview, shadowOf(previewer).getResultCode(), null);
        assertEquals(2, result().size());
    }
}
