package com.bratelio.sticker.moudle.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.clickable;
import static screens.ComposeNodes.untitledClicks;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.fragment.app.Fragment;

import com.bratelio.sticker.R;

import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.feed2.KitMainGalleryFragment;
import app.gallery.FakeMediaStore;
import kotlin.jvm.functions.Function0;
import screens.ComposeNodes;

/** The maker page (the kit center while the navigation has no maker tab): each tool card opens its tool; its gallery tab's pictures open the crop. */
@RunWith(RobolectricTestRunner.class)
public class MakerTabTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void eachToolCardOpensItsTool() {
        app.activity.setIntent(new Intent().putExtra("deep_link", Uri.parse("https://primary.example/m/make")));
        app.activity.run();
        Intent kit = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(KitCenterActivity.class.getName(), kit.getComponent().getClassName());
        ActivityController<KitCenterActivity> controller = Robolectric.buildActivity(KitCenterActivity.class, kit).setup();
        KitCenterActivity maker = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        Map<String, String> tools = new LinkedHashMap<>();
        tools.put("Obtenia", "ObteniaMakerActivity");
        tools.put("MEME", "MEMEActivity");
        tools.put("Mix Sticker", "SearchActivity");
        tools.put("Text", "TextMakerActivity");
        tools.put("Emotion", "EmotionEditorActivity");
        tools.put("Mask", "StickerEditorChooserActivity");
        try {
            for (Map.Entry<String, String> tool : tools.entrySet()) {
                AccessibilityAction<Function0<Boolean>> card = clickable(maker.getWindow().getDecorView(), tool.getKey());
                assertNotNull(tool.getKey(), card);
                card.getAction().invoke();
                shadowOf(Looper.getMainLooper()).idle();
                Intent opened = shadowOf(maker).getNextStartedActivity();
                assertNotNull(tool.getKey(), opened);
                assertEquals(tool.getValue(), opened.getComponent().getClassName().replaceAll(".*\\.", ""));
            }
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void galleryTabShowsTheDevicesPicturesAndATapOpensTheCropOnIt() throws Exception {
        FakeMediaStore.install();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        FakeMediaStore.addPicture(dir, "older.png", 64, Color.RED);
        FakeMediaStore.addPicture(dir, "newer.png", 64, Color.BLUE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        app.activity.setIntent(new Intent().putExtra("deep_link", Uri.parse("https://primary.example/m/make")));
        app.activity.run();
        Intent kit = shadowOf(app.activity).getNextStartedActivity();
        ActivityController<KitCenterActivity> controller = Robolectric.buildActivity(KitCenterActivity.class, kit).setup();
        KitCenterActivity maker = controller.get();
        try {
            // the kit center opens on its second tab, the gallery
            Fragment center = maker.getSupportFragmentManager().findFragmentById(R.id.fl_content);
            assertTrue(MainTabsRule.await(() -> MainTabsRule.find(center, KitMainGalleryFragment.class) != null));
            RootForTest grid = ComposeNodes.root(MainTabsRule.find(center, KitMainGalleryFragment.class).requireView());
            // the take-photo cell (its card and its camera button), then the pictures, newest first
            assertTrue(MainTabsRule.await(() -> {
                grid.measureAndLayoutForTest();
                return untitledClicks(grid.getSemanticsOwner().getUnmergedRootSemanticsNode()).size() == 4;
            }));
            List<AccessibilityAction<Function0<Boolean>>> cells = untitledClicks(grid.getSemanticsOwner().getUnmergedRootSemanticsNode());

            cells.get(2).getAction().invoke();
            assertTrue(MainTabsRule.await(() -> shadowOf(maker).peekNextStartedActivity() != null));
            Intent crop = shadowOf(maker).getNextStartedActivity();
            assertEquals("com.yalantis.ucrop.UCropActivity", crop.getComponent().getClassName());
            assertEquals(Uri.parse("content://media/external/images/media/2"), crop.getParcelableExtra("com.yalantis.ucrop.InputUri"));
        } finally {
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
