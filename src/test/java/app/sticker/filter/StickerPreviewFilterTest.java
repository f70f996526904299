package app.sticker.filter;

import static org.junit.Assert.assertEquals;

import com.bratelio.sticker.pojo.OnlineSticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.AppContext;
import storage.KeyValueStore;

/** The online sticker list leaves out stickers already downloaded and stickers the user reported. */
@RunWith(RobolectricTestRunner.class)
public class StickerPreviewFilterTest {

    @Test
    public void downloadedAndReportedStickersAreLeftOut() {
        AppContext.init(RuntimeEnvironment.getApplication());
        KeyValueStore.getInstance().addToSet("OnlineStickersDownloaded", "s2");
        StickerPreviewViewModel viewModel = new StickerPreviewViewModel();

        viewModel.getStickerList().setValue(new ArrayList<>(Arrays.asList(sticker("s1"), sticker("s2"), sticker("s3"))));
        assertEquals(Arrays.asList("s1", "s3"), ids(viewModel.getStickerList().currentList()));

        // A report made while the list is shown takes effect on the next refresh.
        KeyValueStore.getInstance().addToSet("report_sticker_ids", "s3");
        viewModel.refresh();
        assertEquals(Arrays.asList("s1"), ids(viewModel.getStickerList().currentList()));
        // The store outlives the test: later tests (the pack editor's empty state) start with no downloaded or reported sticker.
        KeyValueStore.getInstance().remove("OnlineStickersDownloaded");
        KeyValueStore.getInstance().remove("report_sticker_ids");
    }

    private static OnlineSticker sticker(String id) {
        OnlineSticker sticker = new OnlineSticker();
        sticker.setId(id);
        return sticker;
    }

    private static List<String> ids(List<?> stickers) {
        List<String> ids = new ArrayList<>();
        for (Object sticker : stickers) {
            ids.add(((OnlineSticker) sticker).getId());
        }
        return ids;
    }
}
