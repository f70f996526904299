/*
 * Puts the view group of a native advanced handler into a host container, centres it, and drives
 * the handler's resume and release calls. resumeAd is a static helper that can be called with any
 * wrapper, even null. It only acts when the wrapper holds this handler type. render resumes the
 * handler itself once the view has been added.
 */
package ads.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mbridge.msdk.out.MBNativeAdvancedHandler;

import ads.render.AdRendererBase;
import ads.AdWrapper;
import mbridge.PlacementHolder;

public class NativeAdAdapter extends AdRendererBase {

    public static void resumeAd(AdWrapper ad) {
        if (ad != null && ad.getAdObject() instanceof MBNativeAdvancedHandler) {
            MBNativeAdvancedHandler handler = (MBNativeAdvancedHandler) ad.getAdObject();
            handler.onResume();
        }
    }

    @Override
    public void destroy(AdWrapper adObject) {
        // The cast is unchecked, so only wrappers accepted by canRender may be passed; anything
        // else throws ClassCastException.
        MBNativeAdvancedHandler advancedHandler = (MBNativeAdvancedHandler) adObject.getAdObject();
        advancedHandler.release();
    }

    @Override
    public boolean canRender(AdWrapper adWrapper) {
        return adWrapper instanceof PlacementHolder && adWrapper.getAdObject() instanceof MBNativeAdvancedHandler;
    }

    @Override
    public void render(Context context, ViewGroup rootView, View adView, AdWrapper adObject, String place) {
        MBNativeAdvancedHandler advancedHandler = (MBNativeAdvancedHandler) adObject.getAdObject();
        ViewGroup wrapper = advancedHandler.getAdViewGroup();
        // When the handler has no view yet, render returns early and whatever rootView already
        // shows stays in place.
        if (wrapper == null)
            return;
        // The handler's view group may still sit in a container from an earlier render; it must be
        // detached before it can be added here.
        if (wrapper.getParent() != null) {
            ((ViewGroup) wrapper.getParent()).removeAllViews();
        }
        rootView.removeAllViews();
        rootView.addView(wrapper);

        ViewGroup.LayoutParams layoutParams = wrapper.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
        }
        rootView.requestLayout();
        // Posting defers onResume to a later pass of the main thread's queue, after the view has
        // been added and the layout request queued.
        rootView.post(advancedHandler::onResume);
    }
}
