package ralmelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.TextStyle;
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import screens.Backend;

/** The maker's text styles: the plain style first, then the server's; picking the plain one gives it a font of the app. */
@RunWith(RobolectricTestRunner.class)
public class StyleFragmentTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void thePlainStyleComesFirstAndGetsAFontWhenPicked() throws Exception {
        AtomicReference<MakerStyleEntity> picked = new AtomicReference<>();
        StyleFragment fragment = showStyles(picked);
        Backend.await(() -> backend.requested("/r/s/stickerStyles/tabs/templates?"));
        shadowOf(Looper.getMainLooper()).idle();
        tapFirstStyle(fragment);

        assertEquals("no_style", picked.get().getId());
        assertEquals(TextStyle.Companion.getBackgroundNameResIDMap().keySet().iterator().next(),
                picked.get().getContent().getTextStyle().getFontFamily());
        // with no styles in hand it asks the server for them
        assertTrue(backend.server.requests().toString(), backend.requested("/r/s/stickerStyles/tabs/templates?"));
    }

    @Test
    public void theStylesShowAgainWhenTheViewIsRebuilt() throws Exception {
        AtomicReference<MakerStyleEntity> picked = new AtomicReference<>();
        StyleFragment fragment = showStyles(picked);
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment outlives its view, as on a return from the back stack.
        fragment.getParentFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getParentFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        tapFirstStyle(fragment);

        assertEquals("no_style", picked.get().getId());
    }

    /** Shows the styles page in a plain activity. */
    private static StyleFragment showStyles(AtomicReference<MakerStyleEntity> picked) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        AppCompatActivity activity = controller.setup().get();
        StyleFragment fragment = new StyleFragment();
        fragment.setSelectListener(picked::set);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void tapFirstStyle(StyleFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.list_2);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.click_area).performClick();
    }
}
