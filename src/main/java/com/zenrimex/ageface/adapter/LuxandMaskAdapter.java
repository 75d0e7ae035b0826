/*
 * Uses the base adapter unchanged, so each mask row shows its drawable as a static image.
 */
package com.zenrimex.ageface.adapter;

import android.content.Context;

import java.util.ArrayList;

public class LuxandMaskAdapter extends LuxandAgifyAdapter2 {

    public LuxandMaskAdapter(Context context, ArrayList<Integer> images) {
        super(context, images);
    }
}
