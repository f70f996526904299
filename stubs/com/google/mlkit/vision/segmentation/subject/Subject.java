// Stand-in for ML Kit subject segmentation (com.google.android.gms:play-services-mlkit-subject-segmentation),
// which Maven Central does not serve.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;

/** One subject found in the image: a bitmap of its bounding box and where that box starts. */
public final class Subject {
    private final Bitmap bitmap;
    private final int startX;
    private final int startY;

    Subject(Bitmap bitmap, int startX, int startY) {
        this.bitmap = bitmap;
        this.startX = startX;
        this.startY = startY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }
}
