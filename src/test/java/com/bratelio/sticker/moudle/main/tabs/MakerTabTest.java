package com.bratelio.sticker.moudle.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static screens.ComposeNodes.clickable;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.compose.ui.semantics.AccessibilityAction;

import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function0;

/** The maker page (the kit center while the navigation has no maker tab): each tool card opens its tool. */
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
}
