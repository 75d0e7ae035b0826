/* Stand-in for a multi-touch image view library, which no registry serves (see README): a plain view with no objects on it. */
package com.munon.turboimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TurboImageView extends View {

    public TurboImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void deselectAll() {
        invalidate();
    }
}
