package app.dialog.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.sharepanel.SelectionBottomSheet;
import core.AppContext;

/** The download tips dialog, the how-to-find-downloads sheet and the selection sheet. */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogsTest {

    private AppCompatActivity startHost() {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        return controller.setup().get();
    }

    @Test
    public void tipsDialogGoesOnWithStillAndClosesWithClose() {
        AppCompatActivity activity = startHost();
        DownloadTipsDialog dialog = DownloadTipsDialog.showDownloadTips(activity);
        AtomicBoolean still = new AtomicBoolean();
        dialog.setOnStillClickListener(() -> {
            still.set(true);
            return kotlin.Unit.INSTANCE;
        });

        dialog.findViewById(R.id.btnStill).performClick();
        assertTrue(still.get());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btnClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void findDownloadSheetExplainsPacksAndOpensTheGallery() {
        AppCompatActivity activity = startHost();
        FindDownloadDialog.Companion.show(activity.getSupportFragmentManager(), true, "PackDetail");
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("FindDownloadDialogFragment");

        TextView message = sheet.requireView().findViewById(R.id.tv_message);
        assertEquals(activity.getString(R.string.how_find_pack), message.getText().toString());

        sheet.requireView().findViewById(R.id.btnGallery).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        assertFalse(sheet.isAdded());
    }

    @Test
    public void selectionSheetReportsThePickedRowAndCloses() {
        AppCompatActivity activity = startHost();
        SelectionBottomSheet sheet = new SelectionBottomSheet();
        sheet.setItems(new ArrayList<>(Arrays.asList("Report", "Block")));
        AtomicInteger picked = new AtomicInteger(-1);
        sheet.setOnItemSelected(index -> {
            picked.set(index);
            return kotlin.Unit.INSTANCE;
        });
        sheet.show(activity.getSupportFragmentManager(), "menu");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sheet.getSelectMap().get("Block"));

        RecyclerView list = sheet.requireView().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, picked.get());
        assertTrue(sheet.getSelectMap().get("Report"));
        assertFalse(sheet.isAdded());
    }
}
