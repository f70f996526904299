package api.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.listener.ListListener;
import com.bratelio.sticker.pojo.OnlineTag;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import screens.Backend;
import storage.KeyValueStore;

/** The API clients reach the backend stand-in that the debug API host points at. */
@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void tagsComeFromTheBackend() throws Exception {
        Result result = load("love-tab");

        assertEquals(3, result.data.size());
        List<String> names = new ArrayList<>();
        for (Object tag : result.data) {
            names.add(((OnlineTag) tag).getName());
        }
        assertTrue(names.contains("love"));
        assertFalse(result.hasMore);
        assertTrue(backend.server.requests().get(0).startsWith("GET /v1/r/t/tags?"));
    }

    @Test
    public void withTheBackendOutOfReachNoTagsComeBack() throws Exception {
        KeyValueStore.getInstance().put("super_api_host", "http://localhost:1");
        Result result = load("no-backend");

        assertEquals(0, result.data.size());
        assertTrue(backend.server.requests().isEmpty());
    }

    @Test
    public void aStickerListLoadedPastItsLastPageKeepsTheStickersShown() throws Exception {
        String key = "published-past-end";
        try {
            // The first page (fewer than 18 stickers) is the last one.
            assertTrue(loadStickers(key, true).answered);
            Result next = loadStickers(key, false);

            assertTrue(next.answered);
            assertFalse(next.resetPage);
            assertEquals(0, next.data.size());
        } finally {
            StickerApi.getCursors().remove(key);
        }
    }

    @Test
    public void aSecondReportedCollectionKeepsTheFirst() {
        BookmarkRepository.CollectionAction report = BookmarkRepository.CollectionAction.REPORT;
        try {
            BookmarkRepository.INSTANCE.addToCollectionIds("b1", report);
            assertTrue(Backend.await(() -> BookmarkRepository.INSTANCE.getCollectionIds(report).contains("b1")));
            BookmarkRepository.INSTANCE.addToCollectionIds("b2", report);
            assertTrue(Backend.await(() -> BookmarkRepository.INSTANCE.getCollectionIds(report).contains("b2")));

            assertEquals(Arrays.asList("b1", "b2"), BookmarkRepository.INSTANCE.getCollectionIds(report));
        } finally {
            KeyValueStore.getInstance().remove("report_collection_ids");
        }
    }

    private static Result loadStickers(String key, boolean refresh) throws InterruptedException {
        Result result = new Result();
        CountDownLatch done = new CountDownLatch(1);
        StickerApi.loadStickerListById(key, "onPull", 2, "u1", false, 0, 0L, refresh, true, recorder(result, done));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    private static Result load(String tag) throws InterruptedException {
        Result result = new Result();
        CountDownLatch done = new CountDownLatch(1);
        TagApi.loadTags(tag, true, false, recorder(result, done));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    /** A listener that records its answer in {@code result} and counts {@code done} down on any end. */
    private static ListListener recorder(Result result, CountDownLatch done) {
        return new ListListener() {
            @Override
            public void onResult(boolean resetPage, boolean hasMore, List data) {
                result.answered = true;
                result.resetPage = resetPage;
                result.hasMore = hasMore;
                result.data = data;
                done.countDown();
            }

            @Override
            public void onError(List data, String msg) {
                done.countDown();
            }

            @Override
            public void onUpdate(List data) {
            }
        };
    }

    private static class Result {
        boolean answered;
        boolean resetPage;
        boolean hasMore;
        List data = new ArrayList<>();
    }
}
