package com.zenrimex.ageface;

import android.os.Bundle;
import android.view.View;

import com.Shared;
import com.mopub.mobileads.MoPubInterstitial;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.zenrimex.ageface.util.Utility;

/**
 * Crop step between the main menu and every editor. The square crop goes into the inherited static
 * cropBitmap, which the editors read, and the editor for the chosen category opens when the
 * interstitial is dismissed.
 */
public class CropScreen extends MopubInitilizer {

    private ImageCropView imageCropView;
    MoPubInterstitial mInterstitial;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        if (Shared.tab_screen.equalsIgnoreCase("tab")) {
            mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial_tablet));
        } else {
            mInterstitial = new MoPubInterstitial(this, getResources().getString(R.string.mopub_interstitial));
        }
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.load();

        imageCropView = findViewById(R.id.image);
        imageCropView.setImageBitmap(Utility.FaceBitmap);
        imageCropView.setAspectRatio(1, 1);

        // This screen does not rotate.
        findViewById(R.id.r_left).setVisibility(View.GONE);
        findViewById(R.id.r_right).setVisibility(View.GONE);

        findViewById(R.id.crop_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cropBitmap = imageCropView.getCroppedImage();
                Shared.crop = "crop";
                // The dismissal opens the editor; with no interstitial ready it opens at once.
                if (mInterstitial.isReady()) {
                    mInterstitial.show();
                } else {
                    onInterstitialDismissed(mInterstitial);
                }
            }
        });

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        super.onInterstitialDismissed(interstitial);
        // Back from the editor returns to the main menu, not to this spent crop.
        finish();
    }

    @Override
    public void onDestroy() {
        mInterstitial.destroy();
        super.onDestroy();
    }
}
