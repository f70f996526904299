package app.ui2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.push2.UserMessageStore;
import boot.ContextInstaller;
import databinding.SheetNotificationBinding;
import storage.KeyValueStore;

/** The notification sheet shows the stored push setting and its toggle writes the choice back. */
@RunWith(RobolectricTestRunner.class)
public class NotificationSheetTest {

    @Before
    public void setUp() {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        KeyValueStore.getInstance().remove("USER_MSG_FLAG");
    }

    @Test
    public void sheetShowsStoredSettingAndAppliesChoice() {
        UserMessageStore.setEnabled(false);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_Sticker_Main);
        FragmentActivity activity = controller.setup().get();
        NotificationSheet sheet = new NotificationSheet();
        sheet.show(activity.getSupportFragmentManager(), "NotificationSettingDialog");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        assertTrue(sheet.requireDialog().isShowing());
        SheetNotificationBinding binding = SheetNotificationBinding.bind(sheet.requireView());
        assertFalse(binding.toggle.isChecked());
        binding.toggle.performClick();
        assertTrue(UserMessageStore.isEnabled());
    }

    @Test
    public void pushIsEnabledUntilTurnedOff() {
        assertTrue(UserMessageStore.isEnabled());
    }
}
