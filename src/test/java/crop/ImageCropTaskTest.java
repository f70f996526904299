package crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The crop window of a uCrop state taken back to the frame's pixels (the animated-sticker crop). */
@RunWith(RobolectricTestRunner.class)
public class ImageCropTaskTest {

    private Bitmap redBlue() {
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        int[] blue = new int[100 * 100];
        java.util.Arrays.fill(blue, Color.BLUE);
        bitmap.setPixels(blue, 0, 100, 100, 0, 100, 100);
        return bitmap;
    }

    private File crop(RectF window, RectF image, float scale, int max) {
        File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
        CropParameters parameters = new CropParameters(max, max, Bitmap.CompressFormat.PNG, 100, "in.png", out.getPath(), null);
        return new ImageCropTask(redBlue(), "in.png", out.getPath(), new ImageState(window, image, scale, 0f), parameters).crop();
    }

    @Test
    public void theWindowIsCutFromTheSourcePixels() {
        File out = crop(new RectF(100, 0, 200, 100), new RectF(0, 0, 200, 100), 1f, 512);
        Bitmap result = BitmapFactory.decodeFile(out.getPath());
        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        assertEquals(Color.BLUE, result.getPixel(50, 50));
    }

    @Test
    public void aScaledImageIsCutAtItsScaleAndCappedAtTheLargestSize() {
        File out = crop(new RectF(0, 0, 200, 200), new RectF(0, 0, 400, 200), 2f, 50);
        Bitmap result = BitmapFactory.decodeFile(out.getPath());
        assertEquals(50, result.getWidth());
        assertEquals(50, result.getHeight());
        assertEquals(Color.RED, result.getPixel(25, 25));
    }

    @Test
    public void anEmptyWindowGivesNoFile() {
        assertNull(crop(new RectF(10, 10, 10, 10), new RectF(0, 0, 200, 100), 1f, 512));
    }
}
