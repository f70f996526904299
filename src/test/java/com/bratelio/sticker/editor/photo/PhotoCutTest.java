package com.bratelio.sticker.editor.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static screens.Backend.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixMakerTest;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.utils.FileUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import core.AppContext;
import image.picker.ImagePickerFragment;
import image.picker.PictureViewHolder;
import screens.Providers;

/** A photo picked in the image picker is cut out (crop) and the cut-out goes on to the maker; an auto cut cuts the photo's subject out for the maker, or says it finds nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCutTest {

    private static final int ORANGE = Color.rgb(255, 128, 0);

    @Test
    public void aPickedPhotoIsCutOutAndTheCutGoesToTheMaker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        // What the Application does when the process starts; ML Kit's init provider is among the manifest's.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(app);
        }
        Providers.start();
        File dir = new File(app.getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 30; x < 90; x++) for (int y = 30; y < 90; y++) photo.setPixel(x, y, Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cat.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        FragmentActivity gallery = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        gallery.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImagePickerFragment.newInstance(dir.getAbsolutePath())).commitNow();
        RecyclerView grid = gallery.findViewById(R.id.sticker_list);
        RecyclerView.ViewHolder[] picture = {null};
        assertTrue(await(50, () -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1920);
            for (int i = 0; i < grid.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
                if (holder instanceof PictureViewHolder) picture[0] = holder;
            }
            return picture[0] != null;
        }));
        picture[0].itemView.performClick();
        Intent cut = shadowOf(gallery).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());

        PhotoCutActivity screen = Robolectric.buildActivity(PhotoCutActivity.class, cut).setup().get();
        assertTrue(await(50, () -> screen.findViewById(R.id.imgbtn_manual).isActivated()));
        screen.findViewById(R.id.imgbtn_crop).performClick();
        View photoView = screen.findViewById(R.id.cutoutView);
        drag(photoView, 0.2f, 0.8f);
        assertTrue(await(50, () -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent maker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), maker.getComponent().getClassName());
        assertTrue(maker.getStringExtra("path").startsWith("file://"));
        assertTrue(maker.getStringExtra("path").endsWith(".cut_manual.webp"));
        assertTrue(maker.getParcelableExtra("process") != null); // the maker's Done works through it
    }

    @Test
    public void anAutoCutCutsTheSubjectOutOfOnesPhotoForTheMaker() throws Exception {
        PhotoCutActivity screen = autoCut(Color.RED);
        assertTrue(await(50, () -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent maker = shadowOf(screen).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), maker.getComponent().getClassName());
        Bitmap cut = BitmapFactory.decodeFile(Uri.parse(maker.getStringExtra("path")).getPath());
        assertEquals(Color.TRANSPARENT, cut.getPixel(0, 0)); // the white around the subject is cut away
        assertEquals(Color.RED, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
    }

    @Test
    public void anAutoCutThatFindsNoSubjectSaysSoAndStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhotoCutActivity screen = autoCut(Color.WHITE); // nothing stands out of a plain photo
        assertTrue(await(50, () -> ShadowToast.getLatestToast() != null));
        assertEquals(app.getString(R.string.common_cutout_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    /** The cut-out screen opened on one's own photo (white, with a square of the colour in its middle), its auto cut tapped. */
    private static PhotoCutActivity autoCut(int colour) throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int x = 30; x < 90; x++) for (int y = 30; y < 90; y++) photo.setPixel(x, y, colour);
        return autoCut(photo);
    }

    /** The cut-out screen opened on one's own photo, its auto cut tapped. */
    private static PhotoCutActivity autoCut(Bitmap photo) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        Providers.start();
        File file = new File(app.getCacheDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoCutActivity.start(picker, Uri.fromFile(file));
        PhotoCutActivity screen = Robolectric.buildActivity(PhotoCutActivity.class, shadowOf(picker).getNextStartedActivity()).setup().get();
        assertTrue(await(50, () -> screen.findViewById(R.id.imgbtn_manual).isActivated()));
        screen.findViewById(R.id.cv_auto_cut).performClick();
        return screen;
    }

    private static void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float w = view.getWidth();
        float h = view.getHeight();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, h * from, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, w * to, h * to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w * to, h * to, 0));
    }

    @Test
    public void theMakersDoneOnAnAutoCutOpensTheSavePageForTheCutOut() throws Exception {
        // A wide photo, blue at its left end and orange at its right: the sticker holds the whole cut-out, clear above and below.
        Bitmap photo = Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(10, 30, 140, 270, paint);
        paint.setColor(ORANGE);
        canvas.drawRect(460, 30, 590, 270, paint);
        PhotoCutActivity screen = autoCut(photo);
        assertTrue(await(50, () -> shadowOf(screen).peekNextStartedActivity() != null));
        Intent open = shadowOf(screen).getNextStartedActivity();
        Intent save = RalmeLixMakerTest.done(Robolectric.buildActivity(RalmeLixActivity.class, open).setup().get());
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        assertEquals(open.getStringExtra("path"), save.getStringExtra("bg_path"));
        Bitmap sticker = BitmapFactory.decodeFile(new File(FileUtils.rootDir, save.getStringArrayListExtra("data").get(0)).getPath());
        assertTrue(Integer.toHexString(sticker.getPixel(64, 256)), RalmeLixMakerTest.near(Color.BLUE, sticker.getPixel(64, 256)));
        assertTrue(Integer.toHexString(sticker.getPixel(448, 256)), RalmeLixMakerTest.near(ORANGE, sticker.getPixel(448, 256)));
        assertEquals(0, Color.alpha(sticker.getPixel(64, 140))); // the photo's white, above and below, is clear, not stretched over the sticker
        assertEquals(0, Color.alpha(sticker.getPixel(448, 372)));
        Robolectric.buildActivity(EditorSaveActivity.class, save).setup();
    }
}
