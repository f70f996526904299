package app.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.feedback.FeedbackEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;
import storage.KeyValueStore;

/** The score dialog as RatePrompter shows it (RateDialogFragment.show), and the waits it sets. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogFragmentTest {
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        KeyValueStore.getInstance().putString("rate_state", "");
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        activity = controller.setup().get();
    }

    @Test
    public void aLowScoreWithoutAMailAppOpensTheFeedbackScreen() {
        // No app on the device answers the mail intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RateDialogFragment.Companion.show(activity, MenuAction.SETTINGS);
        shadowOf(Looper.getMainLooper()).idle();
        View root = ((RateDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("new_rate")).requireView();

        ((ViewGroup) root.findViewById(R.id.stars)).getChildAt(1).performClick();
        assertEquals(activity.getString(R.string.tip_bad), ((TextView) root.findViewById(R.id.score)).getText().toString());
        root.findViewById(R.id.btn_rate).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackEditActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(RateStateStore.load().getLastLowScoreSubmitAt() > 0);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("new_rate"));
    }

    @Test
    public void laterKeepsAutomaticPromptsAwayForThreeDays() {
        RateShowConfig enabled = RateShowConfig.Companion.parse("{\"enable\":true}");
        RateDialogFragment.Companion.show(activity, MenuAction.DETAIL);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("new_rate").requireView().findViewById(R.id.btn_cancel).performClick();

        RateState state = RateStateStore.load();
        long now = System.currentTimeMillis();
        assertFalse(RateRules.INSTANCE.shouldShow(enabled, state, now));
        assertTrue(RateRules.INSTANCE.shouldShow(enabled, state, now + 3 * 24 * 60 * 60 * 1000L + 1000L));
    }
}
