package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ralmelix.StickerGalleryFragment;

/** The sticker gallery as the detail pages' "make" entries open it: its gallery page shows the Library and Gallery tabs. */
@RunWith(RobolectricTestRunner.class)
public class StickerGalleryActivityTest {

    @Test
    public void galleryOpensWithItsLibraryAndGalleryTabs() {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StickerGalleryActivity.launch(from);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(StickerGalleryActivity.class.getName(), open.getComponent().getClassName());

        StickerGalleryActivity gallery = Robolectric.buildActivity(StickerGalleryActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(gallery.getSupportFragmentManager().findFragmentById(R.id.content) instanceof StickerGalleryFragment);
        TabLayout tabs = gallery.findViewById(R.id.tab);
        assertTrue(tabs.getTabCount() >= 2);
        assertEquals("Library", tabs.getTabAt(0).getText().toString());
        assertEquals("Gallery", tabs.getTabAt(1).getText().toString());
        gallery.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aRebuiltGalleryKeepsOneTabAPage() {
        StickerGalleryActivity gallery = Robolectric.buildActivity(StickerGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StickerGalleryActivity.class)).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = gallery.getSupportFragmentManager().findFragmentById(R.id.content);
        int tabCount = ((TabLayout) gallery.findViewById(R.id.tab)).getTabCount();
        // The page outlives its view, as on a return from the back stack.
        gallery.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        gallery.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        ShadowLooper.idleMainLooper();
        assertEquals(tabCount, ((TabLayout) gallery.findViewById(R.id.tab)).getTabCount());
        gallery.finish();
        ShadowLooper.idleMainLooper();
    }
}
