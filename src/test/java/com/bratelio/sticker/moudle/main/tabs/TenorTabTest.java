package com.bratelio.sticker.moudle.main.tabs;

import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.await;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.find;
import static com.bratelio.sticker.moudle.main.tabs.MainTabsRule.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bratelio.sticker.R;
import com.bratelio.sticker.feed.BaseRecyclerAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search2.SearchFragment;
import app.search2.TenorFeedAdapter;
import app.search2.TenorReportStore;
import app.search2.TenorSearchFragment;
import app.search2.TenorTrendingFragment;
import db.ListItem;
import screens.Backend;
import storage.KeyValueStore;

/** The animated (Tenor) tab: trending GIFs whose tap opens the GIF, and a search that lists Tenor's results. */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own (another instrumentation set): TenorApiProvider takes its host once per
// sandbox, on first use, so another test class that opened the tab first would keep it elsewhere.
@Config(instrumentedPackages = "api.sticker")
public class TenorTabTest {
    @Rule
    public final MainTabsRule app = new MainTabsRule();

    @Test
    public void trendingGifsShowAndATapOpensTheGif() {
        SearchFragment tab = (SearchFragment) app.show(MainTabsRule.TENOR);
        TenorTrendingFragment trending = find(tab, TenorTrendingFragment.class);
        RecyclerView gifs = trending.requireView().findViewById(R.id.recycler_list);
        assertTrue(await(() -> ((BaseRecyclerAdapter) gifs.getAdapter()).hasItems()));

        Intent opened = MainTabsRule.clickUntilStarted(app.activity, gifs);
        assertNotNull(opened);
        assertTrue(opened.getComponent().getClassName().contains("Sticker"));
    }

    @Test
    public void twoGifsReportedOneAfterTheOtherBothLeaveTheTrendingList() {
        SearchFragment tab = (SearchFragment) app.show(MainTabsRule.TENOR);
        RecyclerView gifs = find(tab, TenorTrendingFragment.class).requireView().findViewById(R.id.recycler_list);
        TenorFeedAdapter adapter = (TenorFeedAdapter) gifs.getAdapter();
        assertTrue(await(() -> ids(adapter).contains("gif1") && ids(adapter).contains("gif2")));
        try {
            TenorReportStore.INSTANCE.addReportId("gif1");
            TenorReportStore.INSTANCE.addReportId("gif2");
            adapter.refreshFilteredItems();

            assertEquals(Arrays.asList("gif3"), ids(adapter));
        } finally {
            KeyValueStore.getInstance().remove("tenor_report_ids");
        }
    }

    private static List<String> ids(TenorFeedAdapter adapter) {
        List<String> ids = new ArrayList<>();
        for (ListItem item : adapter.getItems()) {
            if (item instanceof TenorFeedAdapter.TrendingResultItem) ids.add(((TenorFeedAdapter.TrendingResultItem) item).getResult().getId());
        }
        return ids;
    }

    @Test
    public void aSearchListsTenorResults() {
        SearchFragment tab = (SearchFragment) app.show(MainTabsRule.TENOR);
        EditText input = tab.requireView().findViewById(R.id.input_dialog_text);
        input.setText("love");
        // Cancel and the clear button show beside the typed text.
        View cancel = tab.requireView().findViewById(R.id.input_dialog_label), clear = tab.requireView().findViewById(R.id.input_dialog_text_state);
        assertTrue(await(16, () -> Backend.apart(cancel) && Backend.apart(clear)));
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(await(() -> find(tab, TenorSearchFragment.class) != null));
        RecyclerView results = find(tab, TenorSearchFragment.class).requireView().findViewById(R.id.list);
        assertTrue(await(() -> ((BaseRecyclerAdapter) results.getAdapter()).hasItems()));
    }
}
