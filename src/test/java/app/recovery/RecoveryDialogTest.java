package app.recovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;

/** The recall dialog as RecoveryManager shows it from the remote "diversion_app" setting. */
@RunWith(RobolectricTestRunner.class)
public class RecoveryDialogTest {
    private static FirebaseRemoteConfig config(String diversion) {
        return new FirebaseRemoteConfig() {
            @Override
            public String getString(String key) {
                return "diversion_app".equals(key) ? diversion : "";
            }
        };
    }

    @Test
    public void showsOncePerLaunchAndOpensItsLink() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();

        assertFalse(RecoveryManager.INSTANCE.showWithConfig(activity, config(""), null));

        String json = "{\"version\":3,\"maxColdShowCount\":2,\"title\":\"Come back\",\"body\":\"New packs\","
                + "\"buttonText\":\"Open\",\"link\":\"https://example.com/app\",\"cancelable\":true}";
        assertTrue(RecoveryManager.INSTANCE.showWithConfig(activity, config(json), null));
        shadowOf(Looper.getMainLooper()).idle();
        RecoveryDialog dialog = (RecoveryDialog) activity.getSupportFragmentManager().findFragmentByTag("Recovery");
        assertEquals("Come back", ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());
        assertEquals("Open", ((TextView) dialog.requireView().findViewById(R.id.button)).getText().toString());

        dialog.requireView().performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/app"), opened.getData());

        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(RecoveryManager.INSTANCE.showWithConfig(activity, config(json), null));
    }
}
