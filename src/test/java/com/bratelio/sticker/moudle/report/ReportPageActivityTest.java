package com.bratelio.sticker.moudle.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import screens.Backend;

/** Reporting a pack as the pack page does: pick a reason, submit; the report goes to the backend and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class ReportPageActivityTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void aPackReportIsSentWithItsReasonAndThePageCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        OnlineStickerPack pack = new OnlineStickerPack();
        pack.setIdentifier("p1");
        Intent intent = ReportPageActivity.IntentFactory.intentForStickerPack(app, pack);
        ActivityController<ReportPageActivity> controller = Robolectric.buildActivity(ReportPageActivity.class, intent).setup();
        ReportPageActivity page = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup reasons = page.findViewById(R.id.section_container);
        assertTrue(reasons.getChildCount() > 0);
        reasons.getChildAt(0).performClick();
        page.findViewById(R.id.submit_button).performClick();

        assertTrue(backend.awaitRequest("p1"));
        assertTrue(page.isFinishing());
        assertEquals(222, shadowOf(page).getResultCode());
        controller.pause().stop().destroy();
    }
}
