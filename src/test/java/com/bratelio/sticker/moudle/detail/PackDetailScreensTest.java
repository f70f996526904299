package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.flash.FlashActivity;
import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.report.ReportData;
import com.bratelio.sticker.moudle.report.ReportPageActivity;
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import aderror.AdError2;
import ads.AdInfo;
import ads.config.AdPlacements;
import ads.listener.AdLoadCallback;
import ads.manager.AdManager;
import app.config2.DefaultConfig;
import app.login.ContentOpener;
import app.sticker.filter.ReportDialog;
import app.ui.binding2.ItemCardBinding2;
import com.bratelio.sticker.pack.StickerPackLoader;
import screens.Backend;
import sendsticker.ui.SendStickerDialog;

/** A pack's page, as ContentOpener opens it by id (or a /p/ link through the splash and the main screen), loads and shows the pack (and loads its banner ad); its stickers open the preview, Add shows the download dialog (with WhatsApp: downloads the pack and hands it to WhatsApp), its share panel's Report opens the report page. */
@RunWith(RobolectricTestRunner.class)
public class PackDetailScreensTest {
    @Rule
    public Backend backend = new Backend();

    private Intent openedPack(String id) throws InterruptedException {
        ContentOpener.openPackAsync(RuntimeEnvironment.getApplication(), id, "PackList", null);
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aPackOpenedByIdShowsThePackAndItsStickersOpenThePreview() throws Exception {
        Intent intent = openedPack("p1");
        assertEquals(PackDetail2Activity.class.getName(), intent.getComponent().getClassName());
        PackDetail2Activity activity = Robolectric.buildActivity(PackDetail2Activity.class, intent).setup().get();
        backend.awaitRequest("/files/s1");

        String texts = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("Love Cats|") && texts.contains("3 stickers"));
        assertTrue(backend.requested("/r/p/packs/p1/relateds"));
        RecyclerView related = activity.findViewById(R.id.recycler_view);
        assertTrue(Backend.await(() -> Backend.row(related, PackRelatedAdapter.PackViewHolder.class) != null));
        ItemCardBinding2 pack = ItemCardBinding2.bind(Backend.row(related, PackRelatedAdapter.PackViewHolder.class));
        assertTrue(Backend.apart(pack.photoAvatar, pack.textCounter));

        RecyclerView stickers = activity.findViewById(R.id.sticker_list);
        stickers.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPreviewStyle1Activity.class.getName(), preview.getComponent().getClassName());
        assertEquals("p1", preview.getStringExtra("packId"));
        assertEquals(3, preview.getParcelableArrayListExtra("stickers").size());
        StickerPreviewStyle1Activity previewPage = Robolectric.buildActivity(StickerPreviewStyle1Activity.class, preview).setup().get();
        assertTrue(previewPage.getSupportFragmentManager().findFragmentById(R.id.fragment_container_sticker_preview) instanceof StickerPreviewFragment);

        Backend.clearTapGuards();
        activity.findViewById(R.id.add_btn).performClick();
        Backend.await(() -> activity.getSupportFragmentManager().findFragmentByTag("simulate_dlg") != null);
        StickerDetailDialog sheet = (StickerDetailDialog) activity.getSupportFragmentManager().findFragmentByTag("simulate_dlg");
        // No WhatsApp here: once up, the sheet shows its error state (not Preparing the pack for good).
        assertTrue(Backend.await(() -> Backend.texts(sheet.requireView()).startsWith("Close|Something went wrong, please try again|")));
        // The sheet shows and copies the pack's code (p1's shortId), not its name.
        assertEquals("Pack Code:p1", ((TextView) sheet.requireView().findViewById(R.id.nextTextView)).getText().toString());
        assertTrue(Backend.apart(sheet.requireView().findViewById(R.id.nextContainer))); // Copy has a word and its own place
        Backend.clearTapGuards();
        sheet.requireView().findViewById(R.id.nextContainer).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("p1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void thePagesBannerLoadsThroughTheAdStandInAndThePageGoesOnAfterItsNoFill() throws Exception {
        List<String> failed = new CopyOnWriteArrayList<>();
        AdLoadCallback heard = new AdLoadCallback() {
            @Override
            public void onAdLoadFailed(AdInfo adInfo, boolean preload, AdError2 error) {
                failed.add(adInfo.getPid());
            }
        };
        AdManager.getInstance().addListener(AdPlacements.get("pdb1"), heard);
        try {
            PackDetail2Activity activity = Robolectric.buildActivity(PackDetail2Activity.class, openedPack("p1")).setup().get();
            // its banner's ad (ad_pos_conf's pdb1) is loaded, and Google Mobile Ads answers no fill
            assertTrue(Backend.await(() -> failed.contains("pdb1")));
            backend.awaitRequest("/files/s1");
            String texts = Backend.texts(activity.getWindow().getDecorView());
            assertTrue(texts, texts.contains("Love Cats|") && texts.contains("3 stickers"));
        } finally {
            AdManager.getInstance().removeListener(heard);
        }
    }

    @Test
    public void addOnAnOnlinePackWithWhatsAppDownloadsItAndHandsItToWhatsApp() throws Exception {
        Backend.installApp("com.whatsapp");
        PackDetail2Activity activity = Robolectric.buildActivity(PackDetail2Activity.class, openedPack("p1")).setup().get();
        backend.awaitRequest("/files/s1");

        Backend.clearTapGuards();
        activity.findViewById(R.id.add_btn).performClick();
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 200 && (started == null || started.requestCode != 200); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        Intent enable = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", enable.getAction());
        assertEquals("p1", enable.getStringExtra("sticker_pack_id"));
        assertEquals(3, StickerPackLoader.getStickerPack(RuntimeEnvironment.getApplication(), "p1").getStickers().size());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPackLinkOpensThePackPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        opensLoveCats(backend, new Intent(Intent.ACTION_VIEW, Uri.parse("https://getsticker.com/p/p1"), app, FlashActivity.class));
    }

    /** The splash, started with toSplash, hands the pack p1 on to the main screen, which opens the pack's page. */
    public static void opensLoveCats(Backend backend, Intent toSplash) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ActivityController<FlashActivity> flash = Robolectric.buildActivity(FlashActivity.class, toSplash).setup();
        Backend.await(500, () -> shadowOf(app).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent[] page = {null};
        assertTrue(Backend.await(() -> (page[0] = shadowOf(app).getNextStartedActivity()) != null
                && String.valueOf(page[0].getComponent()).contains(PackDetail2Activity.class.getName())));
        PackDetail2Activity activity = Robolectric.buildActivity(PackDetail2Activity.class, page[0]).setup().get();
        backend.awaitRequest("/files/s1");
        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("Love Cats|"));
        activity.finish();
        main.pause().stop().destroy();
        flash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSharePanelsReportRowOpensTheReportPageForThePack() throws Exception {
        PackDetail2Activity activity = Robolectric.buildActivity(PackDetail2Activity.class, openedPack("p1")).setup().get();
        backend.awaitRequest("/files/s1");
        Backend.clearTapGuards();
        activity.findViewById(R.id.share_btn).performClick();
        Backend.await(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SendStickerDialog && f.getView() != null));
        SendStickerDialog panel = (SendStickerDialog) activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SendStickerDialog).findFirst().get();
        // The loading card shown while the link resolved is gone, so the page stays usable.
        assertTrue(Backend.await(500, () -> activity.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof LoadingWithTitleFragment)));
        RecyclerView rows = panel.requireView().findViewById(R.id.function_list);
        TextView code = rows.getChildAt(1).findViewById(R.id.title); // its word shows whole, not just "Copy"
        assertTrue(code.getLayout().getLineEnd(code.getLayout().getLineCount() - 1) == code.length() && code.getLayout().getHeight() <= code.getHeight());
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 300);
        assertEquals("Copy link|Copy sticker code|Report|", Backend.texts(rows));
        rows.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent report = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ReportPageActivity.class.getName(), report.getComponent().getClassName());
        ReportData data = report.getParcelableExtra("report_data");
        assertEquals(2, data.getReportType());
        assertTrue(data.getShareLink().endsWith("/p/p1"));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aPackPageAtThePackPagesOpenLimitShowsCloseWhichGoesHome() throws Exception {
        // The pack page's limit is pd_open_times; sd_open_times is the sticker page's.
        Map<String, Object> defaults = new HashMap<>(DefaultConfig.getDefaultRemoteConfig());
        defaults.put("pd_open_times", 1L);
        defaults.put("sd_open_times", 100L);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        try {
            PackDetail2Activity activity = Robolectric.buildActivity(PackDetail2Activity.class, openedPack("p1")).setup().get();
            assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.close).getVisibility());
            assertEquals(android.view.View.GONE, activity.findViewById(R.id.back_btn).getVisibility());
            activity.findViewById(R.id.close).performClick();
            assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(DefaultConfig.getDefaultRemoteConfig());
        }
    }

    @Test
    public void theStylePackPageShowsThePackFromTheSameIntent() throws Exception {
        Intent intent = openedPack("p1");
        intent.setClass(RuntimeEnvironment.getApplication(), StylePackDetailsActivity.class);
        StylePackDetailsActivity activity = Robolectric.buildActivity(StylePackDetailsActivity.class, intent).setup().get();
        backend.awaitRequest("/r/p/packs/p1?");

        assertFalse(activity.isFinishing());
        assertTrue(Backend.texts(activity.getWindow().getDecorView()).contains("Love Cats|"));
    }

    @Test
    public void theOldPackPageShowsAPackThatComesWithoutItsAuthor() throws Exception {
        // the server sends p2 without authorInfo
        HttpURLConnection put = (HttpURLConnection) new URL(backend.server.baseUrl() + "/v1/r/p/packs/p2").openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("Authorization", "Bearer test");
        put.setRequestProperty("Content-Type", "application/json");
        put.getOutputStream().write("{\"authorInfo\":null}".getBytes(StandardCharsets.UTF_8));
        assertEquals(200, put.getResponseCode());

        Intent intent = openedPack("p2");
        intent.setClass(RuntimeEnvironment.getApplication(), PackDetailsActivity.class);
        PackDetailsActivity activity = Robolectric.buildActivity(PackDetailsActivity.class, intent).setup().get();
        backend.awaitRequest("/r/p/packs/p2?");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hello Friends", ((TextView) activity.findViewById(R.id.pack_name)).getText().toString());
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOldPackPageShowsThePackLikesItAndOpensItsStickers() throws Exception {
        Intent intent = openedPack("p1");
        intent.setClass(RuntimeEnvironment.getApplication(), PackDetailsActivity.class);
        PackDetailsActivity activity = Robolectric.buildActivity(PackDetailsActivity.class, intent).setup().get();
        backend.awaitRequest("/r/p/packs/p1?");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Love Cats", ((android.widget.TextView) activity.findViewById(R.id.pack_name)).getText().toString());
        android.widget.TextView likes = activity.findViewById(R.id.like_count);
        String before = likes.getText().toString();
        likes.performClick();
        assertTrue(backend.awaitRequest("/r/p/packs/p1/operation"));
        assertFalse(before.equals(likes.getText().toString()));

        Backend.clearTapGuards();
        RecyclerView stickers = activity.findViewById(R.id.sticker_list);
        stickers.getChildAt(stickers.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerPreviewStyle1Activity.class.getName(), preview.getComponent().getClassName());
        assertEquals(3, preview.getParcelableArrayListExtra("stickers").size());
        activity.finish();
    }

    @Test
    public void thePreviewLauncherOpensTheStyle1Preview() {
        List<SimpleSticker> stickers = Arrays.asList(new SimpleSticker("s11", Uri.parse("http://x/s11.png"), false, false));
        Intent intent = Backend.startedBy(a -> StickerPreviewActivity.startPreview(a, 0, stickers, "PackDetail", 0, 0));
        assertEquals(StickerPreviewStyle1Activity.class.getName(), intent.getComponent().getClassName());

        // The older preview page, with the extras its launcher puts.
        Intent old = new Intent(RuntimeEnvironment.getApplication(), StickerPreviewActivity.class)
                .putParcelableArrayListExtra("stickers", new ArrayList<>(stickers)).putExtra("pos", 0).putExtra("portal", "PackDetail");
        StickerPreviewActivity page = Robolectric.buildActivity(StickerPreviewActivity.class, old).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.discover_layout) instanceof StickerPreviewFragment);
    }

    @Test
    public void aReasonPickedOnThePreviewReportsThePackAndClosingGoesHome() throws Exception {
        List<SimpleSticker> stickers = Arrays.asList(new SimpleSticker("s11", Uri.parse("http://x/s11.png"), false, false));
        Intent intent = Backend.startedBy(a -> StickerPreviewStyle1Activity.start(a, 0, stickers, "PackDetail", false, null, "p9", null, null, null, null));
        StickerPreviewStyle1Activity page = Robolectric.buildActivity(StickerPreviewStyle1Activity.class, intent).setup().get();
        page.findViewById(R.id.btn_sticker_preview_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment report = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("report_dialog");
        assertTrue(report instanceof ReportDialog);

        RecyclerView reasons = report.requireView().findViewById(R.id.recycler_view);
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1000, 2000);
        assertFalse(backend.requested("p9"));
        reasons.getChildAt(0).performClick();
        assertTrue(backend.awaitRequest("p9"));
        report.requireView().findViewById(R.id.close_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        page.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
