/*
 * SeekBar subclass with only the XML constructor, for use from layouts. It adds no behaviour.
 */
package com.zenrimex.ageface.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class SeekBarCompat extends SeekBar {

    public SeekBarCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
