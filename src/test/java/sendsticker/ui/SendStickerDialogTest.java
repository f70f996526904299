package sendsticker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import ads.manager.AdManager;
import app.di.ServiceLocator;
import boot.ContextInstaller;
import features.FeatureFactory;
import screens.Backend;
import share.api.StickerExporter;
import share.ShareTypes;

/** The send sheet lists the apps a sticker can go to (WhatsApp when it is installed), and a tap sends it there. */
@RunWith(RobolectricTestRunner.class)
public class SendStickerDialogTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        ContextInstaller.install((Application) RuntimeEnvironment.getApplication());
        AdManager.createInstance();
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(R.style.Theme_Sticker_Main);
        activity = controller.setup().get();
    }

    private SendStickerDialog show() {
        SendStickerDialog dialog = SendStickerDialog.Factory.newSend(
                ShareTypes.ShareEventType.SD_SEND, FeatureFactory.FunctionType.NONE, "sdb1");
        dialog.show(activity.getSupportFragmentManager(), "send");
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    @Test
    public void tappingAnAppSendsTheStickerThere() {
        SendStickerDialog dialog = show();
        boolean[] changed = {false};
        dialog.setResultCallback(result -> {
            changed[0] = result;
            return kotlin.Unit.INSTANCE;
        });
        View root = dialog.requireView();
        RecyclerView apps = root.findViewById(R.id.share_list);
        // No messenger is installed here: only SMS and "More", which are always offered.
        assertEquals(2, apps.getAdapter().getItemCount());
        assertEquals(View.GONE, root.findViewById(R.id.function_list).getVisibility());

        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 300);
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // A send has no share link, so no text goes with it.
        assertNull(sent.getStringExtra(Intent.EXTRA_TEXT));
        dialog.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
        assertTrue(changed[0]);
    }

    @Test
    public void closingWithoutSendingReportsNoChange() {
        SendStickerDialog dialog = show();
        boolean[] changed = {true};
        dialog.setResultCallback(result -> {
            changed[0] = result;
            return kotlin.Unit.INSTANCE;
        });
        dialog.requireView().findViewById(R.id.close_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(changed[0]);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("send") == null);
    }

    @Test
    public void aMadeStickerSharedWithWhatsAppInstalledGoesToWhatsAppAsItsFile() throws Exception {
        Backend.installApp("com.whatsapp");
        File sticker = new File(activity.getFilesDir(), "made.png");
        try (FileOutputStream out = new FileOutputStream(sticker)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // FileProvider keeps the roots it read for the first app of this JVM; each test's app has its own files dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // As the maker's result sheet shares a made sticker (CropResultFragment).
        ServiceLocator.get(StickerExporter.class).saveFileToFragment(activity.getSupportFragmentManager(), sticker, 1);
        activity.getSupportFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
        SendStickerDialog dialog = (SendStickerDialog) activity.getSupportFragmentManager().findFragmentByTag("sd_send_queue");
        RecyclerView apps = dialog.requireView().findViewById(R.id.share_list);
        apps.measure(0, 0);
        apps.layout(0, 0, 1000, 300);
        View first = apps.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("WhatsApp", ((TextView) first.findViewById(R.id.title)).getText().toString());

        first.performClick();
        Intent[] sent = {null};
        Backend.await(() -> (sent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, sent[0].getAction());
        assertEquals("com.whatsapp", sent[0].getPackage());
        assertEquals("content", ((Uri) sent[0].getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        dialog.dismissAllowingStateLoss();
        ShadowLooper.idleMainLooper();
    }
}
