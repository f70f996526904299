package com.bratelio.sticker.moudle.main.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.List;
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

    /** The click action of the Compose node (in any Compose root of the view tree) that shows text. */
    private static AccessibilityAction<Function0<Boolean>> clickable(View view, String text) {
        if (view instanceof RootForTest) return clickable(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AccessibilityAction<Function0<Boolean>> found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static AccessibilityAction<Function0<Boolean>> clickable(SemanticsNode node, String text) {
        AccessibilityAction<Function0<Boolean>> click = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick());
        if (click != null && hasText(node, text)) return click;
        for (SemanticsNode child : node.getChildren()) {
            AccessibilityAction<Function0<Boolean>> found = clickable(child, text);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean hasText(SemanticsNode node, String text) {
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString t : texts) if (t.getText().equals(text)) return true;
        }
        for (SemanticsNode child : node.getChildren()) if (hasText(child, text)) return true;
        return false;
    }
}
