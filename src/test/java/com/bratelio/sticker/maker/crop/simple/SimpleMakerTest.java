package com.bratelio.sticker.maker.crop.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.Backend.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.bratelio.sticker.utils.GuideDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import crop.result.CropResultDialog;
import crop.result.CropResultFragment;
import wagroup.WaGroupJoinDialog;
import screens.Backend;
import screens.Providers;

/** The simple maker as ToolsMakerProcess.openUri opens it on a photo: the crop page shows, its AI crop cuts the photo's subject out, Next saves the crop and offers the result, whose Edit more opens the DIY maker on the crop;
 * its Save (unpublished) shows the add-to-WhatsApp sheet, whose "How to use it?" opens the guide (GuideDialogFragment), which closes or offers the group. */
@RunWith(RobolectricTestRunner.class)
public class SimpleMakerTest {

    private SimpleMakerActivity maker;

    /** The maker opened on a photo, with Next tapped: the result it offers. */
    private Fragment resultOfNext() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Fragment page = open(bitmap);
        page.requireView().findViewById(R.id.state_button).performClick();
        assertTrue(await(() -> page.getChildFragmentManager().findFragmentByTag(CropResultDialog.class.getName()) != null
                || !page.getChildFragmentManager().getFragments().isEmpty()));
        return page.getChildFragmentManager().getFragments().get(0);
    }

    /** The maker opened on one's own photo: its crop page. */
    private Fragment open(Bitmap bitmap) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.instance().openUri(from, Uri.fromFile(file), "simple", "MakePack");
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(SimpleMakerActivity.class.getName(), open.getComponent().getClassName());

        maker = Robolectric.buildActivity(SimpleMakerActivity.class, open).setup().get();
        assertTrue(await(() -> maker.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof CropSimpleFragment));
        Fragment page = maker.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(await(() -> page.getView() != null));
        return page;
    }

    @Test
    public void nextSavesTheCropAndShowsTheResult() throws Exception {
        Fragment result = resultOfNext();
        assertTrue(result instanceof CropResultDialog);
        Uri crop = result.requireArguments().getParcelable("bundle_uri");
        assertNotNull(crop);
        assertTrue(new File(crop.getPath()).length() > 0);
        // The result card's "Edit more" takes the crop on to the DIY maker.
        Fragment card = result.getChildFragmentManager().findFragmentById(R.id.result_fragment_container);
        assertTrue(card instanceof CropResultFragment);
        card.requireView().findViewById(R.id.btn_edit_more).performClick();
        assertTrue(await(() -> shadowOf(maker).peekNextStartedActivity() != null));
        Intent edit = shadowOf(maker).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(crop.toString(), edit.getStringExtra("path"));
        maker.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aiCropCutsTheSubjectOutOfOnesPhoto() throws Exception {
        Providers.start();
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 30; x < 90; x++) for (int y = 30; y < 90; y++) photo.setPixel(x, y, Color.RED);
        Fragment page = open(photo);
        page.requireView().findViewById(R.id.action_layout).performClick();
        assertTrue(await(() -> !page.getChildFragmentManager().getFragments().isEmpty()));
        Uri crop = page.getChildFragmentManager().getFragments().get(0).requireArguments().getParcelable("bundle_uri");
        Bitmap cut = BitmapFactory.decodeFile(crop.getPath());
        assertEquals(Color.TRANSPARENT, cut.getPixel(0, 0)); // the white around the subject is cut away
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        maker.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLassoTracedOneSampleAnEventCutsThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Fragment page = open(photo);
        page.requireView().findViewById(R.id.tools_row).performClick();
        View lasso = ((ViewGroup) page.requireView().findViewById(R.id.free_hand_container)).getChildAt(1);
        assertTrue(await(() -> lasso.isShown() && lasso.getWidth() > 0));
        float cx = lasso.getWidth() / 2f, cy = lasso.getHeight() / 2f, r = Math.min(cx, cy) / 2;
        // a slow circle: each event carries its own point and no batched ones
        for (int i = 0; i <= 33; i++) {
            double a = 2 * Math.PI * i / 32;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 33 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lasso.dispatchTouchEvent(MotionEvent.obtain(0, i * 16L, action, cx + r * (float) Math.cos(a), cy + r * (float) Math.sin(a), 0));
        }
        assertTrue(await(() -> page.getChildFragmentManager().findFragmentByTag(CropResultDialog.class.getName()) != null));
        maker.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp") // a phone's screen, where the guide opens whole (on the host's 320x470 it peeks)
    public void addingTheResultShowsHowToUseWhoseGuideOffersTheWhatsAppGroup() throws Exception {
        Fragment card = resultOfNext().getChildFragmentManager().findFragmentById(R.id.result_fragment_container);
        View save = card.requireView().findViewById(R.id.btn_save);
        assertTrue(await(save::hasOnClickListeners));
        card.requireView().findViewById(R.id.iv_publish).performClick(); // not published: no sign-in asked first
        Backend.clearTapGuards();
        save.performClick();
        assertTrue(await(() -> maker.getSupportFragmentManager().findFragmentByTag("sticker_add_wa") != null));
        Fragment added = maker.getSupportFragmentManager().findFragmentByTag("sticker_add_wa");
        TextView how = added.requireView().findViewById(R.id.mTextView);
        assertTrue(await(() -> how.isShown() && how.hasOnClickListeners()));
        assertEquals("How to use it?", how.getText().toString());
        // the sheet's areas lie one under another, so no other text covers How to use it? or OK
        assertTrue(Backend.apart(how) && Backend.apart(added.requireView().findViewById(R.id.cardButton2)));

        how.performClick();
        ShadowLooper.idleMainLooper();
        Fragment first = added.getChildFragmentManager().findFragmentByTag("GuideDlg");
        View close = first.requireView().findViewById(R.id.badge_image);
        assertTrue(Backend.apart(close) && Backend.apart(first.requireView().findViewById(R.id.text2)));
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.isAdded());

        how.performClick();
        ShadowLooper.idleMainLooper();
        Fragment guide = added.getChildFragmentManager().findFragmentByTag("GuideDlg");
        assertTrue(guide instanceof GuideDialogFragment);
        guide.requireView().findViewById(R.id.text2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(maker.getSupportFragmentManager().findFragmentByTag("wagroup_join_dialog") instanceof WaGroupJoinDialog);
        assertFalse(guide.isAdded());
        maker.finish();
        ShadowLooper.idleMainLooper();
    }
}
