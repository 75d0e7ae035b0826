package com.zenrimex.ageface;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.Shared;

/**
 * Shows the picture the editor just wrote and shares that file through the system chooser.
 */
public class ShareBarActivity extends MopubInitilizer {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_bar);

        ImageView share_image = findViewById(R.id.share_image);
        share_image.setImageBitmap(Shared.shared_bitmap);

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Shared.share_image_uri);
                // The chooser, titled "Share", asks the user to pick the receiving app each time.
                startActivity(Intent.createChooser(sendIntent, "Share"));
            }
        });
    }
}
