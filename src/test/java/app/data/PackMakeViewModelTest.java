package app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import app.sticker.helper.DownloadManagerHolder;
import app.sticker.helper.PackDownloadHub;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.utils.FileUtils;
import core.AppContext;
import screens.Backend;
import storage.KeyValueStore;

/** Making a pack of three sticker files stores it for WhatsApp; with no WhatsApp it goes straight to its page; uploading it registers it and sends its zip. */
@RunWith(RobolectricTestRunner.class)
public class PackMakeViewModelTest {
    @Rule
    public final Backend backend = new Backend();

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
    public void uploadingTheMadePackRegistersItSendsItsZipAndTellsTheListeners() throws Exception {
        Backend.stickerFiles("s1.webp", "s2.webp", "s3.webp");
        // The export copies the stickers from FileUtils.rootDir, fixed by the first test of the run that used it.
        for (String name : Arrays.asList("s1.webp", "s2.webp", "s3.webp")) FileUtils.prepareFile(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), name);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PackMakeViewModel viewModel = new ViewModelProvider(activity).get(PackMakeViewModel.class);
        viewModel.makePack(activity, Arrays.asList("s1.webp", "s2.webp", "s3.webp"), "Cats", "me", false);
        Backend.await(() -> viewModel.getMakeState().getValue() == PackDetailState.DOWNLOAD_BEGIN);
        StickerPack pack = viewModel.getPackResult().getValue();
        OnlineStickerPack[] heard = new OnlineStickerPack[1];
        PackDownloadHub.DownloadListener<StickerPack> listener = new PackDownloadHub.DownloadListener<StickerPack>() {
            @Override
            public void onUploadSucceeded(StickerPack uploaded, OnlineStickerPack online) {
                heard[0] = online;
            }
        };
        DownloadManagerHolder.getInstance().getSession().addListener(listener);
        try {
            viewModel.uploadToServer(activity);
            assertTrue(backend.awaitRequest("POST /v1/r/p/packs"));
            assertTrue(Backend.await(() -> heard[0] != null));
            assertEquals(pack.getIdentifier(), heard[0].getIdentifier());
            assertTrue(backend.awaitRequest("PUT /v1/r/p/packs/" + pack.getIdentifier() + "/resource"));
        } finally {
            DownloadManagerHolder.getInstance().getSession().removeListener(listener);
        }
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
