package com.bratelio.sticker.moudle.main.style.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.sticker.loader.LocalPackDao;
import screens.Backend;

/** The pack creator as the mine packs page opens it: a short name is refused with the tip, a full one makes a local pack and closes. */
@RunWith(RobolectricTestRunner.class)
public class StylePackCreatorActivityTest {

    @Test
    public void submitMakesALocalPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StylePackCreatorActivity creator = Robolectric.buildActivity(StylePackCreatorActivity.class,
                new Intent(app, StylePackCreatorActivity.class)).setup().get();
        ((EditText) creator.findViewById(R.id.pack_name_edit)).setText("Ca");
        ((EditText) creator.findViewById(R.id.pack_desc_edit)).setText("my cats");
        creator.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> creator.findViewById(R.id.tip_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, creator.findViewById(R.id.tip_layout).getVisibility());
        assertFalse(hasPack(app, "Ca"));

        ((EditText) creator.findViewById(R.id.pack_name_edit)).setText("Cats");
        creator.findViewById(R.id.btn_submit).performClick();
        Backend.await(() -> hasPack(app, "Cats"));
        assertTrue(hasPack(app, "Cats"));
        // The close is posted from the save's thread after the pack is stored, so the clock moves on until it comes.
        assertTrue(Backend.await(4000, creator::isFinishing));
        for (Object pack : StickerPackLoader.getStickerPacks(app)) {
            LocalPackDao.deleteByIdentifier(((StickerPack) pack).getIdentifier()); // the Room database outlives the test
        }
    }

    private static boolean hasPack(Application app, String name) {
        for (Object pack : StickerPackLoader.getStickerPacks(app)) {
            if (name.equals(((StickerPack) pack).getName())) return true;
        }
        return false;
    }
}
