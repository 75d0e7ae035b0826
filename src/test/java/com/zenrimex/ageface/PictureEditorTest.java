/*
 * Drives PictureEditor, CropActivity and the house ads through Robolectric, with AgeFaceServer
 * started and the static ad list and ad index reset before each test. A face button opens a source
 * dialog, and a gallery pick or camera shot returns as an activity result that leads to
 * CropActivity. The crop test sets static fields on PictureEditor and CameraUtils before opening
 * CropActivity, then checks rotation, the cropped bitmap and the next screen. The ad tests wait
 * for the ad list to reach three entries and then resume repeatedly.
 */
package com.zenrimex.ageface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.zenrimex.ageface.util.CameraUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen of the other version, its crop and its house ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureEditorTest {

    /**
     * Holds the picked gallery file; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void server() throws Exception {
        Support.startServer();
        // The ad state lives in static fields, so it is emptied here and one test's ads and index
        // cannot carry into the next.
        CameraUtils.adzList = new ArrayList<>();
        CameraUtils.intAdz = 0;
    }

    /**
     * Clicks a face button, then a source in the dialog holding dialog_img_camera, and returns the
     * activity started for result by that choice.
     */
    private ShadowActivity.IntentForResult chooseFrom(PictureEditor start, int face, int source) {
        start.findViewById(face).performClick();
        Dialog chooser = Support.dialogWith(R.id.dialog_img_camera);
        chooser.findViewById(source).performClick();
        return shadowOf(start).getNextStartedActivityForResult();
    }

    @Test
    public void aGalleryPickOpensInTheCrop() throws Exception {
        PictureEditor start = Robolectric.setupActivity(PictureEditor.class);
        ShadowActivity.IntentForResult gallery = chooseFrom(start, R.id.btn_2, R.id.dialog_img_gallery);
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        // The same intent is also queued as a plain started activity; reading it here clears it so
        // the next read returns the crop intent.
        shadowOf(start).getNextStartedActivity();

        // A 640 by 480 face picture whose pixel at (600, 400) must survive loading unchanged; face
        // button btn_2 must leave int_select_face at 2.
        Bitmap photo = Support.face(640, 480);
        Uri picked = Uri.fromFile(Support.write(photo, folder.newFile()));
        shadowOf(start).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Support.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);

        Intent crop = shadowOf(start).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picked, crop.getData());
        assertEquals(640, PictureEditor.bitmap.getWidth());
        assertEquals(480, PictureEditor.bitmap.getHeight());
        assertEquals(photo.getPixel(600, 400), PictureEditor.bitmap.getPixel(600, 400));
        assertEquals(2, CameraUtils.int_select_face);
    }

    @Test
    public void aCameraShotIsCopiedToAppStorageAndOpensInTheCrop() throws Exception {
        PictureEditor start = Robolectric.setupActivity(PictureEditor.class);
        ShadowActivity.IntentForResult camera = chooseFrom(start, R.id.btn_1, R.id.dialog_img_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(start).getNextStartedActivity();

        // The camera writes to the Uri given in EXTRA_OUTPUT, so the shot is written there before
        // RESULT_OK is returned with no data.
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Support.write(Support.face(480, 640), new File(shot.getPath()));
        shadowOf(start).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Intent crop = shadowOf(start).getNextStartedActivity();
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(shot, crop.getData());
        // The copy sits under the app's imageDir with the shot's file name and must have the same
        // length.
        File copy = new File(RuntimeEnvironment.getApplication().getDir("imageDir", 0), shot.getLastPathSegment());
        assertEquals(new File(shot.getPath()).length(), copy.length());
    }

    /**
     * A picture with a red top-left and a blue bottom-left quarter.
     */
    private static Bitmap quarters() {
        // Starts all green, so the right half stays green after the two left quarters are painted.
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                bitmap.setPixel(x, y, Color.RED);
                bitmap.setPixel(x, y + 100, Color.BLUE);
            }
        }
        return bitmap;
    }

    @Test
    public void theCropTurnsWithTheViewAndGoesOnToTheFacesEditor() throws Exception {
        // CropActivity's picture and chosen face come from these static fields, so they are set
        // before it opens.
        PictureEditor.int_image_select = 1;
        PictureEditor.bitmap = quarters();
        CameraUtils.int_select_face = 2;
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).setData(Uri.parse("content://picked/1"));
        CropActivity crop = Support.open(CropActivity.class, open);

        // Left, left, right must leave the image view rotated 90 degrees.
        crop.findViewById(R.id.r_left).performClick();
        crop.findViewById(R.id.r_left).performClick();
        crop.findViewById(R.id.r_right).performClick();
        assertEquals(90f, crop.findViewById(R.id.image).getRotation(), 0f);

        crop.findViewById(R.id.crop_btn).performClick();
        // The 200 by 200 picture comes out at 400 by 400, with blue in the top-left corner. A
        // quarter turn clockwise moves the blue bottom-left quarter there.
        assertEquals(400, CropScreen.cropBitmap.getWidth());
        assertEquals(400, CropScreen.cropBitmap.getHeight());
        assertEquals(Color.BLUE, CropScreen.cropBitmap.getPixel(10, 10));
        assertEquals(GlobalActivity.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());

        // The next screen follows int_select_face: 2 leads to GlobalActivity, 4 back to
        // PictureEditor.
        CameraUtils.int_select_face = 4;
        crop.findViewById(R.id.crop_btn).performClick();
        assertEquals(PictureEditor.class.getName(), shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFourStoreButtonsOpenTheirStorePages() {
        PictureEditor start = Robolectric.setupActivity(PictureEditor.class);
        // Each store button must start an intent whose data is a market details link.
        for (int button : new int[]{R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4}) {
            start.findViewById(button).performClick();
            assertTrue(shadowOf(start).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        }
    }

    @Test
    public void eachResumeShowsTheNextHouseAdRoundRobin() throws Exception {
        ActivityController<PictureEditor> controller = Robolectric.buildActivity(PictureEditor.class).setup();
        // The ad list fills asynchronously after setup; the test waits for three ads before
        // resuming.
        Support.waitFor(() -> CameraUtils.adzList.size() == 3);
        PictureEditor start = controller.get();

        String[] links = new String[4];
        for (int i = 0; i < links.length; i++) {
            // Four resumes over three ads: the index wraps after the third, so the fourth link
            // must equal the first.
            controller.pause().resume();
            Dialog ad = Support.dialogWith(R.id.layout_bg);
            assertNotNull(ad.findViewById(R.id.layout_bg).getBackground());
            ad.findViewById(R.id.btn_install).performClick();
            links[i] = shadowOf(start).getNextStartedActivity().getDataString();
            // Cancel must close the ad before the next resume, so the next lookup cannot find the
            // old dialog.
            ad.findViewById(R.id.btn_cancel).performClick();
            assertNull(Support.dialogWith(R.id.layout_bg));
        }
        assertEquals(CameraUtils.adzList.get(0).getAdz_link(), links[0]);
        assertEquals(CameraUtils.adzList.get(1).getAdz_link(), links[1]);
        assertEquals(CameraUtils.adzList.get(2).getAdz_link(), links[2]);
        assertEquals(links[0], links[3]);
    }

    @Test
    public void offlineOrWithAnEmptyListNoAdShows() throws Exception {
        ActivityController<PictureEditor> controller = Robolectric.buildActivity(PictureEditor.class).setup();
        Support.waitFor(() -> CameraUtils.adzList.size() == 3);

        // Offline, resuming shows no ad even though the list still holds three entries; an emptied
        // list then shows none either.
        Support.offline();
        controller.pause().resume();
        assertNull(Support.dialogWith(R.id.layout_bg));

        CameraUtils.adzList = new ArrayList<>();
        controller.pause().resume();
        assertNull(Support.dialogWith(R.id.layout_bg));
    }
}
