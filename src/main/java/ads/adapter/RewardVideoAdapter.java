/*
 * Shows a rewarded video through its handler when it is ready; rootView is never touched and
 * destroy does nothing.
 */
package ads.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mbridge.msdk.out.MBRewardVideoHandler;

import ads.render.AdRendererBase;
import ads.AdWrapper;
import mbridge.PlacementHolder;

public class RewardVideoAdapter extends AdRendererBase {

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof PlacementHolder && adWrapper.getAdObject() instanceof MBRewardVideoHandler;
    }

    @Override
    public void render(Context context, ViewGroup rootView, View adView, AdWrapper adObject, String place) {
        MBRewardVideoHandler mbRewardVideoHandler = (MBRewardVideoHandler) adObject.getAdObject();
        // When the handler is not ready, render returns quietly and the caller gets no sign that
        // the video was skipped.
        if (!mbRewardVideoHandler.isReady())
            return;
        mbRewardVideoHandler.show();
    }

    @Override
    public void destroy(AdWrapper adObject) {
    }
}
