package com.bratelio.sticker.editor.emotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.result.EditorSaveFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import core.AppContext;
import ml.ResultFragment;
import screens.Backend;

/** The emotion editor's save screen: its start() shows the made sticker on the maker's save page; the result page goes on top and Back returns. */
@RunWith(RobolectricTestRunner.class)
public class EditorSaveActivityTest {

    @Test
    public void showsTheSavePageThenTheResultPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "sticker_emotion_1.webp"))) {
            Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.WEBP, 90, out);
        }
        Intent open = Backend.startedBy(from -> EditorSaveActivity.Launcher.start(from, "Emotion",
                new ArrayList<>(Collections.singletonList("sticker_emotion_1.webp"))));
        ActivityController<EditorSaveActivity> controller = Robolectric.buildActivity(EditorSaveActivity.class, open).setup();
        EditorSaveActivity screen = controller.get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EditorSaveFragment);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.singleContainer).getVisibility());

        screen.showResultPage("file://" + new File(app.getFilesDir(), "sticker_emotion_1.webp"), new ArrayList<>(Collections.singletonList("happy")));
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().getPrimaryNavigationFragment() instanceof ResultFragment);
        assertTrue(Backend.texts(screen.getWindow().getDecorView()).contains("happy"));

        screen.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof EditorSaveFragment);
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
    }
}
