// Stand-in for ML Kit subject segmentation (com.google.android.gms:play-services-mlkit-subject-segmentation),
// which Maven Central does not serve. No model runs here: the subject is every pixel that differs from the image's background colour,
// taken as the colour of its top-left corner, by more than a small tolerance. A uniform image gives
// no subject.
package com.google.mlkit.vision.segmentation.subject;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public final class SubjectSegmenter {
    private static final int TOLERANCE = 24;

    SubjectSegmenter() {
    }

    public Task<SubjectSegmentationResult> process(InputImage image) {
        Bitmap source = image.getBitmapInternal();
        if (source == null) {
            return Tasks.forException(new IllegalArgumentException("Only bitmap input is supported"));
        }
        List<Subject> subjects = new ArrayList<>();
        Subject subject = cutOut(source);
        if (subject != null) {
            subjects.add(subject);
        }
        return Tasks.forResult(new SubjectSegmentationResult(subjects));
    }

    /** Holds no model, so there is nothing to free. */
    public void close() {
    }

    /** The subject's bitmap covers only its bounding box, placed at (startX, startY) in the image. */
    private static Subject cutOut(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int bg = pixels[0];
        int left = w, top = h, right = -1, bottom = -1;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            boolean background = Color.alpha(p) == 0
                    || (Math.abs(Color.red(p) - Color.red(bg)) <= TOLERANCE
                    && Math.abs(Color.green(p) - Color.green(bg)) <= TOLERANCE
                    && Math.abs(Color.blue(p) - Color.blue(bg)) <= TOLERANCE);
            if (background) {
                pixels[i] = Color.TRANSPARENT;
            } else {
                left = Math.min(left, i % w);
                top = Math.min(top, i / w);
                right = Math.max(right, i % w);
                bottom = Math.max(bottom, i / w);
            }
        }
        if (right < 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(right - left + 1, bottom - top + 1, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, top * w + left, w, 0, 0, out.getWidth(), out.getHeight());
        return new Subject(out, left, top);
    }
}
