package segmentation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.Pair;

import androidx.core.util.Consumer;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.subject.Subject;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenter;
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions;

/**
 * Cuts the subject out of a photo with ML Kit subject segmentation. The callback gets the subject
 * (the photo's size, clear around it) and its score, the share of the photo it covers; null when
 * no subject was found or the segmentation failed.
 */
public final class Segmenter {
    private Segmenter() {
    }

    public static void segment(Bitmap bitmap, Consumer<Pair<Bitmap, Float>> callback) {
        SubjectSegmenter segmenter = SubjectSegmentation.getClient(new SubjectSegmenterOptions.Builder()
                        .enableMultipleSubjects(new SubjectSegmenterOptions.SubjectResultOptions.Builder().enableSubjectBitmap().build())
                        .build());
        segmenter.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(result -> {
                    Bitmap subject = null;
                    for (Subject s : result.getSubjects()) {
                        if (s.getBitmap() != null) {
                            subject = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                            new Canvas(subject).drawBitmap(s.getBitmap(), s.getStartX(), s.getStartY(), null);
                            break;
                        }
                    }
                    callback.accept(subject == null ? null : new Pair<>(subject, coverage(subject)));
                })
                .addOnFailureListener(e -> callback.accept(null))
                .addOnCompleteListener(t -> segmenter.close());
    }

    private static float coverage(Bitmap subject) {
        int w = subject.getWidth();
        int h = subject.getHeight();
        int[] pixels = new int[w * h];
        subject.getPixels(pixels, 0, w, 0, 0, w, h);
        int opaque = 0;
        for (int p : pixels) {
            if (Color.alpha(p) != 0) {
                opaque++;
            }
        }
        return pixels.length == 0 ? 0F : (float) opaque / pixels.length;
    }
}
