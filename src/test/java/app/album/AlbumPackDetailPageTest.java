package app.album;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.bratelio.sticker.moudle.main.mine.v3.child.pack.photo.AlbumPackDetailPageActivity;
import core.AppContext;

/** A device album opened as a pack (AlbumPackDetailPageActivity with the album's id), and the blank-picture rule. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPackDetailPageTest {

    @Test
    public void albumOpensAsAPackPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumPackDetailPageActivity.Companion.start(gallery, "42");
        Intent intent = shadowOf(gallery).getNextStartedActivity();

        AlbumPackDetailPageActivity activity =
                Robolectric.buildActivity(AlbumPackDetailPageActivity.class, intent).setup().get();

        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyFullyTransparentPicturesCountAsBlank() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        assertTrue(new AlbumPack().isBlank(bitmap));
        bitmap.setPixel(3, 3, Color.RED);
        assertFalse(new AlbumPack().isBlank(bitmap));
    }
}
