/*
 * Drives FaceMaskEditor through Robolectric, with AgeFaceServer started through
 * Support.startServer before each test. The tests tap every mask button in four crop categories
 * and check that a repeated tap reuses its result. They also cover saving and sharing, and the
 * messages for an unreadable reply, a faceless crop, a stopped server and no network. Each test
 * opens the editor on a crop from Support.cropFor and acts through Support helpers that wait for
 * the resulting image, dialog or toast.
 */
package com.zenrimex.ageface;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.AgeFaceServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

/**
 * The joker, robot, vampire and zombie masks, with the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceMaskEditorTest {

    /**
     * The six mask buttons of the editor, tapped in this order for every category.
     */
    private static final int[] MASKS = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};

    @Before
    public void server() throws Exception {
        Support.startServer();
    }

    @Test
    public void eachButtonOfEachTypeGetsItsResult() throws Exception {
        List<Bitmap> results = new ArrayList<>();
        // Categories run from 16 to 19 inclusive, so four editors are opened and 24 results are
        // collected. The list is shared across categories, so each result is checked against those
        // of other categories as well as its own.
        for (int category = 16; category <= 19; category++) {
            FaceMaskEditor editor = Support.open(FaceMaskEditor.class, Support.cropFor(category));
            for (int button : MASKS) {
                Bitmap result = Support.tap(editor, button);
                Support.assertNew(results, result);
            }
        }
    }

    @Test
    public void aSecondTapReusesTheButtonsResultAtOnce() throws Exception {
        FaceMaskEditor editor = Support.open(FaceMaskEditor.class, Support.cropFor(16));
        Bitmap first = Support.tap(editor, R.id.btn1);
        Support.tap(editor, R.id.btn2);

        // A plain click, not Support.tap, because btn1's result is expected on screen straight
        // away: the same Bitmap object as the first tap, with no progress dialog open.
        editor.findViewById(R.id.btn1).performClick();
        assertSame(first, Support.shown(editor, R.id.img_output));
        assertFalse(editor.progress_dialog.isShowing());
    }

    @Test
    public void saveWritesThePictureAndShareSendsTheFile() throws Exception {
        FaceMaskEditor editor = Support.open(FaceMaskEditor.class, Support.cropFor(17));
        Support.tap(editor, R.id.btn3);
        Support.savesThenShares(editor);
    }

    @Test
    public void aSaveOrShareThatCanNotWriteSaysSoAndSharesNothing() throws Exception {
        FaceMaskEditor editor = Support.open(FaceMaskEditor.class, Support.cropFor(17));
        Support.tap(editor, R.id.btn3);
        Support.saveAndShareFailWithoutTheFolder(editor);
    }

    @Test
    public void anUnreadableReplySaysBusyAndClosesTheProgressDialog() throws Exception {
        Support.aReplySaysBusyAndClosesTheProgressDialog(Support.open(FaceMaskEditor.class, Support.cropFor(16)), "Service Unavailable");
    }

    @Test
    public void noFaceUnreachableServerAndNoNetworkEachSaySo() throws Exception {
        // Support.flat() gives a crop with no face, and a button click is needed because this
        // editor's request starts from a button.
        FaceMaskEditor noFace = Support.open(FaceMaskEditor.class, Support.cropFor(18, Support.flat()));
        noFace.findViewById(R.id.btn1).performClick();
        Support.noFaceDialogCloses(noFace);

        // The server is stopped before the second editor opens and restarted before the offline
        // case, so that case fails for lack of network alone.
        AgeFaceServer.stop();
        Support.open(FaceMaskEditor.class, Support.cropFor(19)).findViewById(R.id.btn1).performClick();
        Support.waitForToast("Server busy please try again");
        Support.startServer();

        Support.offline();
        Support.open(FaceMaskEditor.class, Support.cropFor(16)).findViewById(R.id.btn1).performClick();
        Support.waitForToast("No Internet connection, please connect to Internet and retry.");
    }
}
