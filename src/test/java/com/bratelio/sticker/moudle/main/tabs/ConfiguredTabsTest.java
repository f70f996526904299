package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.count;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.main.config.Tab;
import com.bratelio.sticker.moudle.stickers.wa.SAFHintActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bratevex.PackFeaturedFragment;
import app.list.PackListAdapter;
import app.list.WaPackListFragment;
import app.wa.WaStickerDocHelper;
import app.media2.WAPackManager;
import app.media2.WaStickerManager;
import db.ListItem;
import model.PackMetadata;
import model.Sticker2;
import org.json.JSONObject;
import app.sticker.fragment.StickerListWaFragment;
import app.sticker.fragment.StickerOnlineFragment;
import app.sticker.ui2.StickerFeaturedFragment;
import app.sticker.ui2.StickerListItem;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;
import com.bratelio.sticker.pojo.OnlineSticker;
import app.ui.tab.TabBaseFragment;
import databinding.ConfirmSheetBinding;
import sticker.config.MainTabConfig;
import sticker.waauth.ConfirmBottomSheet;
import permission.PermissionType;
import storage.KeyValueStore;
import screens.Backend;

/** Tabs that a remote tab config asks for (uiStyle 102): the featured packs and featured stickers pages; the WhatsApp tabs. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguredTabsTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void aFeaturedPackTabListsThePacksOfItsUrl() {
        List<TabBaseFragment> pages = MainTabConfig.INSTANCE.toPackTabItems(Collections.singletonList(tab("/r/p/tabs/hds")));
        showAndList(pages.get(0), PackFeaturedFragment.class);
        assertTrue(await(() -> app.requested("/r/p/tabs/hds")));
    }

    @Test
    public void aFeaturedStickerTabListsTheStickersOfItsUrl() {
        List<TabBaseFragment> pages = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(tab("/r/s/tabs/hds")));
        showAndList(pages.get(0), StickerFeaturedFragment.class);
        assertTrue(await(() -> app.requested("/r/s/tabs/hds")));
    }

    @Test
    public void aFeaturedStickerTabAddsItsNextPageBelowTheFirst() throws Exception {
        moreStickers("POST");
        try {
            Fragment page = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(tab("/r/s/tabs/hds_next"))).get(0);
            showAndList(page, StickerFeaturedFragment.class);
            RecyclerView list = list(page.requireView());
            List<ListItem> shown = ((BaseRecyclerAdapter) list.getAdapter()).getItems();
            // the cached stickers come first with no next page; the served first page has one
            assertTrue(await(() -> ((BaseRecyclerAdapter) list.getAdapter()).getFooterState() == 1));
            // the footer comes into view and asks for the next page, which holds the last sticker
            list.scrollToPosition(count(list) - 1);
            layOut(list); // the frame that would lay the list out again
            assertTrue(await(() -> shows(shown, "x09")));
            assertTrue(shown.get(0) instanceof StickerListItem);
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            moreStickers("DELETE");
        }
    }

    @Test
    public void aStickerTabAddsItsNextPageBelowTheFirst() throws Exception {
        moreStickers("POST");
        try {
            Tab next = new Tab("Next", "next", 0, 0, false, "/r/s/tabs/next", null, 0, 0, 0, null, null, 0, null);
            Fragment page = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(next)).get(0);
            showAndList(page, StickerOnlineFragment.class);
            RecyclerView list = list(page.requireView());
            List<ListItem> shown = ((BaseRecyclerAdapter) list.getAdapter()).getItems();
            list.scrollToPosition(count(list) - 1);
            assertTrue(await(() -> shows(shown, "x09")));
            assertTrue(shows(shown, "s11"));
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            moreStickers("DELETE");
        }
    }

    @Test
    public void aWhatsAppPackTabAsksForWhatsAppsFolderAndKeepsTheGrant() {
        Tab wa = new Tab("WhatsApp", "wa_pack", 0, 0, false, null, null, 0, 0, 0, null, null, 2, null);
        Fragment page = MainTabConfig.INSTANCE.toPackTabItems(Collections.singletonList(wa)).get(0);
        assertTrue(page instanceof WaPackListFragment);
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        View root = page.requireView();
        assertTrue(await(() -> root.findViewById(R.id.need_connect_placeholder).isShown()));

        root.findViewById(R.id.btn_connect_wa).performClick();
        Intent picker = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia");
        shadowOf(app.activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(folder));
        try {
            assertTrue(await(() -> !root.findViewById(R.id.need_connect_placeholder).isShown()));
            assertEquals(folder, app.activity.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        } finally {
            app.activity.getContentResolver().releasePersistableUriPermission(folder, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            KeyValueStore.getInstance().put("wa_pack_initial_sync_pending", false);
        }
    }

    @Test
    public void aWhatsAppPackTabAddsItsNextPageBelowTheFirst() throws Exception {
        // 15 of WhatsApp's packs as the import stores them, p14 the newest: a first page of 12, then 3
        List<Sticker2> stickers = new ArrayList<>();
        List<PackMetadata> packs = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            PackMetadata pack = null;
            for (int j = 0; j < 3; j++) {
                JSONObject json = new JSONObject().put("file_path", "/sdcard/wa/p" + i + "_" + j + ".webp")
                        .put("sticker-pack-id", "p" + i).put("sticker-pack-name", "Pack " + i);
                Sticker2 sticker = Sticker2.fromJson(json.toString());
                if (pack == null) pack = new PackMetadata(sticker, 0);
                pack.addSticker(sticker, json);
                stickers.add(sticker);
            }
            pack.setId("p" + i);
            pack.setTimestamp(1000 + i);
            packs.add(pack);
        }
        Object store = ReflectionHelpers.callStaticMethod(WAPackManager.class, "getStore");
        ReflectionHelpers.callInstanceMethod(store, "replaceAllImportedData",
                ReflectionHelpers.ClassParameter.from(List.class, stickers), ReflectionHelpers.ClassParameter.from(List.class, packs));
        Uri folder = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia");
        app.activity.getContentResolver().takePersistableUriPermission(folder, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            Tab wa = new Tab("WhatsApp", "wa_pack", 0, 0, false, null, null, 0, 0, 0, null, null, 2, null);
            Fragment page = MainTabConfig.INSTANCE.toPackTabItems(Collections.singletonList(wa)).get(0);
            app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            RecyclerView list = list(page.requireView());
            PackListAdapter adapter = (PackListAdapter) list.getAdapter();
            assertTrue(await(() -> adapter.getItems().size() == 12));

            // the footer comes into view and asks for the next page, the last (footer 4: no more pages)
            list.scrollToPosition(count(list) - 1);
            assertTrue(await(() -> adapter.getFooterState() == 4));
            List<ListItem> shown = adapter.getItems();
            assertEquals(15, shown.size());
            for (int i = 0; i < 15; i++) {
                assertEquals("p" + (14 - i), ((PackMetadata) shown.get(i).getData()).getId());
            }
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            ReflectionHelpers.callInstanceMethod(store, "clearImportedData");
            app.activity.getContentResolver().releasePersistableUriPermission(folder, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    @Test
    public void theFromWhatsAppTabOfAndroid10ListsTheFolderStickersAndATapOpensOne() throws Exception {
        shadowOf(app.activity.getApplication()).grantPermissions(PermissionType.STORAGE.permissions());
        File folder = new File(WaStickerManager.getStickerDirectory());
        folder.mkdirs();
        Files.write(new File(folder, "wa_sticker.webp").toPath(), new byte[]{'R', 'I', 'F', 'F'});
        Tab wa = new Tab("WhatsApp", "from_wa", 0, 0, false, null, null, 0, 0, 0, null, null, 1, null);
        // Only the choice of page depends on the Android version (Q and below: the folder list).
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        Fragment page = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(wa)).get(0);
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertTrue(page instanceof StickerListWaFragment);
        try {
            app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            RecyclerView stickers = list(page.requireView());
            assertTrue(await(() -> count(stickers) > 1));

            // A tap on a sticker row (an item_detail row, with its 0x7f0a055f) opens the sticker.
            for (int i = 0; i < stickers.getChildCount(); i++) {
                View row = stickers.getChildAt(i);
                if (row.findViewById(2131363167) != null) {
                    row.performClick();
                    break;
                }
            }
            assertTrue(await(() -> shadowOf(app.activity).peekNextStartedActivity() != null));
            assertTrue(shadowOf(app.activity).getNextStartedActivity().getComponent().getClassName().contains("Sticker"));
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            ReflectionHelpers.setStaticField(WaStickerManager.class, "cachedStickerNames", null);
            KeyValueStore.getInstance().remove("wasticker_cache_names");
            KeyValueStore.getInstance().remove("wa_had_refresh");
        }
    }

    @Test
    public void theFromWhatsAppTabAsksAgainForALostFolderGrantAndItsConfirmOpensTheFolderPicker() throws Exception {
        // An earlier manual check found the folder; now no grant is kept, so the automatic check on resume finds it revoked.
        KeyValueStore.getInstance().put("pre_saf_wa_granted", true);
        Tab wa = new Tab("WhatsApp", "from_wa", 0, 0, false, null, null, 0, 0, 0, null, null, 1, null);
        Fragment page = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(wa)).get(0);
        assertTrue(page instanceof sticker.waauth.StickerListFragment);
        try {
            app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            assertTrue(await(() -> page.getChildFragmentManager().findFragmentByTag("wa_sticker_re_auth") != null));
            ConfirmBottomSheet sheet = (ConfirmBottomSheet) page.getChildFragmentManager().findFragmentByTag("wa_sticker_re_auth");
            ConfirmSheetBinding binding = ConfirmSheetBinding.bind(sheet.requireView());
            assertEquals(app.activity.getString(R.string.re_auth_title), binding.titleText.getText().toString());

            Backend.clearTapGuards();
            binding.confirmButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(sheet.isRemoving() || !sheet.isAdded());
            ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
            assertEquals(2333, picker.requestCode);
            // A second later the hint over the picker follows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent hint = shadowOf(app.activity).getNextStartedActivity();
            if (hint.getComponent() == null) hint = shadowOf(app.activity).getNextStartedActivity(); // the picker itself
            assertEquals(SAFHintActivity.class.getName(), hint.getComponent().getClassName());
        } finally {
            shadowOf(Looper.getMainLooper()).idle();
            KeyValueStore.getInstance().remove("pre_saf_wa_granted");
            ReflectionHelpers.setStaticField(WaStickerDocHelper.class, "pendingSource", null);
        }
    }

    @Test
    public void aCardStyleStickerTabOfThreeColumnsShowsItsStickersAsCards() {
        Tab cards = new Tab("Cards", "cards", 203, 0, false, "/r/s/tabs/hds", null, 0, 0, 0, null, null, 0, 3);
        Fragment page = MainTabConfig.INSTANCE.toStickerTabItems(Collections.singletonList(cards)).get(0);
        showAndList(page, StickerOnlineFragment.class);
        RecyclerView stickers = list(page.requireView());
        assertTrue(await(() -> stickers.findViewById(R.id.card_view_3) != null));
        // The card rows: square-cornered previews and blue download counts.
        assertEquals(0f, ((CardView) stickers.findViewById(R.id.card_view_3)).getRadius(), 0f);
        assertEquals(Color.parseColor("#4084D3"), ((TextView) stickers.findViewById(R.id.bottom_text_price_old)).getCurrentTextColor());
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** Ten stickers more at the stand-in (x00 to x09, after its twelve), so a sticker tab has a second page; DELETE takes them away. */
    private void moreStickers(String method) throws Exception {
        for (int i = 0; i < 10; i++) {
            String id = "x0" + i;
            HttpURLConnection call = (HttpURLConnection) new URL(app.server.baseUrl() + "/v1/r/s/stickers" + (method.equals("POST") ? "" : "/" + id)).openConnection();
            call.setRequestMethod(method);
            call.setRequestProperty("Authorization", "Bearer test");
            if (method.equals("POST")) {
                call.setDoOutput(true);
                call.setRequestProperty("Content-Type", "application/json");
                String url = app.server.baseUrl() + "/files/" + id + ".webp";
                call.getOutputStream().write(("{\"id\": \"" + id + "\", \"original\": \"" + url + "\", \"thumb\": \"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, call.getResponseCode());
        }
    }

    /** Whether a row of the list shows the sticker of that id. */
    private static boolean shows(List<ListItem> rows, String id) {
        for (ListItem row : new ArrayList<>(rows)) {
            if (row.getData() instanceof OnlineSticker && id.equals(((OnlineSticker) row.getData()).getId())) return true;
        }
        return false;
    }

    private static Tab tab(String url) {
        return new Tab("Featured", "featured", 102, 0, false, url, null, 0, 0, 0, null, null, 0, null);
    }

    private void showAndList(Fragment page, Class<?> expected) {
        assertTrue(expected.isInstance(page));
        app.activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        RecyclerView list = list(page.requireView());
        assertTrue(await(() -> count(list) > 1));
    }
}
