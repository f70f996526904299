// Stand-in for ML Kit subject segmentation (com.google.android.gms:play-services-mlkit-subject-segmentation),
// which Maven Central does not serve.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

/** One subject found in the image, as a bitmap of the image's size with the rest clear. */
public final class Subject {
    private final Bitmap bitmap;

    Subject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
