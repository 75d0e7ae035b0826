package com.zenrimex.ageface;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.Shared;
import com.sun.net.httpserver.HttpServer;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AgeFaceServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the server stand-in, waiting for background work, pictures and dialogs.
 */
final class Support {

    static void startServer() throws IOException {
        AgeFaceServer.start(AgeFaceServer.PORT);
    }

    /**
     * Runs the main looper, its clock going forward, until the condition holds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i == 1000) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * A picture with detail in it, as a face would have.
     */
    static Bitmap face(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 255 / width, y * 255 / height, 128));
            }
        }
        return bitmap;
    }

    static File write(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The picture the view shows, or null while it shows none or is hidden.
     */
    static Bitmap shown(Activity activity, int id) {
        ImageView view = activity.findViewById(id);
        BitmapDrawable drawable = (BitmapDrawable) view.getDrawable();
        return drawable == null || view.getVisibility() != View.VISIBLE ? null : drawable.getBitmap();
    }

    /**
     * Checks that the result is unlike every one seen before, then adds it to them.
     */
    static void assertNew(List<Bitmap> seen, Bitmap result) {
        for (Bitmap other : seen) {
            assertFalse(other.sameAs(result));
        }
        seen.add(result);
    }

    /**
     * Taps the editor's button and waits for a new result.
     */
    static Bitmap tap(Activity editor, int button) throws InterruptedException {
        Bitmap before = shown(editor, R.id.img_output);
        editor.findViewById(button).performClick();
        waitFor(() -> shown(editor, R.id.img_output) != null && shown(editor, R.id.img_output) != before);
        return shown(editor, R.id.img_output);
    }

    /**
     * Save writes a picture under Pictures/AgeFace and says so; share writes one and opens the
     * chooser with that file.
     */
    static void savesThenShares(Activity editor) throws InterruptedException {
        int before = saved().length;
        editor.findViewById(R.id.btn_save).performClick();
        waitForToast("Your image has been saved successfully");
        assertEquals(before + 1, saved().length);

        editor.findViewById(R.id.btn_share).performClick();
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(shared.getPath()).isFile());
    }

    /**
     * With a file where the pictures' folder goes, save says that it saved nothing, and share
     * sends nothing.
     */
    static void saveAndShareFailWithoutTheFolder(Activity editor) throws InterruptedException, IOException {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        assertTrue(new File(pictures, "AgeFace").createNewFile());

        editor.findViewById(R.id.btn_save).performClick();
        waitForToast("Your image has not been saved");
        editor.findViewById(R.id.btn_share).performClick();
        waitFor(() -> dialogWith(android.R.id.content) == null);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * With a server in the stand-in's place that answers the address lookups as the stand-in does
     * and the upload with the reply, the editor's first button says that the server is busy and
     * closes the progress dialog. The stand-in is left stopped.
     */
    static void aReplySaysBusyAndClosesTheProgressDialog(Activity editor, String reply) throws IOException, InterruptedException {
        AgeFaceServer.stop();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AgeFaceServer.PORT), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = (exchange.getRequestMethod().equals("POST") ? reply : "http://" + exchange.getRequestHeaders().getFirst("Host"))
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            editor.findViewById(R.id.btn1).performClick();
            waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Server busy please try again"));
            assertNull(dialogWith(android.R.id.content));
        } finally {
            server.stop(0);
            ShadowToast.reset();
        }
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * The no-face dialog comes up, and its button closes the editor.
     */
    static void noFaceDialogCloses(Activity editor) throws InterruptedException {
        waitFor(() -> dialogWith(R.id.txt_main) != null);
        dialogWith(R.id.txt_main).findViewById(R.id.btn_install).performClick();
        assertTrue(editor.isFinishing());
    }

    static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * The newest shown dialog that holds the view, or null.
     */
    static Dialog dialogWith(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        return found;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    static Bitmap flat() {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        return bitmap;
    }

    /**
     * The pictures saved under Pictures/AgeFace.
     */
    static File[] saved() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "AgeFace").listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * Crops a picked face in CropScreen for the category, as the main menu leads there, and
     * returns the intent of the editor that the interstitial's dismissal opens.
     */
    static Intent cropFor(int category) {
        return cropFor(category, face(512, 600));
    }

    static Intent cropFor(int category, Bitmap picked) {
        CameraUtils.int_category_num = category;
        Shared.crop = "";
        Utility.FaceBitmap = picked;
        CropScreen crop = Robolectric.setupActivity(CropScreen.class);
        crop.findViewById(R.id.crop_btn).performClick();
        return shadowOf(crop).getNextStartedActivity();
    }

    static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
