/*
 * Drives PaySectionActivity through Robolectric, with AgeFaceServer started before each test and
 * every editor opened on a category 20 crop. Each of twelve style buttons must yield a new result
 * as wide as CropScreen.cropBitmap. The alpha bar, saving, sharing, busy or unreadable replies, a
 * stopped server and no network are each checked in turn.
 */
package com.zenrimex.ageface;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.AgeFaceServer;

import static org.junit.Assert.assertEquals;

/**
 * The twelve artistic styles, with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySectionActivityTest {

    /**
     * Twelve style button ids, tapped in order on a single editor.
     */
    private static final int[] STYLES = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6,
            R.id.btn7, R.id.btn8, R.id.btn9, R.id.btn10, R.id.btn11, R.id.btn12};

    @Before
    public void server() throws Exception {
        Support.startServer();
    }

    @Test
    public void eachStyleGetsItsResult() throws Exception {
        PaySectionActivity editor = Support.open(PaySectionActivity.class, Support.cropFor(20));
        List<Bitmap> results = new ArrayList<>();
        for (int button : STYLES) {
            Bitmap result = Support.tap(editor, button);
            // Every style result must keep the width of the static crop bitmap.
            assertEquals(CropScreen.cropBitmap.getWidth(), result.getWidth());
            Support.assertNew(results, result);
        }
    }

    @Test
    public void theAlphaBarSetsTheOutputsOpacityInTenths() throws Exception {
        PaySectionActivity editor = Support.open(PaySectionActivity.class, Support.cropFor(20));
        Support.tap(editor, R.id.btn1);
        View output = editor.findViewById(R.id.img_output);
        // The output is fully opaque once a result is shown.
        assertEquals(1f, output.getAlpha(), 0f);

        ((SeekBar) editor.findViewById(R.id.alpha_Seekbar)).setProgress(4);
        // The bar sets opacity in tenths: progress 4 gives 0.4, and progress 0 makes the output
        // fully transparent.
        assertEquals(0.4f, output.getAlpha(), 0.001f);
        ((SeekBar) editor.findViewById(R.id.alpha_Seekbar)).setProgress(0);
        assertEquals(0f, output.getAlpha(), 0f);
    }

    @Test
    public void saveWritesThePictureAndShareSendsTheFile() throws Exception {
        PaySectionActivity editor = Support.open(PaySectionActivity.class, Support.cropFor(20));
        Support.tap(editor, R.id.btn5);
        Support.savesThenShares(editor);
    }

    @Test
    public void aSaveOrShareThatCanNotWriteSaysSoAndSharesNothing() throws Exception {
        PaySectionActivity editor = Support.open(PaySectionActivity.class, Support.cropFor(20));
        Support.tap(editor, R.id.btn5);
        Support.saveAndShareFailWithoutTheFolder(editor);
    }

    @Test
    public void aBusyOrUnreadableReplySaysBusyAndClosesTheProgressDialog() throws Exception {
        PaySectionActivity editor = Support.open(PaySectionActivity.class, Support.cropFor(20));
        // Both replies go to one editor in turn: a JSON reply whose status is "0", then plain text
        // that is not JSON. Each must end with the busy toast and the progress dialog closed.
        Support.aReplySaysBusyAndClosesTheProgressDialog(editor, "{\"status\":\"0\"}");
        Support.aReplySaysBusyAndClosesTheProgressDialog(editor, "Service Unavailable");
    }

    @Test
    public void anUnreachableServerAndNoNetworkEachSaySo() throws Exception {
        // The server is stopped before the editor opens and restarted before going offline, so the
        // second case fails only for lack of network.
        AgeFaceServer.stop();
        Support.open(PaySectionActivity.class, Support.cropFor(20)).findViewById(R.id.btn1).performClick();
        Support.waitForToast("Server busy please try again");
        Support.startServer();

        Support.offline();
        Support.open(PaySectionActivity.class, Support.cropFor(20)).findViewById(R.id.btn1).performClick();
        Support.waitForToast("No Internet connection, please connect to Internet and retry.");
    }
}
