package com.bratelio.sticker.moudle.maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.anim.RalmeLixActivity;
import com.bratelio.sticker.moudle.maker.kit.KitCenterActivity;
import com.bratelio.sticker.moudle.maker.meme.MEMEActivity;
import com.bratelio.sticker.moudle.maker.obtenia.ObteniaListActivity;
import com.bratelio.sticker.moudle.maker.obtenia.ObteniaMakerActivity;
import com.bratelio.sticker.moudle.maker.sticker.StickerEditorChooserActivity;
import com.bratelio.sticker.moudle.maker.sticker.TextMakerActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ads.AdWrapper;
import ads.config.AdPlacements;
import ads.manager.AdManager;

import screens.Backend;

/** The maker's tools as the maker's entries open them through ToolsMakerProcess: each opens its screen on its editor. */
@RunWith(RobolectricTestRunner.class)
public class MakerToolsTest {

    @Rule
    public final Backend backend = new Backend();

    private final FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    private <T extends FragmentActivity> T opened(Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("MakePack", intent.getStringExtra("portal"));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String firstPage(FragmentActivity activity) {
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        return page.getClass().getName();
    }

    @Test
    public void textToolOpensTheTextStickerEditor() {
        ToolsMakerProcess.instance().openText(from, null, "MakePack");
        assertEquals("app.emoji.TextStickerFragment", firstPage(opened(TextMakerActivity.class)));
    }

    @Test
    public void animatedTextToolOpensObteniaWithItsPreview() throws InterruptedException {
        ToolsMakerProcess.instance().openObteNia(from, "MakePack");
        ObteniaMakerActivity activity = opened(ObteniaMakerActivity.class);
        assertEquals("com.bratelio.sticker.moudle.maker.obtenia.ObteniaFragment", firstPage(activity));
        // Its bar's Next, the input, the square preview card and the fonts and styles lie apart; an empty Next asks for text.
        View next = activity.findViewById(R.id.action_next), card = activity.findViewById(R.id.obtenia_editor_keyword_input);
        assertTrue(Backend.apart(next) && Backend.apart(activity.findViewById(R.id.obtenia_editor_input_field)) && card.getHeight() > 0
                && card.getWidth() == card.getHeight() && Backend.apart(((ViewGroup) activity.findViewById(R.id.fontsList)).getChildAt(0)));
        Backend.clearTapGuards();
        next.performClick();
        assertEquals(activity.getString(R.string.toast_input_empty), ShadowToast.getTextOfLatestToast());
        // The preview shows the default style's template with the input's hint as the text.
        WebView preview = activity.findViewById(R.id.anim_webview);
        String page = shadowOf(preview).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains(activity.getString(R.string.obtenia_input_hint)));
        // Another style picked from the style list previews its own template with the same text.
        RecyclerView styles = activity.findViewById(R.id.textStyles);
        Backend.await(50, () -> styles.getAdapter().getItemCount() >= 2);
        // Its styles lie side by side in their row, the second one whole beside the first.
        styles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        styles.layout(0, 0, 1080, styles.getMeasuredHeight());
        View second = styles.getChildAt(1);
        assertTrue(second != null && second.getRight() <= styles.getWidth() && Backend.apart(styles.getChildAt(0), second));
        RecyclerView.Adapter adapter = styles.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(styles, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        row.itemView.performClick();
        Backend.await(50, () -> !shadowOf(preview).getLastLoadDataWithBaseURL().data.equals(page));
        String other = shadowOf(preview).getLastLoadDataWithBaseURL().data;
        assertFalse(other.equals(page));
        assertTrue(other.contains(activity.getString(R.string.obtenia_input_hint)));
    }

    @Test
    public void obteniaShowsAnAdThatComesAfterTheUserLeftAndCameBack() throws Exception {
        ToolsMakerProcess.instance().openObteNia(from, "MakePack");
        ActivityController<ObteniaMakerActivity> screen = Robolectric.buildActivity(ObteniaMakerActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        screen.pause().stop().start().resume();
        View slot = screen.get().findViewById(R.id.obtenia_editor_input_frame);
        // a network's fill for the screen's placement comes in (no network fills here)
        AdWrapper ad = AdWrapper.create();
        ad.setAdInfo(AdPlacements.getPlacement("atb1"));
        ad.setAdObject(new Object());
        assertTrue(Backend.await(() -> {
            Backend.cacheFill(ad);
            AdManager.getInstance().loadAdFromCache(ad.getAdInfo(), true);
            return slot.getVisibility() == View.VISIBLE;
        }));
        screen.pause().stop().destroy();
    }

    @Test
    public void memeToolOpensTheMemePage() {
        ToolsMakerProcess.instance().openMeme(from, "MakePack");
        assertEquals("meme.MemeFragment", firstPage(opened(MEMEActivity.class)));
    }

    @Test
    public void memePageListsTheServersMemeTemplates() throws Exception {
        ToolsMakerProcess.instance().openMeme(from, "MakePack");
        RecyclerView list = opened(MEMEActivity.class).findViewById(R.id.i);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 3));
        assertTrue(backend.requested("/r/s/stickerStyles/tabs/templateStickers"));
    }

    @Test
    public void aMemeTemplateWithTypedTextOpensTheMadeMemeOnTheStickerPageWhoseDiyOpensTheEditor() {
        ToolsMakerProcess.instance().openMeme(from, "MakePack");
        MEMEActivity meme = opened(MEMEActivity.class);
        RecyclerView list = meme.findViewById(R.id.i);
        assertTrue(Backend.await(() -> list.getAdapter().getItemCount() == 3));
        ((EditText) meme.findViewById(R.id.e)).setText("Hello there");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the search waits 500 ms for more typing
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(Backend.await(50, () -> row.findViewById(R.id.text).getVisibility() == View.VISIBLE)); // its caption drawn
        Backend.clearTapGuards();
        row.findViewById(R.id.click_view).performClick();

        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerDetailActivity.class.getName(), page.getComponent().getClassName());
        StickerDetailActivity detail = Robolectric.buildActivity(StickerDetailActivity.class, page).setup().get();
        assertFalse(detail.isFinishing());
        // The page's DIY action shows and opens the made meme in the editor.
        assertTrue(Backend.await(() -> "DIY".equals(((TextView) detail.findViewById(R.id.sd_action_text)).getText().toString())));
        View diy = detail.findViewById(R.id.sd_action_button);
        assertTrue(diy.isShown());
        Backend.clearTapGuards();
        diy.performClick();
        assertTrue(Backend.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(RalmeLixActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void maskToolOpensTheChooserAndItsGallery() {
        ToolsMakerProcess.instance().openMask(from, "MakePack");
        StickerEditorChooserActivity chooser = opened(StickerEditorChooserActivity.class);
        assertNotNull(chooser.getSupportFragmentManager().findFragmentByTag("gallery_editor"));
    }

    @Test
    public void kitCenterOpensTheMakerHome() {
        ToolsMakerProcess.instance().openKitCenter(from, "MakePack");
        KitCenterActivity kit = opened(KitCenterActivity.class);
        assertTrue(firstPage(kit).endsWith("KitMainCenterPageFragment"));
    }

    @Test
    public void obteniaStyleListShowsTheStylesAndAPickOpensTheEditorOnIt() throws InterruptedException {
        Intent intent = new Intent(from, ObteniaListActivity.class).putExtra("process", ToolsMakerProcess.instance()).putExtra("portal", "MakePack");
        ActivityController<ObteniaListActivity> screen = Robolectric.buildActivity(ObteniaListActivity.class, intent).setup();
        ObteniaListActivity list = screen.get();
        try {
            RecyclerView styles = list.findViewById(R.id.recycler_view);
            Backend.await(50, () -> styles.getAdapter().getItemCount() > 0);
            // 47 styles less the 10 hidden ones.
            assertEquals(37, styles.getAdapter().getItemCount());
            RecyclerView.Adapter adapter = styles.getAdapter();
            RecyclerView.ViewHolder row = adapter.createViewHolder(styles, adapter.getItemViewType(0));
            adapter.bindViewHolder(row, 0);
            row.itemView.performClick();
            Intent editor = shadowOf(list).getNextStartedActivity();
            assertEquals(ObteniaMakerActivity.class.getName(), editor.getComponent().getClassName());
            assertTrue(editor.hasExtra("anim_text_style") && editor.hasExtra("process"));

            // The editor closes the list once its sticker is saved.
            ObteniaListActivity.Companion.close();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(list.isFinishing());
        } finally {
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
