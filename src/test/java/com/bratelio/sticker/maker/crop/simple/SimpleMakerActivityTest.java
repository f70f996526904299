package com.bratelio.sticker.maker.crop.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.FakeMediaStore;
import app.gallery.GalleryContentFragment;
import app.gallery.GalleryEditorFragment;
import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import screens.Backend;

/**
 * The simple maker opened again for "Make more" (no picture, gallery at once), through the StickerExporter
 * that MainApplication registers: its keys carry the portal and classification, and the crop page opens the
 * gallery at once; a picture tapped in that gallery goes to the crop page.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleMakerActivityTest {

    @Test
    public void makeMoreOpensTheGalleryOnTheCropPage() {
        Application app = RuntimeEnvironment.getApplication();
        ToolsMakerProcess process = ToolsMakerProcess.create();
        Intent first = new Intent(app, SimpleMakerActivity.class)
                .putExtras(CropSimpleRepository.Companion.createArguments(null, process, "Template", "NGallery", false));
        SimpleMakerActivity maker = Robolectric.buildActivity(SimpleMakerActivity.class, first).setup().get();
        // What the result dialog's "Make more" does through the exporter when the maker may start without media.
        maker.reopenWithBundle(CropSimpleRepository.Companion.createArguments(null, process, "Template", "MakeMore", true));
        assertTrue(maker.isFinishing());
        Intent started = shadowOf(maker).getNextStartedActivity();
        assertEquals(SimpleMakerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("MakeMore", started.getStringExtra("portal"));
        assertEquals("Template", started.getStringExtra("classification"));

        SimpleMakerActivity activity = Robolectric.buildActivity(SimpleMakerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(page instanceof CropSimpleFragment);
        assertTrue(page.getChildFragmentManager().findFragmentByTag("gallery_editor") instanceof GalleryContentFragment);
    }

    @Test
    public void aPictureTappedInTheGalleryGoesToTheCropPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FakeMediaStore.install();
        FakeMediaStore.addPicture(app.getCacheDir(), "pick.png", 64, Color.RED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Intent open = new Intent(app, SimpleMakerActivity.class)
                .putExtras(CropSimpleRepository.Companion.createArguments(null, ToolsMakerProcess.create(), "Template", "MakeMore", true));
        SimpleMakerActivity activity = Robolectric.buildActivity(SimpleMakerActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        GalleryContentFragment sheet = (GalleryContentFragment) page.getChildFragmentManager().findFragmentByTag("gallery_editor");
        GalleryEditorFragment gallery = null;
        for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
            if (f instanceof GalleryEditorFragment) gallery = (GalleryEditorFragment) f;
        }
        assertNotNull(gallery);
        RecyclerView grid = gallery.requireView().findViewById(R.id.recycler);
        Backend.await(() -> grid.getAdapter().getItemCount() >= 1);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        // The camera cell, then the picture, side by side.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertTrue(Backend.apart(grid.getChildAt(0).findViewById(R.id.frame_content), picture((android.view.ViewGroup) grid.getChildAt(1))));
        CropViewModel model = new ViewModelProvider(activity).get(CropViewModel.class);
        assertFalse(model.repository.hasMediaUri());
        Backend.clearTapGuards();
        picture((android.view.ViewGroup) grid.getChildAt(1)).performClick();
        Backend.await(model.repository::hasMediaUri);
        assertTrue(model.repository.hasMediaUri());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(page.getChildFragmentManager().findFragmentByTag("gallery_editor"));
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static android.view.View picture(android.view.ViewGroup cell) {
        for (int i = 0; i < cell.getChildCount(); i++) {
            android.view.View child = cell.getChildAt(i);
            if (child instanceof android.widget.ImageView && child.getVisibility() == android.view.View.VISIBLE && child.hasOnClickListeners()) return child;
            if (child instanceof android.view.ViewGroup) {
                android.view.View found = picture((android.view.ViewGroup) child);
                if (found != null) return found;
            }
        }
        return null;
    }
}
