package com.bratelio.sticker.moudle.main.mine.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

import com.bratelio.sticker.moudle.main.mine.v3.child.collection.MineCollectionDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import app.collection.CollectionManager;
import app.collection.Sticker2;
import app.collection.StickerManager;
import core.AppContext;
import kotlin.jvm.functions.Function0;

/** The favourites page lists the user's collections (StickerManager) and a row opens that collection. */
@RunWith(RobolectricTestRunner.class)
public class MineFavoritesActivityTest {
    @Test
    public void favoritesListTheCollectionsAndARowOpensIt() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication());
        // The collections store is a process-wide singleton: a name of its own keeps other tests' collections apart.
        String name = "Favs" + System.nanoTime();
        CollectionManager.INSTANCE.newCollection(name, false, false, 1, "");
        CollectionManager.INSTANCE.addStickerToCollections(new Sticker2("s11", 0, ""), false, Collections.singletonList(name));
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MineFavoritesActivity.class);
            ActivityController<MineFavoritesActivity> screen = Robolectric.buildActivity(MineFavoritesActivity.class, intent).setup();
            AccessibilityAction<Function0<Boolean>> row = null;
            for (int i = 0; i < 100 && row == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                RootForTest root = findRoot(screen.get().getWindow().getDecorView());
                // Lazy lists compose their rows when measured; the test window is not drawn, so measure here.
                if (root != null) root.measureAndLayoutForTest();
                if (root != null) row = clickable(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), name);
                Thread.sleep(20);
            }
            assertNotNull(row);

            row.getAction().invoke();
            Intent opened = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(MineCollectionDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(name, opened.getStringExtra("name"));
            assertEquals(Collections.singletonList("s11"), opened.getStringArrayListExtra("ids"));
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            StickerManager.getInstance().deleteCollection(name);
        }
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

    private static RootForTest findRoot(View view) {
        if (view instanceof RootForTest) return (RootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RootForTest found = findRoot(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
