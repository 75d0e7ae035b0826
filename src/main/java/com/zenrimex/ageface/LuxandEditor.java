/*
 * Activity that decodes the image file whose path comes in the intent and hosts three list
 * fragments below it, each in its own container.
 */
package com.zenrimex.ageface;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.zenrimex.ageface.fragments.LuxandAgifyFragment;
import com.zenrimex.ageface.fragments.LuxandGifFragment;
import com.zenrimex.ageface.fragments.LuxandMaskFragment;

/**
 * Shows the picked image (extra "image_bm", a file path) above the Agify, GIF and mask lists.
 */
public class LuxandEditor extends MopubInitilizer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.luxand_editor);

        ImageView image = findViewById(R.id.image);
        // BitmapFactory.decodeFile returns null for a missing or undecodable path, which leaves
        // the view empty.
        image.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("image_bm")));

        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores them itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.agify_container, new LuxandAgifyFragment())
                    .add(R.id.gif_container, new LuxandGifFragment())
                    .add(R.id.mask_container, new LuxandMaskFragment())
                    .commit();
        }
    }
}
