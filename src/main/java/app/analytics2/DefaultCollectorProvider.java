/*
 * Builds the default collector list in this order: Firebase, then Flurry when
 * StickerInitializer.isFlurryEnabled allows it, then Facebook.
 */
package app.analytics2;

import android.content.Context;

import com.bratelio.sticker.initializer.StickerInitializer;

import java.util.ArrayList;
import java.util.List;

public final class DefaultCollectorProvider implements CollectorProvider {
    @Override
    public List createCollectors(Context context) {
        final List collectors = new ArrayList();
        // Firebase and Flurry share one try block, so if building Firebase throws, Flurry is
        // skipped too. Facebook is tried separately, and the returned list may be empty.
        try {
            collectors.add(new FirebaseCollector(true, true));
            if (StickerInitializer.isFlurryEnabled(context)) {
                collectors.add(new FlurryCollector(true, true));
            }
        } catch (Exception e) {}
        try {
            collectors.add(new FacebookCollector(true, true));
        } catch (Exception e) {}
        return collectors;
    }
}
