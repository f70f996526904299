package com.bratelio.sticker.moudle.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.bookmark.BookmarkCreateDialog;
import app.collection.StickerCollection;
import app.collection.StickerManager;
import core.AppContext;

/**
 * Collections are made in the mine Collection tab's add panel (StickerManager.showStickerPanel)
 * and kept in collections.db.
 */
@RunWith(RobolectricTestRunner.class)
public class MineCollectionsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * One test: the collections store is a process-wide singleton, as in the app, so every step
     * runs against the same database file.
     */
    @Test
    public void collectionMadeInThePanelIsStoredAndItsNameCannotBeReused() {
        BookmarkCreateDialog first = submitName("Cats");
        assertFalse(first.isAdded());
        assertTrue(storedNames().contains("Cats"));

        BookmarkCreateDialog second = submitName("Cats");
        assertTrue(second.isAdded());
        assertEquals(1, count(storedNames(), "Cats"));
    }

    @Test
    public void theKeyboardsDoneKeyMakesTheCollection() {
        try {
            BookmarkCreateDialog dialog = typeName("Dogs");
            ((EditText) dialog.requireView().findViewById(R.id.new_edt)).onEditorAction(EditorInfo.IME_ACTION_DONE);
            shadowOf(Looper.getMainLooper()).idle();

            assertFalse(dialog.isAdded());
            assertTrue(storedNames().contains("Dogs"));
        } finally {
            StickerManager.getInstance().deleteCollection("Dogs");
        }
    }

    /** Opens the sticker panel's new collection dialog and types {@code name} into it. */
    private BookmarkCreateDialog typeName(String name) {
        StickerManager.getInstance().showStickerPanel(activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        BookmarkCreateDialog dialog = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookmarkCreateDialog) dialog = (BookmarkCreateDialog) f;
        }
        ((EditText) dialog.requireView().findViewById(R.id.new_edt)).setText(name);
        return dialog;
    }

    private BookmarkCreateDialog submitName(String name) {
        BookmarkCreateDialog dialog = typeName(name);
        dialog.requireView().findViewById(R.id.done_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** The stored collections' names, read through the store (a process-wide singleton: its database may live in an earlier test's directory). */
    private static List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (StickerCollection c : StickerManager.getInstance().getAllCollection(1)) names.add(c.getName());
        return names;
    }

    private static int count(List<String> names, String name) {
        int n = 0;
        for (String s : names) if (s.equals(name)) n++;
        return n;
    }
}
