package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.count;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.find;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.first;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.mine.MineActivity;
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.SafStickerHelper;
import com.calrolin.uc.UserCenter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.brand.UserFollowHelper;
import app.collection.CollectionManager;
import app.collection.StickerCollection;
import app.login.LoginDialog;
import app.mine2.MineCollectionFragment;
import app.mine2.MineViewModel;
import app.mine3.DownloadedStickersFragment;
import app.mine3.MineCreateFragment;
import app.mine3.MineStickersFragment;
import app.mine3.WAStickersFragment;
import app.ui.binding2.TitleCardBinding;
import mine2.MineV2Fragment;
import screens.Backend;
import screens.SharedStorage;
import storage.KeyValueStore;
import talraro.TalraRoCreateFragment;
import talraro.TalraRoFragment;
import talraro.TalraRoTabsFragment;

/** The mine tab's stickers page: "Created" (with its make buttons) and "Download" (the user's downloaded stickers); its packs page's "Download" (the downloaded packs). */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Fresco decodes the pictures
    @Config(qualifiers = "w411dp-h891dp")
    public void createdOpensThePackMaker() {
        CollectionManager.INSTANCE.newCollection("Mine tab cats", null, false, 0, "");
        try {
            MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
            // The header's avatar shows its picture and the login tip lies apart from the counts.
            View header = mine.requireView();
            assertTrue(await(() -> header.<SimpleDraweeView>findViewById(R.id.user_image).getHierarchy().hasImage()
                    && Backend.apart(header.findViewById(R.id.login_tip), header.findViewById(R.id.counts))));
            MineCreateFragment created = find(mine, MineCreateFragment.class);
            View root = created.requireView();
            // With the header open, Make a sticker and Make pack show above the bottom bar; so does the collection tab's New bookmark.
            assertTrue(await(16, () -> reachable(root.findViewById(R.id.create_sticker_button)) && reachable(root.findViewById(R.id.create_pack_button))));

            root.findViewById(R.id.create_pack_button).performClick();
            Intent opened = shadowOf(app.activity).getNextStartedActivity();
            assertEquals("MakePackActivity", opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));

            // So do the From WhatsApp page's Connect WhatsApp and the packs page's create button.
            first(find(mine, MineStickersFragment.class).requireView(), TabLayout.class).getTabAt(2).select();
            assertTrue(await(16, () -> find(mine, WAStickersFragment.class) != null && reachable(find(mine, WAStickersFragment.class).requireView().findViewById(R.id.connect_wa_button))));
            ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();
            assertTrue(await(16, () -> find(mine, TalraRoCreateFragment.class) != null && reachable(find(mine, TalraRoCreateFragment.class).requireView().findViewById(R.id.fab_create))));
            ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(2).select();
            assertTrue(await(16, () -> find(mine, MineCollectionFragment.class) != null && reachable(find(mine, MineCollectionFragment.class).requireView().findViewById(R.id.add_button))));
        } finally {
            CollectionManager.INSTANCE.deleteCollection("Mine tab cats");
        }
    }

    @Test
    public void theCollectionsPageWithNoCollectionFinishesLoading() {
        // The collection store lives as long as the process: collections other tests left go first.
        for (StickerCollection left : CollectionManager.INSTANCE.getAllCollection(0)) {
            CollectionManager.INSTANCE.deleteCollection(left.getName());
        }
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertTrue(await(() -> find(mine, MineCollectionFragment.class) != null && find(mine, MineCollectionFragment.class).requireView().findViewById(R.id.empty_view).isShown()));
        MineViewModel model = new ViewModelProvider(find(mine, MineCollectionFragment.class)).get(MineViewModel.class);
        assertFalse(model.getLoading().getValue());
    }

    /** Whether a control shows apart from the texts and ends above the bottom bar, so a user can tap it. */
    private boolean reachable(View control) {
        int[] at = new int[2], bar = new int[2];
        control.getLocationOnScreen(at);
        app.activity.findViewById(R.id.navigation_container).getLocationOnScreen(bar);
        return Backend.apart(control) && at[1] + control.getHeight() <= bar[1];
    }

    @Test
    public void downloadListsTheDownloadedStickersAndATapOpensOne() throws Exception {
        app.giveStickers(app.logIn(), "s11");
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        MineStickersFragment stickers = find(mine, MineStickersFragment.class);
        first(stickers.requireView(), TabLayout.class).getTabAt(1).select();
        RecyclerView downloaded = list(find(stickers, DownloadedStickersFragment.class).requireView());
        assertTrue(await(() -> count(downloaded) > 0));
        assertTrue(await(() -> app.requested("/downloaded/stickers")));

        Intent opened = MainTabsRule.clickUntilStarted(app.activity, downloaded);
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName().contains("Sticker"));
        app.giveStickers("u1", "s11"); // the seed's again: the stand-in is kept for the run
    }

    @Test
    public void logInOnTheLoginSheetWithAGoogleAccountShowsItsName() {
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        mine.requireView().findViewById(R.id.login_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LoginDialog sheet = (LoginDialog) app.activity.getSupportFragmentManager().findFragmentByTag("user_login");
        sheet.requireView().findViewById(R.id.google_button).performClick();
        app.answerSignIn(app.activity);

        TextView name = mine.requireView().findViewById(R.id.user_name);
        assertTrue(await(() -> "Placeholder User".equals(name.getText().toString())));
        assertEquals(UserCenter.LoginState.LOGIN_NORMAL, UserCenter.getInstance().getLoginState());
        assertFalse(mine.requireView().findViewById(R.id.login_btn).isShown());
        // The sheet's EventTracker event reached the collectors (the Firebase one logs each as a CustomEvent).
        assertTrue(await(() -> ShadowLog.getLogsForTag("CustomEvent").stream().anyMatch(log -> log.msg.startsWith("Login_Succ"))));
    }

    @Test
    public void packsDownloadListsTheDownloadedPacksAndATapOpensOne() throws Exception {
        for (String file : new String[]{"tray.webp", "a.webp", "b.webp", "c.webp"}) {
            Files.write(new File(app.activity.getFilesDir(), file).toPath(), new byte[]{1, 2, 3, 4});
        }
        StickerPack pack = new StickerPack("Cats", "tray.webp", Arrays.asList(new Sticker("a.webp"), new Sticker("b.webp"), new Sticker("c.webp")));
        StickerPackLoader.addStickerPack(app.activity, pack);
        KeyValueStore.getInstance().putArray("download_packs", new String[]{pack.getIdentifier()});
        try {
            MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
            ((TabLayout) mine.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();
            assertTrue(await(() -> find(mine, TalraRoTabsFragment.class) != null));
            TalraRoTabsFragment packs = find(mine, TalraRoTabsFragment.class);
            ((TabLayout) packs.requireView().findViewById(R.id.tab_layout)).getTabAt(1).select();
            assertTrue(await(() -> find(packs, TalraRoFragment.class) != null && count(list(find(packs, TalraRoFragment.class).requireView())) == 1));
            RecyclerView downloads = list(find(packs, TalraRoFragment.class).requireView());
            assertTrue(await(() -> downloads.getChildCount() == 1));
            View row = downloads.getChildAt(0);
            assertEquals("Cats", ((TextView) row.findViewById(R.id.name)).getText().toString());

            row.findViewById(R.id.container).performClick();
            assertTrue(await(() -> shadowOf(app.activity).peekNextStartedActivity() != null));
            Intent opened = shadowOf(app.activity).getNextStartedActivity();
            assertTrue(opened.getComponent().getClassName().contains("PackDetail"));
            assertEquals("Download", opened.getStringExtra("portal"));
        } finally {
            StickerPackLoader.deleteStickerPack(app.activity, pack);
            KeyValueStore.getInstance().remove("download_packs");
        }
    }

    @Test
    public void fromWhatsAppAsksForWhatsAppsFolderThenListsItsStickersAndATapOpensOne() throws Exception {
        File storage = Files.createTempDirectory("storage").toFile();
        File folder = new File(storage, "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers");
        folder.mkdirs();
        Files.write(new File(folder, "STK-1.webp").toPath(), new byte[]{'R', 'I', 'F', 'F'});
        SharedStorage.serve(storage);
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        MineStickersFragment stickers = find(mine, MineStickersFragment.class);
        first(stickers.requireView(), TabLayout.class).getTabAt(2).select();
        View root = find(stickers, WAStickersFragment.class).requireView();
        assertTrue(await(() -> root.findViewById(R.id.connect_wa_container).isShown()));

        root.findViewById(R.id.connect_wa_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(app.activity).getNextStartedActivityForResult();
        shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Uri media = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fmedia");
        shadowOf(app.activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(media));
        try {
            RecyclerView list = list(root);
            assertTrue(await(() -> count(list) == 1 && !root.findViewById(R.id.connect_wa_container).isShown()));
            assertFalse(root.findViewById(R.id.empty_sticker_container).isShown());
            Intent opened = MainTabsRule.clickUntilStarted(app.activity, list);
            assertTrue(opened.getComponent().getClassName().contains("Sticker"));
        } finally {
            app.activity.getContentResolver().releasePersistableUriPermission(media, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            ((List<?>) ReflectionHelpers.getStaticField(SafStickerHelper.class, "cachedWaUris")).clear();
            KeyValueStore.getInstance().remove("wasticker_doc_cache_names");
            KeyValueStore.getInstance().put("wa_pack_initial_sync_pending", false);
        }
    }

    @Test
    public void theLoginTipOpensTheLoginSheet() {
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        View tip = mine.requireView().findViewById(R.id.login_tip);
        assertTrue(await(tip::isShown));
        tip.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(app.activity.getSupportFragmentManager().findFragmentByTag("user_login"));
    }

    @Test
    public void followingAndFollowersOpenTheUsersLists() throws Exception {
        MineV2Fragment mine = (MineV2Fragment) app.show(MainTabsRule.MINE);
        mine.requireView().findViewById(R.id.fans_no).performClick();
        Intent fans = shadowOf(app.activity).getNextStartedActivity();
        assertFalse(fans.getBooleanExtra("following", true));
        ActivityController<UserFollowActivity> followers = Robolectric.buildActivity(UserFollowActivity.class, fans).setup();
        assertTrue(await(() -> MainTabsRule.texts(followers.get().getWindow().getDecorView()).contains("Followers|No followers yet|")));
        followers.pause().stop().destroy();

        UserFollowHelper.toggleFollowById("u1", "Mine");
        try {
            assertTrue(app.awaitRequest("/follow/u1"));
            mine.requireView().findViewById(R.id.following_text).performClick();
            Intent opened = shadowOf(app.activity).getNextStartedActivity();
            assertEquals(UserFollowActivity.class.getName(), opened.getComponent().getClassName());
            String user = UserCenter.getInstance().getUserId();
            assertEquals(user, opened.getStringExtra("user_id"));
            ActivityController<UserFollowActivity> list = Robolectric.buildActivity(UserFollowActivity.class, opened).setup();
            assertTrue(app.awaitRequest("/r/u/users/" + user + "/following?"));
            View root = list.get().getWindow().getDecorView();
            assertTrue(await(() -> MainTabsRule.texts(root).contains("Following|Ana Artist|")));
            TitleCardBinding row = TitleCardBinding.bind(list(root).getChildAt(0));
            assertTrue(MainTabsRule.apart(row.avatarCardAvatar, row.durationTextView3));
            list.get().findViewById(R.id.body_layout).performClick();
            assertTrue(list.get().isFinishing());
            list.pause().stop().destroy();
        } finally {
            UserFollowHelper.toggleFollowById("u1", "Mine");
        }
    }

    @Test
    public void mineScreenShowsTheMinePageUnderItsTitleAndBackCloses() {
        ActivityController<MineActivity> screen = Robolectric.buildActivity(MineActivity.class, new Intent(app.activity, MineActivity.class)).setup();
        MineActivity activity = screen.get();
        try {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ViewGroup bar = activity.findViewById(R.id.title_bar);
            assertEquals(activity.getString(R.string.main_mine), ((TextView) bar.getChildAt(1)).getText().toString());
            MineV2Fragment mine = (MineV2Fragment) activity.getSupportFragmentManager().findFragmentById(R.id.mine_layout);
            find(mine, MineCreateFragment.class).requireView().findViewById(R.id.create_pack_button).performClick();
            assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("MakePackActivity"));

            bar.getChildAt(0).performClick();
            assertTrue(activity.isFinishing());
        } finally {
            screen.pause().stop().destroy();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }
}
