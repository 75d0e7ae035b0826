/*
 * Drives PhotoEditor through Robolectric, with AgeFaceServer started before each test and the
 * editor opened on crops of categories 11 and 111. The editor requests its first result on
 * opening, so openWithResult waits for img_output first. Picking a face or mask starts a gallery
 * for result, which pick plays through. The chosen number then shows up in static CameraUtils
 * fields before the new result is awaited. Saving, sharing, a stopped server, a faceless crop and
 * no network are also covered.
 */
package com.zenrimex.ageface;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.GridView;

import com.zenrimex.ageface.adapter.FaceGallery;
import com.zenrimex.ageface.adapter.MaskGallery;
import com.zenrimex.ageface.util.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import server.AgeFaceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * "Fun face" and "Make me animal", with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoEditorTest {

    @Before
    public void server() throws Exception {
        Support.startServer();
    }

    /**
     * Waits until img_output holds a bitmap, since the first result arrives asynchronously.
     */
    private PhotoEditor openWithResult(int category) throws Exception {
        PhotoEditor editor = Support.open(PhotoEditor.class, Support.cropFor(category));
        Support.waitFor(() -> Support.shown(editor, R.id.img_output) != null);
        return editor;
    }

    @Test
    public void funFaceAndAnimalShowTheirFirstResults() throws Exception {
        Bitmap funFace = Support.shown(openWithResult(11), R.id.img_output);
        // The result must match the crop in both width and height.
        assertEquals(CropScreen.cropBitmap.getWidth(), funFace.getWidth());
        assertEquals(CropScreen.cropBitmap.getHeight(), funFace.getHeight());

        Bitmap animal = Support.shown(openWithResult(111), R.id.img_output);
        // Categories 11 and 111 use the same editor but must produce different pixels.
        assertFalse(funFace.sameAs(animal));
    }

    @Test
    public void faceAndMaskPicksShowTheirNewResults() throws Exception {
        PhotoEditor editor = openWithResult(11);
        Bitmap first = Support.shown(editor, R.id.img_output);

        editor.findViewById(R.id.btn_face).performClick();
        pick(editor, FaceGallery.class, 3);
        assertEquals(3, CameraUtils.face_number);
        // The wait compares by identity with the previous bitmap, so it ends only when a new
        // result replaces it.
        Support.waitFor(() -> Support.shown(editor, R.id.img_output) != null && Support.shown(editor, R.id.img_output) != first);
        Bitmap face3 = Support.shown(editor, R.id.img_output);
        assertFalse(first.sameAs(face3));

        editor.findViewById(R.id.btn_effects).performClick();
        pick(editor, MaskGallery.class, 5);
        assertEquals(5, CameraUtils.mask_number);
        Support.waitFor(() -> Support.shown(editor, R.id.img_output) != null && Support.shown(editor, R.id.img_output) != face3);
        assertFalse(face3.sameAs(Support.shown(editor, R.id.img_output)));
    }

    /**
     * Taps the numbered choice in the gallery the editor opened and hands its result back.
     */
    private void pick(PhotoEditor editor, Class<? extends Activity> gallery, int number) {
        // The gallery was started for result by the preceding button click, so it is read from the
        // for-result queue.
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(gallery.getName(), opened.intent.getComponent().getClassName());
        Activity choices = Support.open(gallery, opened.intent);
        GridView grid = choices.findViewById(R.id.gallery_grid);
        // Grid positions start at zero, so choice 3 is position 2; the position also serves as the
        // item id.
        grid.performItemClick(grid.getChildAt(number - 1), number - 1, number - 1);
        assertTrue(choices.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(choices).getResultCode());
        // The editor gets RESULT_OK with no data; the asserts after each pick read the choice from
        // CameraUtils.
        shadowOf(editor).receiveResult(opened.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void saveWritesTheResultAndShareSendsTheFile() throws Exception {
        PhotoEditor editor = openWithResult(11);
        Support.savesThenShares(editor);
    }

    @Test
    public void anUnreachableServerIsBusyAndSaveThenWritesNothing() throws Exception {
        AgeFaceServer.stop();
        PhotoEditor editor = Support.open(PhotoEditor.class, Support.cropFor(11));
        Support.waitForToast("Server busy please try again");
        Support.startServer();
        int before = Support.saved().length;

        // With no result received, saving is expected to report no internet even though the server
        // is up again, and to write no file.
        editor.findViewById(R.id.btn_save).performClick();
        Support.waitForToast("No Internet connection, please connect to Internet and retry.");
        assertEquals(before, Support.saved().length);
    }

    @Test
    public void noFaceAndNoNetworkEachSaySo() throws Exception {
        PhotoEditor noFace = Support.open(PhotoEditor.class, Support.cropFor(11, Support.flat()));
        Support.noFaceDialogCloses(noFace);

        Support.offline();
        Support.open(PhotoEditor.class, Support.cropFor(11));
        // Checked at once rather than polled: offline, the dialog must already be open when the
        // editor is.
        assertNotNull(Support.dialogWith(R.id.close_popup));
    }
}
