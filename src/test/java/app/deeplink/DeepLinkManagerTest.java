package app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import core.AppContext;
import deeplink.ResolveCallback;

/** A short link that opened the app from its launcher, or none at all, fails at once, without a request. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkManagerTest {

    @Test
    public void launchAndMissingLinksFailWithoutARequest() {
        AppContext.init(RuntimeEnvironment.getApplication());
        List<String> failures = new ArrayList<>();
        ResolveCallback callback = new ResolveCallback() {
            @Override
            public void onResolved(Pair<Boolean, Uri> pair) {
                failures.add("resolved");
            }

            @Override
            public void onFailed(Throwable throwable) {
                failures.add(throwable.getMessage());
            }
        };

        DeepLinkManager.INSTANCE.resolve(Uri.parse("https://link.example/home/launch"), callback);
        DeepLinkManager.INSTANCE.resolve(null, callback);

        assertEquals(2, failures.size());
        assertEquals("uri code is launch", failures.get(0));
        assertEquals("dynamicLink null", failures.get(1));
        assertTrue(DeepLinkManager.INSTANCE.containsNlPath("https://link.example/nl/abc"));
        assertFalse(DeepLinkManager.INSTANCE.containsNlPath(null));
    }
}
