package screens;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfigurationKt;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;

/** Compose semantics for Robolectric tests: the Compose root under a window, and the clicks and texts of its nodes. */
public final class ComposeNodes {
    private ComposeNodes() {
    }

    /** The first Compose root in the view tree, or null. */
    public static RootForTest root(View view) {
        if (view instanceof RootForTest) return (RootForTest) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RootForTest found = root(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static RootForTest root(Activity activity) {
        return root(activity.getWindow().getDecorView());
    }

    /** The activity's (unmerged) semantics tree, or null before Compose is set. */
    public static SemanticsNode nodes(Activity activity) {
        RootForTest root = root(activity);
        return root == null ? null : root.getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    /** As nodes, measured first: lazy lists compose their rows when measured, and the test window is not drawn. */
    public static SemanticsNode measured(Activity activity) {
        RootForTest root = root(activity);
        if (root == null) return null;
        root.measureAndLayoutForTest();
        return root.getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    /** The enabled click action of the Compose node (in any Compose root of the view tree) showing text, or null. */
    public static AccessibilityAction<Function0<Boolean>> clickable(View view, String text) {
        if (view instanceof RootForTest) return clickable(((RootForTest) view).getSemanticsOwner().getUnmergedRootSemanticsNode(), text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AccessibilityAction<Function0<Boolean>> found = clickable(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static AccessibilityAction<Function0<Boolean>> clickable(Activity activity, String text) {
        return clickable(activity.getWindow().getDecorView(), text);
    }

    /** The enabled click action of the first node under node showing text (text null: showing no text, as a picture), or null. */
    public static AccessibilityAction<Function0<Boolean>> clickable(SemanticsNode node, String text) {
        if (node == null) return null;
        AccessibilityAction<Function0<Boolean>> click = click(node);
        if (click != null && (text == null ? !hasText(node) : hasText(node, text))) return click;
        for (SemanticsNode child : node.getChildren()) {
            AccessibilityAction<Function0<Boolean>> found = clickable(child, text);
            if (found != null) return found;
        }
        return null;
    }

    /** The enabled click actions of all the nodes under node that show no text (pictures, tiles), in tree order. */
    public static List<AccessibilityAction<Function0<Boolean>>> untitledClicks(SemanticsNode node) {
        List<AccessibilityAction<Function0<Boolean>>> clicks = new ArrayList<>();
        if (node != null) collectUntitled(node, clicks);
        return clicks;
    }

    private static void collectUntitled(SemanticsNode node, List<AccessibilityAction<Function0<Boolean>>> clicks) {
        AccessibilityAction<Function0<Boolean>> click = click(node);
        if (click != null && !hasText(node)) clicks.add(click);
        for (SemanticsNode child : node.getChildren()) collectUntitled(child, clicks);
    }

    private static AccessibilityAction<Function0<Boolean>> click(SemanticsNode node) {
        boolean enabled = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getDisabled()) == null;
        return enabled ? SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsActions.INSTANCE.getOnClick()) : null;
    }

    /** Whether node or a node under it shows text (false for a null node). */
    public static boolean hasText(SemanticsNode node, String text) {
        if (node == null) return false;
        List<AnnotatedString> texts = SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText());
        if (texts != null) {
            for (AnnotatedString t : texts) if (t.getText().equals(text)) return true;
        }
        for (SemanticsNode child : node.getChildren()) if (hasText(child, text)) return true;
        return false;
    }

    /** Whether node or a node under it shows any text. */
    public static boolean hasText(SemanticsNode node) {
        if (SemanticsConfigurationKt.getOrNull(node.getConfig(), SemanticsProperties.INSTANCE.getText()) != null) return true;
        for (SemanticsNode child : node.getChildren()) if (hasText(child)) return true;
        return false;
    }
}
