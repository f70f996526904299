package com.bratelio.sticker.moudle.tag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.tag.ui.custom.CustomTagSelectActivity;
import com.google.android.material.card.MaterialCardView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.tag.choose.TagChooseAdapter;
import core.AppContext;

/** The tag chooser: tapping tags selects and deselects them; four selected turn the next button on. */
@RunWith(RobolectricTestRunner.class)
public class CustomTagSelectActivityTest {

    @Before
    public void setUp() {
        // MainApplication is not in the manifest yet; it installs the app context this way.
        AppContext.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tapsSelectAndDeselectTags() {
        CustomTagSelectActivity activity = Robolectric.buildActivity(CustomTagSelectActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.tv_title);
        MaterialCardView next = activity.findViewById(R.id.btn_next);
        assertEquals("Selected tags (0)", title.getText().toString());

        RecyclerView list = activity.findViewById(R.id.rv_tags);
        ((TagChooseAdapter) list.getAdapter()).addTags(Arrays.asList("cat", "dog", "fox", "owl"));
        for (int i = 1; i <= 4; i++) {
            tapTag(list, i);
        }
        assertEquals("Selected tags (4)", title.getText().toString());
        assertEquals(Color.parseColor("#6E64FF"), next.getCardBackgroundColor().getDefaultColor());

        // A selected tag's second tap deselects it, and below four the button greys out again.
        tapTag(list, 2);
        assertEquals("Selected tags (3)", title.getText().toString());
        assertEquals(Color.parseColor("#CCCCCC"), next.getCardBackgroundColor().getDefaultColor());
    }

    private static void tapTag(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.b).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
