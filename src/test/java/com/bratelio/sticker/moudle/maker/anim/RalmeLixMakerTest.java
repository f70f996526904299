package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ralmelix.ExitConfirmDialog;
import ralmelix.RalmeLixFragment;

/** The DIY maker as ToolsMakerProcess opens it on a photo: its page previews that photo, and Done waits for the preview. */
@RunWith(RobolectricTestRunner.class)
public class RalmeLixMakerTest {

    @Test
    public void makerPreviewsThePhotoItWasOpenedOn() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String photo = "file:///sdcard/photo.png";
        ToolsMakerProcess.instance().openMaterial(from, null, photo, null, "diy", "MakePack", null, 0);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(photo, open.getStringExtra("path"));

        RalmeLixActivity maker = Robolectric.buildActivity(RalmeLixActivity.class, open).setup().get();
        SimpleDraweeView preview = maker.findViewById(R.id.previewImgView);
        for (int i = 0; i < 100 && preview.getController() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(maker.getSupportFragmentManager().getFragments().get(0) instanceof RalmeLixFragment);
        assertTrue(preview.getController().toString().contains("uri=" + photo));
        View done = maker.findViewById(R.id.btn_done);
        assertFalse(done.isEnabled());
        maker.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyDiscardLeaves() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RalmeLixActivity.class).putExtra("path", "file:///sdcard/photo.png");
        RalmeLixActivity maker = Robolectric.buildActivity(RalmeLixActivity.class, open).setup().get();
        maker.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) maker.getSupportFragmentManager().findFragmentByTag("RalmeLixExit");
        assertTrue(ask instanceof ExitConfirmDialog);
        ask.requireView().findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(maker.isFinishing());

        maker.onBackPressed();
        ShadowLooper.idleMainLooper();
        ask = (DialogFragment) maker.getSupportFragmentManager().findFragmentByTag("RalmeLixExit");
        ask.requireView().findViewById(R.id.discard_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(maker.isFinishing());
    }
}
