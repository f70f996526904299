package ralmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import androidx.paging.PagingData;

import screens.Backend;

/** The animated maker's meme tab: the server's memes of the chosen tag; a tap hands one to the maker. */
@RunWith(RobolectricTestRunner.class)
public class MakerMemeFragmentTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void showsTheMemesOfItsTagAndHandsOnThePickedOne() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        MakerMemeFragment fragment = new MakerMemeFragment();
        Bundle args = new Bundle();
        args.putString("meme_tag", "love");
        fragment.setArguments(args);
        AtomicReference<MakerMemeEntity> picked = new AtomicReference<>();
        fragment.setOnItemSelectedListener(entity -> {
            picked.set(entity);
            return kotlin.Unit.INSTANCE;
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();

        RecyclerView list = fragment.requireView().findViewById(R.id.recycler);
        Backend.await(() -> list.getAdapter().getItemCount() >= 3);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals("s12", picked.get().getId());
        assertTrue(backend.server.requests().toString(), backend.server.requests().stream().anyMatch(r -> r.contains("/r/s/stickers/list/memes?") && r.contains("tag=love")));
    }

    @Test
    public void aMemeWhosePictureChangesIsUpdatedInPlace() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MakerMemeAdapter adapter = new MakerMemeAdapter();
        List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                changes.add("changed " + start);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                changes.add("inserted " + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                changes.add("removed " + start);
            }
        });
        adapter.submitData(activity.getLifecycle(), PagingData.Companion.from(Arrays.asList(
                new MakerMemeEntity("s11", "a.webp"), new MakerMemeEntity("s12", "b.webp"))));
        Backend.await(() -> adapter.getItemCount() == 2);
        changes.clear();

        // the same memes again, the second with a new picture
        adapter.submitData(activity.getLifecycle(), PagingData.Companion.from(Arrays.asList(
                new MakerMemeEntity("s11", "a.webp"), new MakerMemeEntity("s12", "c.webp"))));
        Backend.await(() -> !changes.isEmpty());
        assertEquals(Arrays.asList("changed 1"), changes);
    }
}
