package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.StickerPack;
import core.AppContext;
import screens.Backend;
import storage.KeyValueStore;

/** Making a pack of three sticker files stores it for WhatsApp; with no WhatsApp it goes straight to its page. */
@RunWith(RobolectricTestRunner.class)
public class PackMakeViewModelTest {

    @Test
    public void threeStickersMakeAStoredPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.init(app);
        for (String name : Arrays.asList("s1.webp", "s2.webp", "s3.webp")) {
            try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), name))) {
                Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackMakeViewModel viewModel = new ViewModelProvider(activity).get(PackMakeViewModel.class);

        viewModel.makePack(activity, Arrays.asList("s1.webp", "s2.webp", "s3.webp"), "Cats", "me", false);
        Backend.await(() -> viewModel.getMakeState().getValue() == PackDetailState.DOWNLOAD_BEGIN);

        assertEquals(PackDetailState.DOWNLOAD_BEGIN, viewModel.getMakeState().getValue());
        StickerPack pack = viewModel.getPackResult().getValue();
        assertEquals("Cats", pack.getName());
        assertEquals(3, pack.getStickers().size());
        assertEquals("s1.png", pack.getTrayImageFile());
        assertFalse(pack.isAnimatedStickerPack());
        assertNotNull(StickerPackLoader.getStickerPack(app, pack.getIdentifier()));
    }

    @Test
    public void noStickersEndsInFailure() {
        AppContext.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackMakeViewModel viewModel = new ViewModelProvider(activity).get(PackMakeViewModel.class);

        viewModel.makePack(activity, Collections.emptyList(), "Cats", "me", false);
        Backend.await(() -> viewModel.getMakeState().getValue() == PackDetailState.FAIL);

        assertEquals(PackDetailState.FAIL, viewModel.getMakeState().getValue());
        assertNull(viewModel.getPackResult().getValue());
        KeyValueStore.getInstance().remove("pack_creator_entered");
        KeyValueStore.getInstance().remove("used_stickers");
        KeyValueStore.getInstance().remove("ugc_publisher_name");
    }
}
