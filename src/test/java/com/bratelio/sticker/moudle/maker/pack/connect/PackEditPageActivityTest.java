package com.bratelio.sticker.moudle.maker.pack.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.data.PackEditFragment;
import app.login.ContentOpener;

/** The pack editor as ContentOpener opens it: its page shows, and making a pack with fewer than three stickers asks for more. */
@RunWith(RobolectricTestRunner.class)
public class PackEditPageActivityTest {

    @Test
    public void makeWithoutThreeStickersAsksForMore() {
        Application app = RuntimeEnvironment.getApplication();
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentOpener.openPackEditor(from, "Mine", null);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(PackEditPageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Mine", open.getStringExtra("portal"));

        PackEditPageActivity editor = Robolectric.buildActivity(PackEditPageActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(editor.getSupportFragmentManager().getFragments().get(0) instanceof PackEditFragment);

        editor.findViewById(R.id.make_pack_btn).performClick();
        assertEquals(app.getString(R.string.selected_stickers), ShadowToast.getTextOfLatestToast());
        editor.finish();
        ShadowLooper.idleMainLooper();
    }
}
