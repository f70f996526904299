package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import core.AppContext;
import screens.Backend;
import storage.KeyValueStore;

/** The detail package's report pages: a chosen reason reports the pack, the page closes (with 222 where a caller waits for it). */
@RunWith(RobolectricTestRunner.class)
public class ReportScreensTest {
    @Rule
    public final Backend backend = new Backend();

    @After
    public void clear() {
        AppContext.remove("report_online_pack");
        KeyValueStore.getInstance().remove("report_pack_ids");
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void putOnlinePack(String id) {
        OnlineStickerPack pack = new OnlineStickerPack();
        pack.setIdentifier(id);
        AppContext.put("report_online_pack", pack);
    }

    @Test
    public void theContentReportPageReportsTheCachedPackWithItsTagAndCloses() throws Exception {
        putOnlinePack("c1");
        ActivityController<ContentReportActivity> controller = Robolectric.buildActivity(ContentReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ContentReportActivity.class)).setup();
        ContentReportActivity page = controller.get();
        ViewGroup tags = page.findViewById(R.id.tag_container);
        assertEquals(4, tags.getChildCount());
        tags.getChildAt(0).findViewById(R.id.tag_tv).performClick();
        assertTrue(tags.getChildAt(0).findViewById(R.id.tag_tv).isSelected());

        page.findViewById(R.id.report_btn).performClick();
        assertTrue(backend.awaitRequest("/r/p/packs/c1/operation"));
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theDetailReportPageReportsThePackThenShowsThanksAndItsResultClosesThePackPage() throws Exception {
        ActivityController<DetailReportActivity> controller = submitReport("d1");
        DetailReportActivity page = controller.get();
        assertEquals(222, shadowOf(page).getResultCode());
        assertTrue(Backend.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.text_thanks_feedback)));
        page.findViewById(R.id.report_done).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();

        // The pack page (PackDetailsActivity.onActivityResult) closes on that result only.
        Activity packPage = Robolectric.buildActivity(Activity.class).setup().get();
        DetailReportActivity.finishWithResult(packPage, Activity.RESULT_CANCELED);
        assertFalse(packPage.isFinishing());
        DetailReportActivity.finishWithResult(packPage, 222);
        assertTrue(packPage.isFinishing());
    }

    @Test
    public void theThanksOfTheDetailReportPageOutlivesARotation() throws Exception {
        ActivityController<DetailReportActivity> controller = submitReport("d2");

        DetailReportActivity page = controller.recreate().get();
        assertTrue(Backend.texts(page.getWindow().getDecorView()).contains(page.getString(R.string.text_thanks_feedback)));
        assertEquals(222, shadowOf(page).getResultCode());
        page.findViewById(R.id.report_done).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theLocalPackReportHidesThePackAndReturns222() {
        StickerPack pack = new StickerPack("wa_local1", "Cats", "me", "tray.png", "1", false, "", "", "", "", "", false);
        Intent intent = Backend.startedBy(a -> a.startActivityForResult(WaLocalPackReportActivity.newIntent(a, pack), 1));
        ActivityController<WaLocalPackReportActivity> controller = Robolectric.buildActivity(WaLocalPackReportActivity.class, intent).setup();
        WaLocalPackReportActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup rows = page.findViewById(R.id.checkable_edit_layout);
        rows.getChildAt(0).performClick();
        page.findViewById(R.id.checkable_edit_text_label).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(KeyValueStore.getInstance().getArray("report_pack_ids").contains("wa_local1"));
        assertEquals(222, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(null, AppContext.get("report_local_pack"));
    }

    /** Opens the detail report page on pack {@code id}, picks its second reason and submits it; the report has reached the backend. */
    private ActivityController<DetailReportActivity> submitReport(String id) throws Exception {
        putOnlinePack(id);
        ActivityController<DetailReportActivity> controller = Robolectric.buildActivity(DetailReportActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailReportActivity.class)).setup();
        DetailReportActivity page = controller.get();
        ViewGroup rows = page.findViewById(R.id.tag_container);
        rows.getChildAt(1).performClick();
        page.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(backend.awaitRequest("/r/p/packs/" + id + "/operation"));
        return controller;
    }
}
