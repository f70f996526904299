package com.bratelio.sticker.moudle.main.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.pack.connect.PackEditPageActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.preset.PresetActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import core.AppContext;
import storage.KeyValueStore;
import screens.Backend;

/** The home pop-ups, added to a screen the way a fragment comes in: the card list and the promotion card. */
@RunWith(RobolectricTestRunner.class)
public class HomePopTest {
    private ActivityController<AppCompatActivity> host;

    private AppCompatActivity hostWith(Fragment fragment) {
        AppContext.init(RuntimeEnvironment.getApplication());
        host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        host.setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host.get();
    }

    @After
    public void close() {
        host.destroy();
    }

    @Test
    public void theCardListShowsTheCardsAndTheirTapsOpenTheirScreens() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        KeyValueStore.getInstance().putArray("LocalStickerKey", new String[]{"s1.webp", "s2.webp", "s3.webp"});
        AppCompatActivity activity = hostWith(new HomePopFragment());
        RecyclerView list = activity.findViewById(R.id.content_list);
        Backend.await(20, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 3000);
            return findText(list, activity.getString(R.string.main_pop_card_rate)) != null;
        });
        assertNotNull(findText(list, activity.getString(R.string.pop_whatsapp_join_title)));

        ((View) findText(list, activity.getString(R.string.main_pop_card_rate)).getParent()).performClick();
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());

        ((View) findText(list, activity.getString(R.string.main_pop_card_preset)).getParent()).performClick();
        assertEquals(PresetActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ((View) findText(list, activity.getString(R.string.main_pop_card_own_stickers)).getParent()).performClick();
        assertEquals(PackEditPageActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        KeyValueStore.getInstance().remove("LocalStickerKey");

        findText(list, activity.getString(R.string.main_pop_tool_meme)).performClick();
        Intent meme = shadowOf(activity).getNextStartedActivity();
        assertEquals(StickerEditorChooserActivity.class.getName(), meme.getComponent().getClassName());
        assertEquals(0, meme.getIntExtra("type", -1));
    }

    @Test
    public void thePromotionCardJoinsTheGroupOrOpensThePartnerApp() throws Exception {
        PopCardFragment card = new PopCardFragment();
        AppCompatActivity activity = hostWith(card);
        View root = card.requireView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.join_container).getVisibility());
        root.findViewById(R.id.join_button).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        card.updateStyle(PopCardFragment.PopCardStyle.INSTALL);
        assertEquals(View.GONE, root.findViewById(R.id.join_container).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.install_container).getVisibility());
        Backend.clearTapGuards();
        root.findViewById(R.id.install_button).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(install.getDataString(), install.getDataString().startsWith("market://details?id=com.style.personal&referrer="));
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
