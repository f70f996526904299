package app.gallery3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.gallery.FakeMediaStore;
import core.AppContext;
import screens.Backend;

/** The picture grid that search by image picks from: the device's pictures, newest first. */
@RunWith(RobolectricTestRunner.class)
public class GalleryFragmentTest {
    private File older;
    private File newer;

    @Before
    public void putPictures() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        FakeMediaStore.install();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        older = FakeMediaStore.addPicture(dir, "older.png", 64, Color.RED);
        newer = FakeMediaStore.addPicture(dir, "newer.png", 64, Color.BLUE);
    }

    private RecyclerView showGrid(AtomicReference<LocalPicEntity> picked, int expectedItems) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        GalleryFragment fragment = GalleryFragment.Companion.newInstance("Scan", entity -> {
            picked.set(entity);
            return kotlin.Unit.INSTANCE;
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.requireView().findViewById(R.id.list_2);
        Backend.await(() -> list.getAdapter().getItemCount() >= expectedItems);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    @Test
    public void picksAPictureOfTheDevice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        AtomicReference<LocalPicEntity> picked = new AtomicReference<>();
        RecyclerView list = showGrid(picked, 3);

        // the add-more cell, then the newest picture first
        assertTrue(list.getAdapter() instanceof ConcatAdapter);
        assertEquals(3, list.getAdapter().getItemCount());
        PicViewHolder holder = (PicViewHolder) list.findViewHolderForAdapterPosition(1);
        holder.getBinding().cardView.performClick();

        assertEquals(newer.getAbsolutePath(), picked.get().getMediaFile().getPath());
        assertEquals(Uri.parse("content://media/external/file/2"), picked.get().getMediaFile().getUri());
    }

    @Test
    public void withoutGalleryAccessShowsThePicturesAlone() throws Exception {
        RecyclerView list = showGrid(new AtomicReference<>(), 2);

        assertTrue(list.getAdapter() instanceof LocalPicAdapter);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
