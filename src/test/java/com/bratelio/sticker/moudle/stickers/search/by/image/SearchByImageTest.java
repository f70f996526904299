package com.bratelio.sticker.moudle.stickers.search.by.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.bratelio.sticker.moudle.maker.gallery.MediaFile;
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import screens.Backend;
import search2.SearchByImageRepository;
import storage.KeyValueStore;

/** A picked picture is sent to the backend's image search and its stickers come back as the result. */
@RunWith(RobolectricTestRunner.class)
public class SearchByImageTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void aPickedPictureFindsStickers() throws Exception {
        LocalPicEntity image = picture();

        SearchByImageState.LoadResult result = search(image);

        assertSame(image, result.getCurrentImage());
        assertFalse(result.getImages().isEmpty());
        assertTrue(backend.server.requests().stream().anyMatch(r -> r.startsWith("POST") && r.contains("/r/s/stickers/search/fromImage")));
    }

    @Test
    public void aFailedSearchEndsWithNoStickers() throws Exception {
        KeyValueStore.getInstance().put("super_api_host", "http://localhost:1");

        SearchByImageState.LoadResult result = search(picture());

        assertTrue(result.getImages().isEmpty());
    }

    private static SearchByImageState.LoadResult search(LocalPicEntity image) throws InterruptedException {
        SearchByImageViewModel viewModel = new SearchByImageViewModel(new SearchByImageRepository());
        viewModel.selectImage(image);
        Backend.await(() -> viewModel.getState().getValue() instanceof SearchByImageState.LoadResult);
        return (SearchByImageState.LoadResult) viewModel.getState().getValue();
    }

    private static LocalPicEntity picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaFile mediaFile = new MediaFile(Uri.fromFile(file), file.getName(), 1L, file.getPath(), 64, 64,
                file.length(), "image/png", null);
        return new LocalPicEntity(mediaFile, false);
    }
}
