/* Stand-in for an image picker library, which no registry serves (see README): takes an image through the system picker and returns a copy's file path in IMAGE_RESULTS. */
package com.fxn.pix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

public class Pix extends Activity {

    public static final String IMAGE_RESULTS = "image_results";
    private static final int PICK_IMAGE = 1;

    public static void start(Activity activity, Options options) {
        activity.startActivityForResult(new Intent(activity, Pix.class), options.requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Each pick is copied to a new .jpg file in the app's cache, whatever its format; the
            // library returns the path of the picked or taken image file itself.
            File file = new File(getCacheDir(), "pix_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Files.copy(in, file.toPath());
                ArrayList<String> results = new ArrayList<>();
                results.add(file.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(IMAGE_RESULTS, results));
            } catch (Exception e) {
                Log.e("Pix", "pick failed", e);
            }
        }
        finish();
    }
}
