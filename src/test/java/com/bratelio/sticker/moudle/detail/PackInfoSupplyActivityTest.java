package com.bratelio.sticker.moudle.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.calrolin.uc.UserCenter;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import core.AppContext;
import screens.Backend;

/** After an upload the uploader names the pack, tags it and leaves their handles; all go to the backend. */
@RunWith(RobolectricTestRunner.class)
public class PackInfoSupplyActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void suppliedNameTagsAndHandlesReachTheBackend() throws Exception {
        OnlineStickerPack pack = new Gson().fromJson("{\"identifier\":\"p1\",\"name\":\"Cat\"}", OnlineStickerPack.class);
        PackInfoSupplyActivity activity = open(pack);

        View submit = activity.findViewById(R.id.pack_info_submit_btn);
        assertFalse(submit.isEnabled());
        ((EditText) activity.findViewById(R.id.pack_name_input)).setText("Lovely Cats");
        assertTrue(submit.isEnabled());
        EditText tag = activity.findViewById(R.id.tag_input);
        View add = activity.findViewById(R.id.tag_add_btn);
        tag.setText("ab");
        assertFalse(add.isEnabled());
        for (String t : new String[]{"cute", "kitty", "meow", "paws", "purr"}) {
            tag.setText(t);
            add.performClick();
        }
        tag.setText("extra");
        assertFalse(add.isEnabled());
        ((EditText) activity.findViewById(R.id.facebook_edit)).setText("catfan");
        submit.performClick();

        assertEquals(Arrays.asList("cute", "kitty", "meow", "paws", "purr"), pack.getTags());
        assertEquals("catfan", UserCenter.getInstance().getSnsInfo().getFbName());
        assertTrue(backend.server.requests().toString(), backend.awaitRequest("PUT /v1/r/p/packs/p1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSubmittedTagsReplaceThoseThePackCameWith() throws Exception {
        OnlineStickerPack pack = new Gson().fromJson("{\"identifier\":\"p1\",\"name\":\"Cat\",\"tags\":[\"cute\"]}", OnlineStickerPack.class);
        PackInfoSupplyActivity activity = open(pack);

        ((EditText) activity.findViewById(R.id.pack_name_input)).setText("Lovely Cats");
        ((EditText) activity.findViewById(R.id.tag_input)).setText("kitty");
        activity.findViewById(R.id.tag_add_btn).performClick();
        activity.findViewById(R.id.pack_info_submit_btn).performClick();

        // the pack's own tag was shown on the screen, and is kept once
        assertEquals(Arrays.asList("cute", "kitty"), pack.getTags());
        assertTrue(backend.awaitRequest("PUT /v1/r/p/packs/p1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Opens the screen for the pack, signed in, as PackDetailPresenter does once an upload has succeeded. */
    private PackInfoSupplyActivity open(OnlineStickerPack pack) throws Exception {
        backend.logIn();
        AppContext.put("supply_pack_p1", pack);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PackInfoSupplyActivity.class).putExtra("supply_pack_key", "supply_pack_p1");
        return Robolectric.buildActivity(PackInfoSupplyActivity.class, intent).setup().get();
    }
}
