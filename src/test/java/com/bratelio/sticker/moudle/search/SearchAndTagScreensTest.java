package com.bratelio.sticker.moudle.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bratelio.sticker.moudle.main.MainActivity;
import com.bratelio.sticker.moudle.stickers.StickerTagListActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchCombineActivity;
import com.bratelio.sticker.moudle.stickers.detail.search.StickerDetailSearchResultActivity;
import com.bratelio.sticker.moudle.stickers.search.by.image.SearchByImageActivity;
import com.bratelio.sticker.moudle.tag.ui.sticker.MultiTagSticker1Activity;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerActivity;
import com.bratelio.sticker.moudle.tag.ui.sticker.TagStickerNewActivity;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.OnlineStickerMix;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.brand.UserFollowHelper;
import app.config2.DefaultConfig;
import app.gallery.FakeMediaStore;
import app.feed.OnlineStickerItem;
import app.gallery3.PicViewHolder;
import app.search.ui2.SearchAllFragment;
import app.search.ui2.SearchPackFragment;
import app.search.ui2.SearchStickerFragment;
import app.ui.binding2.ItemDetailBinding;
import screens.Backend;
import search.SuggestMode;
import storage.KeyValueStore;
import sticker.adapter.StickerAdapter;
import sticker.feed.ad.StickerFeedAdapter;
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
    @Config(qualifiers = "w411dp-h891dp") // a phone: the All tab's sticker row is a third of its width high
    public void theResultTabsShowTheStickersAndPacksFound() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "love", "sticker", null));
        SearchActivity activity = open(SearchActivity.class, intent);
        Fragment container = shown(activity, com.bratelio.sticker.R.id.searchContainer);
        assertTrue(backend.awaitRequest("/r/p/packs/list/search?"));
        View stickers = find(container, SearchStickerFragment.class).requireView();
        View packs = find(container, SearchPackFragment.class).requireView();
        View all = find(container, SearchAllFragment.class).requireView();
        Backend.await(() -> Backend.texts(all).contains("Love Cats|"));

        // the backend holds three stickers and one pack about love; under six stickers found, the three templates follow them with the word
        RecyclerView found = stickers.findViewById(com.bratelio.sticker.R.id.recycler_view);
        Backend.await(() -> found.getAdapter().getItemCount() == 6); // the sticker search may answer after the packs'
        assertEquals(6, found.getAdapter().getItemCount());
        assertTrue(Backend.texts(packs).contains("Love Cats|"));
        assertTrue(Backend.texts(all).contains("Love Cats|"));

        // the All tab's row holds its stickers whole; a tap on a sticker of the Sticker tab opens the sticker page
        RecyclerView allList = all.findViewById(com.bratelio.sticker.R.id.list_view);
        for (RecyclerView list : new RecyclerView[]{allList, found}) {
            list.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 411, 800);
        }
        RecyclerView row = allList.findViewById(com.bratelio.sticker.R.id.recycler_view);
        assertTrue(row.getChildAt(0).getHeight() > 1 && row.getChildAt(0).getBottom() <= row.getHeight());
        Backend.clearTapGuards();
        found.getChildAt(0).performClick();
        assertTrue(Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        OnlineSticker first = (OnlineSticker) ((StickerFeedAdapter) found.getAdapter()).getItems().get(0).getData();
        assertEquals(first.getId(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("sticker"));
        activity.finish();
    }

    @Test
    public void aSearchPackRowShowsThePacksStickerPictures() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "cat", "pack", null));
        SearchActivity activity = open(SearchActivity.class, intent);
        View packs = find(shown(activity, com.bratelio.sticker.R.id.searchContainer), SearchPackFragment.class).requireView();
        assertTrue(Backend.await(() -> Backend.texts(packs).contains("Love Cats|")));
        RecyclerView list = packs.findViewById(com.bratelio.sticker.R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 411, 800);
        View thumbnails = list.getChildAt(0).findViewById(com.bratelio.sticker.R.id.thumbnails);
        assertTrue(thumbnails.getWidth() > 0 && thumbnails.getHeight() > 0);
        activity.finish();
        KeyValueStore.getInstance().remove("SearchHistory", "cat");
    }

    @Test
    public void aSearchWithNoMatchListsMixStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "zzqx", "sticker", null));
        SearchActivity activity = open(SearchActivity.class, intent);
        try {
            View stickers = find(shown(activity, com.bratelio.sticker.R.id.searchContainer), SearchStickerFragment.class).requireView();
            RecyclerView found = stickers.findViewById(com.bratelio.sticker.R.id.recycler_view);
            // no sticker holds the word: the templates are listed with the word laid over their picture, as high as it
            assertTrue(Backend.await(() -> ((StickerFeedAdapter) found.getAdapter()).getItems().stream()
                    .anyMatch(item -> item.getData() instanceof OnlineStickerMix)));
            found.measure(View.MeasureSpec.makeMeasureSpec(411, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            found.layout(0, 0, 411, 800);
            View word = found.getChildAt(0).findViewById(com.bratelio.sticker.R.id.text);
            assertTrue(Backend.await(word::isShown));
            assertEquals(found.getChildAt(0).findViewById(com.bratelio.sticker.R.id.image).getHeight(), word.getHeight());
        } finally {
            activity.finish();
            KeyValueStore.getInstance().remove("SearchHistory", "zzqx");
        }
    }

    @Test
    public void aPullToRefreshOfTheStickerTabListsItsStickersOnce() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "zzqx", "sticker", null));
        SearchActivity activity = open(SearchActivity.class, intent);
        try {
            View stickers = find(shown(activity, com.bratelio.sticker.R.id.searchContainer), SearchStickerFragment.class).requireView();
            StickerFeedAdapter adapter = (StickerFeedAdapter) ((RecyclerView) stickers.findViewById(com.bratelio.sticker.R.id.recycler_view)).getAdapter();
            SwipeRefreshLayout swipe = stickers.findViewById(com.bratelio.sticker.R.id.swipe_refresh);
            assertTrue(Backend.await(() -> !adapter.getItems().isEmpty() && !swipe.isRefreshing()));
            int shown = adapter.getItems().size();
            long asked = backend.server.requests().stream().filter(r -> r.contains("/templateStickers")).count();

            // the user pulls the list down: the same search again, its result in place of the old one
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            assertTrue(Backend.await(() -> backend.server.requests().stream().filter(r -> r.contains("/templateStickers")).count() > asked));
            assertTrue(Backend.await(() -> !swipe.isRefreshing()));
            assertEquals(shown, adapter.getItems().size());
        } finally {
            activity.finish();
            KeyValueStore.getInstance().remove("SearchHistory", "zzqx");
        }
    }

    @Test
    public void aSearchSentWhileTheBarHasNoViewIsNotAppliedToTheGoneView() throws Exception {
        Intent intent = Backend.startedBy(a -> SearchActivity.Launcher.startWithParams(a, "Main", "zzqx", "sticker", null));
        SearchActivity activity = open(SearchActivity.class, intent);
        Throwable[] thrown = {null};
        try {
            // the bar's view is destroyed while the bar stays; then a search is sent to the screen's shared state
            activity.getSupportFragmentManager().beginTransaction().detach(shown(activity, com.bratelio.sticker.R.id.searchContainer)).commitNow();
            Thread.currentThread().setUncaughtExceptionHandler((t, e) -> thrown[0] = e);
            new ViewModelProvider(activity).get(SearchViewModel.class).sendAction(new SearchTabState.AllTabState("zzqx"));
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(thrown[0]);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
            activity.finish();
            KeyValueStore.getInstance().remove("SearchHistory", "zzqx");
        }
    }

    @Test
    public void aSearchBarRestoredWithItsScreenKeepsOneOfEachPage() throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar);
        Fragment bar = SearchContainerFragment.Companion.newInstance("zzqx", "Main", null, SuggestMode.WITH_SUGGEST, null);
        controller.setup().get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, bar).commitNow();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            int pages = bar.getChildFragmentManager().getFragments().size();

            // the screen is rotated: the bar comes back with its pages
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment restored = shown(controller.get(), android.R.id.content);
            assertEquals(pages, restored.getChildFragmentManager().getFragments().size());
        } finally {
            controller.get().finish();
            KeyValueStore.getInstance().remove("SearchHistory", "zzqx");
        }
    }

    private static <T extends Fragment> T find(Fragment root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (Fragment child : root.getChildFragmentManager().getFragments()) {
            T found = find(child, type);
            if (found != null) return found;
        }
        return null;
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
        // the top words: the backend's tags
        assertTrue(texts, texts.contains("animal|"));
    }

    @Test
    public void theTagChannelListsTheTags() throws Exception {
        Intent intent = Backend.startedBy(a -> a.startActivity(new Intent(a, StickerTagListActivity.class)));
        open(StickerTagListActivity.class, intent);
        assertTrue(backend.awaitRequest("/r/t/tags?"));
    }

    @Test
    public void aTagPageLoadsTheTagsStickersAndATapOpensOne() throws Exception {
        Intent intent = Backend.startedBy(a -> TagStickerActivity.startWithWhere(a, "love", "love", "MainTag", "Main"));
        TagStickerActivity activity = open(TagStickerActivity.class, intent);
        assertTrue(backend.awaitRequest("love"));
        assertFalse(activity.isFinishing());

        RecyclerView list = activity.findViewById(com.bratelio.sticker.R.id.list);
        StickerFeedAdapter adapter = (StickerFeedAdapter) list.getAdapter();
        assertTrue(Backend.await(() -> adapter.getItems().stream().anyMatch(OnlineStickerItem.class::isInstance)));
        OnlineStickerItem sticker = (OnlineStickerItem) adapter.getItems().stream().filter(OnlineStickerItem.class::isInstance).findFirst().get();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        ItemDetailBinding cell = ItemDetailBinding.bind(list.findViewHolderForAdapterPosition(adapter.getItemPosition(sticker)).itemView);
        assertTrue(Backend.apart(cell.avatar, cell.titleText));
        cell.getRoot().performClick();
        Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(sticker.getId(), opened.getStringExtra("sticker"));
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
        View loading = activity.findViewById(com.bratelio.sticker.R.id.default_loading);
        assertTrue(Backend.await(() -> loading.getVisibility() == View.GONE));
        // the stickers of both tags are listed, and back lies above the header's picture
        assertTrue(Backend.await(() -> ((RecyclerView) activity.findViewById(com.bratelio.sticker.R.id.sticker_list)).getAdapter().getItemCount() > 0));
        View back = activity.findViewById(com.bratelio.sticker.R.id.back_button1);
        assertTrue(Backend.apart(back) && activity.findViewById(com.bratelio.sticker.R.id.top_bar).getZ() > activity.findViewById(com.bratelio.sticker.R.id.app_bar).getZ());
    }

    @Test
    public void aSuperTagPageSendsEachChildTagWhole() throws Exception {
        Intent intent = Backend.startedBy(a -> MultiTagSticker1Activity.Launcher.start(a, "SuperTag", "Main", "Music", "music", "",
                new ArrayList<>(Arrays.asList("R&B", "hip hop"))));
        open(MultiTagSticker1Activity.class, intent);
        assertTrue(backend.awaitRequest("/r/s/stickers/list/multiAITag?"));
        assertTrue(backend.requested("tags=R%26B&tags=hip+hop"));
    }

    @Test
    public void aSuperTagPageLeavesOutTheStickersOfAReportedUser() throws Exception {
        UserFollowHelper.reportUser("u1");
        try {
            Intent intent = Backend.startedBy(a -> MultiTagSticker1Activity.Launcher.start(a, "SuperTag", "Main", "Love", "love", "",
                    new ArrayList<>(Arrays.asList("love", "hello"))));
            MultiTagSticker1Activity activity = open(MultiTagSticker1Activity.class, intent);
            RecyclerView list = activity.findViewById(com.bratelio.sticker.R.id.sticker_list);
            StickerAdapter stickers = (StickerAdapter) ((ConcatAdapter) list.getAdapter()).getAdapters().get(0);
            assertTrue(Backend.await(() -> stickers.getItemCount() > 0));
            // u1's s11-s13 go, u2's s21-s23 stay
            assertTrue(stickers.snapshot().getItems().stream().noneMatch(s -> s.getId().equals("s11")));
            assertTrue(stickers.snapshot().getItems().stream().anyMatch(s -> s.getId().equals("s21")));
        } finally {
            KeyValueStore.getInstance().remove("report_user_ids", "u1");
        }
    }

    @Test
    // A sandbox of its own (another instrumentation set): TagRepository reads the tag config once a process.
    @Config(instrumentedPackages = "ai.tagsearch")
    public void aTagHeaderConfigShowsItsTagsAboveTheNewPacksAndASuperTagOpensItsPage() throws Exception {
        Map<String, Object> defaults = new HashMap<>(DefaultConfig.getDefaultRemoteConfig());
        defaults.put("editor_choice_header_config", "[{\"type\":\"pack\",\"key\":\"new\",\"enable\":true,"
                + "\"tags\":[{\"imagUrl\":\"\",\"text\":\"Super Love\",\"tag\":\"love\",\"isSuperTag\":true,\"childTags\":[\"love\",\"cat\"]}]}]");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults);
        try {
            MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
            ArrayList<View> found = new ArrayList<>();
            assertTrue(Backend.await(() -> {
                found.clear();
                main.getWindow().getDecorView().findViewsWithText(found, "Super Love", View.FIND_VIEWS_WITH_TEXT);
                return !found.isEmpty() && found.get(0).isShown();
            }));
            ((View) found.get(0).getParent()).performClick(); // the tag's row
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(MultiTagSticker1Activity.class.getName(), opened.getComponent().getClassName());
            main.finish();
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(DefaultConfig.getDefaultRemoteConfig());
        }
    }

    @Test
    public void theLikedTagPageLoadsTheUsersTaggedStickers() throws Exception {
        Intent intent = Backend.startedBy(a -> TagStickerNewActivity.Launcher.start(a, "Like", "Liked", "_LIKE", TagSource.MY_TAG_STICKER, null, null));
        TagStickerNewActivity activity = open(TagStickerNewActivity.class, intent);
        assertTrue(backend.awaitRequest("/tagStickers?"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theMultiTagPageLoadsTheStickersOfItsChildTags() throws Exception {
        ArrayList<String> childTags = new ArrayList<>(Arrays.asList("good morning", "good night"));
        Intent intent = Backend.startedBy(a -> TagStickerNewActivity.Launcher.start(a, "SuperTag", "Hello", "hello", TagSource.MULTI_AI_TAG, null, childTags));
        TagStickerNewActivity activity = open(TagStickerNewActivity.class, intent);
        assertFalse(activity.isFinishing());
        assertTrue(backend.awaitRequest("/r/s/stickers/list/multiAITag?"));
        assertTrue(backend.requested("tags=good+morning&tags=good+night"));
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
        FakeMediaStore.install();
        FakeMediaStore.addPicture(RuntimeEnvironment.getApplication().getCacheDir(), "scan.png", 64, Color.RED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        Intent intent = Backend.startedBy(a -> SearchByImageActivity.Companion.start(a, "Scan"));
        SearchByImageActivity activity = open(SearchByImageActivity.class, intent);
        Fragment result = activity.getSupportFragmentManager().findFragmentByTag("searchByImageResultFragment");
        assertTrue(result.isHidden());

        // the gallery of the select page lists the device's picture; a tap on it starts the search
        Fragment select = activity.getSupportFragmentManager().findFragmentByTag("searchByImageSelectFragment");
        Fragment gallery = select.getChildFragmentManager().findFragmentByTag("tortaLiaFragment");
        assertFalse(gallery.isHidden());
        RecyclerView pictures = gallery.requireView().findViewById(com.bratelio.sticker.R.id.list_2);
        Backend.await(() -> pictures.getAdapter().getItemCount() >= 2);
        pictures.measure(1080, 1920);
        pictures.layout(0, 0, 1080, 1920);
        ((PicViewHolder) pictures.findViewHolderForAdapterPosition(1)).getBinding().cardView.performClick();

        assertTrue(backend.awaitRequest("/r/s/stickers/search/fromImage"));
        Backend.await(() -> !result.isHidden());
        assertFalse(result.isHidden());
        RecyclerView found = result.requireView().findViewById(com.bratelio.sticker.R.id.result_list);
        assertTrue(found.getAdapter().getItemCount() > 0);
        activity.finish();
    }
}
