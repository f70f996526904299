/*
 * Shows an Ad Manager banner view inside a parent the caller supplies. canRender accepts wrappers
 * whose object is an AdManagerAdView. render detaches that view from any earlier host, puts it in
 * a container built by createAdContainer and attaches the container, and destroy releases the
 * view. The view's tag keeps the container it was last placed in, and the next render reads that
 * tag to clear the old host too.
 */
package app.ads.render;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.bratelio.sticker.R;

import ads.render.AdRendererBase;

import ads.AdWrapper;

import admobinfo.AdMobWrapper;

public class AdManagerBannerRenderer extends AdRendererBase {
    @Override
    public boolean canRender(AdWrapper ad) {
        return ad instanceof AdMobWrapper && ad.getAdObject() instanceof AdManagerAdView;
    }

    @Override
    public void render(Context context, ViewGroup parent, View mediaView, AdWrapper ad, String pid) {
        AdManagerAdView adView = (AdManagerAdView) ad.getAdObject();

        // A view may have only one parent, so a banner shown before is first pulled out of its old
        // slot; removeAllViews also clears every sibling there.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeAllViews();
            // The tag holds the container from the last render, and that container's parent is
            // emptied as well, so no empty container stays on screen.
            Object preBound = adView.getTag();
            if (preBound instanceof ViewGroup && ((ViewGroup) preBound).getParent() != null) {
                ((ViewGroup) ((ViewGroup)preBound).getParent()).removeAllViews();
            }
        }

        parent.removeAllViews();
        View adContainer = createAdContainer(ad, parent.getContext());
        ViewGroup flAd = adContainer.findViewById(R.id.fl_ad);

        flAd.addView(adView);

        parent.addView(adContainer);
        // Stored so the next render can find and detach this container.
        adView.setTag(adContainer);

        // Adjust ad view layout params to make ad center in parent
        ViewGroup.LayoutParams params = adView.getLayoutParams();
        // Only these three layout param types are centred; any other kind leaves the position
        // unchanged.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        } else if (params instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else if (params instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) params).gravity = Gravity.CENTER;
        }

        parent.requestLayout();
    }

    @Override
    public void destroy(AdWrapper ad) {
        AdManagerAdView adView = (AdManagerAdView) ad.getAdObject();
        adView.destroy();
    }
}
