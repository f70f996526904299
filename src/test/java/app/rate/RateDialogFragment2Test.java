package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.bratelio.sticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;
import storage.KeyValueStore;

/** The star dialog as the rate prompt opens it (RateDialogFragment2.showIfEligible). */
@RunWith(RobolectricTestRunner.class)
public class RateDialogFragment2Test {
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private final KeyValueStore store = KeyValueStore.getInstance();

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
        store.putBoolean("pack_activated_once", true);
        store.putBoolean("app_rated", false);
        store.putBoolean("rate_dlg_showed", false);
    }

    private FragmentManager show(boolean force) {
        RateDialogFragment2.showIfEligible(activity, force);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager();
    }

    @Test
    public void aLowRatingInvitesToTheGroupAndCountsAsRated() {
        RateDialogFragment2 dialog = (RateDialogFragment2) show(false).findFragmentByTag("grade");
        assertNotNull(dialog);
        assertTrue(store.getBoolean("rate_dlg_showed"));
        View root = dialog.requireView();

        ((ViewGroup) root.findViewById(R.id.rate2_stars)).getChildAt(2).performClick();
        assertEquals(activity.getString(R.string.rate2_low), ((TextView) root.findViewById(R.id.rate2_label)).getText().toString());
        root.findViewById(R.id.rate2_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("wagroup_join_dialog"));
        assertTrue(store.getBoolean("app_rated"));
    }

    @Test
    public void onceShownItWaitsUnlessForced() {
        store.put("rate_dlg_showed", 24 * 60 * 60 * 1000L, true);
        assertNull(show(false).findFragmentByTag("grade"));
        assertNotNull(show(true).findFragmentByTag("grade"));
    }

    @Test
    public void aDialogOpenWhenTheScreenIsRecreatedCloses() {
        show(false);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("grade"));
    }
}
