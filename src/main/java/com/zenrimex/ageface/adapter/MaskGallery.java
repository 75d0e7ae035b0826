package com.zenrimex.ageface.adapter;

import com.zenrimex.ageface.util.CameraUtils;

/**
 * A grid of numbered masks. A tap stores the number (from 1) and returns RESULT_OK.
 */
public class MaskGallery extends FaceGallery {

    @Override
    protected void select(int number) {
        CameraUtils.mask_number = number;
    }
}
