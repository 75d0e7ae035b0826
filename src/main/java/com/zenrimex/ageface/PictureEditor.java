/*
 * Acts as the start screen. Each of four face buttons stores its number in
 * CameraUtils.int_select_face and offers a camera or gallery dialog. A camera shot is written to
 * an output URI and handed to CameraUtils.saveToInternalStorage; a gallery pick is decoded on a
 * background task into the static bitmap. Both routes then open CropActivity, which reads the
 * static int_image_select and bitmap. In parallel, Task_Adz fills CameraUtils.adzList once at
 * creation, and each resume steps through that list with CameraUtils.intAdz, showing a full-screen
 * promo only for a package that is not installed.
 */
package com.zenrimex.ageface;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenrimex.ageface.util.AdzData;
import com.zenrimex.ageface.util.CameraUtils;
import com.zenrimex.ageface.util.ConnectionDetector;

import java.io.File;
import java.util.HashMap;

public class PictureEditor extends Activity implements View.OnClickListener {

    /**
     * Set in captureImage before the camera starts and read back in onActivityResult. The camera
     * result intent is not used for PICK_FROM_CAMERA, so this field is the only link to the saved
     * shot.
     */
    private Uri mImageCaptureUri;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery result.
     */
    private static final int PICK_FROM_CAMERA = 100;
    private static final int ACTION_REQUEST_GALLERY = 99;
    /**
     * The face buttons set the effect choice 1 to 4, while btn_1 to btn_4 open store pages.
     * onClick tells them apart by reference comparison.
     */
    private ImageView btn_one, btn_two, btn_three, btn_four;
    private ImageView btn_1, btn_2, btn_3, btn_4;
    /**
     * 0 until a source is chosen, then 1 for gallery or 2 for camera; it is static, so the last
     * choice stays in force when CropActivity reads it.
     */
    public static int int_image_select = 0;
    /**
     * Written by DownloadAsync on a background thread and read by CropActivity when
     * int_image_select is 1; set to null when decoding fails.
     */
    public static Bitmap bitmap = null;
    private AdView adView;

    /**
     * Refreshed in Task_Adz.onPreExecute and in every onResume, so each check works with the
     * connection state at that moment.
     */
    private Boolean isInternetPresent = false;
    private ConnectionDetector cd;
    /**
     * One full-screen dialog built in onCreate and reused for every promo, so isShowing can stop a
     * second promo from opening on top.
     */
    private Dialog builder;
    private Typeface font_btn;
    private Tracker traker;

    /**
     * The promo entry last taken from CameraUtils.adzList; the dialog's background and install
     * link read from it.
     */
    private AdzData adz_data = new AdzData();
    private boolean installed;

    /**
     * Package names for the four fixed store buttons, each appended to a market details URI in
     * onClick.
     */
    private String APP_ONE = "com.zenrimex.animalfaces";
    private String APP_TWO = "com.ashar.zombify";
    private String APP_THREE = "com.appdn.faceedits";
    private String APP_FOUR = "com.zenrimex.prissmaart";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_layout);

        // Must exist before Task_Adz starts, because Task_Adz.onPreExecute calls it.
        cd = new ConnectionDetector(getApplicationContext());

        // Ads
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Google Analytics
        MainApplication application = (MainApplication) getApplication();
        traker = application.getTracker(MainApplication.TrackerName.APP_TRACKER);


        btn_one = findViewById(R.id.btn_1);
        btn_two = findViewById(R.id.btn_2);
        btn_three = findViewById(R.id.btn_3);
        btn_four = findViewById(R.id.btn_4);

        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_three.setOnClickListener(this);
        btn_four.setOnClickListener(this);

        builder = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        builder.setContentView(R.layout.addlayout);

        btn_1 = findViewById(R.id.btn1);
        btn_1.setOnClickListener(this);
        btn_2 = findViewById(R.id.btn2);
        btn_2.setOnClickListener(this);
        btn_3 = findViewById(R.id.btn3);
        btn_3.setOnClickListener(this);
        btn_4 = findViewById(R.id.btn4);
        btn_4.setOnClickListener(this);

        // Runs in the background, so the list may still be empty when onResume first runs; the
        // size check there then skips the promo.
        new Task_Adz().execute();

    }

    public void onClick(View v) {
        if (v == btn_one) {
            CameraUtils.int_select_face = 1;
            pick_image();
        } else if (v == btn_two) {
            CameraUtils.int_select_face = 2;
            pick_image();
        } else if (v == btn_three) {
            CameraUtils.int_select_face = 3;
            pick_image();
        } else if (v == btn_four) {
            CameraUtils.int_select_face = 4;
            pick_image();
        } else if (v == btn_1) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_ONE));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        } else if (v == btn_2) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_TWO));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        } else if (v == btn_3) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_THREE));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        } else if (v == btn_4) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_FOUR));
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(browserIntent);
        }
    }

    private void pickFromGallery() {
        // Set before the picker opens so CropActivity later loads from the static bitmap rather
        // than a file path.
        int_image_select = 1;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        Intent intentChooser = Intent.createChooser(intent, "Choose a Picture");
        startActivityForResult(intentChooser, ACTION_REQUEST_GALLERY);
    }

    private void captureImage() {
        int_image_select = 2;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes its image to this URI through EXTRA_OUTPUT, and the same URI is reused
        // when the result arrives.
        mImageCaptureUri = CameraUtils.getOutputMediaFileUri(CameraUtils.MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, PICK_FROM_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent imageReturnedIntent) {
        if (requestCode == PICK_FROM_CAMERA) {
            // A cancelled capture or pick does nothing.
            if (resultCode == RESULT_OK) {
                try {
                    // The crop starts only when the saved copy exists. An exception here is
                    // reported with a toast.
                    String pathToInternallyStoredImage = CameraUtils.saveToInternalStorage(PictureEditor.this, mImageCaptureUri);
                    File imageFile = new File(pathToInternallyStoredImage);
                    if (imageFile.exists()) {
                        loadAsync(mImageCaptureUri);
                    }
                    return;
                } catch (Exception e) {
                    Toast.makeText(PictureEditor.this, "Failed to load image " + mImageCaptureUri, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == ACTION_REQUEST_GALLERY) {
            if (resultCode == RESULT_OK) {
                try {
                    // A null result intent makes getData throw; the exception is caught and only
                    // logged, so nothing further happens.
                    Uri selectedImageUri = imageReturnedIntent.getData();
                    loadGallery(selectedImageUri);
                } catch (Exception e) {
                    Log.d("Face", "Exception:-----------------------:" + e.getMessage());
                }
            }
        }

    }

    private void loadAsync(Uri imageUri) {
        // A null URI opens nothing.
        if (imageUri != null) {
            startCrop(imageUri);
        }
    }

    private void loadGallery(Uri imageUri) {
        DownloadAsync task = new DownloadAsync();
        task.execute(imageUri);
    }

    private void startCrop(Uri imageUri) {
        Intent intent = new Intent(this, CropActivity.class);
        // CropActivity reads this URI with getData and turns it into a file path for the camera
        // case.
        intent.setData(imageUri);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInternetPresent = cd.isConnectingToInternet();
        // Promos run only when online and the list is non-empty. Example with three entries:
        // intAdz 0 shows entry 0 and becomes 1, 1 shows entry 1 and becomes 2, and 2 equals size
        // minus 1, so entry 2 is shown and the index resets to 0.
        if (isInternetPresent && CameraUtils.adzList.size() != 0) {
            if (CameraUtils.intAdz == CameraUtils.adzList.size() - 1) {
                AdzDisplay(CameraUtils.intAdz);
                CameraUtils.intAdz = 0;
            } else {
                AdzDisplay(CameraUtils.intAdz);
                CameraUtils.intAdz++;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void AdzDisplay(int num) {

        // The index advances in onResume even when this entry is skipped, so an installed app's
        // promo is passed over rather than retried.
        adz_data = CameraUtils.adzList.get(num);
        installed = appInstalledOrNot(adz_data.getAdz_package());

        // No promo is shown for an installed package or while the dialog is already up; otherwise
        // the UI thread waits 500 ms before showing it.
        if (!installed && !builder.isShowing()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            AddDialog();
        }
    }

    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false here.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    private void AddDialog() {
        font_btn = Typeface.createFromAsset(getResources().getAssets(), "fonts/btnfont.ttf");

        RelativeLayout mRelativeLayout = builder.findViewById(R.id.layout_bg);
        // The dialog background is the entry's bitmap, so each promo shows its own image in the
        // same reused dialog.
        Drawable dr = new BitmapDrawable(adz_data.getAdz_bitmap());
        mRelativeLayout.setBackgroundDrawable(dr);

        Button btn_install = builder.findViewById(R.id.btn_install);
        Button btn_cancel = builder.findViewById(R.id.btn_cancel);

        btn_install.setTypeface(font_btn);
        btn_cancel.setTypeface(font_btn);

        // The listeners are set again on each show and replace the earlier ones, so the buttons
        // always use the current adz_data.
        btn_install.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adz_data.getAdz_link()));
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        // Not cancelable, so the back key does not close it; only the cancel button dismisses it.
        builder.setCancelable(false);
        builder.show();
    }

    private void pick_image() {
        // A new small dialog is built on every face tap; each option starts its request first and
        // then dismisses the dialog.
        final Dialog dialog = new Dialog(PictureEditor.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.camera_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ImageView img_cam = dialog.findViewById(R.id.dialog_img_camera);
        ImageView img_gallery = dialog.findViewById(R.id.dialog_img_gallery);

        img_cam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                captureImage();
                dialog.dismiss();
            }
        });

        img_gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                pickFromGallery();
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    @Override
    protected void onStart() {
        super.onStart();
        sendScreenImageName();
        this.Flurry();
    }

    // For Analytics
    private void sendScreenImageName() {
        // Reports this screen under the fixed name MainActivity, not under the class name.
        String name = "MainActivity";
        traker.setScreenName("Screen Name: " + name);
        traker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void Flurry() {
        HashMap<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Author", "AgeFace");
        articleParams.put("User_Status", "MainActivity");
        FlurryAgent.logEvent("Article_Read", articleParams);
        // The event is logged before the session is started; onDestroy ends the session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when its activity is destroyed is reported by Android as a leaked
        // window, so it is closed first.
        if (builder.isShowing()) {
            builder.dismiss();
        }
        FlurryAgent.onEndSession(this);

    }

    // Get Adz
    private class Task_Adz extends AsyncTask<String, Void, String> {
        protected String doInBackground(String... params) {
            if (isInternetPresent) {
                // Skipped when offline; the list URL comes from a string resource, and
                // CameraUtils.GetAdzList fills the list.
                CameraUtils.GetAdzList(PictureEditor.this, getString(R.string.adz_list_url));
            }
            return null;
        }

        protected void onPostExecute(String result) {
            // Only logs the list size; the promo itself waits for the next onResume.
            Log.d("Alpha", "Array Size: ------------------------- " + CameraUtils.adzList.size());

        }

        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the background step sees the fresh
            // value.
            isInternetPresent = cd.isConnectingToInternet();
        }
    }

    /*
   * Background Async Task to Load Images
   * */
    class DownloadAsync extends AsyncTask<Uri, Void, Bitmap> implements DialogInterface.OnCancelListener {
        private Uri mUri;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Uri... params) {
            // Kept for onPostExecute, which needs the URI to open the crop screen after a
            // successful decode.
            mUri = params[0];

            try {
                // Writes the static field directly, so CropActivity later reads the same bitmap
                // this returns.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mUri);
            } catch (Exception e) {
                // A failed decode leaves no picture, not the previous pick's.
                bitmap = null;
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // A successful decode opens the crop screen with the original URI; CropActivity then
            // takes the static bitmap because int_image_select is 1.
            if (result != null) {
                startCrop(mUri);
            } else {
                Toast.makeText(PictureEditor.this, "Failed to load image " + mUri, Toast.LENGTH_SHORT).show();
            }
        }

        public void onCancel(DialogInterface dialogInterface) {
            // Cancels the task and lets it interrupt the running decode when the listening dialog
            // is cancelled.
            cancel(true);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
