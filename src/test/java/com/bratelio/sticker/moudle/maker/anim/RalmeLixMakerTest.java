package com.bratelio.sticker.moudle.maker.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess;
import com.bratelio.sticker.moudle.maker.result.EditorSaveActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.utils.FileUtils;
import com.bratelio.sticker.widgets.photoeditor.DrawView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import app.brand.PackBoxHelper;
import ralmelix.EmojiListFragment;
import ralmelix.ExitConfirmDialog;
import ralmelix.RalmeLixFragment;
import screens.Backend;

/** The DIY maker as ToolsMakerProcess opens it on a photo: its page previews that photo, Done waits for the preview and saves the photo as a 512x512 WebP that the save page previews and puts into a pack, and an emoji picked in its emoji sheet goes onto the canvas. */
@RunWith(RobolectricTestRunner.class)
public class RalmeLixMakerTest {

    @Test
    public void makerPreviewsThePhotoItWasOpenedOn() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String photo = "file:///sdcard/photo.png";
        ToolsMakerProcess.instance().openMaterial(from, null, photo, null, "diy", "MakePack", null, 0);
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(RalmeLixActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(photo, open.getStringExtra("path"));

        RalmeLixActivity maker = Robolectric.buildActivity(RalmeLixActivity.class, open).setup().get();
        SimpleDraweeView preview = maker.findViewById(R.id.previewImgView);
        Backend.await(() -> preview.getController() != null);
        assertTrue(maker.getSupportFragmentManager().getFragments().get(0) instanceof RalmeLixFragment);
        assertTrue(preview.getController().toString().contains("uri=" + photo));
        View done = maker.findViewById(R.id.btn_done);
        assertFalse(done.isEnabled());
        // Text opens the style sheet, whose Done (it closes the sheet) shows with its word.
        Backend.clearTapGuards();
        maker.findViewById(R.id.btn_anim_maker_text).performClick();
        assertTrue(Backend.await(() -> maker.findViewById(R.id.card_3) != null && maker.findViewById(R.id.card_3).getHeight() > 1
                && Backend.texts(maker.findViewById(R.id.card_3)).equals(maker.getString(R.string.anim_maker_done) + "|")));
        maker.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneSavesA512WebpStickerThatTheDeclaredSavePagePutsIntoAPack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A square photo, blue with a red top quarter: the sticker holds it whole, not stretched.
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas top = new Canvas(bitmap);
        top.clipRect(0, 0, 400, 100);
        top.drawColor(Color.RED);
        Intent save = done(openOn(bitmap));
        assertEquals(EditorSaveActivity.class.getName(), save.getComponent().getClassName());
        assertNotNull(app.getPackageManager().resolveActivity(save, 0)); // declared, so a device opens it
        BitmapFactory.Options sticker = new BitmapFactory.Options();
        Bitmap pixels = BitmapFactory.decodeFile(new File(FileUtils.rootDir, save.getStringArrayListExtra("data").get(0)).getPath(), sticker);
        assertEquals("image/webp", sticker.outMimeType);
        assertEquals(512, sticker.outWidth);
        assertEquals(512, sticker.outHeight);
        assertTrue(Integer.toHexString(pixels.getPixel(256, 256)), near(Color.BLUE, pixels.getPixel(256, 256)));
        assertTrue(Integer.toHexString(pixels.getPixel(256, 32)), near(Color.RED, pixels.getPixel(256, 32)));

        // The save page's Done puts the sticker into the sticker box pack, which then lists it.
        String name = save.getStringArrayListExtra("data").get(0);
        EditorSaveActivity page = Robolectric.buildActivity(EditorSaveActivity.class, save).setup().get();
        ShadowLooper.idleMainLooper();
        // The page previews the sticker: its image loads the sticker file as the sticker provider serves it.
        Object preview = page.findViewById(R.id.singleImage).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertTrue(String.valueOf(preview), String.valueOf(preview).contains("model=" + StickerPackLoader.getFileUri(name) + ","));
        // Done has the word for what it does here, apart from the page's texts.
        TextView doneText = page.findViewById(R.id.doneText);
        assertTrue(page.getString(R.string.add_to_whatsapp).equals(doneText.getText().toString()) && Backend.apart(doneText) && draws(page.findViewById(R.id.backBtn)));
        page.findViewById(R.id.doneBtn).performClick();
        assertTrue(Backend.await(() -> PackBoxHelper.getBoxPack(false) != null && PackBoxHelper.getBoxPack(false).getStickers().stream()
                .anyMatch(s -> name.equals(s.getImageFileName()))));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEmojiPickedInTheEmojiSheetIsAddedToTheCanvas() throws Exception {
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.instance().openMaterial(from, null, "file:///sdcard/photo.png", null, "diy", "MakePack", null, 0);
        RalmeLixActivity maker = Robolectric.buildActivity(RalmeLixActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment page = maker.getSupportFragmentManager().getFragments().get(0);
        // The bar's back and the emoji button show on the white page.
        assertTrue(draws(maker.findViewById(R.id.btn_back)) && draws(maker.findViewById(R.id.btn_anim_maker_emoji)));
        maker.findViewById(R.id.btn_anim_maker_emoji).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("emojiDialog");
        assertNotNull(sheet);
        View root = sheet.getDialog().getWindow().getDecorView();
        EmojiListFragment emoji = null;
        for (int i = 0; i < 50 && emoji == null; i++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            ShadowLooper.idleMainLooper();
            for (Fragment f : sheet.getChildFragmentManager().getFragments()) {
                if (f instanceof EmojiListFragment && f.getView() != null) emoji = (EmojiListFragment) f;
            }
        }
        assertNotNull(emoji);
        // Each tab shows its picture (a placeholder while it has none) with its title apart from it.
        View tab = ((TabLayout) sheet.requireView().findViewById(R.id.tabs)).getTabAt(1).getCustomView();
        ImageView icon = tab.findViewById(R.id.tabIcon);
        assertTrue(icon.getDrawable() != null && Backend.apart(icon) && "Meme".equals(((TextView) tab.findViewById(android.R.id.text1)).getText().toString()));
        RecyclerView grid = emoji.requireView().findViewById(R.id.recyclerView);
        assertTrue(grid.getAdapter().getItemCount() > 0);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        DrawView canvas = maker.findViewById(R.id.drawView);
        assertNull(canvas.getCurrentFocusStickerMark());
        grid.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(canvas.getCurrentFocusStickerMark());
        assertNull(page.getChildFragmentManager().findFragmentByTag("emojiDialog"));
        maker.finish();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void backAsksBeforeLeavingAndOnlyDiscardLeaves() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RalmeLixActivity.class).putExtra("path", "file:///sdcard/photo.png");
        RalmeLixActivity maker = Robolectric.buildActivity(RalmeLixActivity.class, open).setup().get();
        maker.onBackPressed();
        ShadowLooper.idleMainLooper();
        DialogFragment ask = (DialogFragment) maker.getSupportFragmentManager().findFragmentByTag("RalmeLixExit");
        assertTrue(ask instanceof ExitConfirmDialog);
        ask.requireView().findViewById(R.id.cancel_button).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(maker.isFinishing());

        maker.onBackPressed();
        ShadowLooper.idleMainLooper();
        ask = (DialogFragment) maker.getSupportFragmentManager().findFragmentByTag("RalmeLixExit");
        ask.requireView().findViewById(R.id.discard_button).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(maker.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void doneWithACaptionAddedByRandomOpensTheSavePageWithTheCaptionAmongItsTags() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        RalmeLixActivity maker = openOn(bitmap);
        DrawView canvas = maker.findViewById(R.id.drawView);
        maker.findViewById(R.id.btn_anim_maker_random).performClick();
        assertTrue(Backend.await(() -> canvas.getTemplate() != null));
        String caption = canvas.getTemplate().getMaterials().get(0).getText();
        Intent save = done(maker);
        // The caption is drawn on the red photo: the sticker holds both.
        Bitmap pixels = BitmapFactory.decodeFile(new File(FileUtils.rootDir, save.getStringArrayListExtra("data").get(0)).getPath());
        int red = 0;
        for (int y = 0; y < 512; y += 4) {
            for (int x = 0; x < 512; x += 4) {
                red += near(Color.RED, pixels.getPixel(x, y)) ? 1 : 0;
            }
        }
        assertTrue(red > 0 && red < 128 * 128);
        EditorSaveActivity page = Robolectric.buildActivity(EditorSaveActivity.class, save).setup().get();
        ShadowLooper.idleMainLooper();
        TextView tag = page.findViewById(R.id.tagContainer).findViewById(R.id.text_item_description);
        assertEquals(caption, tag.getText().toString());
    }

    /** The DIY maker as ToolsMakerProcess opens it on one's own photo. */
    private static RalmeLixActivity openOn(Bitmap bitmap) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "own.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FragmentActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToolsMakerProcess.instance().openMaterial(from, null, Uri.fromFile(photo).toString(), null, "diy", "MakePack", null, 0);
        return Robolectric.buildActivity(RalmeLixActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps Done once the maker allows it; the Intent of the save page that it starts. */
    public static Intent done(RalmeLixActivity maker) {
        View done = maker.findViewById(R.id.btn_done);
        assertTrue(Backend.await(done::isEnabled));
        // The screen draws the preview, whose fade-in then ends, as it has when a user taps Done.
        View screen = maker.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        done.performClick();
        assertTrue(Backend.await(maker::isFinishing));
        return shadowOf(maker).getNextStartedActivity();
    }

    /** Whether a view draws a mark that shows on white: an opaque pixel that is not near white. */
    private static boolean draws(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        for (int x = 0; x < shot.getWidth(); x++) {
            for (int y = 0; y < shot.getHeight(); y++) {
                int p = shot.getPixel(x, y);
                if (Color.alpha(p) > 128 && Color.red(p) + Color.green(p) + Color.blue(p) < 600) return true;
            }
        }
        return false;
    }

    /** Lossy WebP moves a colour a little. */
    public static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) < 24 && Color.alpha(actual) == 255;
    }
}
