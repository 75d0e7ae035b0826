/* Stand-in for a multi-touch image view library, which no registry serves (see README): told of touches. */
package com.munon.turboimageview;

public interface TurboImageViewListener {
    void onImageObjectSelected(MultiTouchObject multiTouchObject);

    void onImageObjectDropped();

    void onCanvasTouched();
}
