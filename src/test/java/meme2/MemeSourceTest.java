package meme2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.paging.PagingSource;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import screens.Backend;

/**
 * The meme maker's templates: only stickers with a text material are offered, and the fifth
 * (and twelfth) of every sixteen takes the one after it as its partner instead of listing it.
 */
@RunWith(RobolectricTestRunner.class)
public class MemeSourceTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void postTemplates() throws Exception {
        for (int i = 4; i <= 7; i++) { // after the seed's three templates, t1 to t3
            post("{\"id\":\"t" + i + "\",\"original\":\"" + backend.server.baseUrl() + "/files/t" + i + ".png\","
                    + "\"stickerTemplate\":{\"materials\":[{\"material\":\"text\",\"text\":\"\",\"region\":{\"scale\":1,\"cx\":256,\"cy\":256,\"rotation\":0}}]}}");
        }
    }

    private void post(String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.server.baseUrl() + "/v1/r/s/stickers").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer test");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theFifthTemplateHoldsTheSixthAsItsPartner() throws Exception {
        MemeSource source = new MemeSource(new MemeViewModel());
        Object result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> source.load(new PagingSource.LoadParams.Refresh<>(null, 21, false), cont));
        if (result instanceof PagingSource.LoadResult.Error) {
            throw new AssertionError(((PagingSource.LoadResult.Error<?, ?>) result).getThrowable());
        }
        PagingSource.LoadResult.Page<PageCursor, MemeCandidate> page =
                (PagingSource.LoadResult.Page<PageCursor, MemeCandidate>) result;

        // the seed's stickers without a template are dropped
        List<String> ids = new ArrayList<>();
        for (MemeCandidate c : page.getData()) ids.add(c.getSticker().getId());
        assertEquals(List.of("t1", "t2", "t3", "t4", "t5", "t7"), ids);
        assertEquals("t6", page.getData().get(4).getNext().getSticker().getId());
        assertNull(page.getData().get(3).getNext());
        assertEquals(2, page.getNextKey().getPage());
    }
}
