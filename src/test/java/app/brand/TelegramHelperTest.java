package app.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Opening a Telegram sticker set without Telegram installed says so (literal string id 0x7f120079) and completes at once. */
@RunWith(RobolectricTestRunner.class)
public class TelegramHelperTest {

    @Test
    public void withoutTelegramToastsAndCompletes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean completed = new AtomicBoolean();
        TelegramHelper.openTelegramStickers(activity, "cats", () -> completed.set(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(completed.get());
        assertEquals("Telegram is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
