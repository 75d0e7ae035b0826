/*
 * Drives GlobalActivity through Robolectric, with AgeFaceServer started before each test. This
 * screen requests its first effect on opening, so openWithResult waits for the grey output layer
 * before any test acts. The tests cover the nine ethnicity buttons, hold-to-compare, the opacity
 * bar, and saving with its rating dialog. They also cover sharing through ShareBarActivity and its
 * chooser, and the no-face, busy and offline paths. Results and shared files pass between screens
 * through static fields on CameraUtils and Shared.
 */
package com.zenrimex.ageface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.Shared;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.AgeFaceServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ageing editor, opened for "Make me old", with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalActivityTest {

    /**
     * Nine ethnicity buttons; the last one tapped, america_effect, sets the caption checked after
     * the loop.
     */
    private static final int[] ETHNICITIES = {R.id.africa_effect, R.id.china_effect, R.id.india_effect, R.id.indonesia_effect,
            R.id.mexico_effect, R.id.russia_effect, R.id.thai_effect, R.id.ukrainian_effect, R.id.america_effect};

    @Before
    public void server() throws Exception {
        Support.startServer();
    }

    private GlobalActivity openWithResult() throws Exception {
        GlobalActivity editor = Support.open(GlobalActivity.class, Support.cropFor(0));
        // Polls until img_output_gray holds a bitmap, since the first effect arrives
        // asynchronously after opening.
        Support.waitFor(() -> Support.shown(editor, R.id.img_output_gray) != null);
        return editor;
    }

    @Test
    public void theFirstEffectShowsOnOpeningAndEachEthnicityGetsItsOwn() throws Exception {
        GlobalActivity editor = openWithResult();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_output).getVisibility());
        assertNotNull(((ImageView) editor.findViewById(R.id.img_output)).getDrawable());

        List<Bitmap> masks = new ArrayList<>();
        for (int button : ETHNICITIES) {
            // The current grey bitmap is kept so the wait below can tell a new result from the old
            // one; a non-null check alone would pass at once.
            Bitmap before = Support.shown(editor, R.id.img_output_gray);
            editor.findViewById(button).performClick();
            Support.waitFor(() -> Support.shown(editor, R.id.img_output_gray) != null && Support.shown(editor, R.id.img_output_gray) != before);
            Support.assertNew(masks, Support.shown(editor, R.id.img_output_gray));
        }
        // cat_sub is static and holds the caption of the last ethnicity tapped.
        assertEquals("Make me American old", com.zenrimex.ageface.util.CameraUtils.cat_sub);
    }

    @Test
    public void compareShowsTheInputWhileHeld() throws Exception {
        GlobalActivity editor = openWithResult();
        View compare = editor.findViewById(R.id.btn_compare);

        // Pressing shows only the input image; releasing hides it again and restores both output
        // layers.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_input).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.img_output).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.img_output_gray).getVisibility());

        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.GONE, editor.findViewById(R.id.img_input).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_output).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.img_output_gray).getVisibility());
    }

    @Test
    public void theSeekBarSetsTheGreyLayersOpacityFrom150Up() throws Exception {
        GlobalActivity editor = openWithResult();
        SeekBar bar = editor.findViewById(R.id.seekBar_output);
        View grey = editor.findViewById(R.id.img_output_gray);

        // The grey layer's alpha is progress over 255 with a floor of 150. Progress 200 gives
        // 200/255, about 0.784, while 40 is raised to 150 and gives about 0.588.
        bar.setProgress(200);
        assertEquals(200 / 255f, grey.getAlpha(), 0.001f);
        bar.setProgress(40);
        assertEquals(150 / 255f, grey.getAlpha(), 0.001f);
    }

    @Test
    public void saveWritesTheSnapshotThenAsksForARatingWhoseCancelShowsTheInterstitial() throws Exception {
        GlobalActivity editor = openWithResult();
        // Counting saved files first lets the test require exactly one new file, whatever earlier
        // tests left behind.
        int before = Support.saved().length;

        editor.findViewById(R.id.btn_save).performClick();
        // The save runs asynchronously; the rating dialog titled Save appearing marks that the
        // file is written.
        Support.waitFor(() -> "Save".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));

        File[] saved = Support.saved();
        assertEquals(before + 1, saved.length);
        assertNotNull(BitmapFactory.decodeFile(saved[saved.length - 1].getPath()));
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Image saved. Show us some love by rating us.", shadowOf(rate).getMessage().toString());

        // Clearing the log means the InterstitialShown entry can only come from the cancel tap
        // below.
        ShadowLog.clear();
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work posted by the cancel handler before the dialog and the
        // log are checked.
        shadowOf(getMainLooper()).idle();
        assertFalse(rate.isShowing());
        assertTrue(Support.logged("InterstitialShown"));
    }

    @Test
    public void shareWritesTheScreenAndSharesItFromTheShareBar() throws Exception {
        GlobalActivity editor = openWithResult();

        editor.findViewById(R.id.btn_share).performClick();
        // Waiting for the started ShareBarActivity intent also covers writing the file, which is
        // checked right after.
        Support.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent shareBar = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareBarActivity.class.getName(), shareBar.getComponent().getClassName());
        assertTrue(new File(Shared.share_image_uri.getPath()).isFile());
        // The file name must consist only of digits, underscores and hyphens, with a .jpeg
        // extension.
        assertTrue(Shared.share_image_uri.getLastPathSegment().matches("[0-9_-]+\\.jpeg"));

        ShareBarActivity bar = Support.open(ShareBarActivity.class, shareBar);
        // ShareBarActivity shows the bitmap held in Shared.shared_bitmap. Its own share button
        // wraps the saved file's Uri as EXTRA_STREAM inside a chooser intent.
        assertEquals(Shared.shared_bitmap, ((BitmapDrawable) ((ImageView) bar.findViewById(R.id.share_image)).getDrawable()).getBitmap());
        bar.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(bar).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Shared.share_image_uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noFaceUnreachableServerAndNoNetworkEachSaySo() throws Exception {
        // With a faceless crop, opening alone starts the request, so no click is needed before the
        // no-face dialog.
        GlobalActivity noFace = Support.open(GlobalActivity.class, Support.cropFor(0, Support.flat()));
        Support.noFaceDialogCloses(noFace);

        AgeFaceServer.stop();
        Support.open(GlobalActivity.class, Support.cropFor(0));
        Support.waitForToast("Server busy please try again");
        Support.startServer();

        Support.offline();
        Support.open(GlobalActivity.class, Support.cropFor(0));
        // Offline, this screen shows a dialog holding close_popup instead of the no-internet toast
        // the mask editors show.
        Support.waitFor(() -> Support.dialogWith(R.id.close_popup) != null);
    }
}
