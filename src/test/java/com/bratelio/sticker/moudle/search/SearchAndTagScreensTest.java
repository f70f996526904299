package com.bratelio.sticker.moudle.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.bratelio.sticker.moudle.maker.gallery.MediaFile;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchResultActivity;
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity;
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageViewModel;
import com.bratelio.sticker.moudle.tag.ui.sticker.MultiTagSticker1Activity;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity;
import com.bratelio.sticker.utils.gallery.locals.model.LocalPicEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import screens.Backend;
import tagsearch.TagSource;

/** The search and tag pages, opened with the Intents their callers build, ask the backend for what they show. */
@RunWith(RobolectricTestRunner.class)
public class SearchAndTagScreensTest {
    @Rule
    public Backend backend = new Backend();

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment shown(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    @Test
    public void searchFromTheMainScreenSearchesStickersAndPacksForTheWord() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "love", "sticker", null));
        SearchActivity activity = open(SearchActivity.class, intent);

        assertTrue(shown(activity, com.bratelio.sticker.R.id.searchContainer) instanceof SearchContainerFragment);
        assertTrue(backend.awaitRequest("/r/s/stickers/list/search?"));
        assertTrue(backend.requested("keyword=love"));
    }

    @Test
    public void aSearchOpenedWithoutAWordSuggestsTagsAndTheEarlierSearch() throws Exception {
        open(SearchActivity.class, Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "kittens", null, null)));
        backend.awaitRequest("keyword=kittens");

        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Make", null, null, null));
        SearchActivity activity = open(SearchActivity.class, intent);
        assertTrue(backend.awaitRequest("/r/t/tags/searchSuggest"));
        String texts = Backend.texts(activity.getWindow().getDecorView());
        assertTrue(texts, texts.contains("kittens|"));
    }

    @Test
    public void theTagChannelListsTheTags() throws Exception {
        Intent intent = Backend.startedBy(a -> a.startActivity(new Intent(a, StickerTagListActivity.class)));
        open(StickerTagListActivity.class, intent);
        assertTrue(backend.awaitRequest("/r/t/tags?"));
    }

    @Test
    public void aTagPageLoadsTheTagsStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> TagStickerActivity.startWithWhere(a, "love", "love", "MainTag", "Main"));
        TagStickerActivity activity = open(TagStickerActivity.class, intent);
        assertTrue(backend.awaitRequest("love"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aTagPageWithoutATagCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagStickerActivity.class);
        assertTrue(open(TagStickerActivity.class, intent).isFinishing());
    }

    @Test
    public void aSuperTagPageLoadsTheStickersOfItsChildTags() throws Exception {
        Intent intent = Backend.startedBy(a -> MultiTagSticker1Activity.Launcher.start(a, "SuperTag", "Main", "Love", "love", "",
                new ArrayList<>(Arrays.asList("love", "cat"))));
        MultiTagSticker1Activity activity = open(MultiTagSticker1Activity.class, intent);
        assertTrue(backend.awaitRequest("/r/s/stickers/list/multiAITag?"));
        assertTrue(backend.requested("tags=love&tags=cat"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theLikedTagPageLoadsTheUsersTaggedStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> TagStickerNewActivity.Launcher.start(a, "Like", "Liked", "_LIKE", TagSource.MY_TAG_STICKER, null));
        TagStickerNewActivity activity = open(TagStickerNewActivity.class, intent);
        assertTrue(backend.awaitRequest("/tagStickers?"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aStickerDetailTagIsSearchedInTheCombinedPage() throws Exception {
        Intent intent = Backend.startedBy(a -> StickerDetailSearchCombineActivity.Companion.start(a, "love", "SDTag"));
        StickerDetailSearchCombineActivity activity = open(StickerDetailSearchCombineActivity.class, intent);
        assertTrue(backend.awaitRequest("/r/s/stickers/list/search?"));
        assertTrue(backend.requested("keyword=love"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theAiSearchResultPageSearchesTheText() throws Exception {
        Intent intent = Backend.startedBy(a -> StickerDetailSearchResultActivity.Launcher.launch(a, "love", "AddDlgAI"));
        StickerDetailSearchResultActivity activity = open(StickerDetailSearchResultActivity.class, intent);
        assertTrue(backend.awaitRequest("keyword=love"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPictureChosenOnTheScanPageIsSearchedAndItsResultShown() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchByImageActivity.Companion.start(a, "Scan"));
        SearchByImageActivity activity = open(SearchByImageActivity.class, intent);
        Fragment result = activity.getSupportFragmentManager().findFragmentByTag("searchByImageResultFragment");
        assertTrue(result.isHidden());

        // What the gallery's pick callback does with the chosen picture.
        new ViewModelProvider(activity).get(SearchByImageViewModel.class).selectImage(picture());

        assertTrue(backend.awaitRequest("/r/s/stickers/search/fromImage"));
        for (int i = 0; i < 40 && result.isHidden(); i++) backend.awaitRequest("/");
        assertFalse(result.isHidden());
    }

    private static LocalPicEntity picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new LocalPicEntity(new MediaFile(Uri.fromFile(file), file.getName(), 1L, file.getPath(), 64, 64,
                file.length(), "image/png", null), false);
    }
}
