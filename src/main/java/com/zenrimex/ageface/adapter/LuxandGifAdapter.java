/*
 * Variant of LuxandAgifyAdapter2 whose rows load their drawable id through Glide as an animated
 * GIF instead of a static resource.
 */
package com.zenrimex.ageface.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Plays each row's GIF.
 */
public class LuxandGifAdapter extends LuxandAgifyAdapter2 {

    public LuxandGifAdapter(Context context, ArrayList<Integer> images) {
        super(context, images);
    }

    @Override
    protected void show(ImageView image, int drawable) {
        // Glide ties the load to the adapter's context.
        Glide.with(context).asGif().load(drawable).into(image);
    }
}
