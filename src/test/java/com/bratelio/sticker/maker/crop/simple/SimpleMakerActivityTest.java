package com.bratelio.sticker.maker.crop.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import app.gallery.GalleryContentFragment;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The simple maker opened again for "Make more" (no picture, gallery at once), through the StickerExporter
 * that MainApplication registers: its keys carry the portal and classification, and the crop page opens the
 * gallery at once.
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
}
