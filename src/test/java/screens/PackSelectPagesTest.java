package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.pack.update.ui.StickerPackUpdateViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import app.gallery.FakeMediaStore;
import app.gallery2.GalleryChooseFragment;
import app.sticker.list.GalleryFragment;
import app.sticker.list.WAStickerSelectFragment;

/** The pack-making flow's pick pages, inside the page that holds the selection: the gallery and WhatsApp's stickers. */
@RunWith(RobolectricTestRunner.class)
public class PackSelectPagesTest {
    private ActivityController<AppCompatActivity> controller;

    private Fragment host(Fragment page) {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        Fragment parent = new Fragment(R.layout.container);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commitNow();
        parent.getChildFragmentManager().beginTransaction().add(R.id.center_pane, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return parent;
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theGalleryShowsTheDevicesPicturesAndATapPicksOne() throws Exception {
        FakeMediaStore.install();
        File picture = FakeMediaStore.addPicture(RuntimeEnvironment.getApplication().getCacheDir(), "a.png", 64, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Fragment parent = host(new GalleryFragment());
        RecyclerView grid = parent.requireView().findViewById(R.id.recycler_view);
        Backend.await(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, parent.requireView().findViewById(R.id.permission_layout).getVisibility());

        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerPackUpdateViewModel selection = new ViewModelProvider(parent).get(StickerPackUpdateViewModel.class);
        assertEquals(1, selection.getSelectedItems().getValue().size());
        picture.delete();
    }

    @Test
    public void withoutWhatsAppsFolderTheConnectButtonAsksForIt() {
        Fragment parent = host(new WAStickerSelectFragment());
        Backend.await(() -> parent.requireView().findViewById(R.id.connect_wa_container).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, parent.requireView().findViewById(R.id.connect_wa_container).getVisibility());

        parent.requireView().findViewById(R.id.connect_button).performClick();
        Intent asked = shadowOf(controller.get()).getNextStartedActivity();
        assertNotNull(asked);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, asked.getAction());
    }

    @Test
    public void theGallerySheetOpenWhenTheScreenIsRecreatedClosesForItsDoneGoesNowhere() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        GalleryChooseFragment.Companion.show(30, controller.setup().get().getSupportFragmentManager(), (isPoster, stickers) -> kotlin.Unit.INSTANCE);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().anyMatch(GalleryChooseFragment.class::isInstance));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream().noneMatch(GalleryChooseFragment.class::isInstance));
    }
}
