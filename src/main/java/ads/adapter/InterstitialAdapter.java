/*
 * Shows an interstitial through its handler as a full-screen ad; nothing is added to rootView, and
 * destroy does nothing.
 */
package ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;

import ads.render.AdRendererBase;
import ads.AdWrapper;
import mbridge.PlacementHolder;

public class InterstitialAdapter extends AdRendererBase {

    @Override
    public void destroy(AdWrapper adObject) {
    }

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof PlacementHolder && adWrapper.getAdObject() instanceof MBNewInterstitialHandler;
    }

    @Override
    public void render(Context context, ViewGroup rootView, View adView, AdWrapper adObject, String place) {
        MBNewInterstitialHandler interstitialHandler = (MBNewInterstitialHandler) adObject.getAdObject();
        // When the handler is not ready, the call is skipped quietly and the caller gets no signal
        // that nothing was shown.
        if (interstitialHandler.isReady()) {
            interstitialHandler.show();
        }
    }
}
