package com.bratelio.sticker.maker.crop.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.Backend.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import crop.result.CropResultDialog;
import crop.result.CropResultDialog2;

/** The simple maker as ToolsMakerProcess.openUri opens it on a photo: the crop page shows, Next saves the crop and offers the result, whose Edit more opens the DIY maker on the crop. */
@RunWith(RobolectricTestRunner.class)
public class SimpleMakerTest {

    @Test
    public void nextSavesTheCropAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.instance().openUri(from, Uri.fromFile(file), "simple", "MakePack");
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(SimpleMakerActivity.class.getName(), open.getComponent().getClassName());

        SimpleMakerActivity maker = Robolectric.buildActivity(SimpleMakerActivity.class, open).setup().get();
        assertTrue(await(() -> maker.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CropSimpleFragment));
        Fragment page = maker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(await(() -> page.getView() != null));

        page.requireView().findViewById(R.id.state_button).performClick();
        assertTrue(await(() -> page.getChildFragmentManager().findFragmentByTag(CropResultDialog.class.getName()) != null
                || !page.getChildFragmentManager().getFragments().isEmpty()));
        Fragment result = page.getChildFragmentManager().getFragments().get(0);
        assertTrue(result instanceof CropResultDialog);
        Uri crop = result.requireArguments().getParcelable("bundle_uri");
        assertNotNull(crop);
        assertTrue(new File(crop.getPath()).length() > 0);
        // The result card's "Edit more" takes the crop on to the DIY maker.
        Fragment card = result.getChildFragmentManager().findFragmentById(R.id.result_fragment_container);
        assertTrue(card instanceof CropResultDialog2);
        card.requireView().findViewById(R.id.btn_edit_more).performClick();
        assertTrue(await(() -> shadowOf(maker).peekNextStartedActivity() != null));
        Intent edit = shadowOf(maker).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(crop.toString(), edit.getStringExtra("path"));
        maker.finish();
        ShadowLooper.idleMainLooper();
    }
}
