package app.sticker.createpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;

import androidx.compose.ui.platform.ComposeView;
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

import boot.ContextInstaller;
import kotlin.Unit;

/** The new-pack sheet: its title follows what can be made, and back asks the screen under it to close. */
@RunWith(RobolectricTestRunner.class)
public class CreatePackSheetTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ContextInstaller.install(app);
    }

    @Test
    public void sheetOpensAndBackAsksTheScreenToClose() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_Sticker_Main);
        FragmentActivity activity = controller.setup().get();
        String[] finish = {null};
        activity.getSupportFragmentManager().setFragmentResultListener("activityNeedFinish", activity,
                (key, result) -> finish[0] = key);
        CreatePackSheetDialogFragment.Companion.show(activity.getSupportFragmentManager(), "test", true, null, null);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();

        CreatePackSheetDialogFragment sheet = (CreatePackSheetDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(CreatePackSheetDialogFragment.class.getName());
        assertTrue(sheet.requireDialog().isShowing());
        assertTrue(sheet.requireView() instanceof ComposeView);
        assertEquals(app.getString(R.string.input_pack_name_empty), sheet.getTitle());

        sheet.requireDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals("activityNeedFinish", finish[0]);
        assertTrue(sheet.requireDialog().isShowing());
    }

    @Test
    public void titleSaysWhenNoWhatsAppCanTakeThePack() {
        assertEquals(app.getString(R.string.add_to_pack_no_whatsapp), CreatePackSheetDialogFragment.Companion.getDialogTitle(false));

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp.w4b";
        whatsApp.applicationInfo = new android.content.pm.ApplicationInfo();
        whatsApp.applicationInfo.packageName = whatsApp.packageName;
        whatsApp.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        assertEquals(app.getString(R.string.input_pack_name), CreatePackSheetDialogFragment.Companion.getDialogTitle(false));
    }

    @Test
    public void aSheetOpenWhenTheScreenIsRecreatedClosesWhenNoListenerIsGivenBack() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_Sticker_Main);
        CreatePackSheetDialogFragment.Companion.show(controller.setup().get().getSupportFragmentManager(), "test", true,
                (createEmpty, name) -> Unit.INSTANCE, null);
        ShadowLooper.idleMainLooper();

        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag(CreatePackSheetDialogFragment.class.getName()));
    }
}
