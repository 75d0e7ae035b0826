/*
 * Shows the photo chosen on PictureEditor in a crop view fixed to a 1:1 ratio. It loads the photo
 * from a file path or from PictureEditor's static bitmap, depending on
 * PictureEditor.int_image_select. The rotate buttons turn the view and keep a running angle. The
 * crop button applies that angle to the cropped image, resizes it with a 400 by 400 target and
 * stores it before opening the next activity, which depends on CameraUtils.int_select_face. Each
 * start reports a Google Analytics screen view and a Flurry event and opens a Flurry session,
 * which onDestroy ends.
 */
package com.zenrimex.ageface;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.zenrimex.ageface.util.CameraUtils;

import java.util.HashMap;

/**
 * Crops the picked photo to a square, lets the user turn it in 90-degree steps, and passes the
 * result on through the static CropScreen.cropBitmap, which the next screen reads.
 */
public class CropActivity extends Activity {

    public static final String TAG = "CropActivity";
    private ImageCropView imageCropView;
    /**
     * Running rotation in degrees, changed by plus or minus 90 per tap and never wrapped: three
     * left taps give 270, and one right tap from 0 gives -90. The same value turns the view on
     * screen and is passed to CameraUtils.rotate at crop time.
     */
    private float int_rotate_left = 0;
    private AdView adView;
    /**
     * Assigned in onCreate and read in onStart, which Android calls only after onCreate has
     * finished.
     */
    private Tracker traker;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // Ads
        adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // Google Analytics
        MainApplication application = (MainApplication) getApplication();
        traker = application.getTracker(MainApplication.TrackerName.APP_TRACKER);

        imageCropView = findViewById(R.id.image);
        Intent i = getIntent();
        Uri uri = i.getData();

        String path = uri.toString();
        path = path.replace("file://", "");

        // PictureEditor.captureImage sets 2 before the camera saves to the URI, and
        // pickFromGallery sets 1 before the picked image is decoded into PictureEditor.bitmap. Any
        // other value sets no image.
        if (PictureEditor.int_image_select == 2) {
            imageCropView.setImageFilePath(path);
        } else if (PictureEditor.int_image_select == 1) {
            imageCropView.setImageBitmap(PictureEditor.bitmap);
        }
        imageCropView.setAspectRatio(1, 1);

        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A tap while the view is still scaling does nothing, so the crop is taken only
                // from a settled view.
                if (imageCropView.isChangingScale() == false) {
                    // The cropped image gets the same accumulated angle the view shows, then is
                    // resized with 400 by 400 as the target before it is stored for the next
                    // screen.
                    Bitmap temp = CameraUtils.rotate(imageCropView.getCroppedImage(), int_rotate_left);
                    CropScreen.cropBitmap = CameraUtils.getResizedBitmap(temp, 400, 400);
                    startEffect();
                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.r_left).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // setRotation turns the whole view, not its bitmap; the bitmap itself is turned
                // only when the crop is taken.
                int_rotate_left = int_rotate_left + 90;
                imageCropView.setRotation(int_rotate_left);
            }
        });

        findViewById(R.id.r_right).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int_rotate_left = int_rotate_left - 90;
                imageCropView.setRotation(int_rotate_left);
            }
        });
    }

    private void startEffect() {
        // 4 is the fourth face button in PictureEditor; it goes to PictureEditor, and every other
        // choice goes to GlobalActivity.
        if (CameraUtils.int_select_face == 4) {
            Intent intent = new Intent(this, PictureEditor.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, GlobalActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen sends another screen view and another
        // Flurry event.
        sendScreenImageName();
        this.Flurry();
    }

    // For Analytics
    private void sendScreenImageName() {
        String name = TAG;
        traker.setScreenName("Screen Name: " + name);
        traker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void Flurry() {
        HashMap<String, String> articleParams = new HashMap<String, String>();
        articleParams.put("Author", "AgeFace");
        articleParams.put("User_Status", TAG);
        // The event carries this screen's TAG as User_Status; the session is started right after
        // the event is logged.
        FlurryAgent.logEvent("Article_Read", articleParams);
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the Flurry session that onStart opened for this activity.
        FlurryAgent.onEndSession(this);
    }
}
