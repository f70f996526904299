package com.bratelio.sticker.moudle.tag.ui.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.sticker.ui3.TagPacksFragment;
import app.ui.binding2.TitledListBinding;
import boot.ContextInstaller;

/** A tag's pack page: the tag's packs under the tag's title; back closes the page. */
@RunWith(RobolectricTestRunner.class)
public class TagPackActivityTest {

    @Test
    public void tagPageShowsTitleAndBackCloses() {
        ContextInstaller.install(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagPackActivity.class)
                .putExtra("tag", "cat").putExtra("text", "Cats");
        TagPackActivity activity = Robolectric.buildActivity(TagPackActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment instanceof TagPacksFragment);
        assertEquals("cat", fragment.requireArguments().getString("tag"));
        TitledListBinding binding = TitledListBinding.bind(fragment.requireView());
        assertEquals("Cats", ((TextView) binding.titleView.getChildAt(1)).getText().toString());
        binding.titleView.getBackView().performClick();
        assertTrue(activity.isFinishing());
    }
}
