package com.bratelio.sticker.moudle.main.style.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import screens.Backend;

/** The new-pack sheet of the bookmark page: a name of 3 characters or more goes to its listener. */
@RunWith(RobolectricTestRunner.class)
public class NewPackDialogFragmentTest {

    @Test
    public void shortNameIsRefusedAndAGoodOneReachesTheListener() throws InterruptedException {
        AppContext.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        NewPackDialogFragment dialog = NewPackDialogFragment.Companion.newInstance();
        List<String> confirmed = new ArrayList<>();
        dialog.setOnConfirmListener((portal, name) -> {
            confirmed.add(portal + ":" + name);
            return kotlin.Unit.INSTANCE;
        });
        dialog.show(activity.getSupportFragmentManager(), "new_pack");
        shadowOf(Looper.getMainLooper()).idle();

        View root = dialog.requireView();
        ((EditText) root.findViewById(R.id.pack_name_edit_text)).setText(" ab ");
        root.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.create_pack_name_empty_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(confirmed.isEmpty());

        Backend.clearTapGuards();
        ((EditText) root.findViewById(R.id.pack_name_edit_text)).setText(" My pack ");
        root.findViewById(R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("false:My pack", confirmed.get(0));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("new_pack"));
        assertFalse(dialog.isAdded());
    }
}
